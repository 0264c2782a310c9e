/*
 * Base fragment for editing an article made of ordered media items. It opens camera, album, cover,
 * audio, video, title-picker and word-input screens. Each successful result becomes an
 * OrgPublishFileParam, inserted at insertPosition into both mFileList and mAdapter so the two stay
 * aligned. Camera and album images are scaled to screen width, rotated by the degree read from the
 * file and recompressed; album batches do this on AsyncTasks and report back on the UI thread. The
 * working image name lives in shared preferences, so takePhoto must come before compressImage.
 * Publishing runs through uploadTxtBody and mTaskCallback, which hands off to the subclass's
 * reqPubOrgContent.
 */
package com.dravivan.org.mvp.newcontentpub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.helper.TempleteContentHelper;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.commonlibs.utils.VideoUtil;
import com.dravivan.commonlibs.video.RMVideoRecordActivity;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.TitleDetailBean;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

public abstract class OrgArticalEditBaseFragment extends BaseFragment {

    /**
     * Request code for the audio recorder; its result carries "path" and "duration" extras.
     */
    public static final int REQUEST_CHOOSE_RECORD_AUDIO = 1023;

    /**
     * Cap on attachments used by getAttSizeLimit; every item type in mFileList counts against it.
     */
    public static final int CHOOSE_IMG_SIZE_LIMIT = 30;

    public static final int REQ_CODE_SELECT_TITLES = 3010;
    /**
     * Result extra holding a JSON array of TitleDetailBean, parsed by handleTitleBack.
     */
    public static final String REQ_CODE_SELECT_TITLE_OR_PAPER = "REQ_CODE_SELECT_TITLE_OR_PAPER";

    public static final int REQUEST_CODE_MUTI_CHOOSE_PHOTO = 10021;
    /**
     * 选择封面
     * */
    public static final int REQUEST_CODE_CHOOSE_COVER = 10022;
    protected static final int REQUEST_CODE_TAKE_PHOTO = 10010;

    protected static final int MAX_PHOTO_COUNT = 30;

    /**
     * Preferences file and key that hold the name of the current working image, so the camera
     * output and its compressed copy can be found after the round trip.
     */
    private static final String PHOTO_SHARE_NAME = "PHOTO_SHARE_NAME";

    private static final String SHARE_ID_INIT_PATH = "INIT_PATH";

    private static final String TAG = OrgArticalEditBaseFragment.class.getSimpleName();

    private static final int REQUEST_VIDEO = 1020;

    /**
     * Mirrors mFileList; every insert in this class goes to both at the same index.
     */
    protected IDynamicListViewAdapter mAdapter;

    /**
     * Ordered article items; every insert in this class adds an OrgPublishFileParam, which
     * getPublishItem relies on when it casts.
     */
    protected List<FileParam> mFileList = new ArrayList<>();

    /**
     * Text body file built by uploadTxtBody; it stays null until a non-empty body has been
     * written.
     */
    protected FileParam mTextFile;

    /**
     * Identifier returned by the uploader for the text-body upload, which the callback compares
     * against to recognise that upload.
     */
    protected String mIdentifier;

    protected List<FileParam> uploadFiles = new ArrayList<>();

    protected List<OrgPublishFileParam> pubItems = new ArrayList<>();

    /**
     * Index for the next inserted item. Title inserts advance it after each item, so titles keep
     * their order. Other inserts leave it unchanged, so each new item lands in front of the one
     * added before it.
     */
    protected int insertPosition;
    /**
     * 视频缩略图
     * */
    protected ImageView mImgVideobg;

    protected LinearLayout mVideoItem;

    protected LinearLayout mAudioItem;

    protected TextView mAudioDuration;

    protected TextView mVideoDuration;

    protected String title;

    protected String bodyFileId;

    protected PublishFileUploaderTcp.TaskCallback mTaskCallback = new PublishFileUploaderTcp.TaskCallback() {

        @Override
        public synchronized void callback(String contentId, boolean isSuccess) {
            if (isSuccess) {
                // When the completed upload is the text body, it is marked done. Otherwise this is
                // the first success, and the body is built and uploaded next; the second success
                // leads to reqPubOrgContent.
                if(mTextFile != null
                        && mIdentifier.equals(contentId)){
                    isUploadTxtBody = true;
                }
                if (!isUploadTxtBody) {
                    uploadTxtBody();
                } else {
                    reqPubOrgContent();
                }
            } else {
                // Any failed upload ends the flow here: progress is hidden and a retry tip is
                // shown.
                dismissProgress();
                showTip(getString(R.string.upload_failed_try_later));
            }
        }
    };

    /**
     * 设置 封面
     * @param path 本地图片路径
     * */
    protected abstract void setupCover(String path);
    /**
     * 保存或者更新草稿
     * */
    protected abstract void saveOrUpdateDraft();

    protected abstract void uploadFilesAndPublish();

    protected abstract void reqPubOrgContent();

    /**
     * Set only by mTaskCallback, once the body upload is recognised; it decides between uploading
     * the body and publishing.
     */
    boolean isUploadTxtBody = false;

    /**
     * 保存本地路径，
     */
    protected void setInitPath(){
        String path=new StringBuffer().append(DateUtil.currentTime()).append("init")
                .append(".jpgt").toString();
        getPShare().edit().putString(SHARE_ID_INIT_PATH,path).apply();
    }

    /**
     * Same naming as setInitPath but nothing is stored, so background tasks can create files
     * without touching the shared working name.
     */
    private String getInitPhotoName(){
        String path=new StringBuffer().append(DateUtil.currentTime()).append("init")
                .append(".jpgt").toString();
        return path;
    }



    /**
     * Returns an empty string when no name has been stored yet.
     */
    protected String getInitPath(){
        return getPShare().getString(SHARE_ID_INIT_PATH,"");
    }

    private SharedPreferences getPShare(){
        return getActivity().getSharedPreferences(PHOTO_SHARE_NAME,Context.MODE_PRIVATE);
    }

    protected void takePhoto() {
        takePhoto(REQUEST_CODE_TAKE_PHOTO);
    }

    protected void takePhoto(int requst_code) {
        // A fresh name is stored before launching, so the camera writes to it and compressImage
        // later reads the same name.
        setInitPath();
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.captureUri(getActivity(), YFileHelper.newFileByName(getInitPath())));
            startActivityForResult(intent, requst_code);
        } catch (Exception e) {
            // Any failure to build or start the capture intent is reported as a camera problem.
            showTip(getString(R.string.check_camare));
            e.printStackTrace();
            YLog.e(e);
        }
    }

    protected void chooseMutilPhoto(int sizeLimit) {
        try {
            // The album picker is resolved by class name at run time; if that fails, the error is
            // only logged and no screen opens.
            Intent intent = new Intent(getActivity().getBaseContext(), Class.forName("com.dravivan.commonlibs.image.photochooser.AlbumActivity"));
            intent.putExtra("max_size_limit", sizeLimit);
            startActivityForResult(intent, REQUEST_CODE_MUTI_CHOOSE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }
    }
    /**
     * 选择封面
     * */
    protected void chooseCover() {
        try {
            Intent intent = new Intent(getActivity().getBaseContext(), Class.forName("com.dravivan.commonlibs.image.photochooser.AlbumActivity"));
            // The same picker, capped at one image for the cover.
            intent.putExtra("max_size_limit", 1);
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_COVER);
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO:// 拍照
                compressImage();
                onTakePhotoComplete();
                break;
            case REQUEST_CODE_MUTI_CHOOSE_PHOTO://多张选择
                // This progress dialog stays up until conformMultiImageChoose runs after the
                // background task.
                showProgress(R.string.loding_pics);
                onChooseMutilComplete(data, false, requestCode);
                break;
            case REQUEST_CODE_CHOOSE_COVER:
                onChooseCoverComplete(data,true,requestCode);
                break;
            case REQUEST_CHOOSE_RECORD_AUDIO:
                if (data != null) {
                    String path = data.getStringExtra("path");
                    long duration = data.getLongExtra("duration", 0);//单位秒
                    confirmAudioChoose(path, duration);
                }
                break;
            case REQUEST_VIDEO:
                handleVideoRecordBack(data.getLongExtra("duration", 0), data.getStringExtra("path"));
                break;
            case REQ_CODE_SELECT_TITLES:
                if (data != null) {
                    handleTitleBack(data.getStringExtra(REQ_CODE_SELECT_TITLE_OR_PAPER));
                }
                break;
            case 200:
                // Word input comes back under "EDIT_CONTENT" and becomes a type-7 item.
                handleInputWordBack(data.getStringExtra("EDIT_CONTENT"));
                break;
        }
    }

    /**
     * 压缩图片
     */
    protected void compressImage() {
        // The camera output is downscaled to screen width, rotated, and the original is deleted. A
        // new name is then stored and the compressed bitmap is written there, so getInitPath
        // afterwards points at the compressed file.
        String path = getInitPath();
        //获取图片
        Bitmap bitmap = BitmapUtils.rotaingImageView(YFileUtils.readPictureDegree(YFileHelper.getPathByName(path)),
                BitmapUtils.lessenUriImage(YFileHelper.getPathByName(path), UIUtils.getScreenWidth()));
        YFileHelper.delFile(path);
        setInitPath();
        BitmapUtils.compressImageByQuality(bitmap, getInitPath());
    }

    protected void onChooseMutilComplete(Intent data, boolean compress, int requstCode) {
        if (data == null) {
            return;
        }
        ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("photos");
        // A missing "photos" extra becomes an empty list, so the task still runs and its
        // completion still dismisses the progress dialog.
        if (list == null) {
            list = new ArrayList<>();
        }
        new MultiPhotoTask().execute(list);
    }
    /**
     * 选择完封面跳回来走这里
     * */
    protected void onChooseCoverComplete(Intent data,boolean compress,int requstCode){
        if (data == null) {
            return;
        }
        // Cover results go through CoverTask and end in setupCover; any other code goes through
        // MultiPhotoTask and inserts images.
        if (REQUEST_CODE_CHOOSE_COVER==requstCode){
            ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("photos");
            new CoverTask().execute(list);
        }else {
            ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("photos");
            new MultiPhotoTask().execute(list);
        }
    }

    protected void onChooseMutilComplete(List<String> photos) {
        // A null list is ignored; otherwise the list goes through the same background processing
        // as album results.
        if (photos == null) {
            return;
        }
        new MultiPhotoTask().execute(photos);
    }

    public void onChooseMultiPicPrepareOk(List<String> photos) {
        conformMultiImageChoose(photos);
    }

    public void onChooseCoverPrepareOk(List<String> photos){
        conformCoverChoose(photos);
    }

    protected void copyPhoto(String fullPath, int maxLimit) {
        //process image scale
        YLog.d("fullPath:" + fullPath);
        // A missing file shows a toast only while the fragment is still usable, then nothing is
        // inserted.
        if (!YFileUtils.isFileValid(fullPath)) {
            if (!isInvalid()) {
                Toast.makeText(getActivity().getBaseContext(), R.string.photo_not_exist, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        setInitPath();
        // Same scale, rotate and compress pipeline as the tasks, but it runs on the caller's
        // thread and writes to a newly stored working name.
        Bitmap bitmap = BitmapUtils.lessenUriImage(fullPath, UIUtils.getScreenWidth());
        bitmap = BitmapUtils.rotaingImageView(YFileUtils.readPictureDegree(fullPath), bitmap);
        BitmapUtils.compressImageByQuality(bitmap, getInitPath());
        onTakePhotoComplete();
    }

    protected void onTakePhotoComplete() {
        // Inserts whatever image name is currently stored, which after compressImage or copyPhoto
        // is the compressed file.
        confirmImageChoose(getInitPath());
    }

    /**
     * 录像按钮
     */
    protected void vcameraClick() {
        // The output path is built from the current time; the recorder's result returns as
        // REQUEST_VIDEO.
        RMVideoRecordActivity.jump(this, YFileHelper.getPathByName(YFileHelper.makeVideoName(String.valueOf(DateUtil.currentTime()))), REQUEST_VIDEO);
    }

    private void handleVideoRecordBack(long duration, String path) {
        confirmVideoChoose(path, duration);
    }

    private void handleInputWordBack(String word) {
        confirmInputWord(word);
    }

    private void handleTitleBack(ArrayList<? extends Parcelable> list) {
        // Parcelable variant of the title insert: each title becomes a type-9 item and
        // insertPosition moves past it.
        for (TitleDetailBean titleDetailBean : (ArrayList<TitleDetailBean>) list) {
            OrgPublishFileParam fileParam = new OrgPublishFileParam();
            fileParam.setFileType(9);
            fileParam.setTitleDetail(titleDetailBean);
            mFileList.add(insertPosition, fileParam);
            mAdapter.addData(insertPosition, fileParam);
            insertPosition++;
        }
    }

    private void handleTitleBack(String titleJson) {
        // Null JSON parses to null and is ignored. Otherwise each title is inserted in order; for
        // example, with insertPosition 2 and three titles they land at 2, 3 and 4, and
        // insertPosition ends at 5.
        List<TitleDetailBean> titleDetailBeans = new Gson().fromJson(titleJson, new TypeToken<List<TitleDetailBean>>() {
        }.getType());
        if (titleDetailBeans == null) {
            return;
        }
        for (int i = 0; i < titleDetailBeans.size(); i++) {
            OrgPublishFileParam fileParam = new OrgPublishFileParam();
            fileParam.setFileType(9);
            fileParam.setTitleDetail(titleDetailBeans.get(i));
            mFileList.add(insertPosition, fileParam);
            mAdapter.addData(insertPosition, fileParam);
            insertPosition++;
        }
    }

    private void confirmInputWord(String wordContent) {
        hideSoftKeyboard();
        YLog.d(TAG, "wordContent =" + wordContent);
        OrgPublishFileParam orgPublishFileParam = new OrgPublishFileParam();
        orgPublishFileParam.setWord(wordContent);
        // Type 7 marks a text item; insertPosition is not advanced.
        orgPublishFileParam.setFileType(7);
        mFileList.add(insertPosition, orgPublishFileParam);
        mAdapter.addData(insertPosition, orgPublishFileParam);
    }

    protected void conformMultiImageChoose(List<String> list) {
        // Runs on the UI thread from onPostExecute, and closes the progress dialog opened in
        // onActivityResult.
        for (int i = 0; i < list.size(); i++) {
            confirmImageChoose(list.get(i));
        }
        dismissProgress();
    }

    protected void conformCoverChoose(List<String> list){
        for (int i = 0; i < list.size(); i++) {
            // Each prepared file calls setupCover; the picker limit of one normally makes this a
            // single call.
            confirmCoverChoose(list.get(i));
        }
        dismissProgress();
    }

    protected void confirmVideoChoose(String path, long duration) {
        hideSoftKeyboard();
        YLog.d(TAG, "path =" + path + " duration= " + duration);
        OrgPublishFileParam fileParam = new OrgPublishFileParam();
        fileParam.setFileName(YFileUtils.getFileNameByRoute(path));
        // The file id is the file name without its extension; for example, "clip.mp4" gives
        // "clip".
        fileParam.setFileId(fileParam.getFileName().substring(0, fileParam.getFileName().lastIndexOf(".")));
        fileParam.setPath(path);
        // The item is inserted before its type and duration are set, but the list and adapter hold
        // the same object, so the later setters still apply to it.
        mFileList.add(insertPosition, fileParam);
        mAdapter.addData(insertPosition, fileParam);
        if(mVideoItem!=null){
            mVideoItem.setVisibility(View.VISIBLE);
        }
        if (mImgVideobg != null) {
            String thumName = YFileUtils.getFileNameByRoute(path);
            // A thumbnail is generated from the video and loaded into the preview under the
            // video's file name.
            VideoUtil.createThumbs(path, YFileHelper.makeThumbName(thumName));
            new MediaFileHelper(getActivity()).showImgFile(thumName, 3, mImgVideobg, false);
        }
        if (mVideoDuration != null) {
            // Milliseconds are rounded up to whole seconds: 1500 gives 1499/1000+1 = 2, 2000 gives
            // 1999/1000+1 = 2, and 0 gives 0+1 = 1 because integer division truncates toward zero.
            mVideoDuration.setText(""+((int) ((duration-1) / 1000+1)));
        }
        fileParam.setFileType(3);
        fileParam.setDuration((int) ((duration-1) / 1000+1));
        fileParam.setFileName(YFileUtils.getFileNameByRoute(path));
    }

    protected void uploadTxtBody() {
        pubItems.clear();
        for (int i = 0; i < mFileList.size(); i++) {
            // Each item is copied into a slim publish record carrying its list index; only images,
            // videos and titles get extra fields.
            OrgPublishFileParam tempFileParam = new OrgPublishFileParam();
            OrgPublishFileParam fParam = getPublishItem(i);
            int type = fParam.getFileType();
            tempFileParam.setFileType(type);
            tempFileParam.setWord(fParam.getWord());
            tempFileParam.setFileId(fParam.getFileId());
            tempFileParam.setDuration(fParam.getDuration());
            tempFileParam.setIndex(i);
            if (type == 1) { // 图片
                tempFileParam.setPicW(fParam.getPicW());
                tempFileParam.setPicH(fParam.getPicH());
            } else if (type == 3) { // 视频
                tempFileParam.setVideoThumbFileParam(fParam.getVideoThumbFileParam());
                tempFileParam.setPicW(fParam.getPicW());
                tempFileParam.setPicH(fParam.getPicH());
            } else if (type == 9) { // 题目
                tempFileParam.setTitleId(fParam.getTitleDetail().getId());
            }
            // pubItems is cleared first, so calling this again rebuilds it rather than appending.
            pubItems.add(tempFileParam);
        }

        String txtBody = TempleteContentHelper.getTempleteContentTxtBody(pubItems, null);
        // An empty body leaves mTextFile as it was. A non-empty body is written to a time-named
        // "init.txt" file registered as a type-7 item.
        if (txtBody.getBytes().length > 0) {
            mTextFile = new OrgPublishFileParam();
            String filename = DateUtil.currentTime() + "init.txt";
            FileUtils.createWriteFileContent(filename, txtBody.getBytes());
            mTextFile.setFileName(filename);
            mTextFile.setFileId(YFileHelper.getFileIdByName(filename));
            mTextFile.setFileType(7);
        }
        // Only the text file is uploaded here; its identifier lets mTaskCallback tell this upload
        // apart and trigger publishing.
        uploadFiles.clear();
        uploadFiles.add(mTextFile);
        mIdentifier = PublishFileUploaderTcp.getInstance().uploadAttachs(uploadFiles, mTaskCallback);
    }

    protected abstract void onButtonClick(View view);

    protected View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onButtonClick(v);
        }
    };

    protected OrgPublishFileParam getPublishItem(int position) {
        return (OrgPublishFileParam) mFileList.get(position);
    }

    protected void confirmImageChoose(String fileName) {
        hideSoftKeyboard();
        OrgPublishFileParam fileParam = new OrgPublishFileParam();
        fileParam.setFileType(1);
        fileParam.setFileName(fileName);
        // Width and height are read from the stored image file so the published record carries its
        // size.
        int[] wh = BitmapUtils.getBitmapWidthHeight(YFileHelper.getPathByName(fileName));
        fileParam.setPicW(wh[0]);
        fileParam.setPicH(wh[1]);
         mFileList.add(insertPosition, fileParam);
        mAdapter.addData(insertPosition, fileParam);
    }
    /***
     * 选择封面之后的操作
     * */
    protected void confirmCoverChoose(String fileName){
        hideSoftKeyboard();
        OrgPublishFileParam fileParam = new OrgPublishFileParam();
        fileParam.setFileType(1);
        fileParam.setFileName(fileName);
        int[] wh = BitmapUtils.getBitmapWidthHeight(YFileHelper.getPathByName(fileName));
        fileParam.setPicW(wh[0]);
        fileParam.setPicH(wh[1]);
        setupCover(YFileHelper.getPathByName(fileParam.getFileName()));
    }

    protected void confirmAudioChoose(String path, long duration2) {
        hideSoftKeyboard();
        OrgPublishFileParam fileParam = new OrgPublishFileParam();
        fileParam.setFileName(path);
        if (mAudioDuration != null) {
            // The label format depends on the host activity's class name. Seconds are converted to
            // milliseconds; for example, 75 seconds shows "15" in one case, and "00:00\01:15" in
            // the other.
            if ("PublishActivity".equals(getActivity().getClass().getSimpleName())) {
                mAudioDuration.setText(DateUtil.format(duration2 * 1000, "ss"));
            } else {
                mAudioDuration.setText("00:00\\" + DateUtil.format(duration2 * 1000, "mm:ss"));
            }
        }
        mFileList.add(insertPosition, fileParam);
        if (mAdapter != null) {
            mAdapter.addData(insertPosition, fileParam);
        }
        if(mAudioItem != null){
            mAudioItem.setVisibility(View.VISIBLE);
        }
        // Type 2 marks audio; the duration stays in whole seconds.
        fileParam.setFileType(2);
        fileParam.setFileName(path);
        fileParam.setDuration((int) duration2);
    }

    protected int getAttSizeLimit() {
        if (mFileList == null) {
            return CHOOSE_IMG_SIZE_LIMIT;
        } else {
            // Remaining slots, floored at zero; for example, 12 items leave 18, and 35 items leave
            // 0.
            int size = CHOOSE_IMG_SIZE_LIMIT - mFileList.size();
            return size < 0 ? 0 : size;
        }
    }

    /**
     * Scales, rotates and compresses each valid album path off the UI thread, skipping invalid
     * ones. It writes each result under a new, unstored name and hands the names to
     * onChooseMultiPicPrepareOk on the UI thread.
     */
    class MultiPhotoTask extends AsyncTask<List<String>, Integer, List<String>> {


        @Override
        protected List<String> doInBackground(List<String>... params) {
            List<String> tmp = new ArrayList<>();

            List<String> photos = params[0];
            String pathtmp;
            for (int i = 0; i < photos.size(); i++) {
                pathtmp = photos.get(i);
                if (YFileUtils.isFileValid(pathtmp)) {
                    //process image scale
                    String filename = getInitPhotoName();
                    Bitmap bitmap = BitmapUtils.lessenUriImage(pathtmp, UIUtils.getScreenWidth());
                    bitmap = BitmapUtils.rotaingImageView(YFileUtils.readPictureDegree(pathtmp), bitmap);
                    BitmapUtils.compressImageByQuality(bitmap, filename);
                    tmp.add(filename);
                }
            }
            return tmp;
        }

        @Override
        protected void onPostExecute(List<String> strings) {
            onChooseMultiPicPrepareOk(strings);
        }
    }
    /**
     * 专门用于 封面
     * */
    class CoverTask extends AsyncTask<List<String>, Integer, List<String>> {

        @Override
        protected List<String> doInBackground(List<String>... params) {
            List<String> tmp = new ArrayList<>();

            List<String> photos = params[0];
            String pathtmp;
            for (int i = 0; i < photos.size(); i++) {
                pathtmp = photos.get(i);
                if (YFileUtils.isFileValid(pathtmp)) {
                    //process image scale
                    String filename = getInitPhotoName();
                    Bitmap bitmap = BitmapUtils.lessenUriImage(pathtmp, UIUtils.getScreenWidth());
                    bitmap = BitmapUtils.rotaingImageView(YFileUtils.readPictureDegree(pathtmp), bitmap);
                    BitmapUtils.compressImageByQuality(bitmap, filename);
                    tmp.add(filename);
                }
            }
            return tmp;
        }

        @Override
        protected void onPostExecute(List<String> images) {
            onChooseCoverPrepareOk(images);
        }
    }

}
