/*
 * Lists the messages the current user published. The first load shows a loading progress message
 * and fetches the newest page. Refresh fetches that page again, and load-more pages back from the
 * last handle time.
 */
package com.dravivan.org.mvp.leavemsg;

import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;

public class MyPubLeaveMsgListFragment extends LeaveMsgListBaseFragment {

    @Override
    protected void doLoad() {
        showProgress("正在加载...");
        presenter.getMyPubLeaveMsgsUp();
    }

    @Override
    protected void onRefresh() {
        presenter.getMyPubLeaveMsgsUp();
    }

    @Override
    protected void onLoadMore(long lastHandleTime) {
        presenter.getMyPubLeaveMsgsDown(lastHandleTime);
    }

    @Override
    public void handleLeaveMsgChange(LeaveMsgChangeNotify change) {
        LeaveMsgChangeNotify.ChangeType changeType = change.getChangeType();
        OrgLeaveMsgEntity entity = change.getEntity();
        // An UPDATE for an entry not in the list is ignored.
        if (changeType == LeaveMsgChangeNotify.ChangeType.UPDATE) {
            int curIndex = mData.indexOf(entity);
            if (curIndex != -1) {
                mData.set(curIndex, entity);
            }
        } else if (changeType == LeaveMsgChangeNotify.ChangeType.NOTIFY) {
            // An existing entry is replaced in place. A new one is put at the top only if the
            // current user published it, so messages from others are not added to this list.
            int curIndex = mData.indexOf(entity);
            if (curIndex != -1) {
                mData.set(curIndex,entity);
            } else if (entity.getPubUserId() == presenter.getSelfId()) {
                //没有,直接add到开头
                mData.add(0,entity);
            }
        } else if (changeType == LeaveMsgChangeNotify.ChangeType.DELETE) {

        }
        // Redraws after every change type.
        adapter.notifyDataSetChanged();
    }
}
