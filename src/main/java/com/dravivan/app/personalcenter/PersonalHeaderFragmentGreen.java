/*
 * Shows an avatar and nickname in a header, loading the avatar from local storage or downloading
 * it first. updateHeaderView stores the id and name, then either displays the stored picture or
 * starts a download. When a download succeeds for the same key, the callback posts to the main
 * thread and calls updateHeaderView again, which now finds the file.
 */
package com.dravivan.app.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.component.file.HttpFileUrlHelper;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpCallback;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

public class PersonalHeaderFragmentGreen extends BaseFragment implements FHttpCallback {

    private TextView mNickView;
    private ImageView ivHead;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_personal_header_green, parent, false);
        mNickView = (TextView) mRootView.findViewById(R.id.tv_nick);
        ivHead = (ImageView) mRootView.findViewById(R.id.iv_head);
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.jump(getActivity(),"com.dravivan.app.personalcenter.PersonalInfoActivity");
            }
        });
        return mRootView;
    }

    public void updateHeaderView(String userId, String userName){
        // The id and name are saved first so the download callback can repeat the call with the
        // same values.
        this.userId = userId;
        this.userName = userName;
        if (YFileHelper.isPictureExist(userId)) {
            String fullName = YFileHelper.makePicName(userId);
            YFileHelper.getFileByName(fullName);
            YImageLoader.getInstance().displayImageByName(fullName, ivHead);
        }else {
           doDownload();
        }

        mNickView.setText(userName);
    }

    /**
     * Builds the download URL from the user id. Ids made only of digits pass 3 and all others pass
     * 2, e.g. "10086" gives 3 and "u10086" gives 2. The file is saved at the path for the same
     * picture name that updateHeaderView checks.
     */
    private void doDownload(){
        int timeTmp;
        if (TextUtils.isDigitsOnly(userId)) {
            timeTmp = 3;
        } else {
            timeTmp = 2;
        }
        String url = HttpFileUrlHelper.getDownloadUrl(String.valueOf(userId),
                1, "", timeTmp);
        String name = YFileHelper.makePicName(String.valueOf(userId));
        String picPath = YFileHelper.getPathByName(name);
        // The user id is the download key that callback compares against.
        YueyunClient.getFileHttpManager().download(String.valueOf(userId), picPath, url,null, this, false);
    }

    private String userId;
    private String userName;

    @Override
    public void callback(boolean success, String key, int status) {
        // status 0 means the download finished successfully
        if(status == 0 && key.equals(String.valueOf(userId))) {
            // Views are updated on the main thread, whatever thread the download manager calls
            // back on.
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateHeaderView(userId,userName);
                }
            });
        }
    }
}
