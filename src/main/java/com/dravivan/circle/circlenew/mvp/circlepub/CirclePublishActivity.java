/*
 * Hosts one publishing fragment, chosen from the launch type: TYPE_CIRCLE_PUB shows the circle
 * share fragment and TYPE_COMMENT_PUB the comment fragment, each with its own title. The title
 * bar's left and right actions and the back key are routed to the PublishBaseFragmentCache in the
 * fragment container. Sending is handed to that fragment's send, and leaving asks for confirmation
 * first when the fragment reports entered data.
 */
package com.dravivan.circle.circlenew.mvp.circlepub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.dravivan.circle.R;
import com.dravivan.circle.circlenew.mvp.commentpub.CircleCommentPubFragment;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.baseui.PublishBaseFragmentCache;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;

/**
 *发布圈子的界面
 *
 */
public class CirclePublishActivity extends BaseActivity {

    /**
     * Launch type read from the intent in onCreate; stays 0 when the extra is absent.
     */
    int mPubType = 0;

    /**
     * 发布文本附件类型
     */
    public static final class CirclePublishType {
        /**
         * 朋友圈文本样式
         */
        public static final int TYPE_CIRCLE_PUB = 11;
        /**
         * 评论文本样式
         */
        public static final int TYPE_COMMENT_PUB = 33;
    }


    /**
     * Starts this screen with the type under the CIRCLE_PUBLISH_TYPE extra; pass a
     * CirclePublishType constant, since onCreate places a fragment only for those two values.
     */
    public static void actionLuanch(Activity app, int type) {
        app.startActivity(new Intent(app.getBaseContext(), CirclePublishActivity.class)
            .putExtra("CIRCLE_PUBLISH_TYPE", type));
    }


    private TitleModule titleModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The current value, 0, is the fallback when the extra is missing.
        mPubType = getIntent().getIntExtra("CIRCLE_PUBLISH_TYPE", mPubType);
        setContentView(R.layout.activity_publish);
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionLeftText(getString(R.string.cancel));
        titleModule.setActionRightText(getString(R.string.app_write));
        titleModule.setEvent(mOnClickListener);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (mPubType) {
        case CirclePublishType.TYPE_CIRCLE_PUB:
            transaction.replace(R.id.fragment_pub_container, new CirclePubFragment());
            titleModule.setActionTitle(getString(R.string.myinfo_item_title));
            break;
        case CirclePublishType.TYPE_COMMENT_PUB:
            transaction.replace(R.id.fragment_pub_container, new CircleCommentPubFragment());
            titleModule.setActionTitle(getString(R.string.str_comment));
            break;
        }
        transaction.commit();

    }

    public void onTitleLeftClick() {

        // The cast expects the container's fragment to extend PublishBaseFragmentCache.
        PublishBaseFragmentCache cache = (PublishBaseFragmentCache) getSupportFragmentManager()
            .findFragmentById(R.id.fragment_pub_container);
        if (cache.isHaveData()) {
            DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null,
                getString(R.string.publish_exit_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    // Only the confirm button closes the screen; any other button id does nothing
                    // here.
                    if (id == R.id.dialog_sure_btn) {
                        finish();
                    }
                }
            }));
        } else {
            finish();
        }
    }

    public void onTitleRightClick() {
        PublishBaseFragmentCache cache = (PublishBaseFragmentCache) getSupportFragmentManager()
            .findFragmentById(R.id.fragment_pub_container);
        // Validation and sending happen inside the fragment; for the circle fragment, invalid
        // content shows a tip and keeps the screen open.
        cache.send();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.right_txt_event_layout) {
                onTitleRightClick();
            } else if (view.getId() == R.id.left_txt_event_layout) {
                onTitleLeftClick();
            }
        }
    };

    /*
    *Activity中重写此方法，可以拦截返回键自行处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled like the left title action, so entered data is confirmed
        // before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
