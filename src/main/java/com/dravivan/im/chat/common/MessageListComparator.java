/*
 * Comparator for sorting chat boxes in the chat list; pinning decides first, and ChatBox.compareTo
 * breaks ties.
 */
package com.dravivan.im.chat.common;

import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;

import java.util.Comparator;

/**
 * Order of the chat list: boxes pinned to the top first (the latest pinned first), then the
 * ChatBox order (unread before read, newest first).
 */
public class MessageListComparator implements Comparator<ChatBox> {

    @Override
    public int compare(ChatBox lhs, ChatBox rhs) {
        if (lhs.getTopTimestamp() != rhs.getTopTimestamp()) {
            // The operands are reversed to get descending order: top timestamps 300 and 100 put
            // the 300 box first.
            return Long.valueOf(rhs.getTopTimestamp()).compareTo(lhs.getTopTimestamp());
        }
        return lhs.compareTo(rhs);
    }
}
