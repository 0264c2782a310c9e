/*
 * Hosts a one-to-one chat screen on top of BaseChatActivity. It turns the launch Intent's string
 * extras into the chat id, self id and chat type 1, and passes them with an audio player and the
 * system AudioManager to a SingleChatPresenter. The title bar and an optional avatar and name
 * header lead to the settings screen and to the peer's contact info. Creating an instance first
 * broadcasts ACTION_SUICIDE so earlier instances finish, and ACTION_CLOSE_CHAT from the settings
 * screen also closes it. The unsent draft is saved under "i" plus the chat id on destroy and
 * restored by setInputBuffer.
 */
package com.dravivan.im.chat.singlechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.AudioPlayerWrapper;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.im.chat.common.BaseChatActivity;
import com.dravivan.im.chat.singlechat.settings.SingleChatSettingActivity;
import com.dravivan.im.chat.utils.KeyboardUtil;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * 文件描述：单聊界面
 */
public class SingleChatActivity extends BaseChatActivity<SingleChatPresenter> implements ISingleChatView {

    /**
     * Listened for through addAction and handled in doOtherAction. It is sent from onCreate before
     * super.onCreate, so instances already listening finish before this one sets itself up.
     */
    private static final String ACTION_SUICIDE = "com.dravivan.im.chat.singlechat.SingleChatActivity.ACTION_SUICIDE";
    /**
     * Peer nickname, filled only by setHeadView when the green UI is on. The settings button
     * passes it on as the chat name.
     */
    private String friendNick;
    protected TitleModule titleModule;
    protected View title_container;

    @Override
    protected SingleChatPresenter createPresenter() {
        // Only the four-argument jump sets EXTRA_CONDITION, so condition is null when the screen
        // is opened by the other jump or by createIntent.
        String condition = getIntent().getStringExtra("EXTRA_CONDITION");
        // The id travels as a String extra. For example "1024" gives 1024, but a missing or
        // non-numeric extra makes parseInt throw NumberFormatException.
        mChatId = Integer.parseInt(getIntent().getStringExtra("EXTRA_GROUP_ID"));
        mSelfId = YueyunClient.getSelfId();
        // The same value 1 is sent as CHAT_TYPE by SingleChatSettingActivity.jump and passed to
        // delChatBoxById in the settings fragment.
        mChatType = 1;
        // The player and AudioManager fields are set before the presenter is built, because its
        // constructor receives them.
        playWrapper = new AudioPlayerWrapper();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return new SingleChatPresenter(this, condition,
                mChatId,
                mChatType,
                mSelfId,
                playWrapper,
                audioManager);
    }

    //启动单聊界面的具有 EXTRA_CONDITION 参数的方法
    public static void jump(Activity activity, String chatId, String chatName, String condition) {
        activity.startActivity(new Intent(activity.getBaseContext(), SingleChatActivity.class)
                .putExtra("EXTRA_GROUP_ID", chatId)
                .putExtra("EXTRA_GROUP_NAME", chatName)
                .putExtra("EXTRA_CONDITION", condition));
    }


    //启动单聊界面
    public static void jump(Activity activity, String chatId, String chatName) {
        activity.startActivity(new Intent(activity.getBaseContext(), SingleChatActivity.class)
                .putExtra("EXTRA_GROUP_ID", chatId)
                .putExtra("EXTRA_GROUP_NAME", chatName));
    }

    /**
     * Unlike jump, it needs only a Context and converts the int id to the String form that
     * createPresenter parses. FLAG_ACTIVITY_NEW_TASK lets the Intent be started from a context
     * that is not an Activity.
     */
    public static Intent createIntent(Context context, int chatId, String nullable) {
        return new Intent(context, SingleChatActivity.class)
                .putExtra("EXTRA_GROUP_ID", String.valueOf(chatId))
                .putExtra("EXTRA_GROUP_NAME", nullable)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_single_chat;
    }

    protected void initTitle() {
        title_container = findViewById(R.id.title_container);
        titleModule = new TitleModule(title_container);
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleModule.setActionRightIcon(R.drawable.more);
        titleModule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For chat id 50010 the settings screen gets the xuehao_kefu string as its name;
                // otherwise it gets friendNick, which keeps its default null unless setHeadView
                // ran with the green UI on.
                SingleChatSettingActivity.jump(SingleChatActivity.this, String.valueOf(mChatId), mChatId == 50010 ? SingleChatActivity.this.getString(R.string.xuehao_kefu) : friendNick);
            }
        });

        // Called last, so the header is set up once the title bar is ready.
        setHeadView();
    }


    @Override
    protected void initView() {
        super.initView();
        initTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The broadcast goes out before super.onCreate runs.
        sendBroadcast(new Intent(ACTION_SUICIDE));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void addAction(IntentFilter intentFilter) {
        // Both actions are handled in doOtherAction; adding them here is what lets that method see
        // them.
        intentFilter.addAction(ACTION_SUICIDE);
        intentFilter.addAction("com.dravivan.im.chat.ACTION_CLOSE_CHAT");
    }

    @Override
    protected void doOtherAction(Intent intent) {
        if (ACTION_SUICIDE.equals(intent.getAction())) {
            finish();
        } else if ("com.dravivan.im.chat.ACTION_CLOSE_CHAT".equals(intent.getAction())) {
            // When the settings screen closes the chat, the soft keyboard is hidden before
            // finishing.
            KeyboardUtil.hideKeyboard(this);
            finish();
        }
    }

    @Override
    protected void registNotify() {
        super.registNotify();
        // The presenter is the callback. It handles 318767360 and 318767616 itself and passes
        // every id on to BaseChatPresenter.notifyCallBack.
        YueyunClient.getFriendService().registNotifier(318767360, (INotifyCallBack) mPresenter);
        YueyunClient.getFriendService().registNotifier(318767616, (INotifyCallBack) mPresenter);
        YueyunClient.getFriendService().registNotifiers((INotifyCallBack) mPresenter,
                318768128,
                318768384);
    }

    @Override
    protected void unRegistNotifier() {
        super.unRegistNotifier();
        // Removes the same four ids with the same presenter object that registNotify registered.
        YueyunClient.getFriendService().unRegistNotifier(318767360, (INotifyCallBack) mPresenter);
        YueyunClient.getFriendService().unRegistNotifier(318767616, (INotifyCallBack) mPresenter);
        YueyunClient.getFriendService().unRegistNotifiers((INotifyCallBack) mPresenter,
                318768128,
                318768384);
    }

    /**
     * 获取聊天背景图名字
     */
    @Override
    protected String getBackgroundPhotoName() {
        // With mSelfId 7 and mChatId 42 this gives "742_BG".
        // SingleChatSettingFragment.getBgFileName builds the same selfId + chatId + "_BG" form, so
        // both refer to one background name.
        return mSelfId + String.valueOf(mChatId + "_BG");
    }

    @Override
    public void onDestroy() {
        // The draft is read before super.onDestroy runs.
        String content = mSendEdt.getText().toString();
        // The "i" prefix must match the key that setInputBuffer queries, or the draft will not be
        // restored.
        String chatId = "i" + mChatId;
        YueyunClient.getImService().saveChatBuffer(chatId, content);
        super.onDestroy();
    }

    @Override
    protected void setInputBuffer() {
        mSendEdt.setText(YueyunClient.getImService().queryChatBuffer("i" + mChatId));
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public void setHeadView() {
        // The header is filled only under the green UI. Otherwise it is hidden and friendNick is
        // not fetched.
        if (ProductConfig.isGreenUI()) {
            findViewById(R.id.head_and_name).setVisibility(View.VISIBLE);
            HeadView headView = (HeadView) findViewById(R.id.head_view);
            TextView nameTv = (TextView) findViewById(R.id.tv_name);
            friendNick = YueyunClient.getFriendService().getUserNick(mChatId);
            headView.displayThumbHead(mChatId);
            if (mChatId == 50010) {
                nameTv.setText(getString(R.string.xuehao_kefu));
            } else {
                nameTv.setText(friendNick);
            }

            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the avatar opens the peer's contact info.
                    ContactInfoActivity.actionLuanch(SingleChatActivity.this, mChatId);
                }
            });
        } else {
            findViewById(R.id.head_and_name).setVisibility(View.GONE);
        }
    }


}
