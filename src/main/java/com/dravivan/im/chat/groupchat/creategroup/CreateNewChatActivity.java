/*
 * Reuses the group picker's list and its createGroup, which builds the name and rejects an empty
 * pick, but replaces onPicked so no create request is sent. The pick goes back to the caller as an
 * activity result, and the screen then closes.
 */
package com.dravivan.im.chat.groupchat.creategroup;

import android.app.Activity;
import android.content.Intent;

import com.dravivan.commonlibs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建新聊天 (SelectChatToShareActivity's row, through ActivityRouter's path CreateNewChatActivity):
 * pick friends as for a group, and give the pick back instead of creating the group: chat_type 1
 * with chat_id for one friend, chat_type 2 with group_name and member_ids for several (the caller
 * creates the group).
 */
public class CreateNewChatActivity extends CreateGroupActivity {

    @Override
    protected int getTitleRes() {
        return R.string.share_create_new_chat;
    }

    @Override
    protected void onPicked(String name, List<Integer> ids) {
        Intent result = new Intent();
        // Exactly one friend means a single chat. Two or more give a group, sent with the name
        // that createGroup built.
        if (ids.size() == 1) {
            result.putExtra("chat_type", 1).putExtra("chat_id", String.valueOf(ids.get(0)));
        } else {
            result.putExtra("chat_type", 2).putExtra("group_name", name)
                    .putExtra("member_ids", new ArrayList<>(ids));
        }
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
