/*
 * Base activity that runs the image flows subclasses share: camera capture, a single gallery pick
 * and multi-pick screens, some followed by a crop in ClipImageActivity. Each launcher starts
 * another activity with its own request code. onActivityResult then routes the result to a copy, a
 * crop or a background task, and each flow ends in one of the empty protected hooks that
 * subclasses override. Working file names live in a private SharedPreferences file instead of
 * fields, so they can still be read when a result arrives after the activity was recreated.
 */
package com.dravivan.commonlibs.image.photo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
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

/**
 * 通用功能：拍照、选择照片、裁剪照片
 */

public class PhotoActivity extends BaseActivity {
    /* 拍照 */
    public static final int REQUEST_CODE_TAKE_PHOTO = 10001;
    /**
     * Each code from 10001 to 10007 selects one branch in onActivityResult; the three private ones
     * are reached only through this class's own launchers.
     */
    public final static int REQUEST_CODE_CHOOSE_PHOTO = 10002;
    private final static int REQUEST_CODE_CROP_PHOTO = 10003;
    private final static int REQUEST_CODE_CHOOSE_CROP_PHOTO = 10004;
    private final static int REQUEST_CODE_TAKE_CROP_PHOTO = 10005;
    public final static int REQUEST_CODE_MUTI_CHOOSE_PHOTO = 10006;
    public final static int REQUEST_CODE_MUTI_CHOOSE_PHOTO1 = 10007;

    /**
     * Each setter overwrites its key, so only the latest init name and the latest crop name are
     * remembered.
     */
    private static final String SHARE_ID_INIT_PIC_NAME = "INIT_PIC_NAME";

    private static final String SHARE_ID_CROP_PIC_NAME = "CROP_PIC_NAME";

    private final static String PHOTO_SHARE_NAME = "PHOTO_SHARE_NAME";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A time value of 5 gives "5init.jpgt"; commit writes synchronously, so the name is stored
     * before the camera or copy that uses it starts. The getter returns "" if nothing was stored
     * yet.
     */
    protected void setInitPicName() {
        String curTime = String.valueOf(DateUtil.currentTime());
        StringBuffer sb = new StringBuffer();
        sb.append(curTime);
        sb.append("init");
        sb.append(".jpgt");
        getPShare().edit().putString(SHARE_ID_INIT_PIC_NAME, sb.toString()).commit();
    }

    protected String getInitPicName() {
        return getPShare().getString(SHARE_ID_INIT_PIC_NAME, "");
    }

    /**
     * Same scheme with "crop": 5 gives "5crop.jpgt". It runs before a take-and-crop capture and
     * again inside cropPhoto, so the stored value moves from the camera file to the crop output.
     */
    protected void setCropPicName() {
        String curTime = String.valueOf(DateUtil.currentTime());
        StringBuffer sb = new StringBuffer();
        sb.append(curTime);
        sb.append("crop");
        sb.append(".jpgt");
        getPShare().edit().putString(SHARE_ID_CROP_PIC_NAME, sb.toString()).commit();
    }

    protected String getCropPicName() {
        return getPShare().getString(SHARE_ID_CROP_PIC_NAME, "");
    }

    private SharedPreferences getPShare() {
        return getSharedPreferences(PHOTO_SHARE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The camera writes its image to a file made from the new init name, and a TAKE_PHOTO result
     * goes straight to onCropComplete with no copy. Any failure building or starting the intent,
     * such as having no camera app, shows the check_camare tip.
     */
    protected void takePhoto() {
        setInitPicName();
        try {
            // 系统自带的方法
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.captureUri(this, YFileHelper.newFileByName(getInitPicName())));
            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        } catch (Exception e) {
            showTip(getString(R.string.check_camare));
            YLog.e(e);
        }
    }

    /**
     * Same capture, but into the crop-named file; the result is then passed to cropPhoto as the
     * crop source.
     */
    protected void takePhotoAndCrop() {
        setCropPicName();
        try {
            // 系统自带的方法
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.captureUri(this, YFileHelper.newFileByName(getCropPicName())));
            startActivityForResult(intent, REQUEST_CODE_TAKE_CROP_PHOTO);
        } catch (Exception e) {
            showTip(getString(R.string.check_camare));
            YLog.e("catch", e);
        }
    }


    protected void choosePhoto() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
        } catch (Exception e) {
            showTip(getString(R.string.check_photo_album));
            YLog.e("catch", e);
        }
    }

    /**
     * The class is resolved by name at run time, so if it is missing the request is never started
     * and the error is only logged, with no tip. The returned "photos" list goes to
     * onChooseMutilComplete.
     */
    protected void chooseMutilPhoto() {
        try {
            //调用多图选择
            startActivityForResult(new Intent(this,
                    Class.forName("com.dravivan.commonlibs.image.photochooser.MultiPhotoSelectActivity")),
                    REQUEST_CODE_MUTI_CHOOSE_PHOTO);
        } catch (Exception e) {
            YLog.e("chooseMutilPhoto exp:" + e.toString());
        }
    }

    /**
     * The "photos" list that this screen returns is handled by onChooseMutilComplete1 and
     * MultiPhotoTask.
     */
    protected void chooseMutilPhoto(int maxSize) {
        try {
            //调用多图选择
            Intent intent = new Intent(this,
                    Class.forName("com.dravivan.commonlibs.image.photochooser.AlbumActivity"));
            intent.putExtra("max_size_limit", maxSize);
            startActivityForResult(intent, REQUEST_CODE_MUTI_CHOOSE_PHOTO1);
        } catch (Exception e) {
            YLog.d(PhotoFragment.class.getSimpleName(), "chooseMutilPhoto exp:" + e.toString());
        }
    }

    protected void choosePhotoAndCrop() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_CROP_PHOTO);
        } catch (Exception e) {
            showTip(getString(R.string.check_photo_album));
            YLog.e("catch", e);
        }
    }

    /**
     * filePath is evaluated by the caller before setCropPicName runs here. In take-and-crop, for
     * example, the source is the camera file "5crop.jpgt" while the destination comes from a newer
     * name such as "9crop.jpgt". onCropPhoto runs before the start, so a subclass can add extras
     * to this same intent.
     */
    protected void cropPhoto(String filePath) {
        setCropPicName();
        Intent intent = new Intent(getBaseContext(), ClipImageActivity.class);
        intent.putExtra("path", filePath);
        intent.putExtra("desPath", YFileHelper.appendBase(getCropPicName()));
        onCropPhoto(intent);
        startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result stops here, so no hook fires for it.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO:
                onCropComplete();
                break;
            case REQUEST_CODE_CHOOSE_PHOTO:
                onChooseComplete(data, false, requestCode);
                break;
            case REQUEST_CODE_CROP_PHOTO:
                onChooseCropComplete();
                break;
            case REQUEST_CODE_CHOOSE_CROP_PHOTO:
                onChooseComplete(data, true, requestCode);
                break;
            case REQUEST_CODE_TAKE_CROP_PHOTO:
                // The camera wrote to the file named by the stored crop name, and that file
                // becomes the crop source.
                cropPhoto(YFileHelper.getPathByName(getCropPicName()));
                break;
            case REQUEST_CODE_MUTI_CHOOSE_PHOTO:
                onChooseMutilComplete(data, false, requestCode);
                break;
            case REQUEST_CODE_MUTI_CHOOSE_PHOTO1:
                onChooseMutilComplete1(data, false, requestCode);
            default:
                break;
        }
    }

    /**
     * A null "photos" extra becomes an empty list, so the task still runs and
     * onChooseMultiPicPrepareOk gets an empty list. The progress message is shown only for a
     * non-empty selection.
     */
    protected void onChooseMutilComplete1(Intent data, boolean crop, int requestCode) {
        if (data == null) {
            return;
        }
        List<String> photolist = (ArrayList<String>) data.getSerializableExtra("photos");
        if (photolist == null) {
            photolist = new ArrayList<>();
        }
        if (photolist != null && photolist.size() != 0) {
            showProgress("请稍等...");
        }

        // Decoding, rotating and compressing run off the main thread, and the names come back
        // through onPostExecute.
        new MultiPhotoTask().execute(photolist);

    }

    /**
     * Same format as setInitPicName but not persisted, so each multi-photo output gets its own
     * name without touching the stored one; uniqueTime keeps two made in one millisecond apart.
     */
    private String genInitPicName() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(DateUtil.uniqueTime());
        buffer.append("init");
        buffer.append(".jpgt");
        return buffer.toString();
    }

    protected void onChooseMutilComplete(Intent data, boolean crop, int requestCode) {
        if (data == null) {
            return;
        }
        // A missing "photos" extra copies nothing. copyPhoto rewrites the single stored init name
        // each pass, so with several images the later ones take over that name.
        ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("photos");
        if (images == null) {
            return;
        }
        for (int j = 0; j < images.size(); j++) {
            copyPhoto(images.get(j));
        }
    }

    public void onChooseComplete(Intent data, boolean crop, int requestCode) {
        if (data == null) {
            return;
        }
        Uri uri = data.getData();

        if (!TextUtils.isEmpty(uri.getAuthority())) {
            Cursor cursor = this.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (null == cursor) {
                ToastUtils.showMessage(R.string.no_photo);
                return;
            }
            try {
                // Only the first row is read. On an empty cursor getString throws, the exception
                // is caught below, and nothing is cropped or copied.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = cursor.getString(columnIndex);
                if (crop) {
                    cropPhoto(path);
                } else {
                    copyPhoto(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else {
            String path = uri.getPath();
            if (crop) {
                cropPhoto(path);
            } else {
                copyPhoto(path);
            }
        }

    }

    /**
     * Makes a copy under a fresh init name and then calls onCropComplete, the same hook the camera
     * flow ends in, so subclasses read both results through getInitPicName. An invalid source
     * shows photo_not_exist and no hook runs. The bound here is a fixed 720, while MultiPhotoTask
     * uses the screen width.
     */
    private void copyPhoto(String path) {
        if (!YFileUtils.isFileValid(path)) {
            ToastUtils.showMessage(R.string.photo_not_exist);
            return;
        }
        Bitmap temp;
        setInitPicName();
        String destPath = getInitPicName();

        temp = BitmapUtils.lessenUriImage(path, 720);
        // The degree is read from the source file because a decoded Bitmap carries no orientation
        // data, and it is applied before compressing.
        int degree = YFileUtils.readPictureDegree(path);
        temp = BitmapUtils.rotaingImageView(degree, temp);
        BitmapUtils.compressImageByQuality(temp, destPath);

        onCropComplete();
    }

    /**
     * Returns the names of the images it could decode, in input order; invalid paths and null
     * bitmaps are skipped silently. As an inner class it holds this activity until it finishes.
     */
    class MultiPhotoTask extends AsyncTask<List<String>, Integer, List<String>> {
        @Override
        protected List<String> doInBackground(List<String>... params) {
            List<String> files = new ArrayList<>();
            List<String> photolist = params[0];

            // params[0] is dereferenced without a check; onChooseMutilComplete1 passes an empty
            // list instead of null.
            for (int i = 0; i < photolist.size(); ++i) {

                String path = photolist.get(i);

                if (!YFileUtils.isFileValid(path)) {
                    continue;
                }

                String destPath = genInitPicName();
                Bitmap temp = BitmapUtils.
                        lessenUriImage(path, UIUtils.getScreenWidth());
                int degree = YFileUtils.readPictureDegree(path);
                if (temp != null) {
                    temp = BitmapUtils.rotaingImageView(degree, temp);
                    BitmapUtils.compressImageByQuality(temp, destPath);

                    // A thumbnail is made only when none exists yet for the id derived from the
                    // new name.
                    String id = YFileHelper.getFileIdByName(destPath);
                    if (!YFileHelper.isThumbExist(id)) {
                        BitmapUtils.generateThumbByPath(YFileHelper.getExistPathById(id));
                    }

                    files.add(destPath);
                }
            }

            return files;
        }

        @Override
        protected void onPostExecute(List<String> fileNames) {
            onChooseMultiPicPrepareOk(fileNames);
        }
    }

    /**
     * 裁剪之前准备工作
     */
    protected void onCropPhoto(Intent intent) {

    }

    /**
     * 拍照或选取的照片已保存
     */
    protected void onCropComplete() {

    }

    /**
     * 裁剪Complete
     */
    protected void onChooseCropComplete() {

    }

    /**
     * Runs on the main thread with the names from MultiPhotoTask; the list is empty when nothing
     * was chosen or nothing could be decoded.
     */
    public void onChooseMultiPicPrepareOk(List<String> fileNames) {

    }
}
