/*
 * Base chat screen that connects the input bar, the voice, expression and more panels, the message
 * list and a reply preview to a presenter P, which the casts below require to also be an
 * INotifyCallBack, ISendIMCallback and SensorEventListener. Setup runs in order: beforeInitView
 * registers the notifiers, the share broadcast receiver and the send callback; initView builds the
 * views and the adapter; onResume starts the proximity listener and sets the background. onPause
 * marks messages read and onDestroy releases and unregisters all of it. Views forward user actions
 * to presenter methods, and the presenter updates the list, scrolling and toasts through the
 * IBaseChatView methods here. Permission requests carry a request code, and a granted code resumes
 * the matching presenter action.
 */
package com.dravivan.im.chat.common;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.AudioPlayerWrapper;
import com.dravivan.commonlibs.audio.RecordStatusCallback;
import com.dravivan.commonlibs.audio.RecorderPanel;
import com.dravivan.commonlibs.baseui.mvp.MvpBaseActivity;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionListener;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.im.chat.customviews.ChatListView;
import com.dravivan.im.chat.customviews.KPSwitchPanelLinearLayout;
import com.dravivan.im.chat.utils.KPSwitchConflictUtil;
import com.dravivan.im.chat.utils.KeyboardUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.im.ShareForwardHelper;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageType;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareToChatEntity;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.dravivan.sdklib.yueyunsdk.utils.YResource;

import java.util.List;

import org.fenratia.immediatoe.dravivan.business.ISendIMCallback;
import org.fenratia.immediatoe.dravivan.service.DravivanManager;

import pl.droidsonroids.gif.GifImageView;

/**
 * 通用聊天界面
 */
public abstract class BaseChatActivity<P extends BaseChatPresenter> extends MvpBaseActivity<P>
        implements IBaseChatView, View.OnClickListener, RecordStatusCallback {

    /**
     * Applied as a LengthFilter in initView, so typed or pasted text past 3000 characters is cut
     * off at input.
     */
    public static final int MAX_WORD_INPUT_LEN = 3000;

    /**
     * The only action ShareToChatReceiver is registered for; a matching broadcast's intent is
     * handed to the presenter's shareToChatReceive.
     */
    public static final String ACTION_SHARE_TO_CHAT= "android.intent.action.NOTIFY_SHARE_TO_CHAT";

    public static final String ACTION_ON_SEND_MEETING_MSG = "android.intent.action.ON_SEND_MEETING_MSG";

    public static final String ACTION_SEND_MEETING_MSG_RSP = "android.intent.action.SEND_MEETING_MSG_RSP";

    public static final String EXTRA_IM_MESSAGE = "IM_MESSAGE";

    /**
     * Passed to chooseMutilPhoto when the storage permission is granted, capping one multi-photo
     * pick at 3 pictures.
     */
    private static final int MAX_PIC_SEND_COUNT = 3;

    /**
     * Request codes must stay distinct, because permissionListener.onSucceed switches on them to
     * pick the action to resume after a grant.
     */
    private static final int REQ_CODE_PERMISSION_LOCATION = 1001;

    private static final int REQ_CODE_PERMISSION_CAMERA = 1002;

    private static final int REQ_CODE_PERMISSION_VCAMERA = 1003;

    private static final int REQ_CODE_PERMISSION_AUDIO = 1004;

    private static final int REQ_CODE_PERMISSION_SDCARD = 1005;

    /**
     * Used for the settings dialog shown when a permission is always denied; its result goes
     * through onActivityResult to the presenter.
     */
    private static final int REQUEST_CODE_SETTING = 300;

    /**
     * Forwarded with mChatId (as a string) when a GIF expression is sent, identifying the
     * conversation.
     */
    protected int mChatType;

    protected int mChatId;

    protected int mSelfId;

    /**
     * Created lazily on the first cancelNotification call and reused afterwards.
     */
    protected NotificationManager notificationManager;

    /** 表情面板 */
    protected View panel_expression;
    /** 录音面板 */
    protected View panel_voice;
    /** 更多面板 */
    protected View panel_more;

    /** 发送按钮 */
    protected Button btn_send;

    /**
     * Trigger view for panel_voice; KPSwitchConflictUtil toggles the panel when it is clicked.
     */
    protected View btn_voice;

    protected View btn_expression;

    /**
     * Visible only while the input is empty; the text watcher swaps it with btn_send.
     */
    protected View btn_more;

    /**
     * Cleared on send; it loses focus while a panel is shown and regains it when switching back to
     * the keyboard.
     */
    protected EditText mSendEdt;
    /**聊天面板 */
    protected KPSwitchPanelLinearLayout mPanelRoot;
    /** 聊天列表  */
    protected ChatListView chatListView;
    /** 表情面板 */
    protected FacePanel facePanel;

    /**
     * Holds the presenter and this activity so its buttons can call both.
     */
    protected MorePanel morePanel;
    /** 聊天列表适配器 */
    protected ChatAdapter mChatAdapter;
    /** 聊天列表顶部日期时间 */
    protected TextView chat_list_top_date;
    /** 录音面板 */
    protected RecorderPanel recorderPanel;
    /** 语音播放组件 */
    protected AudioPlayerWrapper playWrapper;
    /** 音频管理 */
    protected AudioManager audioManager;
    /** true表示已进入聊天界面，false表示退出聊天界面 */
    protected boolean mIsForeground;
    /** 距离感应器 */
    protected Sensor proximity;
    /** 传感器管理 */
    protected SensorManager sensorManager;
    /** 第一次进入聊天界面，让聊天列表跳到底部 */
    private boolean isFirstAtBottom;

    /**
     * Reply preview: showReplyMsgPanel shows exactly one of the three sub-layouts, chosen by the
     * replied message's type.
     */
    protected View reply_layout, reply_media_msg_layout, reply_word_msg_layout, reply_gif_msg_layout;
    /**
     * Clicking cannel_reply calls the presenter's cancelReplyMsg through onClick.
     */
    protected ImageView cannel_reply, reply_image;
    protected TextView tv_reply_image_nick, tv_reply_word_nick, tv_reply_word_content, tv_reply_gif_nick;
    /**
     * Shows the expression GIF of the message being replied to.
     */
    protected GifImageView gif_image_view;

    /** 接收转发聊天 */
    protected ShareToChatReceiver shareToChatReceiver;

    /** 布局底部到达屏幕高度时，第一次跳到聊天列表底部 */
    protected View.OnLayoutChangeListener onSizeChangedListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            YLog.d("YKBTAG", " ==> left:" + left + " top:" + top + " right:" + right + " bottom:" + bottom
                    + " oldLeft:" + oldLeft + " oldTop:" + oldTop + " oldRight:" + oldRight + " oldBottom:" + oldBottom);
            YLog.d("YKBTAG", "UIUtils.getScreenHeight():" + UIUtils.getScreenHeight());
            // The flag makes this one-shot: only the first layout whose bottom equals the screen
            // height scrolls to the end, and later layout changes never scroll.
            if (!isFirstAtBottom && bottom == UIUtils.getScreenHeight()) {
                isFirstAtBottom = true;
                moveToChatBottom();
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();

        // Registered on every resume and unregistered in onPause, so the presenter only gets
        // proximity readings while the chat is visible.
        sensorManager.registerListener((SensorEventListener)mPresenter, proximity, SensorManager.SENSOR_DELAY_NORMAL);
        mIsForeground = true;
        // 聊天背景图
        String picName = getBackgroundPhotoName();
        String filePath =  YFileHelper.makePicName(picName);

        View view = getWindow().getDecorView();
        // Uses the subclass's background picture if that file exists; otherwise the window falls
        // back to plain white.
        if (YFileHelper.isPictureExist(picName)) {
            YImageLoader.getInstance().displayImageByName(filePath,view);
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // Receipt status is set up only when the configuration enables message receipts.
        if(YueyunConfigs.hasMessageReceipt()) {
            ((BaseChatPresenter)mPresenter).setupReceiptMsgStatus();
        }
    }

    /**
     * Name of the background picture; onResume resolves it to a path with YFileHelper.makePicName.
     */
    abstract protected String getBackgroundPhotoName();

    /**
     * 注册消息通知
     */
    protected void registNotify() {
        // Registers the presenter for this fixed set of notification ids; unRegistNotifier must
        // pass the same list, so change both together.
        YueyunClient.getImService().registNotifiers((INotifyCallBack) mPresenter,
                352322304,
                352322560,
                352322816,
                352323072,
                352321558,
                352321559);
    }

    /**
     * Mirror of registNotify with the same ids; called from onDestroy.
     */
    protected void unRegistNotifier() {
        YueyunClient.getImService().unRegistNotifiers((INotifyCallBack) mPresenter,
                352322304,
                352322560,
                352322816,
                352323072,
                352321558,
                352321559);
    }

    @Override
    public void onPause() {
        // 移除未读消息广播
        sendBroadcast(new Intent("com.dravivan.app.main.MainActivity").putExtra("BADGE_COUNT", 0));
        // Stops proximity updates started in onResume; the foreground flag is cleared before
        // setMsgRead so showNewMessage no longer scrolls.
        sensorManager.unregisterListener((SensorEventListener) mPresenter, proximity);
        mIsForeground = false;

        ((BaseChatPresenter)mPresenter).setMsgRead();

        super.onPause();
    }

    @Override
    protected void onDestroy() {

        ((BaseChatPresenter)mPresenter).onDestory();
        KeyboardUtil.hideKeyboard(this);
        // Focus is dropped after hiding the keyboard so the field does not try to bring it back
        // while the screen is torn down.
        if(mSendEdt.isFocused() || mSendEdt.hasFocus()) {
            mSendEdt.clearFocus();
        }

        // Undoes the registrations from beforeInitView and releases the panels and player; the
        // receiver must have been registered there or unregisterReceiver throws.
        unRegistNotifier();
        recorderPanel.release();
        playWrapper.release();
        facePanel.release();
        unregisterReceiver(shareToChatReceiver);

        // Pairs with the registSendIMCallback call in beforeInitView.
        DravivanManager.getDravivanService().getCallback().unregistSendIMCallback();
        // Clears a shared singleton cache, so cached replied-to messages do not carry over into
        // the next chat.
        BeRepliedMessageCache.getInstance().clear();
        mChatAdapter.onDestory();
        super.onDestroy();
    }

    @Override
    protected void beforeInitView() {
        super.beforeInitView();

        // Entering the chat clears this screen's message notification first.
        cancelNotification();
        // The sensor manager and proximity sensor are set up here, before onResume registers the
        // listener with them.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // Notifiers are registered before the views exist, so presenter callbacks may arrive
        // before initView finishes.
        registNotify();

        shareToChatReceiver = new ShareToChatReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SHARE_TO_CHAT);
        registerReceiver(shareToChatReceiver, filter);

        // The presenter receives send results until onDestroy unregisters it.
        DravivanManager.getDravivanService().getCallback().registSendIMCallback((ISendIMCallback) mPresenter);

    }

    @Override
    protected void initView() {

        // Runs first so the reply views and the cancel-click handler exist before any other view
        // work.
        initReplyMsg();

        btn_voice = findViewById(R.id.btn_voice);
        btn_expression = findViewById(R.id.btn_expression);
        btn_more = findViewById(R.id.btn_more);
        mSendEdt = (EditText) findViewById(R.id.et_content);
        // Replaces any filters set in the layout with just the length cap.
        mSendEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_WORD_INPUT_LEN)});

        // btn_send is looked up before the watcher is added; the watcher's null check covers the
        // case where it is missing.
        btn_send = (Button) findView(R.id.btn_send);
        btn_send.setOnClickListener(this);

        // The watcher is attached before setInputBuffer, so any draft text that call puts in the
        // field already switches the send and more buttons.
        addSendEdtTextWatcher();

        setInputBuffer();

        mPanelRoot = (KPSwitchPanelLinearLayout) findViewById(R.id.panel_root);
        panel_voice = mPanelRoot.findViewById(R.id.panel_voice);
        panel_expression = mPanelRoot.findViewById(R.id.panel_expression);
        panel_more = mPanelRoot.findViewById(R.id.panel_more);

        morePanel = new MorePanel(findViewById(R.id.panel_more), (BaseChatPresenter) mPresenter, this);
        facePanel = new FacePanel(this, findViewById(R.id.panel_expression),
                mSendEdt, UIUtils.getScreenWidth());
        facePanel.setOnItemClickListener(mGifFaceClick);

        // Inflated without a parent; RecorderPanel receives it together with the timer and record
        // button found inside panel_voice.
        View recoderView = View.inflate(this, R.layout.include_audio_record_panel, null);
        recorderPanel = new RecorderPanel(this, recoderView, (TextView) panel_voice.findViewById(R.id.tv_time), (ImageButton) panel_voice.findViewById(R.id.ibtn_audio_record),
                R.drawable.audio_chat_record_default_bg, R.drawable.audio_chat_record_press_bg);

        // Lets the panel ask onRecordStart for permission before recording and report the finished
        // file through handleRecordEnd.
        recorderPanel.setCallback(this);

        chat_list_top_date = (TextView) findViewById(R.id.chat_list_top_date);
        chatListView = (ChatListView)findViewById(R.id.chat_listview);
        // Pull-to-refresh is handed to the presenter's refreshChatList.
        chatListView.setOnRefreshListener(new ChatListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((BaseChatPresenter)mPresenter).refreshChatList();
            }
        });

        // Scroll state and positions go to the presenter unchanged.
        chatListView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                 ((BaseChatPresenter)mPresenter).onScrollStateChanged(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                 ((BaseChatPresenter)mPresenter).onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        mChatAdapter = new ChatAdapter(this,(BaseChatPresenter) mPresenter, chatListView);
        // The adapter keeps the playWrapper reference it has at this point, so a wrapper assigned
        // later does not reach it.
        mChatAdapter.setPlayWrapper(playWrapper);
        chatListView.setAdapter(mChatAdapter);

        // 软键盘的监听
        KeyboardUtil.attach(this, mPanelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                YLog.d(String.format("Keyboard is %s", isShowing ? "showing" : "hiding"));
                moveToChatBottom();
            }
        });

        // 表情面板的监听管理器
        KPSwitchConflictUtil.attach(mPanelRoot, mSendEdt,  new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                // Scrolling is posted 50 ms later so it runs after the panel switch that triggered
                // it, not during it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        moveToChatBottom();
                    }
                }, 50);

                // Opening a panel drops focus so the keyboard stays hidden; returning to text
                // entry asks for focus again.
                if (switchToPanel) {
                    mSendEdt.clearFocus();
                } else {
                    mSendEdt.requestFocus();
                }
            }
        },   new KPSwitchConflictUtil.SubPanelAndTrigger(panel_voice, btn_voice)
                , new KPSwitchConflictUtil.SubPanelAndTrigger(panel_expression, btn_expression)
                , new KPSwitchConflictUtil.SubPanelAndTrigger(panel_more, btn_more));

        // 隐藏菜单
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger on the list closes panels and keyboard; returning false leaves
                // scrolling and item clicks to the list.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
                }
                return false;
            }
        });
    }

    @Override
    public void showTopFlowDate(boolean isShow, String date) {
         // Hiding uses GONE, so the date label takes no space while hidden.
         if(isShow) {
             chat_list_top_date.setText(date);
             chat_list_top_date.setVisibility(View.VISIBLE);
         } else {
             chat_list_top_date.setVisibility(View.GONE);
         }
    }

    private void initReplyMsg() {
        // Every reply view is looked up inside reply_layout, so the ids only need to be unique
        // within that layout.
        reply_layout = findViewById(R.id.reply_layout);
        reply_media_msg_layout = reply_layout.findViewById(R.id.reply_media_msg_layout);
        tv_reply_image_nick = (TextView) reply_layout.findViewById(R.id.tv_reply_image_nick);
        reply_image = (ImageView) reply_layout.findViewById(R.id.reply_image);
        reply_word_msg_layout = reply_layout.findViewById(R.id.reply_word_msg_layout);
        tv_reply_word_nick = (TextView) reply_layout.findViewById(R.id.tv_reply_word_nick);
        tv_reply_word_content = (TextView) reply_layout.findViewById(R.id.tv_reply_word_content);
        reply_gif_msg_layout = reply_layout.findViewById(R.id.reply_gif_msg_layout);
        tv_reply_gif_nick = (TextView) reply_layout.findViewById(R.id.tv_reply_gif_nick);
        gif_image_view = (GifImageView) reply_layout.findViewById(R.id.gif_image_view);
        cannel_reply = (ImageView) reply_layout.findViewById(R.id.cannel_reply);
        cannel_reply.setOnClickListener(this);
    }

    /**
     *  设置录入消息的缓存
     */
    abstract protected void setInputBuffer() ;

    /**
     * 显示发送按钮
     */
    protected void addSendEdtTextWatcher() {
        mSendEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                // Guards against the watcher firing before btn_send is bound.
                if(null == btn_send) {
                    return;
                }
                // TextUtils.isEmpty treats whitespace as content, so spaces show the send button,
                // but onClick ignores whitespace-only input.
                if(!TextUtils.isEmpty(content)) {
                    btn_send.setVisibility(View.VISIBLE);
                    btn_more.setVisibility(View.GONE);
                } else {
                    btn_send.setVisibility(View.GONE);
                    btn_more.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back-key release while panel_root is visible only closes panels and keyboard and is
        // consumed; otherwise back works as usual.
        if (event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && mPanelRoot.getVisibility() == View.VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void showList(List<ImMessage> list) {
        mChatAdapter.setMessages(list);
    }

    @Override
    public void setHasLoadAllData(boolean hasLoadAllData) {
        chatListView.setHasLoadAllData(hasLoadAllData);
    }

    @Override
    public void showChatBottomOnFrist(boolean isFristImChat) {
        // For a first chat the list stacks from the bottom; otherwise it stacks from the top and
        // scrolls to the end 150 ms later, once the list has laid out.
        if(isFristImChat) {
            chatListView.setStackFromBottom(true);
        } else {
            chatListView.setStackFromBottom(false);
            HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveToChatBottom();
                }
            }, 150);
        }
    }

    @Override
    public void moveToChatBottom() {
        // Uses the item count (header and footer rows included) as the target to land at the end
        // of the list.
        chatListView.setSelection(chatListView.getCount());
    }

    @Override
    public void smoothMoveToChatBottom() {
        // The animated version of moveToChatBottom, used when a new message arrives while the user
        // is near the end.
        int visibleLastIndex = chatListView.getCount();
        chatListView.smoothScrollToPosition(visibleLastIndex);
    }

    @Override
    public void showNoLocation() {
        ToastUtils.showMessage(R.string.no_location);
    }

    @Override
    public void moveToChatPosition(int position) {
        // Jumps directly to an adapter position with no animation.
        chatListView.setSelection(position);
    }

    @Override
    public int moveToChatPositionAfterLoad(int position, int headViewCount) {
        YLog.d("position:"+position+" loadCount:"+headViewCount);
        // First visible position plus the head count gives the position of the first row on
        // screen; for example, first visible 5 and headViewCount 2 give 7.
        int visiablePos = chatListView.getFirstVisiblePosition() + headViewCount;
        YLog.d("position:"+position+" firstVisiblePosition:"+visiablePos);
        // A target above the screen is jumped to, and 0 is returned.
        if(position < visiablePos) {
            chatListView.setSelection(position);
            return 0;
        }
        // With 7 on top and position 10, child index 3 is checked; if it is not laid out or its
        // top is cut off, the list jumps there and returns 0.
        if(chatListView.getChildAt(position - visiablePos) == null || chatListView.getChildAt(position - visiablePos).getTop() < 0) {
            chatListView.setSelection(position);
            return 0;
        }
        // Otherwise nothing scrolls and the child index (3 in the example) is returned, which
        // highlightChatItem takes as its argument.
        return position - visiablePos;
    }

    @Override
    public void highlightChatItem(int positon) {
        YLog.d("visiablePos:"+positon);
        // The argument is a child index among visible rows, not an adapter position; an off-screen
        // index finds no view and does nothing.
        View view = chatListView.getChildAt(positon);
        if(null == view) {
            return;
        }
        final View chat_item_root = view.findViewById(R.id.chat_item_root);

        if(null != chat_item_root) {
            chat_item_root.setBackgroundColor(getResources().getColor(R.color.chat_item_highlight_bg));
            // The highlight lasts one second, then the row goes back to white.
            HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    chat_item_root.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }, 1000);
        }
    }

    @Override
    public void setupAudio(int currentAudioSession) {
        // Makes the hardware volume keys control the voice-call stream while this screen is in
        // front.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public void updateList() {
        mChatAdapter.notifyDataSetChanged();
    }

    @Override
    public void showSelectChatToShare() {
        // 1911 is the request code; the chosen chat comes back through onActivityResult to the
        // presenter.
        SelectChatToShareActivity.jumpForResult(this, 1911);
    }

    @Override
    public void showNewMessage() {
      // Nothing scrolls or toasts while the chat is not in front.
      if(!mIsForeground) {
          return;
      }
      // Scrolls if the list is at its end or its last visible position equals the message count (a
      // null list counts as 0); otherwise a toast says new messages are below.
      if(chatListView.isReachBottom() || chatListView.getLastVisiblePosition() ==
              (mChatAdapter.getMessages() == null ? 0 : mChatAdapter.getMessages().size())) {
         smoothMoveToChatBottom();
        } else {
          ToastUtils.showMessage(R.string.under_new_msg);
        }
    }

    @Override
    public void showAudioTooShort() {
        ToastUtils.showMessage(R.string.audio_record_too_short);
    }

    protected void cancelNotification() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        // R.id.lv_msg serves as the notification id, so this only cancels a notification posted
        // under that same id.
        notificationManager.cancel(R.id.lv_msg);
    }

    @Override
    public boolean onRecordStart() {
        // Returning false stops the recorder from starting; the permission request is sent, and
        // because onSucceed has no audio case, recording begins only on a later press once
        // permission is held.
        if(!AndPermission.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            reqAudioPermission();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void handleRecordEnd(String recordPath, long duration) {
        ((BaseChatPresenter)mPresenter).handleRecordEnd(recordPath,duration);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
            String inputContent = mSendEdt.getText().toString();
            // Whitespace-only input is ignored; other input is sent untrimmed, after the field is
            // cleared.
            if(TextUtils.isEmpty(inputContent.trim())) {
                return;
            }
            mSendEdt.setText("");
            ((BaseChatPresenter)mPresenter).sendWordMessage(inputContent);
        } else if (id == R.id.cannel_reply) {
            ((BaseChatPresenter)mPresenter).cancelReplyMsg();
        }
    }

    protected AdapterView.OnItemClickListener mGifFaceClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only taps from the GIF adapter send a message; the item at the tapped position is
            // the GIF name, sent with the adapter's vId and the conversation ids.
            if(parent.getAdapter() instanceof FacePanel.GifFaceAdapter) {
                FacePanel.GifFaceAdapter gifFaceAdapter = (FacePanel.GifFaceAdapter)parent.getAdapter();
                String gifImgNmae = (String)gifFaceAdapter.getItem(position);
                ((BaseChatPresenter)mPresenter).sendGifMessage(gifImgNmae, gifFaceAdapter.getvId(),
                        getResources().getString(R.string.other_message_tip),
                        String.valueOf(mChatId), mChatType);
            }
        }
    };

    public void reqCameraPermission() {
        // Asks for camera and storage write together; a grant resumes takePhoto in
        // permissionListener.
        AndPermission.with(this).requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {

                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(BaseChatActivity.this, rationale).show();
                    }
                })
                .send();
    }

    public void reqVCameraPermission() {
        // Video capture also needs storage read and audio recording; a grant resumes vcameraClick.
        AndPermission.with(this).requestCode(REQ_CODE_PERMISSION_VCAMERA)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(BaseChatActivity.this, rationale).show();
                    }
                })
                .send();
    }

    public void reqSdCardPermission() {
        // A grant starts a multi-photo pick limited to MAX_PIC_SEND_COUNT.
        AndPermission.with(this).requestCode(REQ_CODE_PERMISSION_SDCARD)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(BaseChatActivity.this, rationale).show();
                    }
                })
                .send();
    }

    public void reqLocationPermission() {
        // A grant resumes the presenter's locationClick.
        AndPermission.with(this).requestCode(REQ_CODE_PERMISSION_LOCATION)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(BaseChatActivity.this, rationale).show();
                    }
                })
                .send();
    }

    public void reqAudioPermission() {
        // No case in onSucceed handles this code, so a grant triggers nothing until the user
        // starts recording again.
        AndPermission.with(this).requestCode(REQ_CODE_PERMISSION_AUDIO)
                .permission(Manifest.permission.RECORD_AUDIO)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(BaseChatActivity.this, rationale).show();
                    }
                })
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results are passed to AndPermission, which reports them to permissionListener as granted
        // or denied.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults,
                permissionListener);
    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Routes a grant back to the action that asked for it; unmatched codes do nothing.
            switch (requestCode) {
                case REQ_CODE_PERMISSION_LOCATION:
                    ((BaseChatPresenter)mPresenter).locationClick();
                    break;
                case REQ_CODE_PERMISSION_CAMERA:
                    ((BaseChatPresenter)mPresenter).takePhoto();
                    break;
                case REQ_CODE_PERMISSION_VCAMERA:
                    ((BaseChatPresenter)mPresenter).vcameraClick();
                    break;
                case REQ_CODE_PERMISSION_SDCARD:
                    ((BaseChatPresenter)mPresenter).chooseMutilPhoto(MAX_PIC_SEND_COUNT);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // When the denial is permanent, the settings dialog is shown; a plain denial leaves
            // the screen as it is.
            if (AndPermission.hasAlwaysDeniedPermission(BaseChatActivity.this,
                    deniedPermissions)) {
                AndPermission.defaultSettingDialog(BaseChatActivity.this, REQUEST_CODE_SETTING).show();
            } else {
                switch (requestCode) {
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All results, including the share-chat pick (1911) and the settings return, are forwarded
        // to the presenter unfiltered.
        super.onActivityResult(requestCode, resultCode, data);
        ((BaseChatPresenter)mPresenter).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void notifyUiRefreshed() {
        chatListView.notifyUiRefreshed();
    }

    @Override
    public void updateListItem(int idx) {
        int lastIndex = chatListView.getLastVisiblePosition();
        int firstIndex = chatListView.getFirstVisiblePosition();
        // Indices outside the visible range are skipped, since off-screen rows rebind when they
        // scroll into view.
        if(idx < firstIndex || idx > lastIndex) {
            return;
        }
        // With firstIndex 10, lastIndex 15 and idx 12, child 2 is rebound in place by getView,
        // avoiding a full notifyDataSetChanged.
        View convertView = chatListView.getChildAt(idx - firstIndex);
        mChatAdapter.getView(idx,convertView, chatListView);
    }

    @Override
    public void showcehuiMsgPanel(ImMessage msg) {
        // Sends a revoke request for the message, identified by its full id bytes and its chat id.
        YueyunClient.getImService().revokeRequest(msg.getMsgIdFullBytes(), msg.getChatId(), new INotifyCallBack<UIData>() {
            @Override
            public void notifyCallBack(UIData obj) {
                obj.getErrorCode();
            }
        });

    }

    @Override
    public boolean isForeground() {
        return mIsForeground;
    }


    @Override
    public void showReplyMsgPanel(ImMessage msg) {

        // Picture and video messages show a thumbnail of the message content.
        if(isShowPicStyle(msg)) {
            reply_word_msg_layout.setVisibility(View.GONE);
            reply_gif_msg_layout.setVisibility(View.GONE);
            reply_media_msg_layout.setVisibility(View.VISIBLE);
            // Uses the sender name carried in the message, or looks up the user's nickname when
            // that name is empty.
            String senderName = (TextUtils.isEmpty(msg.getSenderName()))?
                    YueyunClient.getFriendService().getUserNick(msg.getSenderId()):msg.getSenderName();
            tv_reply_image_nick.setText(senderName);
            YImageLoader.getInstance().displayThumbImage(msg.getMsgContent(),reply_image);
        } else if(isShowWordStyle(msg)) {
            reply_media_msg_layout.setVisibility(View.GONE);
            reply_gif_msg_layout.setVisibility(View.GONE);
            reply_word_msg_layout.setVisibility(View.VISIBLE);
            String senderName = (TextUtils.isEmpty(msg.getSenderName()))?
                    YueyunClient.getFriendService().getUserNick(msg.getSenderId()):msg.getSenderName();
            tv_reply_word_nick.setText(senderName);
            // 8194: 链接消息，1: 语音消息
            if(msg.getMsgType() == MessageType.TYPE_OTHER_SHARE_TO_CHAT) {
                ShareToChatEntity link = ShareForwardHelper.parseShareToChat(msg.getMsgContent());
                tv_reply_word_content.setText(ResourceUtil.getString(R.string.link_token) + link.getTitle());
            } else if(msg.getMsgType() == MessageType.TYPE_AUDIO) {
                // Audio replies show a token and the recording duration in seconds instead of
                // content.
                tv_reply_word_content.setText(ResourceUtil.getString(R.string.audio_token)
                        + "("+msg.getDuration() + "s\")");
            } else {
                tv_reply_word_content.setText(msg.getMsgContent());
            }
        } else if(isShowGifStyle(msg)) {
            reply_media_msg_layout.setVisibility(View.GONE);
            reply_word_msg_layout.setVisibility(View.GONE);
            reply_gif_msg_layout.setVisibility(View.VISIBLE);
            // The GIF branch always looks up the nickname and ignores the message's sender name.
            String senderName = YueyunClient.getFriendService().getUserNick(msg.getSenderId());
            tv_reply_gif_nick.setText(senderName);
            // The name is "g_" plus getPhotoRadio with its last four characters (the length of
            // ".gif") cut off; for example "g_a.gif" becomes "g_a" before the drawable lookup.
            String name = "g_" +msg.getPhotoRadio();
            String gifName = name.substring(0, name.length() - ".gif".length());
            gif_image_view.setImageResource(YResource.getDrawableId(YResource.getGifName("",gifName)));
        }
        reply_layout.setVisibility(View.VISIBLE);
        // The keyboard is shown 100 ms after the reply bar becomes visible, once the layout has
        // updated.
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(mSendEdt);
            }
        },100);
    }

    private boolean isShowPicStyle(ImMessage msg) {
        // Picture and video replies both use the thumbnail layout.
        return msg.getMsgType() == MessageType.TYPE_PICTURE || msg.getMsgType() == MessageType.TYPE_VIDEO;
    }

    private boolean isShowWordStyle(ImMessage msg) {
        // Word, audio, location, shared-link and file messages all use the text layout.
        return msg.getMsgType() == MessageType.TYPE_WORD || msg.getMsgType() ==
                MessageType.TYPE_AUDIO || msg.getMsgType() == MessageType.TYPE_LOCATION||
                msg.getMsgType() == MessageType.TYPE_OTHER_SHARE_TO_CHAT || msg.getMsgType() == MessageType.TYPE_FILE;
    }

    protected boolean isShowGifStyle(ImMessage msg) {
        // Protected, so subclasses can reuse the expression check.
        return msg.getMsgType() == MessageType.TYPE_EXPRESSION;
    }

    @Override
    public void hideReplyMsgPanel() {
        // Only hides the bar; clearing reply state is left to the presenter.
        reply_layout.setVisibility(View.GONE);
    }


    @Deprecated
    class ShareToChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
           ((BaseChatPresenter)mPresenter).shareToChatReceive(intent);
        }
    }
}
