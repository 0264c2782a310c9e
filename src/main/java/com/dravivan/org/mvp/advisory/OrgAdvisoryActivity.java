/*
 * Hosts the advisory fragment under a title bar. The bar's right button sends a new advisory or a
 * reply, depending on the IS_REPLY extra. actionLuanch starts the screen with the org id, target
 * user id and nickname, and the fragment reads these extras from this activity's intent.
 */
package com.dravivan.org.mvp.advisory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.R;

public class OrgAdvisoryActivity extends BaseActivity{
    private TitleModule titleModule;
    private AdvisoryFragment advisoryFragment;
    /**
     * Extra keys shared with AdvisoryFragment, which reads them through getActivity().getIntent().
     */
    public static final String ORG_ID = "ORG_ID";
    public static final String TARGET_USER_ID = "TARGET_USER_ID";
    public static final String LEAVE_MSG_ID = "LEAVE_MSG_ID";
    public static final String TARGET_USER_NICK = "TARGET_USER_NICK";
    public static final String IS_REPLY = "IS_REPLY";
    boolean isReply;

    /**
     * 组织建议启动方法
     */
    public static void actionLuanch(Context context, String orgId, int targetUserId, String targetUserNick) {
        // IS_REPLY is not set here, so isReply reads false and the screen opens in send mode.
        Intent intent = new Intent(context, OrgAdvisoryActivity.class)
                .putExtra(ORG_ID, orgId)
                .putExtra(TARGET_USER_ID, targetUserId)
                .putExtra(TARGET_USER_NICK, targetUserNick);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_advisory);
        titleModule = new TitleModule(findViewById(R.id.title_container));
        // initData must come first, because initTitle reads the isReply value that it sets.
        initData();
        initTitle();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        isReply = getIntent().getBooleanExtra(IS_REPLY, false);
        advisoryFragment = new AdvisoryFragment();
        // replace keeps a single fragment in the container; the commit runs asynchronously, and
        // the fragment is only used later from title clicks.
        getSupportFragmentManager().beginTransaction().replace(R.id.org_advisory_fragment, advisoryFragment).commit();
    }

    /**
     * 初始化顶部工具栏
     */
    private void initTitle() {
        // The same flag picks both the title and the right-button text, which keep send and reply
        // wording consistent.
        if (!isReply) {
            titleModule.setActionTitle(getString(R.string.publish_advisory_title));
            titleModule.setActionRightText(getString(R.string.publish_advisory));
        } else {
            titleModule.setActionTitle(getString(R.string.reply_advisory_title));
            titleModule.setActionRightText(getString(R.string.reply_advisory));
        }
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Passes the action to the fragment, which checks input, starts the request and finishes
        // this activity on success.
        titleModule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReply) {
                    replyAdvisory();
                } else {
                    publishAdvisory();
                }
            }
        });
    }

    private void publishAdvisory() {
        advisoryFragment.publishAdvisory();
    }

    private void replyAdvisory() {
        advisoryFragment.replyAdvisory();
    }

}
