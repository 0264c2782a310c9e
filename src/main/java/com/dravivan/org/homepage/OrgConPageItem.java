/*
 * Builds one standalone page view from item_default_org_con_page and fills its image from
 * OrgConPageData. setData stores the data and asks MediaFileHelper to show the image, using
 * home_head_bg as the fallback drawable. Tapping the image opens OrgContentDetailActivitiy with
 * the item's title, logo, url, org id and org name. The download callback issues the same display
 * request again once a file download is reported.
 */
package com.dravivan.org.homepage;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.org.R;
import com.dravivan.org.mvp.contentdetail.OrgContentDetailActivitiy;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

/**
 * 普通模板
 * 具体每一个item
 */

public class OrgConPageItem {

    private Activity mActivity;

    private View rootView;

    private ImageView orgContentImage;

    private OrgConPageData mData;

    private MediaFileHelper mMediaFileHelper;

    public OrgConPageItem(Activity activity) {
        this.mActivity = activity;
        // Inflated without a parent, so the caller attaches getRootView() wherever the page
        // belongs.
        rootView = View.inflate(this.mActivity, R.layout.item_default_org_con_page, null);
        orgContentImage = (ImageView) rootView.findViewById(R.id.org_content_image);
        orgContentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setData has run do nothing.
                if(mData == null){
                    return;
                }
                OrgContentDetailActivitiy.actionLuanch(mActivity,mData.getTitle(),mData.getLogo(),
                        mData.getUrl(), mData.getOrgId(), mData.getOrgName());
            }
        });

        mMediaFileHelper = new MediaFileHelper(mActivity);
        mMediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
    }


    /**
     * Rebuilds the same request as setData from mData's image id, so it expects setData to have
     * been called first.
     */
    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback =
            new MediaFileHelper.FileDownLoadCallback() {

                @Override
                public void onFileDownload(MediaFileHelper.UiParams uiParams) {
                    FileParam param = new FileParam();
                    param.setFileId(mData.getImageId());
                    param.setFileType(1);
                    mMediaFileHelper.showFileParamDownload(param,
                            orgContentImage,
                            0,
                            R.drawable.home_head_bg, false);
                }
            };

    /**
     * Replaces the current data and requests the image at once, so data must not be null.
     */
    public void setData(OrgConPageData data) {
        this.mData = data;

        FileParam param = new FileParam();
        param.setFileId(mData.getImageId());
        param.setFileType(1);
        mMediaFileHelper.showFileParamDownload(param,
                orgContentImage,
                0,
                R.drawable.home_head_bg, false);

    }

    public View getRootView() {
        return rootView;
    }

}
