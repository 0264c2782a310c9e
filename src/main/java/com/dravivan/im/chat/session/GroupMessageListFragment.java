/*
 * Lists only groups that have chats, reusing the parent message list with a different adapter
 * style and with item long-press turned off.
 */
package com.dravivan.im.chat.session;

import android.view.View;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import hugo.weaving.DebugLog;

public class GroupMessageListFragment extends MessageListFragment {


    @Override
    protected void initView(View view) {
        super.initView(view);
        mListAdapter.setStlyType(110);
        ptrListView.getRefreshableView().setOnItemLongClickListener(null);
    }

    @Override
    @DebugLog
    protected void loadData() {
        YueyunClient.getGroupService().queryGroupsWithChat(mListData);
    }
}
