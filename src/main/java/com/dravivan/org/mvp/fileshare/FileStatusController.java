/*
 * Tracks the transfer state of shared org files for uploads and downloads, through one
 * process-wide instance. startDownload and startUpload each delete the stored record and ask the
 * org service for a transfer id. On success they persist the file and hand the transfer to the
 * HTTP manager, together with an HttpProgressor and an HttpDownloadCallback bound to that file.
 * Those two inner classes write the in-memory status and progress maps, keyed by real file id, and
 * forward events to the listeners added through the register methods. Screens read the state back
 * with getStatus and getProgress, and initStatus merges stored statuses for a folder into memory.
 */
package com.dravivan.org.mvp.fileshare;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.component.file.HttpFileUrlHelper;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpCallback;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpProgressor;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpRspCallback;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**文件上传下载状态控制器**/
public final class FileStatusController {
    private static final String TAG = "FileStatusController";

    private static FileStatusController ins;

    /**
     * Lazily creates the single instance; synchronized so that two concurrent first calls cannot
     * build two instances.
     */
    public static synchronized FileStatusController getInstance(){
        if(ins==null){
            ins = new FileStatusController();
        }
        return ins;
    }

    /**
     * Status per real file id, as set in this class: 5 when a transfer is about to start, 4 on
     * each progress event, 2 when a transfer ends with error code 0, 3 on failure, and 1 on cancel
     * or reset. Ids with no entry read as 1.
     */
    private Map<String,Integer> fileDownStatus = new HashMap<>();

    /**
     * Last percentage per real file id, written on every progress event; unknown ids read as 0.
     */
    private Map<String,Integer> fileProgress = new HashMap<>();

    private List<FHttpCallback> callBacks;

    private List<FHttpProgressor> progressors;

    /**
     * Holds only one waiting listener; registering another replaces the previous one.
     */
    private HttpWaitCallback waitCallback;

    interface HttpWaitCallback {

        void onProgressWaiting(String fileId);
    }


    private FileStatusController(){

    }

    public void startDownload(final ShareFile file){

        // The stored record for this id is removed first; a fresh record is inserted only after
        // the id request succeeds.
        YueyunClient.getOrgService().deleteShareFile(file.getRealFileId());

        YueyunClient.getOrgService().reqGetShareFileDownId(file, new INotifyCallBack() {
            @Override
            public void notifyCallBack(Object o) {
                UIData reqRet = (UIData) o;
                // Computed before the error check, so an unusable name fails the same way as a
                // failed request, with status 3 in memory.
                String fileName = localFileName(file.getName());
                if (reqRet.getErrorCode() == 0 && fileName != null) {
                    // The local target is base/orgId/dirId/name, so files with the same name in
                    // different folders or orgs get different paths.
                    File localFile = YFileUtils.getFileByRoute(YFileHelper.appendBase(file.getOrgId()
                            + "/" + file.getDirId() + "/" + fileName));
                    String url = HttpFileUrlHelper.getOrgShareFileDownloadUrl(file.getRealFileId(),
                            file.getFileType(), YueyunClient.getAuthService().getSelfId(),
                            file.getKey(), 5, file.getOrgId());
                    YLog.d(TAG,"startDownload url->"+url);
                    String localPath = localFile.getAbsolutePath();
                    file.setLocalPath(localPath);
                    YLog.d(TAG,"startDownload path->"+localPath);
                    // The status is 5 before the waiting listener runs, so a listener that calls
                    // getStatus sees it. The entity is persisted with status 1 before the download
                    // starts.
                    setStatus(file.getRealFileId(), 5);
                    if(waitCallback!=null){
                        waitCallback.onProgressWaiting(file.getRealFileId());
                    }
                    file.setStatus(1);
                    YueyunClient.getOrgService().insertShareFile(file);
                    YueyunClient.getFileHttpManager().download(file.getRealFileId(), localPath, url,
                            new HttpProgressor(file), new HttpDownloadCallback(file),true);
                } else {
                    // Only memory is updated here: nothing is persisted, and the record deleted
                    // above stays absent.
                    setStatus(file.getRealFileId(), 3);
                }
            }
        });

    }

    /**
     * Keeps only the last path segment of the name, treating backslashes as separators, so
     * x\y/a.txt becomes a.txt. A name of "." or ".." gives null, and a null name becomes "null"
     * through String.valueOf.
     */
    private static String localFileName(String name) {
        String fileName = new File(String.valueOf(name).replace('\\', '/')).getName();
        if (".".equals(fileName) || "..".equals(fileName)) {
            return null;
        }
        return fileName;
    }

    /**
     * Follows the same sequence as startDownload, but uses the source path already set on the
     * file. The same HttpDownloadCallback class reports the upload result.
     */
    public void startUpload(final ShareFile file){
        YueyunClient.getOrgService().deleteShareFile(file.getRealFileId());

        YueyunClient.getOrgService().reqGetShareFileUpId(file, new INotifyCallBack() {
            @Override
            public void notifyCallBack(Object o) {
                UIData reqRet = (UIData) o;
                if (reqRet.getErrorCode() == 0) {
                    String localPath = file.getLocalPath();
                    YLog.d(TAG,"startUpload path->"+localPath);
                    int selfId = YueyunClient.getAuthService().getSelfId();
                    String url = HttpFileUrlHelper.getOrgShareFileUploadUrl(file.getRealFileId(),
                            file.getFileType(), selfId,file.getKey(),5,file.getOrgId());
                    YLog.d(TAG,"startUpload url->"+url);
                    setStatus(file.getRealFileId(), 5);
                    if(waitCallback!=null){
                        waitCallback.onProgressWaiting(file.getRealFileId());
                    }
                    file.setStatus(1);
                    YueyunClient.getOrgService().insertShareFile(file);
                    YueyunClient.getFileHttpManager().upload(file.getRealFileId(), localPath,
                            url, new HttpProgressor(file), new HttpDownloadCallback(file));
                } else {
                    // On failure the entity is also persisted with status 3, so initStatus can
                    // restore it later.
                    setStatus(file.getRealFileId(), 3);
                    file.setStatus(3);
                    YueyunClient.getOrgService().insertShareFile(file);
                }
            }
        });
    }

    /**初始化文件状态数据**/
    public void initStatus(String dirId){
        // First, any id held in memory as 2 whose stored record is not 2 is reset to 1. Then
        // stored statuses of 2 or 3 are copied only for ids that memory has no entry for, so live
        // values such as 4 or 5 win. Example: memory {a:2, b:4} with stored a:1, b:3, c:3 becomes
        // {a:1, b:4, c:3}.
        List<ShareFile> files = new ArrayList<>();
        YueyunClient.getOrgService().queryLocalFilesByDir(dirId,files);
        //过期处理
        List<String> finishedFileIds = new ArrayList<>();
        for(int i=0;i<files.size();i++){
            ShareFile file = files.get(i);
            if(file.getStatus()==2){
                finishedFileIds.add(files.get(i).getRealFileId());
            }
        }
        for(String fileId:fileDownStatus.keySet()){
            int status = fileDownStatus.get(fileId);
            if(status==2 && !finishedFileIds.contains(fileId)){
                setStatus(fileId,1);
            }
        }
        for(int i=0;i<files.size();i++){
            ShareFile file = files.get(i);
            if(fileDownStatus.containsKey(file.getRealFileId())){//内存数据已存在优先
                continue;
            }
            if(file.getStatus() == 3 || file.getStatus() == 2){
                setStatus(file.getRealFileId(), file.getStatus());
            }
        }
    }

    /**
     * A null or unknown id yields 1, the same value that cancel and reset write.
     */
    public int getStatus(String fileId){
        return fileId!=null && fileDownStatus.containsKey(fileId)?fileDownStatus.get(fileId)
                :1;
    }

    /**
     * Empties the status map only; after this, getStatus returns 1 for every id until new
     * transfers or initStatus fill the map again.
     */
    public void release(){
        fileDownStatus.clear();
    }


    public int getProgress(String fileId){
        return fileId!=null && fileProgress.containsKey(fileId)? fileProgress.get(fileId):0;
    }

    private void setStatus(String fileId,int status){
        fileDownStatus.put(fileId,status);
    }

    private void setProgress(String fileId,int progress){
        fileProgress.put(fileId,progress);
    }


    /**对UI暴露的客户端下载回掉**/
    public void registerCallback(FHttpCallback fHttpCallback){
        // The list is created on first use. The contains check makes a second registration of the
        // same listener a no-op, so it is notified once per event.
        if(callBacks==null){
            callBacks = new ArrayList<>();
        }
        if(!callBacks.contains(fHttpCallback)){
            callBacks.add(fHttpCallback);
        }
    }

    /**
     * Uses the same lazy creation and duplicate rule as registerCallback, here for progress
     * listeners.
     */
    public void registerProgressor(FHttpProgressor fHttpProgressor){
        if(progressors==null){
            progressors = new ArrayList<>();
        }
        if(!progressors.contains(fHttpProgressor)){
            progressors.add(fHttpProgressor);
        }
    }

    public void removeCallback(FHttpCallback fHttpCallback){
        if(callBacks!=null && callBacks.contains(fHttpCallback)){
            callBacks.remove(fHttpCallback);
        }
    }

    public void removeProgressor(FHttpProgressor fHttpProgressor){
        if(progressors!=null && progressors.contains(fHttpProgressor)){
            progressors.remove(fHttpProgressor);
        }
    }

    public void registerWaitingCallback(HttpWaitCallback httpWaitCallback){
        this.waitCallback = httpWaitCallback;
    }

    public void removeWaitingCallback(){
        this.waitCallback = null;
    }


    /**
     * One instance is created per transfer, so lastProgress throttles each file separately.
     */
    class HttpProgressor implements FHttpProgressor{
        ShareFile file;
        int lastProgress;

        public HttpProgressor(ShareFile file){
            this.file = file;
        }

        @Override
        public void publicProgress(String fileId, int progress) {

            // Progress and status 4 are stored on every event, including those not forwarded, so
            // getProgress stays current.
            setProgress(fileId,progress);
            setStatus(fileId, 4);

            // Listeners hear only steps of at least 2 points since the last forwarded value.
            // Starting from 0, the events 1, 2, 3, 5 forward only 2 and 5.
            if(progress-lastProgress<2){//2%的进度通报一次....
                return;
            }
            lastProgress = progress;

            if(progressors!=null){
                for(int i=0;i<progressors.size();i++){
                    progressors.get(i).publicProgress(fileId,progress);
                }
            }
        }
    }

    /**
     * Shared by uploads and downloads. It is bound to the file so that the result can be written
     * to that entity and persisted.
     */
    class HttpDownloadCallback extends FHttpRspCallback{
        ShareFile file;
        public HttpDownloadCallback(ShareFile file){
            this.file = file;
        }


        @Override
        public void callback(boolean isUpload, String fileId, int errCode) {

            // Error code 0 maps to 2 and any other code to 3. The entity, the memory map and the
            // stored record all get this value before listeners are told.
            int realStatus = errCode==0? 2:3;

            file.setStatus(realStatus);

            setStatus(fileId,realStatus);

            YueyunClient.getOrgService().insertShareFile(file);

            if(callBacks!=null){
                for(int i=0;i<callBacks.size();i++){
                    callBacks.get(i).callback(isUpload, fileId, errCode);
                }
            }


        }

        @Override
        public void onCancel(String fileId) {
            // A cancel resets the status to 1 in memory and on the entity, but nothing is
            // persisted. Only listeners that are FHttpRspCallback instances receive it.
            setStatus(fileId, 1);
            file.setStatus(1);
            if(callBacks!=null){
                for(int i=0;i<callBacks.size();i++){
                    FHttpCallback callback = callBacks.get(i);
                    if(callback instanceof FHttpRspCallback){
                        ((FHttpRspCallback) callback).onCancel(fileId);
                    }
                }
            }
        }
    }


}
