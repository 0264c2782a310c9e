package com.dravivan.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.BusiConstant;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * 主页面: 绿色界面的页签(首页, 消息, 班级, 通讯录, 我的)。页签按类名创建, 所在部分还没进入构建的页签不显示。
 * 未读数广播的action就是本类名, BaseActivity把它交给doRefresh。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String[] TAB_FRAGMENTS = {
            "com.dravivan.org.homepage.HomeFragmentGreen",
            "com.dravivan.im.chat.session.MessageListFragment",
            "com.dravivan.fragment.ClassFragment",
            "com.dravivan.im.contact.ContactListFragment",
            "com.dravivan.app.personalcenter.PersonalCenterFragmentGreen"};

    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_msg, R.id.tab_class, R.id.tab_contact, R.id.tab_me};

    private final Fragment[] mFragments = new Fragment[TAB_FRAGMENTS.length];

    private TextView mTvMsgBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTvMsgBadge = (TextView) findViewById(R.id.tv_msg_badge);
        int first = -1;
        for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
            View tab = findViewById(TAB_IDS[i]);
            try {
                mFragments[i] = (Fragment) Class.forName(TAB_FRAGMENTS[i]).newInstance();
                tab.setOnClickListener(this);
                if (first < 0) {
                    first = i;
                }
            } catch (Exception e) {
                YLog.e(e);
                tab.setVisibility(View.GONE);
            }
        }
        if (first >= 0) {
            selectTab(first);
        }
        updateBadge(YueyunClient.getImService().queryChatBoxUnReadCount());
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            Fragment fragment = mFragments[i];
            if (fragment == null) {
                continue;
            }
            findViewById(TAB_IDS[i]).setSelected(i == index);
            if (i == index) {
                if (!fragment.isAdded()) {
                    transaction.add(R.id.main_container, fragment);
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    /**
     * 未读数广播: 带BADGE_COUNT时显示该数, 不带时重新查询会话未读数
     */
    @Override
    protected void doRefresh(Intent intent) {
        updateBadge(intent.getIntExtra(BusiConstant.BADGE_COUNT,
                YueyunClient.getImService().queryChatBoxUnReadCount()));
    }

    private void updateBadge(int count) {
        mTvMsgBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        mTvMsgBadge.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
