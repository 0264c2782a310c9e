/*
 * Hides the title, class and media pickers and reads the target circle id, the replied-to user and
 * a detail-page flag from the launching Intent in setViewVisiable, which is where those fields get
 * their values. On send, the text is turned into a title and body pair and passed with those
 * values to the circle service. The result comes back through callBackInUiImpl, which only reacts
 * to one business type. On success it closes the screen and may open the circle detail.
 */
package com.dravivan.circle.circlenew.mvp.commentpub;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dravivan.circle.R;
import com.dravivan.circle.circlenew.mvp.circledetail.CircleDetailActivity;
import com.dravivan.commonlibs.BusiConstant;
import com.dravivan.commonlibs.baseui.PublishBaseFragment;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;

public class CircleCommentPubFragment extends PublishBaseFragment {
    /**
     * Maximum characters the comment box accepts, returned by getContentMaxInputLength.
     */
    private static final int CONTENT_INPUT_CONTEXT = 140;
    public static final int SHARE_TITLE_MAX = 50;
    /**
     * Text longer than SHARE_TITLE_MAX is split using this length as the title limit;
     * obtainFileContent also starts the body at this index.
     */
    public static final int SHARE_TITLE_LENGTH = 40;
    private String mShareId;
    private int mToUser;
    private boolean startDetail;

    @Override
    protected void setViewVisiable() {
        mTitle.setVisibility(View.GONE);
        mChooseClass.setVisibility(View.GONE);
        Intent intent = getActivity().getIntent();
        mShareId = intent.getStringExtra(BusiConstant.CIRCLE_ID);
        // Defaults to 0 when the extra is absent, and that 0 is passed on unchanged to
        // reqSendComment.
        mToUser = intent.getIntExtra(BusiConstant.CIRCLE_COMMENT_TO_USER_ID, 0);
        startDetail = intent.getBooleanExtra(BusiConstant.COMMENT_AND_START_DETAIL, false);

        mMediaChoose.setVisibility(View.GONE);
    }

    @Override
    protected boolean isContentValidate() {
        if (StringCommonUtil.isTextEmpte(mContant)) {
            showAlertConfirmTip(getResources().getString(R.string.no_comment_content_share), null);
            return false;
        }
        return true;
    }

    @Override
    public void doSend() {
        String content = mContant.getText().toString();
        String title = null;

        // Empty text skips splitting, so the title stays null and an empty content string is sent.
        if (!TextUtils.isEmpty(content)) {
            // Example: 30 characters become the title with null content; 80 characters are split
            // by getTitleContentByLimit with limit 40. If that returns null, the title stays null
            // and the full text is sent as content.
            if (content.length() > SHARE_TITLE_MAX) {
                String[] array = ResourceUtil.getTitleContentByLimit(content, SHARE_TITLE_LENGTH);
                if (array != null) {
                    title = array[0];
                    content = array[1];
                }
            } else {
                // short text is sent as the title only
                title = content;
                content = null;
            }

        }
        YueyunClient.getCircleService().reqSendComment(mShareId, title, content, mToUser, mCallBack);
    }

    @Override
    protected String obtainFileContent(String text) {
        // Drops the first SHARE_TITLE_LENGTH characters, so a 100-character text yields its last
        // 60.
        return text.substring(SHARE_TITLE_LENGTH, text.length());
    }

    @Override
    protected void callBackInUiImpl(Object obj, int serviceType, int businessType, int status) {
        switch (businessType) {
            case 335544332: {
                // Status 0 is treated as success; any other status shows ResourceUtil's error text
                // for that code.
                if (status == 0) {
                    Toast.makeText(getActivity(), R.string.share_comment_ok, Toast.LENGTH_SHORT).show();
                    getActivity().finish();

                    if (startDetail) {
                        CircleDetailActivity.actionLuanch(getActivity(), mShareId);
                    }
                } else {
                    // This status gets a one-button dialog whose button closes the screen; other
                    // failures leave it open with a plain tip.
                    if (51 == status) {
                        DialogUtil.showOneButtonDialog(getActivity(), new DialogUtil.DialogParams(null, ResourceUtil.getErrorString(status), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().finish();
                            }
                        }));
                    } else {
                        showAlertConfirmTip(ResourceUtil.getErrorString(status), null);
                    }
                }
            }
            break;
        }
    }

    @Override
    public int getContentMaxInputLength() {
        return CONTENT_INPUT_CONTEXT;
    }

    @Override
    public boolean isCurrentService(int serviceType) {
        // Only service type 20 is reported as belonging to this screen.
        if (serviceType == 20) {
            return true;
        }
        return false;
    }
}
