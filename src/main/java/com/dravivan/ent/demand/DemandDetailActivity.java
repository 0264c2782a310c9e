/*
 * Shows one approval request passed in through Intent extras: its text, originator and handler
 * names and avatars, and a single attachment area that may show one picture or video, a picture
 * grid or an audio clip. onCreate looks up the views, fills the text fields and registers a
 * notifier; onResume reloads the attachment list and redraws it, as does each download callback.
 * Buttons on the bottom bar send a handle request whose reply, delivered to mCallback, ends the
 * screen on success. Audio playback goes through playWrapper keyed by mDemandId, and it is stopped
 * on pause and destroy.
 */
package com.dravivan.ent.demand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.commonlibs.baseui.AdapterPlayerWrapper;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.baseui.PicsGridAdapter;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.utils.VideoUtil;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.MaxGridView;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.ent.R;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandleEntry;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class DemandDetailActivity extends BaseActivity implements
        OnClickListener {

    private static final String TAG = "DemandDetailActivity";

    /**
     * Raw pixel sizes, since LayoutParams width, height and margins are in pixels. The two INIT
     * values size CENTER_CROP pictures, PIC_HEIGHT_MAX caps other pictures and video thumbnails,
     * and PIC_MARGIN is kept only when no local file could be measured.
     */
    private static int PIC_HEIGHT_INIT = 300;
    private static int PIC_WIDTH_INIT = 300;
    private int PIC_HEIGHT_MAX = 150;
    private int PIC_MARGIN = 10;

    private TitleModule titlemodule;
    private TextView originator;
    private TextView content;
    private TextView approval;

    private HeadView originatorIcon;
    private HeadView handlerIcon;
    private TextView demandReason;

    private View agree, reject, goback;
    private int mHandleResult;
    private LinearLayout bottom;
    private View bottom_divider;
    private String mTitle;

    private PicsGridAdapter picsAdapter;
    /**
     * Tracks which key is playing; this screen always uses mDemandId as the key, so
     * isPlaying(mDemandId) answers whether this request's clip is playing.
     */
    private AdapterPlayerWrapper playWrapper = new AdapterPlayerWrapper();

    private String mDemandId;
    private MaxGridView imgsView;
    private ImageView img, play;
    private ImageButton ibtn_play_pause;
    private TextView tvDuration;
    /**
     * Passed to the PicsGridAdapter constructor when the grid adapter is first created.
     */
    private int picsWidthPadding = 70;
    /**
     * Null until the first onResume; loadAttachData treats null like an empty list and hides the
     * whole attachment area.
     */
    List<FileParam> mFileParams;
    private FrameLayout imgLayout;
    /**
     * Both fields are looked up from R.id.audio_panel in initView, so they refer to the same view
     * and either can be used.
     */
    private LinearLayout audioPanel, audio_panel;
    private ProgressBar audioPro;
    private Bundle bundle;

    protected MediaFileHelper mMediaFileHelper;
    String handleName;
    String originatorName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_detail);
        // Extras come from actionLuanch; initView reads demandId, demand_type and from_fragment
        // from here without a null check, while initData returns early when it is null.
        bundle = getIntent().getExtras();
        mMediaFileHelper = new MediaFileHelper(this);
        // The callback field is set by its field initializer during construction, so it is already
        // non-null when handed over here.
        mMediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
        // initView must run first: it finds the views initData writes into and sets mDemandId,
        // which onResume and the playback key depend on.
        initView();
        initData();
        // Paired with unRegistNotifier in onDestroy using the same id and listener object; without
        // that call the service would keep a reference to this activity's mNotify.
        YueyunClient.getFriendService().registNotifier(
                318767616, mNotify);
    }

    MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams uiParams) {
            DemandDetailActivity.this.onFileDownload(uiParams);
        }
    };

    /**
     * Each finished download redraws the attachment area from the current mFileParams, so a
     * placeholder is replaced by the downloaded file, and a picture is re-measured by
     * resetPicParams once its file is on disk.
     */
    private void onFileDownload(MediaFileHelper.UiParams uiParams) {
        loadAttachData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume rather than once in onCreate, so the list is read again each
        // time the screen returns to the foreground.
        mFileParams = YueyunClient.getEntService().queryDemandAttathsById(
                mDemandId);
        loadAttachData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops only this screen's clip; pausing while nothing is playing leaves playWrapper
        // alone.
        if (playWrapper.isPlaying(mDemandId)) {
            stopPlay();
        }
    }

    private void initData() {
        if (bundle == null) {
            return;
        }

        // Numeric user ids are shown first and replaced below only when getUserNick returns a
        // non-null nickname, so a user without a known nickname still shows an id.
        originator.setText(String.valueOf(bundle.getInt("originator")));
        content.setText(bundle.getString("content"));
        approval.setText(String.valueOf(bundle.getInt("handler_id")));
        handleName = getUserNick(bundle.getInt("handler_id"));
        if (handleName != null) {
            approval.setText(handleName);
        }
        originatorName = getUserNick(bundle.getInt("originator"));
        if (originatorName != null) {
            originator.setText(originatorName);
        }
        originatorIcon.displayThumbHead(bundle.getInt("originator"));
        handlerIcon.displayThumbHead(bundle.getInt("handler_id"));
    }

    private String getUserNick(int userId) {
        return YueyunClient.getFriendService().getUserNick(userId);
    }

    private void initView() {
        initTitleView();
        mDemandId = bundle.getString("demandId");
        originator = (TextView) findViewById(R.id.originator);
        content = (TextView) findViewById(R.id.content);
        approval = (TextView) findViewById(R.id.approval);
        originatorIcon = (HeadView) findViewById(R.id.originator_icon);
        handlerIcon = (HeadView) findViewById(R.id.handler_icon);

        demandReason = (TextView) findViewById(R.id.demand_reason);
        demandReason.setText(getDemandReasonText());

        String fromFragment = bundle.getString("from_fragment");

        // 如果从未审批或已审批界面进入详情界面，则隐藏审批人一栏及理由分隔线
        if (UnapprovedFragment.class.getSimpleName().equals(fromFragment)
                || ApprovedFragment.class.getSimpleName().equals(fromFragment)) {
            findViewById(R.id.handler_row).setVisibility(View.GONE);
            findViewById(R.id.reason_divider).setVisibility(View.GONE);
            // 这里将需求未读状态变为已读状态
            YueyunClient.getEntService().updateIsRead(mDemandId);
        } else {
            // 这里将需求未读状态变为已读状态
            YueyunClient.getEntService().updateIsRead(mDemandId, 1);
        }
        // 如果是审批，则显示下面的操作
        if (UnapprovedFragment.class.getSimpleName().equals(fromFragment)) { // 如果来自未审批则显示
            bottom = (LinearLayout) findViewById(R.id.bottom);
            bottom.setVisibility(View.VISIBLE);
            bottom_divider = findViewById(R.id.bottom_divider);
            bottom_divider.setVisibility(View.VISIBLE);
            goback = findViewById(R.id.goback);
            reject = findViewById(R.id.reject);
            agree = findViewById(R.id.agree);
            goback.setOnClickListener(this);
            reject.setOnClickListener(this);
            agree.setOnClickListener(this);
        } else {
            bottom = (LinearLayout) findViewById(R.id.bottom);
            bottom.setVisibility(View.GONE);
            bottom_divider = findViewById(R.id.bottom_divider);
            bottom_divider.setVisibility(View.GONE);
        }

        imgsView = (MaxGridView) findViewById(R.id.imgs);
        imgLayout = (FrameLayout) findViewById(R.id.img_layout);
        audioPanel = (LinearLayout) findViewById(R.id.audio_panel);

        img = (ImageView) findViewById(R.id.img);
        play = (ImageView) findViewById(R.id.play);
        tvDuration = (TextView) findViewById(R.id.tv_duration);
        ibtn_play_pause = (ImageButton) findViewById(R.id.ibtn_play_pause);
        audio_panel = (LinearLayout) findViewById(R.id.audio_panel);
        audioPro = (ProgressBar) findViewById(R.id.seek);

    }

    /**
     * Uses the same demand_type codes 1 to 6 as initTitleView; the two switches must be kept in
     * step, and any other code, including a missing extra read as 0, falls back to the generic
     * reason label.
     */
    private String getDemandReasonText() {
        int type = bundle.getInt("demand_type");
        switch (type) {
            case 1: // 请假
                return getString(R.string.leave_reason);
            case 2:
                return getString(R.string.use_reason);
            case 3: // 还款
                return getString(R.string.repay_reason);
            case 4: // 申请
                return getString(R.string.request_reason);
            case 5: // 出差
                return getString(R.string.travel_reason);
            case 6:
                return getString(R.string.report_reason);
        }
        return getString(R.string.demand_reason);
    }

    /**
     * Builds the title bar from demand_type; for example type 5 picks demand_travel_detail, while
     * type 9 or a missing extra takes the default title. The left icon only finishes the activity.
     */
    private void initTitleView() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        int type = bundle.getInt("demand_type");
        switch (type) {
            case 1: // 请假
                mTitle = getString(R.string.demand_leave_detail);
                break;
            case 2:
                mTitle = getString(R.string.demand_use_detail);
                break;
            case 3: // 还款
                mTitle = getString(R.string.demand_repay_detail);
                break;
            case 4: // 申请
                mTitle = getString(R.string.demand_request_detail);
                break;
            case 5: // 出差
                mTitle = getString(R.string.demand_travel_detail);
                break;
            case 6:
                mTitle = getString(R.string.demand_report_detail);
                break;
            default:
                mTitle = getString(R.string.demand_deatil);
                break;
        }
        titlemodule.setActionTitle(mTitle);
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Copies the caller's extras into the intent unchanged, so the caller's bundle must carry
     * every key this screen reads: demandId, demand_type, from_fragment, originator, handler_id
     * and content.
     */
    public static void actionLuanch(Activity from, Bundle extras) {
        Intent intent = new Intent(from.getBaseContext(),
                DemandDetailActivity.class);
        intent.putExtras(extras);
        from.startActivity(intent);
    }

    /**
     * Maps each button to a handle result code: agree sends 1, reject 2 and send back 3, the same
     * codes parseHandleResult turns into labels.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.goback) {
            handleDemand(3);
        } else if (id == R.id.reject) {
            handleDemand(2);
        } else if (id == R.id.agree) {
            handleDemand(1);
        }
    }

    /**
     * The request carries the enterprise id looked up for the signed-in user, the chosen result
     * and the demand id; the reply comes back through mCallback, which is the only place the
     * progress view is dismissed.
     */
    private void handleDemand(int handleResult) {
        // The progress dialog shown here is dismissed when the reply arrives. On an error it is
        // dismissed and the toast is shown.
        showProgress(R.string.pub_wait);
        mHandleResult = handleResult;
        int userId = YueyunClient.getAuthService().getSelfId();
        String enterprizeId = YueyunClient.getEntService().getEnterpriseId(
                userId);
        DemandHandleEntry entry = new DemandHandleEntry();
        entry.setEnterPriseId(enterprizeId);
        entry.setHandleResult(handleResult);
        entry.setHandleId(mDemandId);
        YueyunClient.getEntService().reqDemandHandle(entry, mCallback);
    }

    /**
     * Reacts only to notifications with mid 19 and the function id registered in onCreate, and
     * repeats the name and avatar part of initData so a nickname that was null at first load
     * replaces the numeric id once getUserNick returns one.
     */
    private INotifyCallBack mNotify = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object objValue) {
            UIData uiData = (UIData) objValue;
            int mid = uiData.getMid();
            int funcId = uiData.getFuncId();
            if (mid == 19
                    && funcId == 318767616) {
                handleName = getUserNick(bundle.getInt("handler_id"));
                if (handleName != null) {
                    approval.setText(handleName);
                }
                originatorName = getUserNick(bundle.getInt("originator"));
                if (originatorName != null) {
                    originator.setText(originatorName);
                }
                originatorIcon.displayThumbHead(bundle.getInt("originator"));
                handlerIcon.displayThumbHead(bundle.getInt("handler_id"));

            }
        }
    };

    /**
     * Only replies whose function id matches the handle request are acted on; others are ignored
     * and leave the progress view showing.
     */
    private INotifyCallBack mCallback = new INotifyCallBack() {

        @Override
        public void notifyCallBack(Object objValue) {
            UIData uiData = (UIData) objValue;
            final Object data = uiData.getData();
            final int funcId = uiData.getFuncId();
            final int errorCode = uiData.getErrorCode();

            if (funcId == 855638031) {
                // An errorCode of 0 means success: a toast is shown and the screen closes so the
                // caller's list can be shown again. Any other code dismisses the progress view and
                // passes the code to showErrorToast, keeping the screen open for another try.
                if (errorCode == 0) {
                    DemandHandleEntry entry = (DemandHandleEntry) data;
                    Toast.makeText(DemandDetailActivity.this,
                            getString(R.string.demand_handle_success),
                            Toast.LENGTH_SHORT).show();
                    dismissProgress();
                    DemandDetailActivity.this.finish();
                } else {
                    dismissProgress();
                    showErrorToast(errorCode);
                }
            }
        }
    };

    /**
     * DateFormat.format(Object) accepts the long as a Number of milliseconds since the epoch; a
     * new formatter is made on each call.
     */
    private String parseTime(long time) {
        SimpleDateFormat sf = new SimpleDateFormat(
                "yyyy-MM-dd hh:mm:ss");
        return sf.format(time);
    }

    /**
     * 设置部件的数据和UI效果
     */
    private void loadAttachData() {
        // With no attachments, every attachment view and its label, layout and divider are hidden
        // and nothing else is touched.
        if (mFileParams == null || mFileParams.isEmpty()) {
            audioPanel.setVisibility(View.GONE);
            imgLayout.setVisibility(View.GONE);
            imgsView.setVisibility(View.GONE);
            findViewById(R.id.attach_lable).setVisibility(View.GONE);
            findViewById(R.id.attach_layout).setVisibility(View.GONE);
            findViewById(R.id.attach_divider).setVisibility(View.GONE);
            return;
        }
        // Tags are cleared before redrawing; showAudioItem sets audio_panel's tag again when the
        // first file is audio.
        audioPanel.setTag(null);
        imgLayout.setTag(null);
        // The layout is chosen from the first file only: audio (type 2) shows the audio panel,
        // pictures (type 1) with more than one file show the grid, and anything else goes to the
        // single item view. For example [picture, video] shows the grid, but [video, picture]
        // shows one video.
        FileParam param = getFirstFile(mFileParams);
        // Reached when the list's first element is itself null; the area is hidden as in the empty
        // case.
        if (param == null) {
            audioPanel.setVisibility(View.GONE);
            imgLayout.setVisibility(View.GONE);
            imgsView.setVisibility(View.GONE);
            findViewById(R.id.attach_lable).setVisibility(View.GONE);
            findViewById(R.id.attach_layout).setVisibility(View.GONE);
            findViewById(R.id.attach_divider).setVisibility(View.GONE);
        } else if (2 == param.getFileType()) {
            showAudioItem(param);
        } else {
            int type = param.getFileType();
            int size = mFileParams.size();

            if (type == 1 && size > 1) {
                showMultiPicItem(mFileParams);
            } else {
                showSigalPicItem(param);
            }
        }

    }

    /**
     * 获取文件列表中的第一个
     */
    private FileParam getFirstFile(List<FileParam> fileParams) {
        // Returns null for a null or empty list; callers in the click listener do not check for
        // null, so they rely on the click views being shown only when a first file exists.
        if (fileParams == null || fileParams.isEmpty()) {
            return null;
        }
        return fileParams.get(0);
    }

    /**
     * 显示单个图片项
     */
    private void showSigalPicItem(FileParam param) {
        // For type 1 the picture is shown with a placeholder drawable; for type 3 the video's
        // image is shown and the play overlay appears only once its thumbnail exists on disk.
        // Other types make the frame visible with neither branch filling it.
        audioPanel.setVisibility(View.GONE);
        imgsView.setVisibility(View.GONE);
        imgLayout.setVisibility(View.VISIBLE);
        resetPicParams(img, param);
        if (1 == param.getFileType()) {
            play.setVisibility(View.GONE);
            mMediaFileHelper.showFileParamDownload(param, img, 0,
                    R.drawable.icon_pic_load, false);
        } else if (3 == param.getFileType()) {
            img.setScaleType(ScaleType.FIT_START);
            mMediaFileHelper.showFileParamDownload(param, img, 0,
                    R.drawable.icon_pic_load, true);
            if (YFileHelper.isThumbExist(param.getFileId())) {
                play.setVisibility(View.VISIBLE);
            } else {
                play.setVisibility(View.GONE);
            }
        }

        imgLayout.setOnClickListener(new MyOnClickListener(0));
    }

    /**
     * 重设置图片宽高
     */
    private void resetPicParams(ImageView view, FileParam param) {
        // Starts from wrap-content with PIC_MARGIN, so a file not yet on disk keeps the
        // placeholder at its natural size with margins; the size and zero margins below apply only
        // after the file is present.
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.setMargins(PIC_MARGIN, PIC_MARGIN, PIC_MARGIN, PIC_MARGIN);
        if (param.getFileType() == 1
                && YFileHelper.isPictureExist(param.getFileId())) {
            File file = YFileHelper.getFileByName(YFileHelper.makePicName(param
                    .getFileId()));
            if (file != null) {
                int[] wh = BitmapUtils.getBitmapWidthHeight(file
                        .getAbsolutePath());
                ScaleType scaleType = YFileHelper.getPrepareType(wh);

                // For CENTER_CROP the box is fixed by orientation: a 200x800 picture gets height
                // 300 and width 150, an 800x200 one width 300 and height 150, and a square picture
                // stays wrap-content.
                if (scaleType == ScaleType.CENTER_CROP) {
                        /*根据图片的宽高比确定是加宽还是加高*/
                    if (wh[0] < wh[1]) {
                        // 图片宽高比小于1,说明过长
                        params.height = PIC_HEIGHT_INIT;
                        params.width = PIC_HEIGHT_INIT / 2;
                    } else if (wh[0] > wh[1]) {
                        // 宽
                        params.width = PIC_WIDTH_INIT;
                        params.height = PIC_WIDTH_INIT / 2;
                    }

                } else {
                    // Other pictures keep their aspect ratio but are capped in height: a 600x400
                    // picture becomes height 150 and width 150*600/400 = 225. Multiplying before
                    // dividing keeps integer division from losing the ratio; pictures 150 high or
                    // less stay wrap-content.
                    if (wh[1] > PIC_HEIGHT_MAX) {
                        params.height = PIC_HEIGHT_MAX;
                        params.width = params.height * wh[0] / wh[1];
                    }
                }

                view.setScaleType(scaleType);
            }

            params.setMargins(0, 0, 0, 0);
        } else {
            if (param.getFileType() == 3
                    && YFileHelper.isVideoExist(param.getFileId())) {
                // The thumbnail is generated from the local video on first use, then measured with
                // the same height cap as pictures so the frame matches the video's proportions.
                if (!YFileHelper.isThumbExist(param.getFileId())) {
                    VideoUtil.createThumbs(
                            YFileHelper.getPathByName(YFileHelper
                                    .makeVideoName(param.getFileId())),
                            YFileHelper.makeThumbName(param.getFileId()));
                }
                File file = YFileHelper.getFileByName(YFileHelper
                        .makeThumbName(param.getFileId()));

                if (file != null) {
                    int[] wh = BitmapUtils.getBitmapWidthHeight(file
                            .getAbsolutePath());

                    if (wh[1] > PIC_HEIGHT_MAX) {
                        params.height = PIC_HEIGHT_MAX;
                        params.width = params.height * wh[0] / wh[1];
                    }

                }

                params.setMargins(0, 0, 0, 0);
            }
            view.setScaleType(ScaleType.FIT_START);
        }

        view.setLayoutParams(params);
    }

    /**
     * 显示多图项
     */
    private void showMultiPicItem(List<FileParam> params) {
        // The adapter already attached to the grid is reused, so repeated calls from onResume and
        // from each download callback only swap its data source.
        audio_panel.setVisibility(View.GONE);
        imgLayout.setVisibility(View.GONE);
        picsAdapter = (PicsGridAdapter) imgsView.getAdapter();
        if (picsAdapter == null) {
            picsAdapter = new PicsGridAdapter(this, picsWidthPadding);
        }
        picsAdapter.setDataSource(params);
        imgsView.setAdapter(picsAdapter);
        // Grid positions index mFileParams directly because the same list is the adapter's data
        // source.
        imgsView.setOnItemClickListener(new PicsItemListener(0));
        imgsView.setVisibility(View.VISIBLE);
    }


    private void showAudioItem(FileParam param) {
        imgLayout.setVisibility(View.GONE);
        imgsView.setVisibility(View.GONE);
        audioPanel.setVisibility(View.VISIBLE);
        // A missing audio file is requested here; when the download callback redraws the area,
        // this check passes for a file now on disk.
        if (!YFileHelper.isAudioExist(param.getFileId())) {
            mMediaFileHelper.downloadFile(param.getFileId(),
                    param.getFileType(), 0, true);
        }

        // The progress bar and play icon are reset only when this clip is not playing, so a redraw
        // during playback does not undo the player's display.
        if (!playWrapper.isPlaying(mDemandId)) {
            audioPro.setProgress(0);
            ibtn_play_pause.setImageResource(R.drawable.audio_play);
        }
        // The duration is multiplied by 1000 before formatting, so a duration of 75 reaches
        // DateUtil.format as 75000.
        tvDuration.setText("00:00\\"
                + DateUtil.format(param.getDuration() * 1000, "mm:ss"));
        ibtn_play_pause.setOnClickListener(new MyOnClickListener(0));
        // Tags the panel with the same key playClick and onPause use for playWrapper.
        audio_panel.setTag(mDemandId);
    }

    /**
     * Shows a toast and does nothing else while the audio file is not valid on disk. Otherwise the
     * button toggles: a second press on the playing clip stops it, and a press on another key
     * first stops whatever plays, then binds the player to the seek bar, play button and duration
     * text found under the window's decor view and starts it.
     */
    private void playClick(String fileId, String tag) {
        String fileName = YFileHelper.makeAudioName(fileId);
        if (!YFileUtils.isFileValid(YFileHelper.getPathByName(fileName))) {
            Toast toast = Toast.makeText(this, R.string.audio_not_exist,
                    Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        if (playWrapper.isPlaying(tag)) {
            stopPlay();
        } else {
            stopPlay();
            playWrapper.updateContent(fileName, 0, "", tag);
            playWrapper.updateContentView(R.id.seek, R.id.ibtn_play_pause,
                    false, R.drawable.audio_play, R.drawable.audio_pause,
                    R.id.tv_duration, getWindow().getDecorView());
            playWrapper.startPlay();
        }
    }

    public void stopPlay() {
        playWrapper.stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlay();
        YueyunClient.getFriendService().unRegistNotifier(
                318767616, mNotify);
    }

    /**
     * Turns the result codes sent by onClick (1 agree, 2 reject, 3 send back) into display labels;
     * any other code gives an empty string.
     */
    private String parseHandleResult(int handleResult) {
        switch (handleResult) {
            case 1:
                return "同意";
            case 2:
                return "拒绝";
            case 3:
                return "打回";
            default:
                return "";
        }
    }

    /**
     * 图片及语音播放点击监听
     */
    private class MyOnClickListener implements OnClickListener {
        int pos;

        public MyOnClickListener(int pos) {
            this.pos = pos;
        }

        /**
         * Both branches act on the first attachment, matching the single-item and audio layouts
         * that set this listener. A picture opens the preview at index 0 of the full list, and any
         * other type is played as a video.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ibtn_play_pause) {
                FileParam param = getFirstFile(mFileParams);
                String key = mDemandId;
                playClick(param.getFileId(), key);
            } else if (v.getId() == R.id.img_layout) {
                FileParam param = getFirstFile(mFileParams);
                if (1 == param.getFileType()) {
                    mMediaFileHelper.imgPreview(mFileParams, 0,
                            2);
                } else {
                    mMediaFileHelper.onVideoPlayClick(param.getFileId());
                }

            }
        }

    }

    /**
     * Returning true consumes the long press, so no click is delivered after it.
     */
    class LongEventListener implements OnLongClickListener {
        int pos;

        private LongEventListener(int pos) {
            this.pos = pos;
        }

        @Override
        public boolean onLongClick(View v) {

            return true;
        }

    }

    /**
     * 多图监听器
     */
    class PicsItemListener implements OnItemClickListener {
        int pos;

        public PicsItemListener(int pos) {
            this.pos = pos;
        }

        /**
         * Opens the preview of the whole attachment list at the tapped grid position.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            mMediaFileHelper.imgPreview(mFileParams, position,
                    2);
        }

    }
}
