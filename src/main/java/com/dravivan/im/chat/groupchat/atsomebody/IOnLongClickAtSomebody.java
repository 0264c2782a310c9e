/*
 * Callback for a long press on a group member, passing the member's id and name.
 */
package com.dravivan.im.chat.groupchat.atsomebody;

/**
 * A long press on a member's avatar in a group chat, to mention that member.
 */
public interface IOnLongClickAtSomebody {

    void onLongClickAtSomebody(int userId, String userName);
}
