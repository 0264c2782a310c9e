/*
 * Lists leave messages one page at a time and lets the user reply to or ignore each unanswered
 * one. The first page is queried in onCreate into the shared messages list, before onCreateView
 * builds the adapter, so the list shows it at once. Later pages come from RefreshTask, which
 * appends them on the main thread and calls setFooter again so pulling stops after the last page.
 * Replies open ReplyLeaveMessageActivity. doRefresh later matches a returned EXTRA_GROUP_ID
 * against message ids to mark that message replied.
 */
package com.dravivan.im.chat.leavemessage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LeaveMessageFragment extends BaseFragment{

    /**
     * Assigned in onCreateView; setFooter and RefreshTask use it, so neither can run before the
     * view exists.
     */
    private PullToRefreshListView lvLeaveMessage;
    private LeaveMessageAdapter adapter;
    /**
     * Backing list for the adapter. It is filled in onCreate, grown by RefreshTask and edited in
     * place by the click handlers and doRefresh.
     */
    private List<LeaveMessage> messages = new ArrayList<>();
    /**
     * Boolean result of the last queryLeaveMessages call; it decides whether pulling from the end
     * loads another page.
     */
    private boolean hasNextPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs synchronously with offset 0, so the first page is already in messages when the
        // adapter is created.
        hasNextPage = YueyunClient.getEntService().queryLeaveMessages(messages, 0);
    }

    /**
     * With no further page, pulling is disabled. Otherwise only pulling from the end is allowed,
     * so the empty pull-down callback is never reached.
     */
    private void setFooter() {
        if (!hasNextPage) {
            lvLeaveMessage.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            lvLeaveMessage.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            lvLeaveMessage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    new RefreshTask().execute();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leave_message, container, false);
        lvLeaveMessage = view.findViewById(R.id.lv_leave_message);
        // Called once lvLeaveMessage is assigned; RefreshTask calls it again after each page.
        setFooter();
        adapter = new LeaveMessageAdapter();
        lvLeaveMessage.setAdapter(adapter);
        return view;
    }

    class LeaveMessageAdapter extends BaseAdapter{

        /**
         * The LeaveMessage comes from the button tag that getView sets for unanswered rows, so it
         * is the row's current item even when the view is recycled.
         */
        private View.OnClickListener replyClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LeaveMessage tag = (LeaveMessage) view.getTag();
                Intent intent = new Intent(getActivity().getBaseContext(), ReplyLeaveMessageActivity.class);
                // The message id is sent under EXTRA_GROUP_ID, the same key doRefresh reads to
                // find the message again.
                intent.putExtra("EXTRA_GROUP_ID", tag.getMessageId());
                intent.putExtra("EXTRA_CONTENT", tag.getMessageContent());
                getActivity().startActivity(intent);

            }
        };

        private View.OnClickListener ignoreClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LeaveMessage tag = (LeaveMessage) view.getTag();
                // The service is told status 2 with an empty reply. The local copy is then set to
                // 2 too, so the redraw hides both buttons and shows the ignored tip without a new
                // query.
                YueyunClient.getEntService().updateMessageStatus(2, "", tag.getMessageId());
                tag.setMessageStatus(2);
                notifyDataSetChanged();
            }
        };

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public LeaveMessage getItem(int i) {
            return messages.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the id, so ids are not stable if the list order changes.
            return i;
        }

        class ViewHolder{
            TextView tvName;
            TextView tvTimestamp;
            TextView tvContent;
            Button btnTip;
            Button btnReply;
            Button btnIgnore;

            TextView tvReplyContent;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Row views are inflated and their reply and ignore listeners attached only once; on
            // reuse the holder comes back from the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_leave_message, viewGroup, false);
                holder = new ViewHolder();
                holder.tvName = convertView.findViewById(R.id.tv_sendername);
                holder.tvTimestamp = convertView.findViewById(R.id.tv_timestamp);
                holder.tvContent = convertView.findViewById(R.id.tv_content);
                holder.tvReplyContent = convertView.findViewById(R.id.tv_reply_content);
                holder.btnTip = convertView.findViewById(R.id.btn_tip);
                holder.btnReply = convertView.findViewById(R.id.btn_reply);
                holder.btnReply.setOnClickListener(replyClick);
                holder.btnIgnore = convertView.findViewById(R.id.btn_ignore);
                holder.btnIgnore.setOnClickListener(ignoreClick);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LeaveMessage item = getItem(i);
            holder.tvName.setText(item.getSenderName());
            String date = DateUtil.getDateByteTime(Long.valueOf(item.getTimestamp()));
            holder.tvTimestamp.setText(date);
            holder.tvContent.setText(String.format(Locale.getDefault(), "%s%s", getString(R.string.leave_tip), item.getMessageContent()));

            // Status 0 shows the reply and ignore buttons and tags them with the item. Status 1
            // shows the replied tip and status 2 the ignored tip, both with the buttons hidden.
            if (item.getMessageStatus() == 0) {
                holder.btnTip.setVisibility(View.GONE);
                holder.btnReply.setVisibility(View.VISIBLE);
                holder.btnIgnore.setVisibility(View.VISIBLE);
                holder.btnReply.setTag(item);
                holder.btnIgnore.setTag(item);
            } else {
                holder.btnTip.setVisibility(View.VISIBLE);
                if (item.getMessageStatus() == 1) {
                    holder.btnTip.setText(R.string.replyed_leave_messge);
                } else if (item.getMessageStatus() == 2) {
                    holder.btnTip.setText(R.string.ignoreed_leave_messge);
                }
                holder.btnReply.setVisibility(View.GONE);
                holder.btnIgnore.setVisibility(View.GONE);
            }

            // Hidden when there is no reply, so a recycled row never shows the reply of an earlier
            // item.
            if (!TextUtils.isEmpty(item.getReplyContent())) {
                holder.tvReplyContent.setVisibility(View.VISIBLE);
                holder.tvReplyContent.setText(String.format(Locale.getDefault(), "%s%s", getString(R.string.reply_tip), item.getReplyContent()));
            } else {
                holder.tvReplyContent.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    @Override
    protected void doRefresh(Intent intent) {
        String groupId = intent.getStringExtra("EXTRA_GROUP_ID");
        String replyContent = intent.getStringExtra("EXTRA_REPLY_CONTENT");
        // Both the message id and the reply text must be present, or nothing is changed.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(replyContent)) {
            return;
        }
        // Only the first message with a matching id becomes status 1 with the reply text. With no
        // match, the list is just redrawn unchanged.
        for (int i = 0; i < messages.size(); i++) {
            LeaveMessage message = messages.get(i);
            if (message.getMessageId().equals(groupId)) {
                message.setMessageStatus(1);
                message.setReplyContent(replyContent);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    class RefreshTask extends AsyncTask<Void, Void, Void> {

        /**
         * Captured when the task is built on the main thread and equal to the number already
         * loaded. For example, with 20 messages shown the next query starts at offset 20.
         */
        private final int offset = messages.size();
        private final List<LeaveMessage> page = new ArrayList<>();
        private boolean next;

        @Override
        protected Void doInBackground(Void... voids) {
            // Loads the next page into a separate list; messages is only changed on the main thread.
            next = YueyunClient.getEntService().queryLeaveMessages(page, offset);
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            // Appending here on the main thread keeps the adapter from seeing the list change
            // mid-layout.
            messages.addAll(page);
            hasNextPage = next;
            adapter.notifyDataSetChanged();
            // Ends the pull indicator. setFooter then disables pulling if the page just loaded was
            // the last.
            lvLeaveMessage.onRefreshComplete();
            setFooter();
            super.onPostExecute(param);
        }
    }

}
