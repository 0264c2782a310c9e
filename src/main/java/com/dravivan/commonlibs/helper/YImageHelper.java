/*
 * Shows a locally stored picture or video thumbnail in an ImageView by turning a file id and media
 * type into a file name, then a path, and then passing it to the image loader. For videos without
 * a thumbnail, one is generated from the local video file first. When no path resolves, a
 * placeholder drawable is shown instead.
 */
package com.dravivan.commonlibs.helper;

import android.widget.ImageView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.VideoUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

public class YImageHelper {

    private final static boolean IS_SHOW_LOG = false;

    @Deprecated
    public static void showMediaImage(String resId, int type, ImageView imageView, boolean thumb) {
        showMediaImage(resId, type, imageView, thumb, false);
    }

    @Deprecated
    public static void showMediaImage(String mFileId, int mType, ImageView imageView, boolean thumb, boolean isAvatar) {
        String fileName = "";
        // Type 1 is a picture and uses the thumbnail or full-size name depending on thumb. Type 3
        // is a video and always uses the thumbnail name. Any other type leaves fileName unset.
        switch (mType) {
            // picture
            case 1:
                fileName = thumb ? YFileHelper.makeThumbName(mFileId) : YFileHelper.makePicName(mFileId);
                break;

            // video
            case 3:
                fileName = YFileHelper.makeThumbName(mFileId);
                // A thumbnail is created only if it is missing and the video itself is stored
                // locally. Otherwise the thumbnail name is still used for the lookup below.
                if (!YFileHelper.isThumbExist(mFileId)) {
                    if (YFileHelper.isVideoExist(mFileId)) {
                        VideoUtil.createThumbs(YFileHelper.getExistPathById(mFileId), YFileHelper.makeThumbName(mFileId));
                    }
                }
                break;

            default:
                break;

        }

        String path = YFileHelper.getPathByName(fileName);

        DisplayImageOptions options = new DisplayImageOptions();
        if (path != null) {
            // The round option applies only to avatar images that have a resolved path, and never
            // to the placeholder.
            if (isAvatar) {
                options.setShowRound(true);
            }
            YImageLoader.getInstance().displayImageByPath(path, imageView, options);
        } else {
            YImageLoader.getInstance().displayImageRes(R.drawable.icon_photo_placeholder, imageView);
        }
    }
}
