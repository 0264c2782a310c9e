/*
 * Drives picking and shooting images for a screen. It launches the system camera, the gallery
 * picker, a multi-select album or a crop screen from the attached activity, then sorts each result
 * in onActivityResult into preview, crop, compress or copy steps. The current capture file name
 * and crop file name are kept in a private SharedPreferences file, not in fields, and the result
 * handlers read them back by key after the launched screen returns. Subclasses get the outcome
 * through onCropComplete, onPreviewBack and the abstract onChooseMultiPicPrepareOk, and can add to
 * the crop intent in onCropPhoto. context and activityRef must be set before any launch method
 * runs.
 */
package com.dravivan.im.chat.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.mvp.MvpBasePresenter;
import com.dravivan.commonlibs.image.clip.ClipImageActivity;
import com.dravivan.commonlibs.image.photo.PicPreviewOnSendActivity;
import com.dravivan.commonlibs.image.photochooser.AlbumActivity;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract because every subclass must supply onChooseMultiPicPrepareOk; V must be an IPhotoView
 * because showProgress is called on it when a multi-choice result arrives.
 */
public abstract class PhotoPresenter<V extends IPhotoView> extends MvpBasePresenter<V> {
    /**
     * Both keys below are stored in this one preferences file, so the latest set name wins across
     * calls.
     */
    private static final java.lang.String PHOTO_SHARE_NAME = "PHOTO_SHARE_NAME";
    private static final String SHARE_ID_INIT_PIC_NAME = "SHARE_ID_INIT_PIC_NAME"; // 在拍照过程中,存储初始拍的那张图片名字
    private static final String SHARE_ID_CROP_PATH = "CROP_PATH"; // 在拍/选照过程中,存储第二张crop选择的那张图片名

    public static final int CHOOSE_IMG_SIZE_LIMIT = 9; // 多选限制大小

    /**
     * All request codes are distinct so the switch in onActivityResult can route them; a code not
     * listed there is ignored.
     */
    public static final int REQUEST_CODE_MUTI_CHOOSE_PHOTO = 10021;
    protected static final int REQUEST_CODE_TAKE_PHOTO = 10010; // 拍照
    protected static final int REQUEST_CODE_CHOOSE_PHOTO = 10020; // 选照
    private static final int REQUEST_CODE_CROP_PHOTO = 10030; // 剪裁返回
    private static final int REQUEST_CODE_CHOOSE_CROP_PHOTO = 10040; // 选照并剪裁返回
    private static final int REQUEST_CODE_TAKE_CROP_PHOTO = 10050; // 拍照并剪裁返回
    private static final int REQ_CODE_PREIVEW_PIC_ON_SEND = 20000;
    /**
     * Used for preferences, intents, the FileProvider authority and the content resolver;
     * getPShare dereferences it, so it must be non-null first.
     */
    protected Context context;

    /**
     * Held weakly so the presenter does not keep the activity alive; the launch methods call
     * getActivity() without a null check, so they need it attached.
     */
    protected WeakReference<Activity> activityRef;

    protected Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    protected boolean isActivityAttached() {
        return activityRef != null && activityRef.get() != null;
    }

    /**
     * After this, getActivity() returns null and isActivityAttached() returns false.
     */
    public void detachActivity() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    /**
     * 生成并保存拍照图片名
     */
    protected void setInitPicName() {
        // commit() writes synchronously, so the name is saved before the camera is started and can
        // be read back when its result comes in.
        String initPicName = YFileHelper.makeInitPicName();
        getPShare().edit().putString(SHARE_ID_INIT_PIC_NAME, initPicName).commit();
    }

    protected String getInitPicName() {
        // Returns an empty string when no capture name has been stored yet.
        return getPShare().getString(SHARE_ID_INIT_PIC_NAME, "");
    }

    /**
     * 生成并保存剪裁图片名
     */
    protected void setCropPicName() {
        // The name is an underscore, the current time from DateUtil, then "crop" and the extension
        // exactly as written; it is stored, not returned.
        String cropPicName = new StringBuffer("_")
                .append(DateUtil.currentTime())
                .append("crop").append(".jpgt")
                .toString();
        getPShare().edit().putString(SHARE_ID_CROP_PATH, cropPicName).commit();
    }

    /**
     * 获取剪裁图片名
     */
    protected String getCropPicName() {
        return getPShare().getString(SHARE_ID_CROP_PATH, "");
    }

    private SharedPreferences getPShare() {
        return context.getSharedPreferences(PHOTO_SHARE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 调出拍照界面
     */
    protected void takePhoto() {
        takePhoto(REQUEST_CODE_TAKE_PHOTO);
    }

    private void takePhoto(int requestCode) {
        // A new name is made first, so the file handed to the camera and the one the result
        // handler later reads are the same.
        setInitPicName();
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动系统相机
            intent.putExtra("orientation", 0);
            if (Build.VERSION.SDK_INT >= 24) {
                Uri proUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                        YFileHelper.newFileByName(getInitPicName()));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, proUri);
            } else {
                String initPicName = getInitPicName();
                YLog.d("initPicName:" + initPicName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(YFileHelper.newFileByName(initPicName)));
            }
            getActivity().startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            ToastUtils.showMessage(R.string.check_camare);
            YLog.e(e);
        }
    }

    /**
     * 拍照完成后剪裁
     */
    protected void takePhotoAndCrop() {
        setInitPicName();
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动系统相机
            intent.putExtra("orientation", 0);
            // The result returns as REQUEST_CODE_TAKE_CROP_PHOTO, which sends the captured file on
            // to cropPhoto.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.captureUri(context, YFileHelper.newFileByName(getInitPicName())));
            getActivity().startActivityForResult(intent, REQUEST_CODE_TAKE_CROP_PHOTO);
        } catch (Exception e) {
            ToastUtils.showMessage(R.string.check_camare);
            YLog.e(e);
        }
    }

    /**
     * 从相册获取照片
     */
    protected void choosePhoto() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            getActivity().startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
        } catch (Exception e) {
            ToastUtils.showMessage(R.string.check_photo_album);
            YLog.e(e);
        }
    }

    /**
     * Not wrapped in try, unlike the other launchers; the album's result comes back as
     * REQUEST_CODE_MUTI_CHOOSE_PHOTO with the paths under "photos".
     */
    protected void chooseMutilPhoto(int maxSizeLimit) {
        Bundle extras = new Bundle();
        extras.putInt("max_size_limit", maxSizeLimit);
        extras.putBoolean("EXTRA_SHOW_CHOOSE_ORIGINAL_PIC", true);
        AlbumActivity.jumpForResult(getActivity(), REQUEST_CODE_MUTI_CHOOSE_PHOTO, extras);
    }

    /**
     * 从相册获取照片并剪裁
     */
    protected void choosePhotoAndCrop() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
            getActivity().startActivityForResult(intent, REQUEST_CODE_CHOOSE_CROP_PHOTO);
        } catch (Exception e) {
            ToastUtils.showMessage(R.string.check_photo_album);
            YLog.e(e);
        }
    }

    /**
     * 剪裁图片
     */
    protected void cropPhoto(String photoPath) {
        // Each crop makes a new name; desPath is that name appended to the base directory, and the
        // hook runs before launch so subclasses can add extras.
        setCropPicName();
        Intent cropIntent = new Intent(context, ClipImageActivity.class);
        cropIntent.putExtra("path", photoPath); // 图片路径
        cropIntent.putExtra("desPath", YFileHelper.appendBase(getCropPicName())); // 图片处理以后保存的路径
        onCropPhoto(cropIntent);
        getActivity().startActivityForResult(cropIntent, REQUEST_CODE_CROP_PHOTO);
    }

    protected void onCropPhoto(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result of any request is dropped with no callback.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            // Camera shot goes to the send preview with its file name; that screen's result
            // returns as REQ_CODE_PREIVEW_PIC_ON_SEND.
            case REQUEST_CODE_TAKE_PHOTO:
                Intent preview = new Intent(context, PicPreviewOnSendActivity.class);
                preview.putExtra("EXTRA_PREVIEW_PIC_FILE_NAME", getInitPicName());
                getActivity().startActivityForResult(preview, REQ_CODE_PREIVEW_PIC_ON_SEND);
                break;
            case REQUEST_CODE_CHOOSE_PHOTO:
                onChooseComplete(data, false, requestCode);
                break;
            case REQUEST_CODE_CHOOSE_CROP_PHOTO:
                onChooseComplete(data, true, requestCode);
                break;
            case REQUEST_CODE_CROP_PHOTO:
                onCropComplete();
                break;
            // Camera-then-crop: the captured file is cropped, and the crop result later arrives as
            // REQUEST_CODE_CROP_PHOTO, which calls onCropComplete.
            case REQUEST_CODE_TAKE_CROP_PHOTO:
                String path = YFileHelper.getPathByName(getInitPicName());
                cropPhoto(path);
                break;
            case REQ_CODE_PREIVEW_PIC_ON_SEND:
                YLog.d("return from PicPreviewOnSendActivity");
                // Missing data counts as not original, so the shot is compressed before
                // onPreviewBack.
                boolean isOriginalPic = false;
                if (null != data) {
                    isOriginalPic = data.getBooleanExtra("EXTRA_IS_ORIGINAL_PIC", false);
                }
                if (!isOriginalPic) {
                    compressImage();
                }
                onPreviewBack();
                break;
            case REQUEST_CODE_MUTI_CHOOSE_PHOTO:
                // Progress is shown before the background task starts; nothing in this class hides
                // it again.
                if (isViewAttached())
                    getView().showProgress();
                boolean isOriginalPic2 = false;
                if (null != data) {
                    isOriginalPic2 = data.getBooleanExtra("EXTRA_IS_ORIGINAL_PIC", false);
                }
                YLog.d("time cost", "before onChooseMutilComplete:" + SystemClock.uptimeMillis());
                onChooseMutilComplete(data, isOriginalPic2);
                break;
        }
    }

    protected void onPreviewBack() {

    }

    /**
     * 压缩拍摄的图片，并以新的图片名保存
     */
    protected void compressImage() {
        // The old name must be read before setInitPicName overwrites it; afterwards the stored
        // name points at the compressed file, since the original is deleted.
        String initPicName = getInitPicName();

        Bitmap bmp = BitmapUtils.rotaingImageView(YFileUtils.readPictureDegree(YFileHelper.getPathByName(initPicName)),
                BitmapUtils.lessenUriImage(YFileHelper.getPathByName(initPicName),
                        UIUtils.getScreenWidth()));
        // 删除旧文件
        YFileHelper.delFile(initPicName);
        // 压缩位图保存
        setInitPicName();
        BitmapUtils.compressImageByQuality(bmp, getInitPicName());
    }

    /**
     * 预览图片
     */
    protected String handlePreviewImage() {
        // Leaves the stored name unchanged; the returned value comes from makeInitPicName, the
        // same generator used for stored names.
        String initPicName = getInitPicName();

        Bitmap bmp = BitmapUtils.rotaingImageView(YFileUtils.readPictureDegree(YFileHelper.getPathByName(initPicName)),
                BitmapUtils.obtainBitmapFromFile(YFileHelper.getPathByName(initPicName),
                        UIUtils.getScreenWidth(), true));
        // 保存位图
        String bigPicPath = YFileHelper.makeInitPicName();
        BitmapUtils.createPicFromBitmap(bmp, bigPicPath);
        return bigPicPath;
    }

    /**
     * For each valid path, an original is copied as is into the user directory under a new name,
     * otherwise it is scaled to screen width, rotated and compressed. Invalid paths and null
     * bitmaps are skipped, so 3 paths with one invalid give 2 names, in input order.
     */
    private class MultiPhotoTask extends AsyncTask<List<String>, Integer, List<String>> {
        private boolean isOriginalPic = false;

        public MultiPhotoTask(boolean isOriginalPic) {
            this.isOriginalPic = isOriginalPic;
        }

        @Override
        protected List<String> doInBackground(List<String>... params) {
            List<String> photos = params[0];
            List<String> copyPhotos = new ArrayList<String>();
            String path = null;
            for (int i = 0; i < photos.size(); i++) {
                path = photos.get(i);
                if (YFileUtils.isFileValid(path)) {
                    // Each photo gets its own fresh name; the list collects these names, not full
                    // paths.
                    String dstPicName = YFileHelper.makeInitPicName();
                    if (isOriginalPic) {//原图的情况
                        YFileUtils.copyFileByPath(path,
                                YFileHelper.getUserDir() + File.separator + dstPicName);
                        copyPhotos.add(dstPicName);
                    } else {
                        Bitmap bitmap = BitmapUtils.lessenUriImage(path, UIUtils.getScreenWidth());
                        if (bitmap != null) {
                            BitmapUtils.compressImageByQuality(
                                    BitmapUtils.rotaingImageView(YFileUtils.readPictureDegree(path), bitmap),
                                    dstPicName);
                            copyPhotos.add(dstPicName);
                        }
                    }
                }
            }

            return copyPhotos;
        }

        @Override
        protected void onPostExecute(List<String> strings) {
            // Runs on the main thread once the background loop ends, handing the names, possibly
            // an empty list, to the subclass.
            onChooseMultiPicPrepareOk(strings);
        }
    }

    /**
     * 读取选择图片的路径，然后新建图片
     */
    protected void onChooseMutilComplete(Intent data, boolean isOriginalPic) {
        if (null == data) {
            return;
        }

        // The album is expected to put an ArrayList of paths under "photos"; a missing extra is
        // taken as an empty list.
        List<String> chooseImgList = (ArrayList<String>) data.getSerializableExtra("photos");
        if (chooseImgList == null) {
            chooseImgList = new ArrayList<>();
        }
        new MultiPhotoTask(isOriginalPic).execute(chooseImgList);
    }

    protected abstract void onChooseMultiPicPrepareOk(List<String> copyPhotos);

    /**
     * 剪裁或者选取,返回最终处理的图片(选取则先copy/压缩数据)
     */
    private void onChooseComplete(Intent data, boolean isCrop, int requestCode) {
        if (null == data) {
            return;
        }
        Uri uri = data.getData();
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            // 查询选择图片
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (null == cursor) {
                    // 未找到图片
                    ToastUtils.showMessage(R.string.no_photo);
                    return;
                }

                // Only the first row is read.
                cursor.moveToFirst();
                String path = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));

                if (isCrop) {
                    cropPhoto(path);
                } else {
                    copyPhoto(path, requestCode);
                }
            } catch (Exception e) {
                YLog.e(e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        } else {
            if (isCrop) {
                cropPhoto(uri.getPath());
            } else {
                copyPhoto(uri.getPath(), requestCode);
            }
        }

    }

    /**
     * 拷贝新的图集到新的路径中
     */
    protected void copyPhoto(String photoPath, int requestCode) {
        // An invalid path stops with the photo_not_exist toast and no callback.
        if (!YFileUtils.isFileValid(photoPath)) {
            ToastUtils.showMessage(R.string.photo_not_exist);
            return;
        }

        // The copy is saved under a new capture name, so after onCropComplete the chosen image is
        // found by getInitPicName(), while a cropped one sits at the crop name's path.
        setInitPicName();
        Bitmap bitmap = BitmapUtils.lessenUriImage(photoPath, UIUtils.getScreenWidth());
        BitmapUtils.compressImageByQuality(
                BitmapUtils.rotaingImageView(YFileUtils.readPictureDegree(photoPath), bitmap),
                getInitPicName());
        onCropComplete();
    }

    /**
     * 剪裁完毕
     */
    protected void onCropComplete() {

    }

}
