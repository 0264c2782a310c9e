package com.dravivan.im.chat.singlechat;

import com.dravivan.im.chat.common.IBaseChatView;

/**
 * View side of SingleChatPresenter.
 */
public interface ISingleChatView extends IBaseChatView {

    /** Closes the chat, e.g. once the friend was deleted. */
    void closeActivity();

    /** Shows the friend's avatar and name again after a change. */
    void setHeadView();
}
