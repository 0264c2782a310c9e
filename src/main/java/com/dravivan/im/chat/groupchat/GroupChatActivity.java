/*
 * Group chat screen built on BaseChatActivity. The static jump methods and createIntent pack the
 * group id and name into extras, plus the sponsor, group type or search condition where known.
 * createPresenter reads them back, fills mChatId, mSelfId and mChatType, and passes them to
 * GroupChatPresenter with a new audio player and the audio manager. The remaining methods plug
 * group behaviour into base hooks: the title bar, a close broadcast, member-change notifications,
 * the per-group draft and @-mentions from a long click.
 */
package com.dravivan.im.chat.groupchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.AudioPlayerWrapper;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.im.chat.common.BaseChatActivity;
import com.dravivan.im.chat.groupchat.atsomebody.IOnLongClickAtSomebody;
import com.dravivan.im.chat.groupchat.settings.GroupChatSettingActivity;
import com.dravivan.im.chat.utils.KeyboardUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * 群聊界面 (also the chat of a meeting, group type 100).
 */
public class GroupChatActivity extends BaseChatActivity<GroupChatPresenter>
        implements IGroupChatView, IOnLongClickAtSomebody {

    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    private static final String EXTRA_GROUP_NAME = "EXTRA_GROUP_NAME";
    private static final String EXTRA_SPONSOR_ID = "EXTRA_SPONSOR_ID";
    private static final String EXTRA_GROUP_TYPE = "GROUP_TYPE";
    private static final String EXTRA_CONDITION = "EXTRA_CONDITION";

    private String groupName;
    private int sponsorId;

    /**
     * Opens the chat with a known sponsor and group type, so createPresenter skips both local
     * group lookups.
     */
    public static void jump(Activity activity, String groupId, String groupName, int sponsorId, int groupType) {
        activity.startActivity(new Intent(activity, GroupChatActivity.class)
                .putExtra(EXTRA_GROUP_ID, groupId)
                .putExtra(EXTRA_GROUP_NAME, groupName)
                .putExtra(EXTRA_SPONSOR_ID, sponsorId)
                .putExtra(EXTRA_GROUP_TYPE, groupType));
    }

    /** Opens the chat on the messages matching a search condition. */
    public static void jump(Activity activity, String groupId, String groupName, int sponsorId, String condition) {
        // Carries no group type, so createPresenter reads the type from the local group.
        activity.startActivity(new Intent(activity, GroupChatActivity.class)
                .putExtra(EXTRA_GROUP_ID, groupId)
                .putExtra(EXTRA_GROUP_NAME, groupName)
                .putExtra(EXTRA_SPONSOR_ID, sponsorId)
                .putExtra(EXTRA_CONDITION, condition));
    }

    /**
     * For a notification of a message from senderId; NEW_TASK lets a non-activity context start it.
     * Sponsor and group type come from the local group then.
     */
    public static Intent createIntent(Context context, String chatId, String groupName, int senderId) {
        return new Intent(context, GroupChatActivity.class)
                .putExtra(EXTRA_GROUP_ID, chatId)
                .putExtra(EXTRA_GROUP_NAME, groupName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected GroupChatPresenter createPresenter() {
        Intent intent = getIntent();
        String groupId = intent.getStringExtra(EXTRA_GROUP_ID);
        // The group id extra must be numeric, or parseInt throws; the parsed int is mChatId for
        // the rest of the screen.
        mChatId = Integer.parseInt(groupId);
        mSelfId = YueyunClient.getSelfId();
        groupName = intent.getStringExtra(EXTRA_GROUP_NAME);
        // hasExtra, rather than a default value, tells a missing sponsor apart from 0: only
        // intents without the extra, such as the one from createIntent, query the local group.
        sponsorId = intent.hasExtra(EXTRA_SPONSOR_ID) ? intent.getIntExtra(EXTRA_SPONSOR_ID, 0)
                : YueyunClient.getGroupService().queryGroupSponsorId(groupId);
        // Any group type other than 100, including the default 0, ends up as chat type 2.
        int groupType = intent.hasExtra(EXTRA_GROUP_TYPE) ? intent.getIntExtra(EXTRA_GROUP_TYPE, 0)
                : YueyunClient.getGroupService().queryGroupTpye(groupId);
        // 会议群的会话类型为100, 其他群为2
        mChatType = groupType == 100 ? 100 : 2;
        playWrapper = new AudioPlayerWrapper();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The condition is null when the intent carries none, as with the first jump or
        // createIntent.
        return new GroupChatPresenter(this, intent.getStringExtra(EXTRA_CONDITION), mChatId, mChatType,
                mSelfId, playWrapper, audioManager);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_group_chat;
    }

    @Override
    protected void initView() {
        super.initView();
        mChatAdapter.setOnLongClickAtSomebody(this);
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(groupName);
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
                // The settings screen gets the id back as a string, together with the name and
                // sponsor this screen was opened with.
                GroupChatSettingActivity.actionLuanch(GroupChatActivity.this, String.valueOf(mChatId), groupName, sponsorId);
            }
        });
    }

    @Override
    protected void addAction(IntentFilter intentFilter) {
        // Registers the close action; doOtherAction below compares against the same string, so the
        // two must change together.
        intentFilter.addAction("com.dravivan.im.chat.ACTION_CLOSE_CHAT");
    }

    @Override
    protected void doOtherAction(Intent intent) {
        if ("com.dravivan.im.chat.ACTION_CLOSE_CHAT".equals(intent.getAction())) {
            KeyboardUtil.hideKeyboard(this);
            finish();
        }
    }

    @Override
    protected void registNotify() {
        super.registNotify();
        // The presenter is cast to INotifyCallBack, so GroupChatPresenter must implement it;
        // unRegistNotifier removes the same callback under the same key.
        YueyunClient.getGroupService().registNotifier(GroupChatPresenter.NOTIFY_MEMBER_CHANGE, (INotifyCallBack) mPresenter);
    }

    @Override
    protected void unRegistNotifier() {
        super.unRegistNotifier();
        YueyunClient.getGroupService().unRegistNotifier(GroupChatPresenter.NOTIFY_MEMBER_CHANGE, (INotifyCallBack) mPresenter);
    }

    @Override
    protected String getBackgroundPhotoName() {
        // Concatenates the self id, the chat id and _BG: self 12 and chat 345 give 12345_BG.
        return mSelfId + String.valueOf(mChatId + "_BG");
    }

    @Override
    public void onDestroy() {
        // 草稿以 "g"+群id 保存, setInputBuffer 读回
        YueyunClient.getImService().saveChatBuffer("g" + mChatId, mSendEdt.getText().toString());
        // The draft is saved before super.onDestroy runs, while the input still holds its text.
        super.onDestroy();
    }

    @Override
    protected void setInputBuffer() {
        mSendEdt.setText(YueyunClient.getImService().queryChatBuffer("g" + mChatId));
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public void onLongClickAtSomebody(int userId, String userName) {
        String name = userName;
        // A null or empty name is looked up among the group's members by user id.
        if (name == null || name.length() == 0) {
            name = YueyunClient.getGroupService().getMemberUserName(String.valueOf(mChatId), userId);
        }
        // getSelectionStart returns -1 when the field has no selection, so the value is clamped to
        // 0. With no cursor, the name Ann inserts @Ann and a space at the start.
        int start = Math.max(mSendEdt.getSelectionStart(), 0);
        mSendEdt.getText().insert(start, "@" + name + " ");
        KeyboardUtil.showKeyboard(mSendEdt);
    }
}
