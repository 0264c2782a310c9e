/*
 * Hosts the five tabs by keeping every fragment added and showing only the selected one, and keeps
 * the message badge current. TAB_IDS and mFragments are parallel arrays: index i pairs a tab view
 * with its fragment. A click is mapped to an index, and selectTab shows that fragment and marks
 * that tab in one transaction. The badge is set from the SDK's unread count on create, from the
 * broadcast count in doRefresh, and by a fresh query whenever ACTION_MESSAGE arrives.
 */
package com.dravivan.app.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.app.personalcenter.PersonalCenterFragmentGreen;
import com.dravivan.commonlibs.BusiConstant;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.fragment.ClassFragment;
import com.dravivan.im.chat.session.MessageListFragment;
import com.dravivan.im.contact.ContactListFragment;
import com.dravivan.org.homepage.HomeFragmentGreen;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * 主页面: 绿色界面的页签(首页, 消息, 班级, 通讯录, 我的)。五个页签的fragment开始时都加入(未选中的隐藏),
 * 未选中的页签也收到它注册的通知(如消息页签的撤回)。
 * 未读数广播的action就是本类名, BaseActivity把它交给doRefresh; 新消息广播时重新计算未读数。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String ACTION_MESSAGE = "com.dravivan.basePro.service.ACTION_MESSAGE";

    /**
     * Must match mFragments in order and length; onCreate indexes this array by the fragment
     * count.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_msg, R.id.tab_class, R.id.tab_contact, R.id.tab_me};

    private final Fragment[] mFragments = {
            new HomeFragmentGreen(),
            new MessageListFragment(),
            new ClassFragment(),
            new ContactListFragment(),
            new PersonalCenterFragmentGreen()};

    private TextView mTvMsgBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTvMsgBadge = (TextView) findViewById(R.id.tv_msg_badge);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            findViewById(TAB_IDS[i]).setOnClickListener(this);
            transaction.add(R.id.main_container, mFragments[i]);
            transaction.hide(mFragments[i]);
        }
        transaction.commit();
        // The home tab is shown first and every other fragment stays hidden.
        selectTab(0);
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
            findViewById(TAB_IDS[i]).setSelected(i == index);
            if (i == index) {
                transaction.show(mFragments[i]);
            } else {
                transaction.hide(mFragments[i]);
            }
        }
        transaction.commit();
    }

    /**
     * 未读数广播: 带BADGE_COUNT时显示该数, 不带时重新查询会话未读数
     */
    @Override
    protected void doRefresh(Intent intent) {
        // The broadcast's count wins; when the extra is missing, the default falls back to a fresh
        // unread query.
        updateBadge(intent.getIntExtra(BusiConstant.BADGE_COUNT,
                YueyunClient.getImService().queryChatBoxUnReadCount()));
    }

    @Override
    protected void addAction(IntentFilter filter) {
        // Adds the new-message action to the receiver's filter; those broadcasts are handled in
        // doOtherAction, not in doRefresh.
        filter.addAction(ACTION_MESSAGE);
    }

    @Override
    protected void doOtherAction(Intent intent) {
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            updateBadge(YueyunClient.getImService().queryChatBoxUnReadCount());
        }
    }

    private void updateBadge(int count) {
        // A count of 0 or less hides the badge; 7 shows "7" and 150 shows "99+". The text is set
        // even while the badge is hidden.
        mTvMsgBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        mTvMsgBadge.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
