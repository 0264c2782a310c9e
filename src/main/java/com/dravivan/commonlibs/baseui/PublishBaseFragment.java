/*
 * Holds the shared publish flow for fragments that post text with attached pictures, audio or
 * video. send() filters out files already waiting or failed, then either calls doSend() directly
 * or first writes long text into a text file (type 7) and uploads it. Each upload goes through
 * getFileParam, handleGetFileParam, uploadFile and then the progressor and uploadCallback
 * listeners. Those listeners post Messages to mHandler, which handleMessage turns into progress
 * bars and error dialogs, or into doSend() once the text file is stored. mUploadErrorList is
 * shared by all steps: a file joins it when its upload starts or fails and leaves it only after a
 * successful upload.
 */
package com.dravivan.commonlibs.baseui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.component.file.HttpFileUrlHelper;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpCallback;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpProgressor;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PublishBaseFragment extends PublishBaseFragmentCache {
    private static final String TAG = PublishBaseFragment.class.getSimpleName();

    /**
     * Snapshot of the files to send, taken at the start of send(): mFileList minus every entry
     * still in mUploadErrorList.
     */
    protected List<FileParam> mSendTempFileList = new ArrayList<FileParam>();
    // 保存到准备上传和上传失败的文件列表，系统根据这个list去删除不需要的文件
    protected List<FileParam> mUploadErrorList = new ArrayList<FileParam>();

    /**
     * Incremented once per successful upload callback, and that includes the long-text file as
     * well as media files.
     */
    protected int uploadedCount;


    /**
     * Integer codes naming the kinds of content a publish screen can post; related kinds share a
     * tens digit, such as 10 to 12 for class homework and its comments and likes.
     */
    public static final class PubType {

        // 同班作业
        public static final int TYPE_HWORK = 10;
        // 同班作业评论
        public static final int TYPE_HWORK_COMMENT = 11;
        // 同班作业赞
        public static final int TYPE_HWORK_GOOD = 12;
        // 全校通知
        public static final int TYPE_NOTICE_SCHOOL = 20;
        // 同班通知
        public static final int TYPE_NOTICE_CLASS = 21;
        // 评论
        public static final int TYPE_FOOT = 30;

        // 活动
        public static final int TYPE_ACTIVE = 40;

        // 图签
        public static final int TYPE_IMG = 50;
        // 成长记录
        public static final int TYPE_MILEPOST = 60;
        // 分享
        public static final int TYPE_SHARE = 70;
        // 分享评论
        public static final int TYPE_SHARE_COMMENT = 71;
        // 组织动态
        public static final int TYPE_ORG = 80;

        //teacher works
        public static final int TYPE_DIARY = 90;
        //work diary
        public static final int TYPE_WORK_DIARY_PUB = 91;

        //folder content pub
        public static final int TYPE_ORG_CONTENT_PUB = 81;
        public static final int TYPE_ORG_CONTENT_MEDIA_PUB = 82;

        //leave msg
        public static final int TYPE_LEAVE_MSG_PUB = 100;
        public static final int TYPE_LEAVE_MSG_REPLAY = 101;


    }

    @Override
    public boolean isHaveData() {
        // There is unsaved input if the content or title has text, or if at least one file is
        // attached.
        return !StringCommonUtil.isTextEmpte(mContant) || !mFileList.isEmpty()
                || !StringCommonUtil.isTextEmpte(mTitle);
    }

    @Override
    public void send() {
        // The list is rebuilt on every call, so a retry of send() picks up files that have left
        // the error list since the last attempt.
        mSendTempFileList.clear();
        mSendTempFileList.addAll(mFileList);
        mSendTempFileList.removeAll(mUploadErrorList);
        // A subclass's validation failure stops the send before the progress dialog appears.
        if (!isContentValidate()) {
            return;
        }
        showProgress(R.string.pub_wait);

        String contStr = mContant.getText().toString();
        YLog.d(TAG, "bytes = " + contStr.getBytes().length);
        // The limit is in bytes, not characters. With getMaxConentCount() at 1000, 400 Chinese
        // characters at 3 UTF-8 bytes each give 1200 bytes, so the text goes out as a file
        // instead.
        if (contStr.getBytes().length > getMaxConentCount()) {
            mTextFile = new FileParam();
            // The time prefix keeps successive long-text files from sharing a name.
            String fileName = DateUtil.currentTime() + "init.txt";

            FileUtils.createWriteFileContent(fileName,
                    obtainFileContent(contStr).getBytes());

            mTextFile.setFileName(fileName);
            // Type 7 marks a text file; handleGetFileParam and uploadCallback test for this value
            // to tell the long-text file apart from media.
            mTextFile.setFileType(7);
            mTextFile.setFileName(fileName);

            // doSend() is not called here: it runs later from the 1060 message, once the text
            // file's upload succeeds.
            getFileParam(mTextFile);

        } else {
            doSend();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAudioPlay();
        hidRecordPanel();
    }

    @Override
    public void removeFailurePics(FileParam file) {
        // An entry matches when both file ids are equal. If the stored entry has no id yet, it
        // matches when YFileHelper derives the same id from both file names, so files that failed
        // before they got an id can still be removed.
        if (mUploadErrorList.isEmpty())
            return;
        for (int i = 0; i < mUploadErrorList.size(); ) {
            FileParam tempFile = mUploadErrorList.get(i);
            if ((tempFile.getFileId() != null && tempFile.getFileId().equals(
                    file.getFileId()))
                    || (tempFile.getFileId() == null && YFileHelper
                    .getFileIdByName(tempFile.getFileName()).equals(
                            YFileHelper.getFileIdByName(file
                                    .getFileName())))) {
                // delete normal and fileid==null failure file
                mUploadErrorList.remove(i);
            } else {
                // The index advances only when nothing was removed, because remove(i) shifts the
                // next element into slot i and it must still be checked.
                ++i;
            }
        }

    }

    @Override
    protected void setImageVisiable() {
        // The picture grid is shown only while at least one file is attached.
        if (mFileList.size() > 0) {
            if (mGridView != null) {
                mGridView.setVisibility(View.VISIBLE);

            }
        } else {
            if (mGridView != null) {
                mGridView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 判断文件列表只有图片
     *
     * @return
     */
    protected boolean isOnlyImgFile(List<FileParam> fileList) {
        // An empty list yields true, because no entry has a type other than 1 (picture).
        for (FileParam fileParam : fileList) {
            if (fileParam.getFileType() != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取文件的fileid个fileKey
     *
     * @param param
     */
    @Override
    public void getFileParam(FileParam param) {
        // The file is put on the error list before its request starts, so send() leaves it out
        // until uploadCallback confirms the upload and takes it off again.
        addToUploadErrorList(param);
        getFileParamImpl(param, mJBusiCallback);
    }

    private void getFileParamImpl(FileParam param, INotifyCallBack notifyCallBack) {
    }

    private void addToUploadErrorList(FileParam param) {
        // The contains check keeps a file from being listed twice when it is retried or fails
        // again.
        if (!mUploadErrorList.contains(param)) {
            mUploadErrorList.add(param);
        }
    }

    @Override
    protected abstract void callBackInUiImpl(Object data, int mid, int funcId,  int errCode);

    private INotifyCallBack mJBusiCallback = new INotifyCallBack<UIData>() {

        @Override
        public void notifyCallBack(UIData callback) {
        }

    };

    /**
     * Receives the id and key the server assigns to a file. On failure it marks the file status 10
     * and reports the error. On success it builds a server-side name from the new id for the
     * file's type, copies id, key, duration and name onto the matching local entry, renames the
     * local file to that name and starts the upload with status 13.
     */
    private void handleGetFileParam(Object data, int errCode) {
        //获取fileid和filekey
        YLog.d(TAG, "handleGetFileParam errorMsg=" + errCode);
        FileParam param = (FileParam) data;
        if (errCode != 0) {
            if (param != null) {
                addToUploadErrorList(param);
                updateErrorProgress(errCode, param);
                param.setUpStatus(10);
            }

        } else {

            String sdCardName = param.getFileName();// 本地的手机文件名.

            String serverName = null; // 用于服务器传输

            FileParam file = null;
            // For the long-text file, mTextFile is used when it is set; a name lookup in mFileList
            // is only the fallback.
            if (param.getFileType() == 7) {
                serverName = YFileHelper.makeTxtName(param.getFileId());
                file = mTextFile != null ? mTextFile : findFileParam(
                        sdCardName, mFileList);
            } else if (param.getFileType() == 2) {
                String type=getActivity().getClass().getSimpleName();
                // Audio gets an mp3-style name only when the host activity's simple class name is
                // exactly PublishEditActivity.
                if(type.equals("PublishEditActivity")) {
                    serverName = YFileHelper.makeMp3AudioName(param.getFileId());
                }else{
                    serverName = YFileHelper.makeAudioName(param.getFileId());
                }
                file = findFileParam(sdCardName, mFileList);
            } else if (param.getFileType() == 1) {
                serverName = YFileHelper.makePicName(param.getFileId());
                file = findFileParam(sdCardName, mFileList);
            } else if (param.getFileType() == 3) {
                serverName = YFileHelper.makeVideoName(param.getFileId());
                file = findFileParam(sdCardName, mFileList);
                // 重命名缩略图
                String oldThumbName = YFileHelper.makeThumbName(sdCardName);
                String newThumbName = YFileHelper.makeThumbName(param.getFileId());
                YFileHelper.renameFileByName(oldThumbName, newThumbName);
            }
            file.setFileType(param.getFileType());
            file.setDuration(param.getDuration());
            file.setFileId(param.getFileId());
            file.setFileKey(param.getFileKey());
            file.setFileName(serverName);
            YLog.d(TAG, "oldName = " + sdCardName + " newName = " + serverName);
            // The file on disk is renamed before uploadFile, because uploadFile resolves its path
            // from the server name.
            YFileHelper.renameFileByName(sdCardName, serverName);
            param.setUpStatus(13);
            uploadFile(param, param.getFileType(), serverName);
        }
    }

    /**
     * 根据文件名获取文件对象
     *
     * @param fileName
     * @param list
     * @return
     */
    private FileParam findFileParam(String fileName, List<FileParam> list) {
        // Returns the first entry whose name equals fileName, or null when none matches.
        for (Iterator<FileParam> iterator = list.iterator(); iterator
                .hasNext(); ) {
            FileParam file = iterator.next();
            if (fileName.equals(file.getFileName())) {
                return file;
            }
        }
        return null;
    }

    /**
     * Returns the first entry whose id equals fileId, or null; entries without an id never match.
     */
    private FileParam findFileParamById(String fileId, List<FileParam> list) {
        for (FileParam fileParam : list) {
            if (fileId.equals(fileParam.getFileId()))
                return fileParam;
        }
        return null;
    }

    /**
     * Forwards upload progress to mHandler as message 1000, carrying the file id in obj and the
     * percentage in arg1.
     */
    FHttpProgressor progressor = new FHttpProgressor() {

        @Override
        public void publicProgress(String fileId, int task) {
            YLog.d(TAG, "FHttpProgressor publicProgress progress =" + task);
            if (!isInvalid()) {
                Message message = mHandler.obtainMessage();
                message.what = 1000;
                message.obj = fileId;
                // A report of 100 is cut to 99, so only uploadCallback sets a bar to 100 and hides
                // it; that way the bar closes only after the upload is confirmed.
                if (task == 100) {
                    message.arg1 = task - 1;
                } else {
                    message.arg1 = task;
                }

                message.sendToTarget();
            }
        }
    };

    /**
     * Handles the end of each upload. The long-text file goes to message 1060 to continue the
     * send, or to 1070 on failure. Media files either leave the error list with status 17 and
     * progress 100, or go back on the list with an error report.
     */
    FHttpCallback uploadCallback = new FHttpCallback() {
        @Override
        public void callback(boolean success, String fileId, int error_coode) {
            YLog.d(TAG, "FHttpCallback callback errorDesc =" + error_coode);
            if (error_coode == 0) {
                ++uploadedCount;
                // The text file is recognised by its id and type 7, and its result is handled
                // separately from the grid and progress bars.
                if (mTextFile != null
                        && fileId.equals(mTextFile.getFileId())
                        && 7 == mTextFile
                        .getFileType()) {

                    Message message = mHandler.obtainMessage();
                    message.what = 1060;
                    Bundle data = new Bundle();
                    data.putString("txt_file_id", fileId);
                    message.setData(data);
                    message.sendToTarget();

                } else {
                    FileParam file = findFileParamById(fileId, mFileList);
                    if (file != null) {
                        // Taking the file off the error list lets the next send() include it.
                        mUploadErrorList.remove(file);
                        file.setUpStatus(17);
                    }
                    if (!isInvalid()) {
                        Message message = mHandler.obtainMessage();
                        message.what = 1000;
                        message.obj = fileId;
                        message.arg1 = 100;
                        message.sendToTarget();
                    }
                }
            } else {
                if (mTextFile != null
                        && fileId.equals(mTextFile.getFileId())
                        && 7 == mTextFile
                        .getFileType()) {

                    Message message = mHandler.obtainMessage();
                    message.what = 1070;
                    Bundle data = new Bundle();
                    data.putString("txt_file_id", fileId);
                    message.setData(data);
                    message.sendToTarget();

                } else {

                    FileParam file = findFileParamById(fileId, mFileList);
                    if (file != null) {
                        addToUploadErrorList(file);
                        updateErrorProgress(error_coode, file);
                        // updated interface when upload the failure.

                    } else {
                        // No local entry has this id, so there is no progress bar to mark; the
                        // failure is only logged.
                        YLog.d(TAG, "find fileparam error" + fileId);
                    }
                }
            }

        }
    };

    /**
     * 获取上传的地址
     *
     * @param fileId
     * @param fileType
     * @param userId
     * @param fileKey
     * @param httpType
     * @return
     */
    protected String getUploadUrl(String fileId, int fileType, int userId, String fileKey, int httpType) {
        return HttpFileUrlHelper.getUploadUrl(fileId, fileType, userId, fileKey, httpType);
    }

    private void uploadFile(FileParam file, int type, String fileName) {
        String filePath = YFileHelper.getPathByName(fileName);
        int userId = YueyunClient.getSelfId();
        // The own user id and httpType 2 are passed into the URL together with the file's id and
        // key from the server.
        String uploadUrl = getUploadUrl(file.getFileId(), type, userId, file.getFileKey(), 2);
        // All uploads share one progressor and one uploadCallback, and these tell files apart only
        // by file id.
        YueyunClient.getFileHttpManager().upload(file.getFileId(), filePath, uploadUrl,
                progressor, uploadCallback);
    }

    /**
     * Sends two messages in order: progress -1 for the file's bar, then 1050 with the error code,
     * which opens the retry dialog. Nothing is sent once the fragment is invalid.
     */
    private void updateErrorProgress(int error_coode, FileParam file) {
        if (!isInvalid()) {
            Message message = mHandler.obtainMessage();
            message.what = 1000;
            message.obj = file.getFileId();
            message.arg1 = -1;
            message.sendToTarget();

            Message message1 = mHandler.obtainMessage();
            message1.what = 1050;
            message1.arg1 = error_coode;
            message1.obj = file;
            message1.sendToTarget();
        }
    }

    /**
     * Handler() is bound to the looper of the thread that constructs the fragment, so the upload
     * listeners can hand their UI work to that thread through it.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            PublishBaseFragment.this.handleMessage(msg);
        }

    };

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                // The grid gets priority; the audio bar is used only when the grid is hidden, and
                // the video bar only when both the grid and the audio item are hidden.
                if (mGridView != null && mGridView.getVisibility() == View.VISIBLE) {
                    mAdapter.updateProgress((String) msg.obj,  msg.arg1);
                } else if (mAudioItem != null && mAudioItem.getVisibility() == View.VISIBLE) {
                    mProgressAudio.setProgress(msg.arg1);
                    // A bar is hidden only at exactly 100, which comes from uploadCallback, since
                    // the progressor caps its value at 99.
                    if (msg.arg1 == 100) {
                        mProgressAudio.setVisibility(View.GONE);
                    }
                } else if (mVideoItem != null && mVideoItem.getVisibility() == View.VISIBLE) {
                    mProgressVedio.setProgress(msg.arg1);
                    if (msg.arg1 == 100) {
                        mProgressVedio.setVisibility(View.GONE);
                    }
                }
                break;
            case 1030:
                mAdapter.notifyDataSetChanged();
                break;
            case 1050:
                mAdapter.notifyDataSetChanged();
                final FileParam param = (FileParam) msg.obj;
                TextView cancelTv = (TextView) showAlertTip(ResourceUtil.getErrorString(msg.arg1),
                        new DialogListener() {
                            @Override
                            public void onDialogClick(View view) {
                                // The confirm button retries the failed file.
                                reUpload(param);
                            }
                        },
                        new DialogListener() {
                            @Override
                            public void onDialogClick(View view) {
                                // Cancelling closes the activity only for audio (2) or video (3);
                                // after a failed picture the user stays on the screen.
                                if (2 == param
                                        .getFileType()
                                        || 3 == param
                                        .getFileType()) {
                                    getActivity().finish();
                                }
                            }
                        }, false).findViewById(R.id.dialog_cancel_btn);
                cancelTv.setText(R.string.canel_pub);
                break;
            case 1060:
                // doSend() is skipped when the fragment is no longer attached, because
                // getActivity() then returns null.
                if (getActivity() != null)
                    doSend();
                break;
            case 1070:
                showAlertConfirmTip(getString(R.string.system_error), null);
                break;
            default:
                break;
        }
    }

    protected void reUpload(FileParam param) {
        if (param == null)
            return;
        // 重传
        if (TextUtils.isEmpty(param.getFileId())) {
            getFileParam(param);
        } else {
            uploadFile(param, param.getFileType(), param.getFolderFileName());
        }

    }

    protected INotifyCallBack mCallBack = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            // The check runs again after saveCallBackData, so the progress dialog and
            // callBackInUiImpl run only while the fragment is still valid.
            if (isInvalid())
                return;
            saveCallBackData(data.getData(), data.getMid(), data.getFuncId(), ResourceUtil.getErrorString(data.getErrorCode()));

            if (isInvalid())
                return;
            dismissProgress();
            callBackInUiImpl(data.getData(), data.getMid(), data.getFuncId(), data.getErrorCode());
        }
    };

    @Override
    protected void saveCallBackData(Object data, int mid, int funcId,  String
            errorMsg) {
    }


    @Override
    public abstract boolean isCurrentService(int target);

    @Override
    protected abstract boolean isContentValidate();

    @Override
    protected abstract void setViewVisiable();

    @Override
    public abstract void doSend();

    @Override
    protected int getMaxConentCount() {
        // The byte limit send() uses to decide whether the text goes inline or as an uploaded text
        // file.
        return 1000;
    }

    @Override
    protected String obtainFileContent(String content) {
        // By default the text file holds the content unchanged.
        return content;
    }

}
