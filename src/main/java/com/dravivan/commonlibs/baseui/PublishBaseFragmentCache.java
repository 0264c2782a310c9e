/*
 * Builds a publish screen with a title, a text body and attachments, and leaves the actual sending
 * to subclasses. Attachments are kept in mFileList as FileParam entries typed by number: 1 image,
 * 2 audio, 3 video, 7 text. Button clicks go through onButtonClick, which checks permissions, may
 * ask before replacing non-image attachments, and then opens the picker, camera, video recorder or
 * record panel. Results return through onActivityResult, onChooseMultiPicPrepareOk, onCropComplete
 * or the record callback, end in the confirm methods that add a FileParam and show its preview,
 * and send finally calls doSend. Upload progress and errors arrive as messages on mHandler and are
 * shown by handleMessage.
 */
package com.dravivan.commonlibs.baseui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.AudioPlayerWrapper;
import com.dravivan.commonlibs.audio.RecordCallback;
import com.dravivan.commonlibs.audio.RecorderPanel;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.image.photo.PhotoFragment;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionListener;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.VideoUtil;
import com.dravivan.commonlibs.video.RMVideoRecordActivity;
import com.dravivan.commonlibs.video.VideoPlayActivity;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 推送基本封装
 */
public abstract class PublishBaseFragmentCache extends PhotoFragment {
    /**
     * Reassigned in onCreateView to the runtime class name, so log lines carry the concrete
     * subclass name.
     */
    protected String TAG = PublishBaseFragmentCache.class.getSimpleName();
    /**
     * Default byte budget returned by getMaxConentCount; send turns a longer body into an uploaded
     * text file.
     */
    protected static final int MAX_CONTEXT = 1000;
    protected final int CONTENT_MAX_LENGTH = 140;
    /**
     * Character cap for the body, enforced by the watcher in initViews through
     * getContentMaxInputLength.
     */
    private static final int CONTENT_MAX_INPUT_LENGTH = 10000;

    /**
     * Attachments to publish, in display order. Images may fill many slots, while the audio and
     * video code reads index 0 as the single media file. onDestroy clears it and sets it to null.
     */
    protected List<FileParam> mFileList = new ArrayList<FileParam>();
    protected View mRootView;
    protected View mChooseImg;
    protected View mChooseCamera;
    protected View mChooseVedio;
    protected View mChooseAudio;
    protected View mChooseTime;
    protected EditText mContant;

    protected PubBaseAdapter mAdapter;
    protected TextView mTimeSuggest;
    protected EditText mTitle;
    protected GridView mGridView;
    protected RelativeLayout mChooseClass, mChooseSubject;
    protected ImageView audioDelImg;
    protected TextView mClassChoose, mSubjectChoose;
    protected LinearLayout mPubTopPanel;
    protected LinearLayout mAudioItem, mVideoItem;
    protected View mPubline;
    /**
     * Upper bound for images. The picture and camera clicks check it, and confirmImageChoose keeps
     * it by dropping the oldest image.
     */
    protected int MAX_PHOTO_COUNT = 9;

    /**
     * Created in onCreateView before initCommonViews, because the RecorderPanel built there
     * receives it. The record panel and the audio preview share this one player.
     */
    protected AudioPlayerWrapper playWrapper;        //专用播放
    protected LinearLayout mRecordPanel;
    protected LinearLayout mRecordIndicate;
    protected RecorderPanel recordWrapper;
    protected ImageButton mAudioPlayPause, mVedioPlay;        //播放/暂停
    protected ProgressBar mAudioSeek, mProgressAudio, mProgressVedio;                //进度条
    protected TextView mAudioDuration, mVideoDuration;        //时长
    protected ImageView mImgVideobg;
    /**
     * Kept in step with the panel's visibility by showRecordPanel and hidRecordPanel, so the audio
     * button can toggle the panel.
     */
    protected boolean isRecordPanelShow = false;
    /**
     * What codes for handleMessage: UPDATE_PROGRESS carries a percentage in arg1 and an adapter
     * key in obj, and REFRESH only redraws the adapter.
     */
    protected static final int UPDATE_PROGRESS = 1000, UPDATE_SHOW = 1010, REFRESH = 1030;
    /**
     * Request code for RMVideoRecordActivity, matched in onActivityResult to read back the
     * recorded path and duration.
     */
    private static final int REQUEST_VIDEO = 1020;
    /**
     * SHOW_ERROR carries the failed FileParam in obj and an error code in arg1.
     * UPLOAD_TXT_FILE_END resumes doSend after the text file has been uploaded.
     */
    protected static final int SHOW_ERROR = 1050, UPLOAD_TXT_FILE_END = 1060, UPLOAD_TXT_FILE_ERROR = 1070, SHOW_COVER = 2000;	//上传纯文本文件失败
    /**
     * Set by send only when the body exceeds the byte budget; the same object is also appended to
     * mFileList.
     */
    protected FileParam mTextFile;								//文本作为文件上传服务器

    protected LinearLayout mSelectMediaPanel;
    protected LinearLayout mMediaChoose;

    private static final String DURATION = "DURATION";
    private static final String FILE_NAME = "FILE_NAME";
    protected static final int ALL_RENAME_COMPLETE = 2010;//所有文件修改完毕

    /**
     * A tap on the title or body hides the record panel. Returning false lets the EditText still
     * take focus and place the cursor.
     */
    protected View.OnTouchListener editTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hidRecordPanel();
            }
            return false;
        }
    };

    /**
     * A click on a picture cell opens the full-screen viewer at that position; the upload cell id
     * is matched but does nothing.
     */
    protected AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (com.dravivan.commonlibs.R.id.img_picture == view.getId()) {
                onImgClick(position);
            } else if (R.id.img_upload == view.getId()) {

            }
        }
    };


    /**
     * One listener shared by every button, so subclasses change click handling by overriding
     * onButtonClick instead of rewiring views.
     */
    protected View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onButtonClick(v);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = getClass().getSimpleName();
        YLog.d(TAG, "onCreateView..");
        // The layout comes from getLayoutRes, so a subclass layout must still hold every id looked
        // up in initCommonViews and initViews, since most lookups are used without a null check.
        mRootView = inflater.inflate(getLayoutRes(), container, false);
        playWrapper = new AudioPlayerWrapper();
        // Inflated without a parent and handed to RecorderPanel as its recording indicator.
        mRecordIndicate = (LinearLayout) inflater.inflate(R.layout.include_audio_record_panel, null);
        // The order matters: initCommonViews needs playWrapper, initAdapter needs the mGridView
        // set in initViews, and setViewVisiable runs last, once every view exists.
        initCommonViews(mRootView);
        initViews(mRootView);
        initAdapter();
        setViewVisiable();
        return mRootView;
    }

    protected void initCommonViews(View mRootView) {
        mTitle = (EditText) mRootView.findViewById(R.id.pub_title);
        mTitle.setOnTouchListener(editTouchListener);
        mChooseImg = mRootView.findViewById(R.id.btn_picture);
        mChooseCamera = mRootView.findViewById(R.id.btn_camera);
        mChooseVedio = mRootView.findViewById(R.id.btn_vcamera);
        mChooseAudio = mRootView.findViewById(R.id.btn_audio);
        mChooseTime = mRootView.findViewById(R.id.btn_timer);

        mChooseImg.setOnClickListener(mBtnClickListener);
        mChooseCamera.setOnClickListener(mBtnClickListener);
        mChooseVedio.setOnClickListener(mBtnClickListener);
        mChooseAudio.setOnClickListener(mBtnClickListener);

        mRecordPanel = (LinearLayout) mRootView.findViewById(R.id.record_panel);
        // When a recording ends, RecorderPanel reports it through mRecordCallBack, which is
        // attached on the next line.
        recordWrapper = new RecorderPanel(getActivity(), mRecordIndicate, (TextView) mRecordPanel.findViewById(R.id.tv_time),
                (ImageButton) mRecordPanel.findViewById(R.id.record_icon), R.drawable.audio_pop, R.drawable.audio_press, playWrapper);
        recordWrapper.setCallback(mRecordCallBack);
    }

    protected void initAdapter() {
        // Subclasses override initAdapter to bind a different PubBaseAdapter. mOnItemClickListener
        // is attached to the adapter rather than to the GridView.
        mAdapter = new PubImgAdapter(getActivity(), mGridView);
        mGridView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(mOnItemClickListener);

    }

    public int getLayoutRes() {
        return R.layout.base_publish;
    }

    /**
     * 检查是否编辑了内容
     * @return true:有内容编辑
     */
    public boolean isHaveData() {
        // True if the body or the title holds text, or if any attachment exists, including a text
        // file added by send.
        return !StringCommonUtil.isTextEmpte(mContant) || this.mFileList.size() != 0 || !StringCommonUtil.isTextEmpte(mTitle);
    }

    /**
     * 开始发送
     */
    public void send() {
        // The subclass validates first; on failure nothing is sent and no text file is written.
        if (!isContentValidate()) {
            return;
        }

        String temp = this.mContant.getText().toString();
        // Measures bytes in the platform charset, which is UTF-8 on Android, so each Chinese
        // character counts as three bytes. For example, 400 Chinese characters give 1200 bytes,
        // which exceeds the default 1000 and sends the body as a file.
        YLog.d(TAG, "bytes = " + temp.getBytes().length);
        if (temp.getBytes().length > getMaxConentCount()) {
            //将文本转化为文件上传
            mTextFile = new FileParam();
            // Prefixing the current time gives each converted body a separate file name across
            // repeated sends.
            String tempFileName = DateUtil.currentTime() + "init.txt";
            // Only the file contents pass through obtainFileContent; the text in mContant is left
            // as typed.
            temp = obtainFileContent(temp);
            FileUtils.createWriteFileContent(tempFileName, temp.getBytes());
            mTextFile.setFileName(tempFileName);
            // Type 7 marks a text attachment, the same code confirmInputWord uses.
            mTextFile.setFileType(7);
            mTextFile.setFileName(tempFileName);
            // Appended after any existing attachments, so doSend finds the text file in mFileList
            // with the rest.
            mFileList.add(mTextFile);
        }

        // Reached whether or not the body was converted; doSend decides how to upload mFileList.
        doSend();
    }

    /**
     * 滚动到指定位置
     * @param index
     */
    protected void scrollToIndex(int index) {

    }

    /**
     * 子类重写重写返回实际文件内容
     * @param temp
     */
    protected String obtainFileContent(String temp) {
        // By default the body is written to the file unchanged.
        return temp;
    }

    /**
     * Called by send and again on UPLOAD_TXT_FILE_END; it must read mFileList and the input fields
     * itself.
     */
    public abstract void doSend();

    /**
     * Gate for send; returning false aborts the send with no side effects.
     */
    protected abstract boolean isContentValidate();

    /**
     * Byte limit compared in send; subclasses override it to change when the body becomes a file.
     */
    protected int getMaxConentCount() {
        return MAX_CONTEXT;
    }

    protected void initViews(View view) {
        mContant = (EditText) view.findViewById(R.id.pub_content);
        // Only afterTextChanged does work; it cuts the body to the input cap.
        mContant.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, pasting 10005 characters keeps the first 10000. The setText call
                // fires afterTextChanged again, but the length then equals the limit, so the text
                // is not cut a second time.
                if (s.length() > getContentMaxInputLength()){
                    String contentStr = s.toString().substring(0, getContentMaxInputLength());
                    mContant.setText(contentStr);
                    mContant.setSelection(mContant.getText().length() - 1);
                }
            }
        });
        mTimeSuggest = (TextView) view.findViewById(R.id.txt_time_suggest);
        mPubTopPanel = (LinearLayout) view.findViewById(R.id.pub_top_panel);
        mPubline = view.findViewById(R.id.pub_line);
        // mGridView must be assigned here, before initAdapter binds the adapter to it in
        // onCreateView.
        mGridView = (GridView) view.findViewById(R.id.img_gridview);
        mAudioItem = (LinearLayout) view.findViewById(R.id.audio_item);
        mVideoItem = (LinearLayout) view.findViewById(R.id.video_item);
        mProgressVedio = (ProgressBar) view.findViewById(R.id.progress_video);
        mProgressAudio = (ProgressBar) view.findViewById(R.id.progress_audio);
        // The audio controls are looked up inside mAudioItem and the video controls inside
        // mVideoItem, so the shared tv_duration id resolves to a different view in each.
        audioDelImg = (ImageView) mAudioItem.findViewById(R.id.audio_del_img);
        mAudioPlayPause = (ImageButton) mAudioItem.findViewById(R.id.ibtn_play_pause);
        mAudioSeek = (ProgressBar) mAudioItem.findViewById(R.id.seek);
        mAudioDuration = (TextView) mAudioItem.findViewById(R.id.tv_duration);
        mVedioPlay = (ImageButton) mVideoItem.findViewById(R.id.ibtn_play);
        mImgVideobg = (ImageView) mVideoItem.findViewById(R.id.video_bg);
        mVideoDuration = (TextView) mVideoItem.findViewById(R.id.tv_duration);
        mSelectMediaPanel = (LinearLayout) view.findViewById(R.id.selected_media_panel);
        mMediaChoose = (LinearLayout) view.findViewById(R.id.media_choose);
        mChooseClass = (RelativeLayout) view.findViewById(R.id.choose_class);
        mChooseSubject = (RelativeLayout) view.findViewById(R.id.choose_subject);// 科目
        mClassChoose = (TextView) view.findViewById(R.id.class_choose);
        mSubjectChoose = (TextView) view.findViewById(R.id.subject_choose);
        mContant.setOnTouchListener(editTouchListener);
        // These three also route through onButtonClick, next to the media buttons wired in
        // initCommonViews.
        mAudioPlayPause.setOnClickListener(mBtnClickListener);
        mVedioPlay.setOnClickListener(mBtnClickListener);
        audioDelImg.setOnClickListener(mBtnClickListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback and hides the panel, so audio does not keep playing while the fragment is
        // paused.
        stopAudioPlay();
        hidRecordPanel();
    }

    /**
     * Free image slots: 9 minus the number of attachments, floored at 0. For example, 3 files
     * leave 6 and 11 files leave 0; a null list gives 9. The limit is the literal 9, independent
     * of MAX_PHOTO_COUNT.
     */
    protected int getAttSizeLimit() {
        if (mFileList == null) {
            return 9;
        }
        int sizeLimit = 9 - mFileList.size();
        return sizeLimit < 0 ? 0 : sizeLimit;
    }

    /**
     * 处理按钮的点击事件
     * @param v
     */
    protected void onButtonClick(View v) {
        // Play buttons come first; after them each media button follows its own rule about
        // replacing attachments.
        if (v.getId() == com.dravivan.commonlibs.R.id.ibtn_play_pause) {
            onAudioPlayClick(v);
        } else if (v.getId() == com.dravivan.commonlibs.R.id.ibtn_play) {
            onVideoPlayClick(v);
        } else if (v.getId() == R.id.btn_picture) { //图片
            // Images first check the count. If any non-image attachment exists, a confirmation
            // clears the list and stops audio before the picker opens.
            if (mFileList.size() >= MAX_PHOTO_COUNT) {
                showAlertConfirmTip(getResources().getString(R.string.img_max, MAX_PHOTO_COUNT), null);
            } else if (mFileList.size() > 0 && !isOnlyImgFile(mFileList)) {
                checkNeedReplay(new DialogListener() {
                    @Override
                    public void onDialogClick(View v) {
                        goneMediaPreview();
                        mFileList.clear();
                        stopAudioPlay();
                        chooseMutilPhoto(getAttSizeLimit());
                    }
                });
            } else {
                // Without read storage permission, the request goes to permissionListener, which
                // reopens the picker with the free slot count on REQ_CODE_PERMISSION_SDCARD.
                if (AndPermission.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    chooseMutilPhoto(getAttSizeLimit());
                } else {
                    reqSdCardPermission();
                }
            }
        } else if (v.getId() == R.id.btn_camera) { // 照相
            // Same shape as the picture branch; the camera needs both CAMERA and write storage,
            // and a grant resumes takePhoto.
            if (mFileList.size() >= MAX_PHOTO_COUNT) {
                showAlertConfirmTip(getResources().getString(R.string.img_max, MAX_PHOTO_COUNT), null);
            } else if (mFileList.size() > 0 && !isOnlyImgFile(mFileList)) {
                checkNeedReplay(new DialogListener() {
                    @Override
                    public void onDialogClick(View v) {
                        goneMediaPreview();
                        mFileList.clear();
                        stopAudioPlay();
                        takePhoto();
                    }
                });
            } else {
                if (AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA)
                        && AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    takePhoto();
                } else {
                    reqCameraPermission();
                }
            }
        } else if (v.getId() == R.id.btn_vcamera) { // 摄像
            // A video replaces any attachment, images included, so the confirmation appears
            // whenever the list is not empty; cancelling leaves the list as it is.
            if (mFileList.size() > 0) {
                showAlertTip(getString(R.string.str_replace_confirm), new DialogListener() {
                    @Override
                    public void onDialogClick(View v) {
                        goneMediaPreview();
                        mFileList.clear();
                        stopAudioPlay();
                        vcameraClick();
                    }
                }, null);
            } else {
                // All three permissions are required; after the request, a grant resumes
                // vcameraClick through REQ_CODE_PERMISSION_VCAMERA.
                if (AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA)
                        && AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && AndPermission.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    vcameraClick();
                } else {
                    reqVCameraPermission();
                }
            }
        } else if (v.getId() == R.id.btn_audio) { // 录音
            // A recording also replaces everything; confirming clears the list and opens the
            // record panel.
            if (mFileList.size() > 0) {
                showAlertTip(getString(R.string.str_replace_confirm), new DialogListener() {
                    @Override
                    public void onDialogClick(View v) {
                        goneMediaPreview();
                        mFileList.clear();
                        stopAudioPlay();
                        showRecordPanel();
                    }
                }, null);
            } else {
                // With permission granted, the button toggles the panel. A grant of
                // REQ_CODE_PERMISSION_AUDIO has no case in onSucceed, so the user taps again after
                // granting.
                if (!AndPermission.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    reqAudioPermission();
                } else {
                    if (isRecordPanelShow) {
                        hidRecordPanel();
                    } else {
                        showRecordPanel();
                    }
                }
            }

        } else if (v.getId() == R.id.audio_del_img) { // 录音删除
            // Expects the recording at index 0; get(0) throws on an empty list. The name is built
            // from fileId when present and from fileName otherwise, as in onAudioPlayClick, so
            // isPlaying compares against the name playback started with.
            String fileName = mFileList.get(0).getFileId() != null ?
                    YFileHelper.makeAudioName(mFileList.get(0).getFileId()) : mFileList.get(0).getFileName();
            if (playWrapper.isPlaying(fileName)) {
                playWrapper.stopPlay();
            }
            // The recording is the only attachment in this state, so the whole list is cleared.
            mFileList.clear();
            mAudioItem.setVisibility(View.GONE);
        }
    }

    /**
     * 申请摄像权限
     */
    private void reqVCameraPermission() {
        // Asks for camera, both storage permissions and audio; the rationale dialog is shown when
        // AndPermission asks for it.
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_VCAMERA)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(getActivity(), rationale).show();
                    }
                }).send();
    }

    /**
     * Request codes let permissionListener know which action to resume after a grant.
     */
    private static final int REQ_CODE_PERMISSION_AUDIO = 1004;  // 声音权限
    private static final int REQ_CODE_PERMISSION_SDCARD = 1005;  // 存储权限

    /**
     *  申请声音权限
     */
    private void reqAudioPermission() {
        // Only RECORD_AUDIO is requested; the grant is not resumed automatically.
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_AUDIO)
                .permission(Manifest.permission.RECORD_AUDIO)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(getActivity(), rationale).show();
                    }
                })
                .send();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to AndPermission, which calls permissionListener with the
        // original request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults,permissionListener);
    }

    private static final int REQ_CODE_PERMISSION_CAMERA = 1002;  // 摄像及存储权限
    private static final int REQ_CODE_PERMISSION_VCAMERA = 1003;  // 摄像及存储权限

    private static final int REQ_CODE_PERMISSION_LOCATION = 1001;


    /**
     * On a grant, onSucceed resumes the action that triggered the request, matched by request
     * code.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                case REQ_CODE_PERMISSION_CAMERA:
                {
                    takePhoto();
                    break;
                }
                case REQ_CODE_PERMISSION_VCAMERA:   // 摄像成功回调处理
                {
                    vcameraClick();
                    break;
                }
                case REQ_CODE_PERMISSION_SDCARD:    // 选择图片权限成功回调
                {
                    // The picker reopens with the free slots counted at the time of the grant.
                    chooseMutilPhoto(getAttSizeLimit());
                }
                break;

                default:
                    break;
            }
        }
        // When a denial is permanent, a dialog leads the user to system settings under
        // REQUEST_CODE_SETTING; otherwise nothing happens.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                // 用默认的提示语。
                AndPermission.defaultSettingDialog(getActivity(), REQUEST_CODE_SETTING).show();
            } else {
                switch (requestCode) {
                    default:
                        break;
                }
            }
        }
    };
    private static final int REQUEST_CODE_SETTING = 300;    // 权限系统设置返回码


    /**
     * 请求SD卡读取权限
     */
    private void reqSdCardPermission() {
        // Requests write storage under the SD card code; a grant reopens the image picker.
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_SDCARD)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(getActivity(), rationale).show();
                    }
                })
                .send();
    }

    /**
     * 请求摄像头权限
     */
    private void reqCameraPermission() {
        // Requests camera and write storage; a grant resumes takePhoto.
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(getActivity(), rationale).show();
                    }
                })
                .send();
    }

    /**
     * Hides the soft keyboard so it does not cover the panel, and sets the flag that the audio
     * button toggles on.
     */
    protected void showRecordPanel() {
        isRecordPanelShow = true;
        hideSoftKeyboard();
        if (null != mRecordPanel)
            mRecordPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the flag even when no panel view exists, so the next audio tap opens the panel.
     */
    protected void hidRecordPanel() {
        isRecordPanelShow = false;
        if (null != mRecordPanel)
            mRecordPanel.setVisibility(View.GONE);
    }

    /**
     * 录音回调
     */
    protected RecordCallback mRecordCallBack = new RecordCallback() {
        // A duration of -1 is ignored silently, and anything under 1 shows a too-short message.
        // Any other recording is confirmed. Durations here are in seconds, since
        // confirmAudioChoose multiplies by 1000 to format them.
        @Override
        public void handleRecordEnd(String fileName, long duration) {
            if (-1 == duration)
                return;
            if (duration < 1) {
                ToastUtils.showMessage(R.string.audio_record_too_short);
                return;
            }
            confirmAudioChoose(fileName, duration);
        }
    };

    /**
     * 确认音频
     * @param fileName
     * @param duration
     */
    protected void confirmAudioChoose(String fileName, long duration) {
        // Builds a type-2 FileParam, adds it to the list and the adapter, then swaps the record
        // panel for the audio preview. The seconds are narrowed to int for setDuration.
        hideSoftKeyboard();
        FileParam file = new FileParam();
        file.setFileName(fileName);
        if (null != mAudioDuration)
            mAudioDuration.setText("00:00" + "\\" + DateUtil.format(duration * 1000, "mm:ss"));
        this.mFileList.add(file);
        if (null != mAdapter)
            mAdapter.addObject(file);
        if (null != mRecordPanel)
            mRecordPanel.setVisibility(View.GONE);
        if (null != mAudioItem) {
            mAudioItem.setVisibility(View.VISIBLE);
        }
        file.setFileType(2);
        file.setFileName(fileName);
        file.setDuration((int) duration);
        // Subclass hook that receives the completed FileParam, called last, as in the video and
        // image confirms.
        getFileParam(file);
    }

    /**
     * 返回文件
     * @param file
     */
    protected void getFileParam(FileParam file) {

    }


    /**
     *
     * @param index
     */
    protected void onImgClick(int index) {
        // Opens nothing when isInvalid reports true.
        if (isInvalid())
            return;

        // Each entry is keyed by fileId, or by fileName when fileId is null. onActivityResult
        // matches the viewer's returned list against the same keys to decide what stays.
        ArrayList<String> files = new ArrayList<String>();
        for (FileParam file : this.mFileList) {
            String fileName = file.getFileId();
            if (fileName == null) {
                fileName = file.getFileName();
            }
            files.add(fileName);
        }
        PhotoDisplayActivity.jumpForResult(this, index, files, String.valueOf(1), true, -1, true);
    }

    /**
     *
     * @param view
     */
    protected void onVideoPlayClick(View view) {
        // Stops the audio preview first. Expects the video at index 0 and shows a message instead
        // when the file is not on disk.
        stopAudioPlay();
        YLog.d(TAG, "FileName= " + mFileList.get(0).getFileName());
        String path = YFileHelper.getPathByName(mFileList.get(0).getFileName());
        if (!YFileUtils.isFileValid(path)) {
            ToastUtils.showMessage(R.string.video_not_exist);
            return;
        }
        // A non-null thumbnail size with equal width and height sets the flag passed to
        // VideoPlayActivity; a missing size gives false.
        int[] wh = YFileHelper.getThumbDimensionById(mFileList.get(0).getFileId());
        boolean istyc = wh != null && wh[0] == wh[1];
        VideoPlayActivity.actionLuanch(getActivity(), path, istyc);
    }

    /**
     *
     * @param view
     */
    protected void onAudioPlayClick(View view) {
        YLog.d(TAG, "FileName= " + mFileList.get(0).getFileName());
        String path = YFileHelper.getPathByName(mFileList.get(0).getFileName());
        if (!YFileUtils.isFileValid(path)) {
            ToastUtils.showMessage(R.string.audio_not_exist);
            return;
        }
        String fileName = null;
        if (mFileList.get(0).getFileId() != null) {
            fileName = YFileHelper.makeAudioName(mFileList.get(0).getFileId());
        } else {
            fileName = mFileList.get(0).getFileName();
        }
        // Tapping the same file toggles between stop and start. A new file resets the content to
        // position 0 and binds the seek bar, button icons and duration text before playing.
        if (playWrapper.isSameFile(fileName)) {
            if (playWrapper.isPlaying(fileName)) {
                playWrapper.stopPlay();
            } else {
                playWrapper.startPlay();
            }
        } else {
            playWrapper.updateContent(fileName, 0, 0L);
            playWrapper.updateContentView(mAudioSeek, mAudioPlayPause, false,
                    R.drawable.audio_play, R.drawable.audio_pause, mAudioDuration);
            playWrapper.startPlay();
        }
    }

    /**
     * 停止播放
     */
    protected void stopAudioPlay() {
        // Null check needed because onDestroy drops playWrapper.
        if (null != playWrapper)
            playWrapper.stopPlay();
    }

    protected void vcameraClick() {
        // The output path comes from a name built from the current time; the result returns on
        // REQUEST_VIDEO.
        RMVideoRecordActivity.jump(this, YFileHelper.getPathByName(
                YFileHelper.makeVideoName(String.valueOf(DateUtil
                        .currentTime()))), REQUEST_VIDEO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YLog.d("onActivityResult requestCode=" + requestCode
                + " resultCode=" + resultCode);
        // Only RESULT_OK is handled; super always runs, whatever the result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_VIDEO) {
                // The recorder returns "path" and a "duration" in milliseconds, which
                // confirmVideoChoose rounds up to seconds.
                long duration = data.getLongExtra("duration", 0);
                handleVideoRecordBack(
                        data.getStringExtra("path"),
                        duration);
            } else if (requestCode == PhotoDisplayActivity.REQ_CODE) {
                List<String> fileIds = data.getStringArrayListExtra("EXTRA_FILES");
                // i advances only when an entry is kept, because remove shifts the later entries
                // down. For example, with [a, b, c] and only c returned, a is removed at index 0,
                // then b, now at index 0, is removed, and c is kept.
                for (int i = 0; i < mFileList.size();) {
                    FileParam file = mFileList.get(i);
                    if ((file.getFileId() != null && !fileIds.contains(file.getFileId()))
                        || (file.getFileId() == null && !fileIds.contains(file.getFileName()))) {
                        YLog.d("rm fileid =" + file.getFileId());
                        mFileList.remove(i);
                        // Hook called with each image the user removed in the viewer.
                        removeFailurePics(file);
                    } else {
                        i++;
                    }
                }
                // The adapter is refreshed from the trimmed list, and the grid hides when nothing
                // is left.
                mAdapter.updateData(mFileList);
                setImageVisiable();
            } else if (requestCode == 200) {
                handleInputWordBack(data.getStringExtra("EDIT_CONTENT"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleVideoRecordBack(String path) {
        confirmVideoChooses(path);
    }

    private void handleVideoRecordBack(String path,long time){
        confirmVideoChoose(path,time);
    }

    /**
     * 确认视频
     * @param path 视频位置
     */
    @SuppressLint("NewApi")
    protected void confirmVideoChooses(String path) {
        // Same as confirmVideoChoose, except that the duration is read here by preparing a
        // MediaPlayer on the file instead of being passed in.
        hideSoftKeyboard();
        YLog.d(TAG, "path =" + path);
        FileParam fileParam = new FileParam();
        fileParam.setFileName(YFileUtils.getFileNameByRoute(path));
        // The fileId is the file name without its extension, for example "123.mp4" gives "123"; a
        // name with no dot makes substring throw.
        fileParam.setFileId(fileParam.getFileName().substring(0,fileParam.getFileName().lastIndexOf(".")));
        fileParam.setPath(path);

        this.mFileList.add(fileParam);
        mAdapter.addObject(fileParam);
        if (null != mVideoItem) {
            mVideoItem.setVisibility(View.VISIBLE);
        }
        if (null != mImgVideobg) {
            String fileName = YFileUtils.getFileNameByRoute(path);
            // A thumbnail is generated next to the video and then loaded into the preview by
            // MediaFileHelper as type 3.
            VideoUtil.createThumbs(path, YFileHelper.makeThumbName(fileName));
            MediaFileHelper mediaHelper = new MediaFileHelper(getActivity());
            mediaHelper.showImgFile(fileName, 3,
                    mImgVideobg, false);
        }
        File file = new File(path);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getPath());
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long duration = (long) player.getDuration();

        if (null != mVideoDuration)
            mVideoDuration.setText((int) ((duration - 1) / 1000 + 1) + "");
        fileParam.setFileType(3);
        fileParam.setDuration((int) ((duration - 1) / 1000 + 1));
        fileParam.setFileName(YFileUtils.getFileNameByRoute(path));
        getFileParam(fileParam);
    }

    /**
     * 附件确认
     * @param path 文件路径
     * @param duration 播放时长
     */
    @SuppressLint("NewApi")
    protected void confirmVideoChoose(String path,long duration) {
        // Used for recorder results, whose extra already carries the duration, so no player is
        // opened.
        hideSoftKeyboard();
        YLog.d(TAG, "path =" + path + " duration= " +duration);
        FileParam fileParam = new FileParam();
        fileParam.setFileName(YFileUtils.getFileNameByRoute(path));
        fileParam.setFileId(fileParam.getFileName().substring(0,fileParam.getFileName().lastIndexOf(".")));
        fileParam.setPath(path);

        this.mFileList.add(fileParam);
        mAdapter.addObject(fileParam);
        if (null != mVideoItem) {
            mVideoItem.setVisibility(View.VISIBLE);
        }
        if (null != mImgVideobg) {
            String fileName = YFileUtils.getFileNameByRoute(path);
            VideoUtil.createThumbs(path, YFileHelper.makeThumbName(fileName));
            MediaFileHelper mediaHelper = new MediaFileHelper(getActivity());
            mediaHelper.showImgFile(fileName, 3,
                    mImgVideobg, false);
        }

        if (null != mVideoDuration)
            mVideoDuration.setText((int) ((duration - 1) / 1000 + 1) + "");
        fileParam.setFileType(3);
        fileParam.setDuration((int) ((duration - 1) / 1000 + 1));
        fileParam.setFileName(YFileUtils.getFileNameByRoute(path));
        getFileParam(fileParam);
    }

    private void handleInputWordBack(String data) {
        confirmInputWord(data);
    }

    /**
     * Adds the edited text as a type-7 OrgPublishFileParam holding the words directly. No file is
     * written and no replace check is made.
     */
    private void confirmInputWord(String data) {
        hideSoftKeyboard();
        YLog.d(TAG, "wordContent =" + data);
        OrgPublishFileParam fileParams = new OrgPublishFileParam();
        fileParams.setWord(data);
        fileParams.setFileType(7);
        this.mFileList.add(fileParams);
        mAdapter.addObject(fileParams);
    }

    @Override
    protected void onCropComplete() {
        // checkNeedReplay returns true when it shows the replace dialog, and imageConfirmListener
        // then adds the picture; otherwise the picture is added at once.
        if (!checkNeedReplay(imageConfirmListener))
            confirmImageChoose(getInitPicName());
    }

    @Override
    public void onDestroy() {
        // The recorder is released here. Playback was already stopped in onPause, which Android
        // runs before onDestroy, so the player reference is only dropped.
        if (null != recordWrapper) {
            recordWrapper.release();
            recordWrapper = null;
        }
        if (null != playWrapper)
            playWrapper = null;
        if (null != mFileList) {
            mFileList.clear();
            mFileList = null;
        }
        mAdapter.updateData(null);
        super.onDestroy();
    }


    /**
     * Confirm action for the replace dialog after a crop: it clears every attachment, then adds
     * the cropped picture.
     */
    DialogListener imageConfirmListener = new DialogListener() {
        @Override
        public void onDialogClick(View v) {
            goneMediaPreview();
            mFileList.clear();
            confirmImageChoose(getInitPicName());
        }
    };

    @Override
    public void onChooseMultiPicPrepareOk(final List<String> dstPhotoNames) {
        // Same replace rule as onCropComplete: the dialog defers the add until confirmed, and
        // otherwise the images are added directly.
        if (!checkNeedReplay(new DialogListener() {
            @Override
            public void onDialogClick(View view) {
                goneMediaPreview();
                mFileList.clear();
                conformMultiImageChoose(dstPhotoNames);
            }
        })) {
            conformMultiImageChoose(dstPhotoNames);
        }
    }

    protected void conformMultiImageChoose(List<String> photoNames) {
        // Each name goes through confirmImageChoose, so the cap applies to each image in turn. For
        // example, 8 images plus 3 new leave 9, with the two oldest dropped.
        for (int i = 0; i < photoNames.size(); i++) {
            confirmImageChoose(photoNames.get(i));
        }
        // Closes the progress indicator once every chosen image has been added.
        dismissProgress();
    }

    protected void confirmImageChoose(String getInitPicName) {
        hideSoftKeyboard();
        YLog.d(TAG, "getInitPicName =" + getInitPicName);
        FileParam fileParam = new FileParam();
        // Type 1 marks an image; its width and height are read from the file on disk.
        fileParam.setFileType(1);
        fileParam.setFileName(getInitPicName);
        int wh[] = BitmapUtils.getBitmapWidthHeight(YFileHelper
                .getPathByName(getInitPicName));
        fileParam.setPicW(wh[0]);
        fileParam.setPicH(wh[1]);
        this.mFileList.add(fileParam);
        // For example, adding a tenth image when MAX_PHOTO_COUNT is 9 removes the first one, so
        // the list stays at 9.
        if(mFileList.size()>MAX_PHOTO_COUNT){        //超出上限时移除最早的一张
            mFileList.remove(0);
        }
        // The whole list is passed, rather than one added object, so the adapter also reflects the
        // eviction.
        mAdapter.updateData(mFileList);
        scrollToIndex(mFileList.size()-1);
        setImageVisiable();
        getFileParam(fileParam);
    }

    /**
     * 设置图片可视
     */
    protected void setImageVisiable(){
        // The grid is shown only while mFileList holds something.
        if (mFileList.size() > 0) {
            if (null != mGridView) {
                mGridView.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != mGridView) {
                mGridView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides all three previews; every caller clears mFileList right after this.
     */
    protected void goneMediaPreview() {
        if (null != mGridView) {
            mGridView.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
        }
        if (null != mAudioItem) {
            mAudioItem.setVisibility(View.GONE);
        }
        if (null != mVideoItem) {
            mVideoItem.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the replace dialog only when a non-image attachment exists; an empty list returns
     * false. On true, the caller must leave the action to the listener; on false it proceeds
     * itself.
     */
    protected boolean checkNeedReplay(DialogListener dialogListener) {
        if (mFileList.size() > 0 && !isOnlyImgFile(mFileList)) {
            showAlertTip(getString(R.string.str_replace_confirm), dialogListener, null);
            return true;
        }
        return false;
    }

    /**
     * 判断是否都是图片
     * @param fileList
     * @return
     */
    private boolean isOnlyImgFile(List<FileParam> fileList) {
        // An empty list counts as images only.
        for (FileParam file: fileList) {
            if (file.getFileType() != 1)
                return false;
        }
        return true;
    }



    /**
     * Binds to the Looper of the thread that creates the fragment and forwards each message to the
     * overridable handleMessage.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PublishBaseFragmentCache.this.handleMessage(msg);
        }
    };

    /**
     * 处理消息
     * @param msg
     */
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_PROGRESS:
                // Progress goes to whichever preview is visible, checked in order: grid, then
                // audio, then video.
                if (mGridView != null && mGridView.getVisibility() == View.VISIBLE) {
                    // msg.obj is the key the adapter uses to find the item being uploaded.
                    mAdapter.updateProgress((String) msg.obj, msg.arg1);
                } else if (mAudioItem.getVisibility() == View.VISIBLE) {
                    mProgressAudio.setProgress(msg.arg1);
                    // At 100 percent the bar is hidden and not shown again here.
                    if (msg.arg1 == 100) {
                        mProgressAudio.setVisibility(View.GONE);
                    }
                } else if (mVideoItem.getVisibility() == View.VISIBLE) {
                    mProgressVedio.setProgress(msg.arg1);
                    if (msg.arg1 == 100) {
                        mProgressVedio.setVisibility(View.GONE);
                    }
                }
                break;
            case REFRESH:
                mAdapter.notifyDataSetChanged();
                break;
            case SHOW_ERROR:
                mAdapter.notifyDataSetChanged();
                // The dialog shows the message for the error code in arg1. Confirming does
                // nothing, while cancelling closes the activity only when the failed file is audio
                // or video.
                final FileParam file = (FileParam) msg.obj;
                final android.app.Dialog view = showAlertTip(ResourceUtil.getErrorString(msg.arg1), new DialogListener() {

                    @Override
                    public void onDialogClick(View v) {

                    }
                }, new DialogListener() {

                    @Override
                    public void onDialogClick(View v) {
                        if (2 == file.getFileType()
                                || 3 == file.getFileType()) {
                            getActivity().finish();
                        }
                    }
                },false);
                ((TextView)view.findViewById(R.id.dialog_cancel_btn)).setText(R.string.canel_pub);
                break;
            case UPLOAD_TXT_FILE_END:
                // Skips doSend when the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    doSend();
                }
                break;
            case UPLOAD_TXT_FILE_ERROR:
                // A failed text-file upload shows a generic error and does not send.
                showAlertConfirmTip(getString(R.string.system_error), null);
                break;
            default:
                break;
        }
    }

    /**
     * Default cap read by the body watcher; subclasses override it to change truncation.
     */
    protected int getContentMaxInputLength() {
        return CONTENT_MAX_INPUT_LENGTH;
    }

    /**
     * 保存服务器填回的数据
     * @param args
     * @param serviceId
     * @param wParam
     * @param s
     */
    protected void saveCallBackData(Object args, int serviceId, int wParam, String s){

    }


    /**
     * 判断是否是推送业务请求
     *
     * @param serviceType serviceType
     * @return
     */
    public abstract boolean isCurrentService(int serviceType);

    /**
     * 在界面线程中处理服务回调
     */
    protected abstract void callBackInUiImpl(Object o, int arg1, int arg2, int arg3);

    /**
     * Called last in onCreateView, so subclasses can show or hide any view found by the init
     * methods.
     */
    protected abstract void setViewVisiable();

    /**
     * Default does nothing when the viewer removes an image.
     */
    protected void removeFailurePics(FileParam fileParam) {

    }
}
