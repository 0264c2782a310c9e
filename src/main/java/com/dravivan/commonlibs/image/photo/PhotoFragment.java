/*
 * Base fragment that gets a photo from the camera, the gallery or a multi-select album screen, can
 * send it through ClipImageActivity for cropping, and stores a scaled, rotated, recompressed copy.
 * Each entry method starts an activity with its own request code. onActivityResult sends RESULT_OK
 * results by code to the compress, copy or crop step, and then to hooks that subclasses override:
 * onCropComplete for single images and onChooseMultiPicPrepareOk for lists. The current working
 * file names live in private SharedPreferences rather than fields, so the step that handles a
 * result reads back the name that the starting step wrote. Names end in .jpgt and YFileHelper
 * turns them into paths.
 */
package com.dravivan.commonlibs.image.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.image.clip.ClipImageActivity;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

public class PhotoFragment extends BaseFragment {

    /**
     * Stores a fresh name that getInitPicName returns until the next call; commit writes
     * synchronously before returning, so the callers that read the name right after see the new
     * value.
     */
    protected void setInitPicName() {

        String picName = genInitPicName();
        SharedPreferences share = getPShare();
        share.edit().putString(SHARE_ID_INIT_PIC_NAME, picName).commit();

    }

    /**
     * Uses a timestamp plus a fixed suffix; uniqueTime gives each call its own, also two calls
     * within one millisecond.
     */
    private String genInitPicName() {

        return DateUtil.uniqueTime() + "init.jpgt";
    }

    /**
     * Returns "" when no name was ever stored.
     */
    protected String getInitPicName() {

        SharedPreferences share = getPShare();
        String picName = share.getString(SHARE_ID_INIT_PIC_NAME, "");
        return picName;
    }

    protected void setCropPicName() {

        // Built from currentTime rather than uniqueTime and kept under its own key, so the crop
        // output name stays apart from the init name.
        String picName = DateUtil.currentTime() + "crop.jpgt";
        SharedPreferences share = getPShare();
        share.edit().putString(SHARE_ID_CROP_PIC_NAME, picName).commit();
    }

    protected String getCropPicName() {

        SharedPreferences share = getPShare();
        String picName = share.getString(SHARE_ID_CROP_PIC_NAME, "");
        return picName;
    }

    /**
     * Get share preferences.
     */
    private SharedPreferences getPShare() {

        SharedPreferences share = getActivity().getSharedPreferences(PHOTO_SHARE_NAME,
                Context.MODE_PRIVATE);

        return share;
    }

    protected void takePhoto() {
        takePhoto(REQUEST_CODE_TAKE_PHOTO);
    }

    /**
     * A new init name is stored before the camera starts, and EXTRA_OUTPUT makes the camera write
     * the full image to that file; the result handler finds it by reading the same name back and
     * does not use the returned intent for this code.
     */
    protected void takePhoto(int requestCode) {

        // 照相取图无需裁剪
        setInitPicName();
        try {
            Intent intentFromCapture = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            intentFromCapture.putExtra("orientation",0);// 横向为0，竖向为1
            // 存储照片文件
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.captureUri(getActivity(), YFileHelper.newFileByName(getInitPicName())));

            startActivityForResult(intentFromCapture, requestCode);

        } catch (Exception e) {

            // Any failure to start, such as no app handling the capture intent, only shows a tip
            // and logs.
            showTip(getString(R.string.check_camare));
            YLog.e(e);
        }
    }

    /**
     * Same capture as takePhoto, but its fixed request code sends the result to cropPhoto instead
     * of compressImage.
     */
    protected void takePhotoAndCrop() {

        // 照相取图裁剪
        setInitPicName();
        try {
            Intent intentFromCapture = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            intentFromCapture.putExtra("orientation",0);// 横向为0，竖向为1
            // 存储照片文件
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.captureUri(getActivity(), YFileHelper.newFileByName(getInitPicName())));

            startActivityForResult(intentFromCapture,
                    REQUEST_CODE_TAKE_CROP_PHOTO);

        } catch (Exception e) {

            showTip(getString(R.string.check_camare));
            YLog.e(e);
        }

    }

    /**
     * Picks one image of any type from external media; the returned Uri is resolved in
     * onChooseComplete.
     */
    protected void choosePhoto() {

        // 从相册取图
        try {
            Intent picture;
            picture = new Intent();

            picture.setAction(Intent.ACTION_PICK);
            picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    , "image/*");

            startActivityForResult(picture,
                    REQUEST_CODE_CHOOSE_PHOTO);

        } catch (Exception e) {
            showTip(getString(R.string.check_photo_album));
            YLog.e(e);
        }
    }

    public static final int CHOOSE_IMG_SIZE_LIMIT = 9;

    /**
     * The album screen is loaded by class name at runtime, so this class compiles without a direct
     * reference to it. A missing class or failed start is only logged at debug level, with no tip,
     * and the result is read from the "photos" extra in onChooseMutilComplete.
     */
    protected void chooseMutilPhoto(final int max_size_limit) {

        // 从相册取图
        try {
            Class<?> cls = Class.forName("com.dravivan.commonlibs.image.photochooser.AlbumActivity");
            Intent intent;
            intent = new Intent(getActivity().getBaseContext(), cls);
            intent.putExtra("max_size_limit", max_size_limit);
            startActivityForResult(intent,
                    REQUEST_CODE_MUTI_CHOOSE_PHOTO);

        } catch (Exception e) {
            YLog.d(PhotoFragment.class.getSimpleName(), "chooseMutilPhoto exp:" + e.toString());
        }
    }

    /**
     * Unlike choosePhoto, the pick is limited to JPEG images and the result goes to cropPhoto.
     */
    protected void choosePhotoAndCrop() {

        // 从相册取图裁剪
        try {
            Intent picture;
            picture = new Intent();

            picture.setAction(Intent.ACTION_PICK);
            picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    , "image/jpeg");
            startActivityForResult(picture,
                    REQUEST_CODE_CHOOSE_CROP_PHOTO);
        } catch (Exception e) {

            showTip(getString(R.string.check_photo_album));
            YLog.e(e);
        }
    }

    /**
     * Stores a new crop name and passes the source path and that name to ClipImageActivity.
     * onCropPhoto runs before the activity starts, because extras added to the intent after
     * startActivityForResult would not reach the crop screen.
     */
    protected void cropPhoto(String imgLocalPath) {
        setCropPicName();
        Intent cropIntent = new Intent(getActivity()
                .getBaseContext(), ClipImageActivity.class);

        cropIntent.putExtra("path", imgLocalPath);
        cropIntent.putExtra("desPath", getCropPicName());

        onCropPhoto(cropIntent);

        startActivityForResult(cropIntent,
                REQUEST_CODE_CROP_PHOTO);
    }

    /**
     * Empty hook for subclasses to adjust the crop intent.
     */
    protected void onCropPhoto(Intent intent) {
    }

    /**
     * Request codes must stay distinct, since onActivityResult tells the flows apart only by these
     * values.
     */
    private static final int REQUEST_CODE_CHOOSE_CROP_PHOTO = 10040;

    protected static final int REQUEST_CODE_CHOOSE_PHOTO = 10020;
    public static final int REQUEST_CODE_MUTI_CHOOSE_PHOTO = 10021;  //多图上传

    private static final int REQUEST_CODE_TAKE_CROP_PHOTO = 10050;

    protected static final int REQUEST_CODE_TAKE_PHOTO = 10010;

    private static final int REQUEST_CODE_CROP_PHOTO = 10030;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only RESULT_OK is handled; cancelled or failed results and unknown request codes fall
        // through with no callback.
        switch (resultCode) {
            case Activity.RESULT_OK:

                switch (requestCode) {

                    case REQUEST_CODE_TAKE_PHOTO:
                        compressImage();
                        // compressImage has already replaced the stored init name, so the hook
                        // sees the compressed file's name.
                        onCropComplete(REQUEST_CODE_TAKE_PHOTO);

                        break;
                    case REQUEST_CODE_TAKE_CROP_PHOTO:
                        // The camera wrote to the stored init name, so its path is the crop
                        // source.
                        String localPath = YFileHelper.getPathByName(getInitPicName());
                        cropPhoto(localPath);
                        break;
                    case REQUEST_CODE_CHOOSE_PHOTO:

                        onChooseComplete(intent, false, requestCode);
                        break;
                    case REQUEST_CODE_MUTI_CHOOSE_PHOTO:
                        // The progress indicator is shown here, before the background task starts.
                        showProgress(R.string.loding_pics);
                        onChooseMutilComplete(intent, false, requestCode);
                        break;
                    case REQUEST_CODE_CHOOSE_CROP_PHOTO:
                        onChooseComplete(intent, true, requestCode);
                        break;
                    case REQUEST_CODE_CROP_PHOTO:
                        onCropComplete(REQUEST_CODE_CROP_PHOTO);
                        break;
                }

                break;

        }
    }

    /**
     * Loads the camera file at screen width, rotates it by the degree readPictureDegree reports,
     * deletes the original, then stores a new init name and writes the compressed bitmap under it,
     * with a thumbnail if none exists. The delete must come before setInitPicName because it is
     * the only step still holding the old name; the bitmap is already in memory by then.
     */
    protected void compressImage() {

        String imageName = getInitPicName();
        int w = UIUtils.getScreenWidth();
        String fullPath = YFileHelper.getPathByName(imageName);
        Bitmap bitmap = BitmapUtils.lessenUriImage(fullPath, w);
        int degree = YFileUtils.readPictureDegree(fullPath);
        bitmap = BitmapUtils.rotaingImageView(degree, bitmap);
        YFileHelper.delFile(imageName);
        setInitPicName();

        String destfilePath = getInitPicName();
        BitmapUtils.compressImageByQuality(bitmap, destfilePath);
        String fileId = YFileHelper.getFileIdByName(destfilePath);
        if (!YFileHelper.isThumbExist(fileId)) {
            BitmapUtils.generateThumbByPath(YFileHelper
                    .getExistPathById(fileId));
        }
    }

    /**
     * Runs off the main thread and turns each valid source path into a compressed copy under a new
     * name from genInitPicName. Those names are not stored in preferences, so the single-photo
     * init name is untouched. Invalid paths are skipped, so the result can be shorter than the
     * input; it holds names, not paths, in input order.
     */
    class MultiPhotoTask extends AsyncTask<List<String>, Integer, List<String>> {
        @Override
        protected List<String> doInBackground(List<String>... params) {
            List<String> list = params[0];
            List<String> destList = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                String path = list.get(i);

                boolean isFileValid = YFileUtils.isFileValid(path);
                if (isFileValid) {
                    int w = UIUtils.getScreenWidth();
                    String imageName = genInitPicName();

                    Bitmap bitmap = BitmapUtils.lessenUriImage(path, w);
                    int degree = YFileUtils.readPictureDegree(path);
                    bitmap = BitmapUtils.rotaingImageView(degree, bitmap);
                    String destfilePath = imageName;
                    BitmapUtils.compressImageByQuality(bitmap, destfilePath);
                    String fileId = YFileHelper.getFileIdByName(destfilePath);
                    if (!YFileHelper.isThumbExist(fileId)) {
                        BitmapUtils.generateThumbByPath(YFileHelper
                                .getExistPathById(fileId));
                    }
                    destList.add(imageName);
                }

            }
            return destList;

        }

        @Override
        protected void onPostExecute(List<String> result) {
            // Runs on the main thread with the list of new names, even when it is empty.
            onChooseMultiPicPrepareOk(result);
        }
    }

    /**
     * A null intent ends the flow with no callback; a missing "photos" extra still runs the task,
     * which reports an empty list.
     */
    protected void onChooseMutilComplete(Intent data, boolean isCrop, int requestCode) {
        if (data == null) {
            return;
        }
        ArrayList<String> list = (ArrayList) data
                .getSerializableExtra("photos");
        if (list == null) {
            list = new ArrayList<>();
        }
        new MultiPhotoTask().execute(list);
    }

    public void onChooseMultiPicPrepareOk(List<String> list) {
    }

    /**
     * Lets a subclass process paths it already has; null is ignored.
     */
    protected void onChooseMutilComplete(List<String> list) {
        if (list == null) {
            return;
        }
        new MultiPhotoTask().execute(list);
    }


    /**
     * A Uri with an authority is treated as a content URI and queried for its file path column;
     * one without, such as a file URI, gives its path directly. isCrop chooses between cropping
     * and a direct copy.
     */
    private void onChooseComplete(Intent data, boolean isCrop, int requestCode) {
        if (data == null) {
            return;
        }

        Uri uri = data.getData();

        if (!TextUtils.isEmpty(uri.getAuthority())) {
            // Query gallery for camera picture via Android ContentResolver
            // interface
            Cursor cursor = getActivity().getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            try {
                if (null == cursor) {
                    ToastUtils.showMessage(R.string.no_photo);
                    return;
                }

                // Only the first row is read; an empty cursor makes getString throw, and the catch
                // below only prints it.
                cursor.moveToFirst();
                String imgPath = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                if (isCrop) {
                    cropPhoto(imgPath);
                } else {
                    copyPhoto(imgPath, requestCode);
                }
            } catch (Exception e) {

                e.printStackTrace();
            } finally {
                // Closed in finally, so both the early return above and any exception release the
                // cursor.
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
     * An invalid source ends with no callback, showing a toast only when isInvalid() is false.
     * Otherwise it stores a new init name, writes a scaled, rotated, recompressed copy there,
     * leaves the source untouched and reports the request code to onCropComplete.
     */
    protected void copyPhoto(String photoPath, int requestCode) {
        boolean isFileValid = YFileUtils.isFileValid(photoPath);
        if (!isFileValid) {
            if (!isInvalid())
                ToastUtils.showMessage(R.string.photo_not_exist);

            return;
        } else {
            setInitPicName();
            int w = UIUtils.getScreenWidth();
            Bitmap bitmap = BitmapUtils.lessenUriImage(photoPath, w);
            int degree = YFileUtils.readPictureDegree(photoPath);
            bitmap = BitmapUtils.rotaingImageView(degree, bitmap);
            String destfilePath = getInitPicName();
            BitmapUtils.compressImageByQuality(bitmap, destfilePath);
            onCropComplete(requestCode);
        }

    }

    /**
     * Forwards to the no-argument form; a subclass can override either, depending on whether it
     * needs the request code.
     */
    protected void onCropComplete(int requestCode) {
        onCropComplete();
    }

    protected void onCropComplete() {
    }

    /**
     * Name of the private preferences file that holds the two working names below.
     */
    private static final String PHOTO_SHARE_NAME = "PHOTO_SHARE_NAME";
    private static final String SHARE_ID_INIT_PIC_NAME = "INIT_PIC_NAME";
    private static final String SHARE_ID_CROP_PIC_NAME = "CROP_PIC_NAME";
}
