/*
 * Shows the leave messages for an organization in a pull-to-refresh list, falling back to an
 * empty-state text when there are none. The messages live in the shared list msgs, and the inner
 * adapter, the row click handler and mCallback all read or change it. When the service callback
 * delivers a list, new entries are merged in without duplicates and sorted newest first. The
 * adapter is then refreshed on the UI thread. Tapping a row opens the message detail screen by
 * class name, passing the message id.
 */
package com.dravivan.org.orgdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrgQuesAnsFragment extends Fragment {
    private static final String TAG = "OrgQuesAnsFragment";
    private PullToRefreshListView pullToRefreshLv;
    private TextView tvNoQues;
    private OrgLeaveMessageAdapter adapter;
    /**
     * The service may deliver results off the main thread, so the callback updates only the data
     * list itself and posts every view change to the UI thread.
     */
    private INotifyCallBack mCallback = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object objectData) {
            final UIData uiData = (UIData) objectData;
            int mid = uiData.getMid();
            int errorCode = uiData.getErrorCode();
            int fid = uiData.getFuncId();
            Object data = uiData.getData();
            // 机构服务的留言列表回调
            if (mid == 22) {
                if (fid == 369098792 && errorCode == 0) {
//                    将获取到的留言信息放入自定义的List中
                    List<LeaveEntity> leaveEntityList = (List<LeaveEntity>) data;
                    for (LeaveEntity leaveMsg : leaveEntityList) {
//                            检查当列表中有重复的留言后则不去添加
                        deleteRepeatEntity(msgs, leaveMsg);
                    }
//                    对整个List进行排序保证更新时间最新的在最上面
                    sortList(msgs);
                    // Ending the refresh animation and notifying the adapter happen together, so
                    // the spinner stops once the merged, sorted data is shown.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshLv.onRefreshComplete();
                            adapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        }
    };
    //    创建存放留言列表的数据结构
    List<LeaveEntity> msgs = new ArrayList<>();
    private String orgId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_org_ques_ans, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        pullToRefreshLv = (PullToRefreshListView) view.findViewById(R.id.lv);
        tvNoQues = (TextView) view.findViewById(R.id.tv_no_ques);
        adapter = new OrgLeaveMessageAdapter();
        pullToRefreshLv.setAdapter(adapter);
        // While msgs is empty the list hides itself and shows tvNoQues in its place.
        pullToRefreshLv.setEmptyView(tvNoQues);
        pullToRefreshLv.setOnRefreshListener(onRefreshListener);
        pullToRefreshLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClassName(getActivity(),"com.dravivan.org.mvp.leavemsg.OrgLeaveMsgDetailActivity");
                // The pull-to-refresh list counts its own header row in the position, so position
                // 1 maps to msgs index 0.
                intent.putExtra("LEAVE_MSG_ID" , msgs.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }


//    监听下拉的状态
    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            long firstMsgCreateTime = 0;
            // Guarding on size avoids reading index 0 of an empty list, and the timestamp then
            // stays 0.
            if (msgs.size() > 0) {
                firstMsgCreateTime = msgs.get(0).getUpdateTime();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            long lastMsgCreateTime = 0;
            if (msgs.size() > 0) {
                // The last entry is the oldest one, because the list is kept sorted newest first.
                lastMsgCreateTime = msgs.get(msgs.size() - 1).getUpdateTime();
            }
        }
    };


    //    删除集合中重复的实体类
    public void deleteRepeatEntity(List<LeaveEntity> list, LeaveEntity leaveEntity) {
        // Duplicate detection depends on LeaveEntity's equals, so an entry equal to one already
        // present is skipped and the first copy is kept in its place.
        if (!list.contains(leaveEntity)) {
            list.add(leaveEntity);
        }
    }



    //    对集合中的内容进行排序
    private void sortList(List<LeaveEntity> list) {
        // The order is descending by update time, so an entry updated at 200 comes before one
        // updated at 100, and the row at index 0 is always the newest.
        Collections.sort(list, new Comparator<LeaveEntity>() {
            @Override
            public int compare(LeaveEntity lhs, LeaveEntity rhs) {
                if (lhs.getUpdateTime() > rhs.getUpdateTime()) {
                    return -1;
                }
                return 1;
            }
        });
    }


//    保存传入的机构ID
    public void setOrgParams(String orgId) {
        // This only stores the id, and nothing in this class reads it back.
        this.orgId = orgId;
    }

    //    自己写一个列表数据的适配器
    class OrgLeaveMessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows msgs directly, so notifyDataSetChanged must be called after
            // every change to that list.
            return msgs.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_ques_ans_fragment, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            TextView tvReplyName = (TextView) view.findViewById(R.id.tv_reply_name);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_reply_time);
            LeaveEntity leaveMsg = msgs.get(position);
//            设置留言的主题,若无标题则设置为图片留言
            String msgTitle = leaveMsg.getTitle();
            // A message without a title, for example one holding only a picture, is shown under
            // the fixed picture-message label.
            if (TextUtils.isEmpty(msgTitle)) {
                tvTitle.setText("图片留言");
            } else {
                tvTitle.setText(msgTitle);
            }
            // The sender's nickname is looked up through the friend service from the publisher id
            // each time a row is drawn.
            tvReplyName.setText("发起人:"+YueyunClient.getFriendService().getUserNick(leaveMsg.getPubId()));
            tvTime.setText(DateUtil.format(leaveMsg.getUpdateTime(), "yyyy-MM-dd HH:mm"));

            return view;
        }
    }

}
