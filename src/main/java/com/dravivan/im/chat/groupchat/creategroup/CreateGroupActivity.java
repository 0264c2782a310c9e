/*
 * Friend picker that creates a group. onCreate loads every friend from the local database into a
 * checkable list and preselects the friend id that actionLuanch passed in; each tap then flips one
 * friend's selection. The confirm button runs createGroup, which collects the selected ids and
 * builds a name, and onPicked then sends the create request behind a progress dialog.
 * createCallback waits for the create response; on success it opens the new group's chat and
 * closes this screen. Subclasses change the title, the group type, or what onPicked does with the
 * pick.
 */
package com.dravivan.im.chat.groupchat.creategroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.baseui.GroupListStyleAdapter;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起群聊: pick friends, then create the group and open its chat. A friend id other than 0
 * starts selected (creating a group from a single chat).
 */
public class CreateGroupActivity extends BaseActivity {

    /**
     * CreateMeetingActivity writes this key as a literal string, so both places must keep the same
     * text.
     */
    private static final String EXTRA_FRIEND_ID = "EXTRA_FRIEND_ID";
    /** Response of reqCreateGroup (group service, command 1). */
    private static final int FUNC_ID_CREATE_GROUP = 385875969;
    /** Group names are made of at most this many member names. */
    private static final int MAX_NAMES_IN_GROUP_NAME = 3;

    protected FilterUserAdapter adapter;
    /**
     * Holds the same UserEntity objects the adapter shows. Selection lives on the entities
     * themselves, so createGroup reads it from this list.
     */
    protected List<UserEntity> friends = new ArrayList<>();

    public static void actionLuanch(Activity activity, int friendId) {
        activity.startActivity(new Intent(activity, CreateGroupActivity.class).putExtra(EXTRA_FRIEND_ID, friendId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_ui);
        TitleModule title = new TitleModule(findViewById(R.id.title_container));
        title.initActionMode(true, false, true, true, false);
        title.setActionTitle(getString(getTitleRes()));
        title.setActionRightText(getString(R.string.confirm));
        title.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createGroup();
            }
        });

        // 0 is the default when the extra is missing, and the loop below treats it as no
        // preselection.
        int friendId = getIntent().getIntExtra(EXTRA_FRIEND_ID, 0);
        // A null result leaves the list empty, and the picker then shows no friends.
        List<UserEntity> all = YueyunClient.getFriendService().queryAllFriendsFromDb();
        if (all != null) {
            friends.addAll(all);
        }
        // Every entity's flag is written here, so any earlier selected state is reset. For
        // example, friendId 7 selects only the friend whose id is 7.
        for (UserEntity user : friends) {
            user.setSelected(friendId != 0 && user.getUserId() == friendId);
        }
        adapter = new FilterUserAdapter(this, GroupListStyleAdapter.STYLE_HAVE_CHECK);
        adapter.setData(friends);
        ListView list = (ListView) findViewById(R.id.create_group_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the entity behind the tapped row and redraws the list so its check mark
                // follows.
                UserEntity user = (UserEntity) adapter.getItem(position);
                user.setSelected(!user.isSelected());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Subclasses override this to show their own title.
     */
    protected int getTitleRes() {
        return R.string.create_group_title;
    }

    /** Group type sent with the request: 0 for a group, 100 for a meeting. */
    protected int getGroupType() {
        return 0;
    }

    protected void createGroup() {
        UserEntity self = YueyunClient.getAuthService().getSelfInfo();
        List<Integer> ids = new ArrayList<>();
        StringBuilder name = new StringBuilder(self == null ? "" : self.getUserNameOrIid());
        for (UserEntity user : friends) {
            if (!user.isSelected()) {
                continue;
            }
            ids.add(user.getUserId());
            // The size is checked after the add, so only the first and second picks are named.
            // With self named A and B, C, D picked, the name is A、B、C, while all three ids are
            // still sent.
            if (ids.size() < MAX_NAMES_IN_GROUP_NAME) {
                name.append(name.length() > 0 ? "、" : "").append(user.getUserNameOrIid());
            }
        }
        // An empty pick stops here with a message, so no request is sent and onPicked is never
        // called.
        if (ids.isEmpty()) {
            ToastUtils.showMessage(R.string.no_selected_member);
            return;
        }
        // From here on, the subclass decides what happens to the pick.
        onPicked(name.toString(), ids);
    }

    /** The friends are picked (ids) and the group named: creates the group. */
    protected void onPicked(String name, List<Integer> ids) {
        // The creator's id and display name go along with the request.
        UserEntity self = YueyunClient.getAuthService().getSelfInfo();
        // The progress dialog stays up until createCallback sees the create response.
        showProgress(getString(R.string.create_group_ing));
        YueyunClient.getGroupService().reqCreateGroup(YueyunClient.getSelfId(),
                self == null ? "" : self.getUserNameOrIid(), name, ids, getGroupType(), createCallback);
    }

    private final INotifyCallBack<UIData> createCallback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            // Responses to other commands are ignored. So is a response that arrives after the
            // screen began finishing, and in that case the progress dialog is left as it is.
            if (data.getFuncId() != FUNC_ID_CREATE_GROUP || isFinishing()) {
                return;
            }
            dismissProgress();
            // On failure the picker stays open with its selection, so the pick can be sent again.
            if (!data.isRspSuccess()) {
                ToastUtils.showMessage(R.string.create_group_error);
                return;
            }
            // On success the data is read as the created GroupEntity, whose id, name, sponsor and
            // type open its chat before this picker closes.
            GroupEntity group = (GroupEntity) data.getData();
            GroupChatActivity.jump(CreateGroupActivity.this, group.getGroupId(), group.getGroupName(),
                    group.getSponsorId(), group.getType());
            finish();
        }
    };
}
