/*
 * Lists pushed leave messages. The first load asks for the newest page, and pulling from the end
 * asks for entries older than the last handle time. Live change notices replace or prepend
 * entries. Tapping a row marks it read and opens its detail. The red point is cleared every time
 * the fragment pauses.
 */
package com.dravivan.org.mvp.leavemsg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;

import java.util.List;

public class LeaveMsgNotifyFragment extends LeaveMsgListBaseFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void doLoad() {
        presenter.getPushLeaveMsgUp();
    }

    @Override
    protected void initViews(View container) {
        super.initViews(container);
        // The adapter is bound to mData, the same list that handleLeaveMsgChange changes.
        adapter = new OrgLeaveMessageAdapterNew();
        adapter.setMessages(mData);
        adapter.setOnItemClickListener(new OrgLeaveMessageAdapterNew.OnItemClickListener() {
            @Override
            public void onItemClick(OrgLeaveMsgEntity orgLeaveMsg) {
                // The entity is marked read and redrawn before the detail screen opens, so the row
                // changes right away.
                orgLeaveMsg.setReaded(true);
                adapter.notifyDataSetChanged();
                OrgLeaveMsgDetailActivity.actionLuanch(getContext(),orgLeaveMsg.getMsgId());
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    protected void handleRefreshMode(List<OrgLeaveMsgEntity> leaveMsgsData) {
        // For example, a list of 10 or more entries turns on pull-from-end loading, while 9
        // entries or null turn pulling off.
        if (leaveMsgsData != null && leaveMsgsData.size() >= 10) {
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected void onLoadMore(long lastHandleTime) {
        presenter.getPushLeaveMsgDown(lastHandleTime);
    }

    @Override
    public void handleLeaveMsgChange(LeaveMsgChangeNotify change) {
        LeaveMsgChangeNotify.ChangeType changeType = change.getChangeType();
        OrgLeaveMsgEntity entity = change.getEntity();
        if (changeType == LeaveMsgChangeNotify.ChangeType.UPDATE) {
            // indexOf matches by the entity's equals; an UPDATE for an entry not in the list is
            // ignored.
            int curIndex = mData.indexOf(entity);
            if (curIndex != -1) {
                mData.set(curIndex, entity);
            }
        } else if (changeType == LeaveMsgChangeNotify.ChangeType.NOTIFY) {
            // Unlike the published and received lists, any NOTIFY entity not yet in the list is
            // inserted at index 0 with no owner check.
            int curIndex = mData.indexOf(entity);
            if (curIndex != -1) {
                mData.set(curIndex,entity);
            } else {
                //没有,直接add到开头
                mData.add(0, entity);
            }
        } else if (changeType == LeaveMsgChangeNotify.ChangeType.DELETE) {
        }
        // Redraws after every change type.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, so leaving this screen clears the red point in the service.
        presenter.clearLeaveMsgRedPoint();
    }
}
