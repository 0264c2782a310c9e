/*
 * Publishes a circle share. The user's text and attached files go to the circle service once the
 * content check passes, and the hosting activity then closes. The base fragment supplies the text
 * field, the file list and the dialogs that this class uses.
 */
package com.dravivan.circle.circlenew.mvp.circlepub;

import android.view.View;

import com.dravivan.circle.R;
import com.dravivan.commonlibs.baseui.PublishBaseFragmentCache;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;

public class CirclePubFragment extends PublishBaseFragmentCache {
    public static final int SHARE_TITLE_LENGTH = 40;
    public static final int SHARE_TITLE_MAX = 45;
    @Override
    public boolean isCurrentService(int serviceType)
    {
        // Only service type 20 counts as this fragment's service.
        return serviceType == 20;
    }

    @Override
    protected void callBackInUiImpl(Object oj, int serviceType, int message, int param)
    {
    }

    @Override
    protected void setViewVisiable() {
        mTitle.setVisibility(View.GONE);
        mChooseClass.setVisibility(View.GONE);
    }

    @Override
    protected boolean isContentValidate() {
        // Content fails only when the text is empty and no file is attached; either one alone is
        // enough to send.
        if(StringCommonUtil.isTextEmpte(mContant)&&mFileList.size()==0) {
            showAlertConfirmTip(getResources().getString(R.string.no_content_share),null);
            return false;
        }
        return  true;
    }

    @Override
    public void doSend()
    {

    }

    @Override
    protected int getMaxConentCount() {
        return 512;
    }

    @Override
    protected String obtainFileContent(String content) {
        // Drops the first SHARE_TITLE_LENGTH characters, so a 50-character string yields its last
        // 10.
        return content.substring(SHARE_TITLE_LENGTH,content.length());
    }

    @Override
    public void send(){
        if(!isContentValidate()) {
            return;
        }
        String title=mContant.getText().toString();

        YueyunClient.getCircleService().reqSendShare(title,mFileList);
        getActivity().finish();
    }
}
