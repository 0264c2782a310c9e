/*
 * Lists the messages received by the current user, loading and paging like the published list.
 * Every request first checks that a presenter exists, so calls made before it is set do nothing.
 */
package com.dravivan.org.mvp.leavemsg;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;

public class MyReceivedLeaveMsgListFragment extends LeaveMsgListBaseFragment {

    @Override
    protected void doLoad() {
        // With no presenter, no progress is shown either, so no spinner is left waiting for a
        // reply.
        if (presenter != null) {
            showProgress("正在加载...");
            presenter.getMyReceivedLeaveMsgsUp();
        }
    }

    @Override
    protected void onRefresh() {
        if (presenter != null) {
            presenter.getMyReceivedLeaveMsgsUp();
        }
    }

    @Override
    protected void onLoadMore(long lastHandleTime) {
        if (presenter != null) {
            presenter.getMyReceivedLeaveMsgsDown(lastHandleTime);
        }
    }

    @Override
    public void handleLeaveMsgChange(LeaveMsgChangeNotify change) {
        LeaveMsgChangeNotify.ChangeType changeType = change.getChangeType();
        OrgLeaveMsgEntity entity = change.getEntity();
        // An UPDATE only replaces an entry that is already present.
        if (changeType == LeaveMsgChangeNotify.ChangeType.UPDATE) {
            int curIndex = mData.indexOf(entity);
            if (curIndex != -1) {
                mData.set(curIndex, entity);
            }
        } else if (changeType == LeaveMsgChangeNotify.ChangeType.NOTIFY) {
            // An existing entry is replaced. A new one is put at the top only when the current
            // user is its target, so messages sent by the user stay out of this list.
            int curIndex = mData.indexOf(entity);
            if (curIndex != -1) {
                //已经有
                mData.set(curIndex,entity);
            } else if (entity.getTargetUserId() == YueyunClient.getSelfId()) {
                //还没有
                mData.add(0,entity);
            }
        } else if (changeType == LeaveMsgChangeNotify.ChangeType.DELETE) {

        }
        // Redraws after every change type.
        adapter.notifyDataSetChanged();
    }
}
