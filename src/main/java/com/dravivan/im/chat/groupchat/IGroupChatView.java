package com.dravivan.im.chat.groupchat;

import com.dravivan.im.chat.common.IBaseChatView;

/**
 * View side of GroupChatPresenter.
 */
public interface IGroupChatView extends IBaseChatView {

    /** Closes the chat once this user left the group or the group was disbanded. */
    void closeActivity();
}
