/*
 * Shows images, video thumbnails and avatars in ImageViews through Glide, downloading any file
 * that is not yet stored locally, and plays local audio or video on click. Display methods check
 * local existence first; when the file is missing they show a placeholder and call downloadFile,
 * which builds a file name and URL by type and hands the job to the SDK file manager. The download
 * callback counts failures per id, retries, and posts a UiParams message to uiHandler, which
 * forwards it to the registered FileDownLoadCallback so the caller can refresh that position. A
 * single AudioPlayerWrapper is shared for playback.
 */
package com.dravivan.commonlibs.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.AudioPlayerWrapper;
import com.dravivan.commonlibs.image.imageloader.CropCircleTransformation;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.VideoUtil;
import com.dravivan.commonlibs.video.VideoViewActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.component.file.HttpFileUrlHelper;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpCallback;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaFileHelper {
    /**
     * Failure count per file id at which downloadFile stops sending new requests and only attaches
     * a callback.
     */
    private final static int MAX_DOWNLOAD_COUNT = 3;

    /**
     * Failure counts keyed by file id; an id with no entry counts as zero, and entries stay until
     * cleanDownError clears them.
     */
    private Map<String, Integer> mDownloadErrorFile = new HashMap<String, Integer>();

    private Handler uiHandler;

    private RequestManager glide;

    protected Context mContext;

    private AudioPlayerWrapper playWrapper;



    public static final int INVALID_RES_ID = -1;

    public void setPlayWrapper(AudioPlayerWrapper playWrapper) {
        // Releases the old wrapper only when a different instance is passed; setting the same
        // instance again keeps it alive.
        if(this.playWrapper != playWrapper){
            this.playWrapper.release();
        }
        this.playWrapper = playWrapper;
    }

    public AudioPlayerWrapper getPlayWrapper() {
        return playWrapper;
    }
    private FileDownLoadCallback mFileDownLoadCallback;

    public MediaFileHelper(Context context) {
        // Bound to the looper of the constructing thread, so FileDownLoadCallback runs on that
        // thread, which is the UI thread when the helper is built there.
        uiHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (mFileDownLoadCallback != null)
                    mFileDownLoadCallback.onFileDownload((UiParams) msg.obj);
            }
        };

        // One Glide request manager tied to the given context is reused by every show method.
        glide =  Glide.with(context);

        this.mContext = context;

        playWrapper = new AudioPlayerWrapper();
    }

    public void setFileDownLoadCallback(FileDownLoadCallback callback) {
        this.mFileDownLoadCallback = callback;
    }

    private int getErrorCount(String id) {
        Object object = mDownloadErrorFile.get(id);
        if (object != null) {
            // Unboxes the stored Integer count; ids that have never failed fall through and return
            // 0.
            return (int) object;
        }
        return 0;
    }

    /**
     * When the file is missing, resId is shown first and a download starts; the callback later
     * reports back the same position so the caller can redraw it.
     */
    public void showFileParamDownload(FileParam file, ImageView view, int position, int resId,boolean thumb){
        if(file == null || TextUtils.isEmpty(file.getFileId())){
            return;
        }

        boolean isFileExit = isFileExit(file,thumb);
        if(!isFileExit){
            showResImg(resId,view);
            downloadFile(file.getFileId(),file.getFileType(), position,thumb);
        }else{
            showImgFile(file.getFileId(),file.getFileType(), view,thumb);
        }
    }


    @Deprecated
    public void showImgRoundDownload(String id, ImageView view, int position, int resId) {
        showImgRoundDownload(id,view,position,resId,false);
    }

        /*
    *
    * 传递图片的id,则加载这张图
    *
	*/


    @Deprecated
    public void showImgRoundDownload(String id, ImageView view, int position, int resId,boolean thumbnail) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        boolean isImgExit = false;
        // The thumbnail flag decides which local copy counts as present.
        if(thumbnail && YFileHelper.isThumbExist(id)){
            isImgExit = true;
        }else if(!thumbnail && YFileHelper.isPictureExist(id)){
            isImgExit = true;
        }

        if (!isImgExit) {
            // Always treated as an image (type 1) and downloaded with the default usage of 2.
            downloadFile(id, 1,position,thumbnail);
            showResImgRound(resId, view);
        } else {
            showImgFileRound(id,1,view,thumbnail);
        }
    }

    /*
    *
    * 传递userId/imgId 则加载用户的头像
    *
	*/

    @Deprecated
    public void showUserHeadRoundDownload(String id, ImageView view, int position, int resId) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        boolean isImgExit = YFileHelper.isPictureExist(id);

        if (!isImgExit) {
            // Avatars are requested with usage 3 instead of the default 2.
            downloadFile(id, 1,position,3,false);
            showResImgRound(resId, view);
        } else {
            showImgFileRound(id,1,view,false);
        }
    }

    /*
    *
    * 加载用户的头像,userId为0或没有头像时显示默认图
    *
	*/

    @Deprecated
    public void showUserHeadRoundDownload(UserEntity user, ImageView view, int resId) {

        if(user == null){
            return;
        }

        // A user id of 0 or no avatar shows the default image and skips the download entirely.
        if (user.getUserId() == 0 || !user.isHasHead()) {
            showResImgRound(resId, view);
            return;
        }

        boolean isImgExit = YFileHelper.isPictureExist(String.valueOf((user.getUserId())));

        if (!isImgExit) {
            showResImgRound(resId, view);
            downloadFile(String.valueOf(user.getUserId()), 1,0,3,false);
        } else {
            showImgFileRound(String.valueOf(user.getUserId()),1,view,false);
        }
    }

    /**
     * Only type 1 (the thumbnail or the picture, chosen by the flag) and type 3 (the video) are
     * checked locally; any other type returns false, so callers always download it.
     */
    private boolean isFileExit(FileParam file,boolean thumb){
        int type =  file.getFileType();
        switch (type){
            case 1:
            {
                if(thumb){
                    return YFileHelper.isThumbExist(file.getFileId());
                }else{
                    return YFileHelper.isPictureExist(file.getFileId());
                }
            }
            case 3:
                return YFileHelper.isVideoExist(file.getFileId());
        }

        return false;
    }

    @Deprecated
    public void showImgFileRound(String id,int fileType,ImageView iv,boolean thumb){
        showImgFile(id, fileType, iv, thumb, true);
    }
    /**
     * Uses usage 2 when no usage is given.
     */
    public void downloadFile(String fileId,int fileType, int position,boolean thumbnail){
        downloadFile(fileId,fileType,position, 2,thumbnail);
    }
    /**
     * Drops empty ids; otherwise it wraps the fields in a FileParam and delegates to the FileParam
     * overload.
     */
    public void downloadFile(String fileId,int fileType, int position,int usage,boolean thumbnail){
        if(TextUtils.isEmpty(fileId)){
            return;
        }

        FileParam file = new FileParam();
        file.setFileId(fileId);
        file.setFileType(fileType);
        file.setUsage(usage);
        downloadFile(file,position,thumbnail);
    }

    public void showImgFile(String id,int fileType,ImageView iv,boolean thumb){
        showImgFile(id, fileType, iv, thumb, false);
    }

    /**
     * Type 1 picks the thumbnail or the picture name, and type 3 shows the video's thumbnail. Any
     * other type leaves fileName empty. A null path from getPathByName shows the placeholder
     * drawable instead.
     */
    public void showImgFile(String id,int fileType,ImageView iv,boolean thumb,boolean round){
        String fileName = "";
        switch (fileType) {
            case 1:
                fileName = thumb? YFileHelper.makeThumbName(id) : YFileHelper.makePicName(id);
                break;
            case 3:
                fileName = YFileHelper.makeThumbName(id);
                boolean isExit = YFileHelper.isThumbExist(id);

                // When only the video is stored locally, its thumbnail is generated first so the
                // thumbnail path below can resolve.
                if (!isExit && YFileHelper.isVideoExist(id)) {
                    VideoUtil.createThumbs(YFileHelper.getExistPathById(id),YFileHelper.makeThumbName(id));
                }

                break;
        }
        String imgPath = YFileHelper.getPathByName(fileName);
        YLog.d("imagePath:" + imgPath);
        if(imgPath != null){
            if(round){
                glide.load(new File(imgPath)).bitmapTransform(new CropCircleTransformation(mContext)).into(iv);
            }else{
                glide.load(new File(imgPath)).into(iv);
            }

        }else{
            glide.load(R.drawable.icon_photo_placeholder).into(iv);
        }
    }

    public void showResImg(int resId, ImageView iv,boolean round){
        // INVALID_RES_ID (-1) means show nothing, so the view keeps whatever image it already has.
        if(resId == INVALID_RES_ID){
            return;
        }

        if(round){
            glide.load(resId).bitmapTransform(new CropCircleTransformation(mContext)).into(iv);
        }else{
            glide.load(resId).into(iv);
        }
    }

    public void showResImg(int resId, ImageView iv){
        showResImg(resId,iv,false);
    }


    public void showResImgRound(int resId, ImageView iv){
        showResImg(resId,iv,true);
    }

    public void stopAudioPlay(){
        if(playWrapper != null){
            playWrapper.stopPlay();
        }
    }
    /**
     * Passes only the file ids, plus the session id as a string, to the photo viewer, which opens
     * at position.
     */
    public void imgPreview(List<FileParam> imgs, int position,int sessionId){
        ArrayList<String> imgList = new ArrayList<>();

        for(FileParam img:imgs){
            imgList.add(img.getFileId());
        }

        PhotoDisplayActivity.jump(mContext,position,imgList,String.valueOf(sessionId));
    }

    public void onVideoPlayClick(String filePath){
        stopAudioPlay();

        // Looks for the local file named after the video id; when it is not a valid file, a toast
        // is shown instead of opening the player.
        String videoCompressPath = YFileHelper.getPathByName(YFileHelper.makeVideoName(filePath));

        if(!YFileUtils.isFileValid(videoCompressPath)){
            ToastUtils.showMessage(R.string.video_not_exist);
        }else{
            mContext.startActivity(new Intent(mContext, VideoViewActivity.class).putExtra("path",videoCompressPath));
        }

    }

    public void onAudioPlayClick(String filePath, ProgressBar progressBar, ImageButton btPlay, boolean left,int duration,int position,TextView tvAudio){
        YLog.d("fileId= "+filePath);
        String path =  YFileHelper.makeAudioName(filePath);

        // Audio that is not stored locally is reported with the video_not_exist message and is not
        // played.
        if(!YFileUtils.isFileValid(YFileHelper.getPathByName(path))){
            ToastUtils.showMessage(R.string.video_not_exist);
            return;
        }

        // Tapping the clip that is playing stops it. Any other tap stops the current playback,
        // rebinds the shared wrapper to the new clip and its views, and starts it.
        if(playWrapper.isSameFile(path) && playWrapper.isPlaying(path)){
            playWrapper.stopPlay();
        }else{
            stopAudioPlay();
            playWrapper.updateContent(path, 0, 0L);
            playWrapper.updateContentView(progressBar, btPlay, left,duration,position,tvAudio);
            playWrapper.startPlay();
        }
    }



    /**
     * Resets all failure counts, so files that reached MAX_DOWNLOAD_COUNT can be requested again.
     */
    public void cleanDownError(){
        mDownloadErrorFile.clear();
    }

    public  void downloadFile(FileParam file , int position,boolean thumbnail){
        // A usage of 0 means no download is made.
        if(file == null || file.getUsage() == 0){
            return;
        }

        String fileId = file.getFileId();
        int fileType = file.getFileType();
        int usage = file.getUsage();

        if(TextUtils.isEmpty(fileId)){
            return;
        }

        // A file that is already downloading, or has failed 3 or more times, only gets one more
        // callback registered, and no new request is sent.
        if(YueyunClient.getFileHttpManager().isDownloading(fileId)
                || getErrorCount(fileId)>=MAX_DOWNLOAD_COUNT){
            YueyunClient.getFileHttpManager().addCallback(fileId, null, new MyFHttpCallBack(new UiParams(position,file,0,thumbnail)));
            return;
        }

        String name = "";
        switch (fileType) {
            case 1:
                // Thumbnails are stored under the thumb name but requested as file type 8; the
                // changed fileType affects only the URL.
                if(thumbnail){
                    name = YFileHelper.makeThumbName(fileId);
                    // 缩略图按类型8下载
                    fileType = 8;
                }else{
                    name = YFileHelper.makePicName(fileId);
                }
                break;
            case 3:
                name = YFileHelper.makeVideoName(fileId);
                break;
            case 2:
                name = YFileHelper.makeAudioName(fileId);
                break;
            case 7:
                name = YFileHelper.makeTxtName(fileId);
                break;
            default:
                break;
        }

        File destFile = YFileHelper.getFileByName(name);

        // A null destination ends the call with no request and no callback, so the caller never
        // hears back about this file.
        if(destFile == null){
            YLog.d("return file id ="+fileId);
            return;
        }

        String url = HttpFileUrlHelper.getDownloadUrl(fileId, fileType,"",usage);

        String path =  destFile.getAbsolutePath();

        // Checked again so that a second request is not started for an id that is already
        // downloading.
        if(!YueyunClient.getFileHttpManager().isDownloading(fileId)){
            YLog.d("loadAttach: zoomAttach->url:"+url+"  zoomAttach->path:"+path);
            YueyunClient.getFileHttpManager().download(fileId, path, url, null, new MyFHttpCallBack(new UiParams(position,file,0,thumbnail)));
        }
    }

    /**
     * One instance is made per request and carries the UiParams of the view that asked; errorCode
     * 0 counts as success whatever isSuccess says.
     */
    private class MyFHttpCallBack implements FHttpCallback {
        UiParams param ;
        public MyFHttpCallBack(UiParams param){
            this.param = param;
        }
        @Override
        public void callback(boolean isSuccess, String fileId, int errorCode) {
            if(errorCode == 0){
                param.downloadStatus = UiParams.DOWNLOAD_OK;
                uiHandler.obtainMessage(R.id.contact_head_download_ok, param).sendToTarget();
            }else{
                // Records one more failure and calls downloadFile again; that call sends a new
                // request only while the count stays below MAX_DOWNLOAD_COUNT. Example: after the
                // third failure the count is 3, so the retry only attaches a callback.
                int count = getErrorCount(fileId);
                mDownloadErrorFile.put(fileId, count+1);
                downloadFile(param.file,param.position,param.thumbnail);
                // The error is reported to the UI after the retry has already been queued.
                param.downloadStatus = UiParams.DOWNLOAD_ERROR;
                uiHandler.obtainMessage(R.id.contact_head_download_error, param).sendToTarget();
            }
        }
    }

    /**
     * Message payload for FileDownLoadCallback: which file, which list position, whether it was a
     * thumbnail, and the result status (0, 10 or 20).
     */
    public class UiParams {
        public static final int DOWNLOAD_INIT = 0;
        public static final int DOWNLOAD_OK = 10;
        public static final int DOWNLOAD_ERROR = 20;
        public FileParam file;
        public int position;
        public int downloadStatus = 0;
        public boolean thumbnail;

        public UiParams(int position, FileParam file,int downloadStatus,boolean thumb) {
            this.file = file;
            this.position = position;
            this.downloadStatus = downloadStatus;
            this.thumbnail = thumb;
        }
    }

    /**
     * Implemented by the caller to react once a download succeeds or fails; it is invoked through
     * uiHandler, never directly from the SDK callback.
     */
    public interface FileDownLoadCallback {
        public void onFileDownload(UiParams uiParam);
    }

}
