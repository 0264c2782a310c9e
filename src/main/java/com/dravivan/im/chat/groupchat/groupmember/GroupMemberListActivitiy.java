/*
 * Title-bar screen for a group member list. The two actionLunch overloads start it with a group id
 * and, optionally, an IS_SHOW int. onCreate reads both and treats a missing IS_SHOW as -1. That
 * value decides whether the title bar offers a right-hand button that opens the group chat. The
 * title text depends on the group type queried for the id.
 */
package com.dravivan.im.chat.groupchat.groupmember;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;

public class GroupMemberListActivitiy extends BaseActivity {

    public static final String GROUP_ID="group_id";
    public static final String IS_SHOW="IS_SHOW";


    public static void actionLunch(Context cxt, String groupId){
        Intent intent=new Intent(cxt,GroupMemberListActivitiy.class);
        intent.putExtra(GROUP_ID,groupId);
        cxt.startActivity(intent);
    }

    public static void actionLunch(Context cxt, String groupId,int isShow){
        Intent intent=new Intent(cxt,GroupMemberListActivitiy.class);
        intent.putExtra(GROUP_ID,groupId);
        intent.putExtra(IS_SHOW,isShow);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupmemlist_layout);
        final String groupId=getIntent().getStringExtra(GROUP_ID);
        // -1 marks a launch through the overload without IS_SHOW.
        final int isShow = getIntent().getIntExtra(IS_SHOW,-1);
        TitleModule mTitleModule = new TitleModule(findViewById(R.id.title_container));
        // Without IS_SHOW the last action-mode flag is false and no right event is set. Any other
        // value sets it true and adds a right icon and its click handler.
        if (isShow == -1) {
            mTitleModule.initActionMode(true, false, true, false, false);
        }else {
            mTitleModule.initActionMode(true, false, true, false, true);
            mTitleModule.setActionRightIcon(R.drawable.icon_department_chat_logo);
            mTitleModule.setRightEvent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The group is looked up at click time, and the click does nothing when no
                    // group is found.
                    GroupEntity groupEntity = YueyunClient.getGroupService().queryGroup(groupId);
                    if (groupEntity != null) {
                        GroupChatActivity.jump(GroupMemberListActivitiy.this, groupEntity.getGroupId(), groupEntity.getGroupName(),groupEntity.getSponsorId(),groupEntity.getType());
                    }
                }
            });
        }

        mTitleModule.setActionLeftIcon(R.drawable.icon_back);
        // A null or empty id skips the lookup. Type 0 shows the group member title, 100 the
        // meeting members title, and any other type sets no title text.
        if (!TextUtils.isEmpty(groupId)) {
            int groupType = YueyunClient.getGroupService().queryGroupTpye(groupId);
            if (groupType == 0) {
                mTitleModule.setActionTitle(getString(R.string.group_member));
            }else if (groupType == 100){
                mTitleModule.setActionTitle(getString(R.string.meeting_members));
            }
        }

        mTitleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left back icon simply finishes this activity.
                GroupMemberListActivitiy.this.finish();
            }
        });
    }

}
