/*
 * Settings screen for a one-to-one chat. Its layout hosts a BaseChatSettingFragment, which lists
 * the peer as the only member. jump passes the chat id, the name and CHAT_TYPE 1. onCreate builds
 * one UserEntity from the parsed id and the friend service's nickname, gives the fragment a
 * one-item list, and registers itself as the handler for member clicks.
 */
package com.dravivan.im.chat.singlechat.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.im.chat.common.BaseChatSettingFragment;
import com.dravivan.im.chat.common.MemberClickInterface;
import com.dravivan.im.chat.groupchat.creategroup.CreateGroupActivity;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：单聊设置页面
 */
public class SingleChatSettingActivity extends BaseActivity implements MemberClickInterface {
    public static void jump(Context context, String chatId, String chatName) {
        Intent intent = new Intent(context, SingleChatSettingActivity.class);
        intent.putExtra("EXTRA_GROUP_ID", chatId)
                .putExtra("EXTRA_GROUP_NAME", chatName)
                .putExtra("CHAT_TYPE", 1);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        // The fragment comes from the layout set just above, so setContentView must run first.
        BaseChatSettingFragment fragment = (BaseChatSettingFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_chat_setting);
        String chatId = getIntent().getStringExtra("EXTRA_GROUP_ID");
        fragment.setMemberClickInterface(this);
        UserEntity userEntity = new UserEntity();
        // A missing or non-numeric EXTRA_GROUP_ID makes parseInt throw here.
        userEntity.setUserId(Integer.parseInt(chatId));
        userEntity.setUserName(YueyunClient.getFriendService().getUserNick(userEntity.getUserId()));
        List<UserEntity> list = new ArrayList<>();
        list.add(userEntity);
        fragment.updateMembers(list);
    }

    @Override
    public void onMemberClick(UserEntity userEntity, String type) {
        // A null entity opens CreateGroupActivity seeded with the peer id. Any other entity opens
        // its contact info and closes this screen.
        if (userEntity == null) {
            CreateGroupActivity.actionLuanch(this, Integer.parseInt(getIntent().getStringExtra("EXTRA_GROUP_ID")));
        } else {
            ContactInfoActivity.actionLuanch(this, userEntity.getUserId());
            finish();
        }
    }
}
