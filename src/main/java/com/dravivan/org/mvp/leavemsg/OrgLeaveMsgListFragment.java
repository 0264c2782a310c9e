/*
 * Shows one organization's leave messages, taking the organization id from the host activity's
 * ORG_ID intent extra. doLoad stores that id and asks the inherited presenter for the newest
 * messages. Refresh repeats that request, and load-more asks for older ones from an offset.
 * Results for another organization are dropped before the base class handles them, and change
 * notifications edit mData in place before the adapter redraws.
 */
package com.dravivan.org.mvp.leavemsg;

import android.text.TextUtils;
import android.view.View;

import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;

import java.util.List;

public class OrgLeaveMsgListFragment extends LeaveMsgListBaseFragment {

    String orgId;

    @Override
    protected void doLoad() {
        showProgress("正在加载...");
        // onRefresh and onLoadMore reuse this field, so doLoad must run before either of them.
        orgId = getActivity().getIntent().getStringExtra("ORG_ID");
        presenter.getOrgLeaveMsgUp(orgId);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        adapter = new OrgLeaveMessageAdapterNew();
        adapter.setMessages(mData);
        adapter.setOnItemClickListener(new OrgLeaveMessageAdapterNew.OnItemClickListener() {
            @Override
            public void onItemClick(OrgLeaveMsgEntity orgLeaveMsgEntity) {
                // Marks the row read locally and redraws at once, so the unread state clears
                // before the detail screen opens.
                orgLeaveMsgEntity.setReaded(true);
                adapter.notifyDataSetChanged();
                OrgLeaveMsgDetailActivity.actionLuanch(getContext(), orgLeaveMsgEntity.getMsgId());
            }
        });

        listView.setAdapter(adapter);
    }

    @Override
    protected void onRefresh() {
        presenter.getOrgLeaveMsgUp(orgId);
    }

    @Override
    protected void onLoadMore(long offset) {
        presenter.getOrgLeaveMsgDown(orgId, offset);
    }

    @Override
    public void handleGetLeaveMsgList(String id, LeaveMsgListCallback.RefreshType refreshType, List<OrgLeaveMsgEntity> list) {
        // An empty orgId lets every result through; otherwise results tagged with a different id
        // are ignored.
        if (!TextUtils.isEmpty(orgId) && !orgId.equals(id)) {
            return;
        }
        super.handleGetLeaveMsgList(id, refreshType, list);
    }

    @Override
    public void handleLeaveMsgChange(LeaveMsgChangeNotify notify) {
        LeaveMsgChangeNotify.ChangeType type = notify.getChangeType();
        OrgLeaveMsgEntity entity = notify.getEntity();
        // indexOf relies on OrgLeaveMsgEntity equality, so an update only replaces a message
        // already in the list and never adds one.
        if (type == LeaveMsgChangeNotify.ChangeType.UPDATE) {
            int index = mData.indexOf(entity);
            if (index != -1) {
                mData.set(index, entity);
            }
        }else if (type == LeaveMsgChangeNotify.ChangeType.NOTIFY) {
            int index = mData.indexOf(entity);
            if (index != -1) {
                mData.set(index, entity);
            } else if (entity.isReplyed() && entity.getOrgId().equals(orgId)) {
                mData.add(0, entity);
            }
        }else   if (type == LeaveMsgChangeNotify.ChangeType.DELETE) {
            // 删除通知暂不处理
        }
        // Runs for every change type, including those that left mData unchanged.
        adapter.notifyDataSetChanged();
    }
}
