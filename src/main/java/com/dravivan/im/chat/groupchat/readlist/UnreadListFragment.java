/*
 * Unread tab of the receipt list. UnreadMembersEvent posts, delivered on the main thread, hand it
 * member ids. The ids are loaded at once when the base fragment is set up, and otherwise only
 * stored in memberIds.
 */
package com.dravivan.im.chat.groupchat.readlist;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The unread tab of GroupChatReadListActicity. It listens from construction on, since the
 * activity posts the ids before the pager has attached its fragments.
 */
public class UnreadListFragment extends BaseReadListFrament {

    public UnreadListFragment() {
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadMembers(UnreadMembersEvent event) {
        memberIds = event.getUnreadMemberIds();
        if (isFragmentInit) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters when destroyed, pairing the registration made in the constructor.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
