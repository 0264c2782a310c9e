/*
 * Base fragment that lists users by id, showing each one's avatar and nickname in a ListView. The
 * caller sets memberIds, and loadData copies them into MemberAdapter. onCreateView calls loadData
 * once, so ids set before the view exists appear as soon as it is built. For ids that arrive
 * later, loadData or the adapter's setData must be called again.
 */
package com.dravivan.im.chat.groupchat.readlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import java.util.ArrayList;
import java.util.List;

public class BaseReadListFrament extends BaseFragment{
    protected ListView listview;
    protected MemberAdapter memberAdapter;
    protected List<String> memberIds;
    /**
     * Becomes true only after onCreateView has built memberAdapter, so the adapter is non-null
     * whenever this flag is true.
     */
    protected boolean isFragmentInit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_list,null);
        listview = (ListView) view.findViewById(R.id.listview);
        memberAdapter = new MemberAdapter();
        listview.setAdapter(memberAdapter);
        loadData();
        isFragmentInit = true;
        return view;
    }

    /**
     * Nothing is shown while memberIds is null; the adapter keeps whatever it held before.
     */
    protected void loadData(){
        if(memberIds != null){
            memberAdapter.setData(memberIds);
        }
    }

    class ViewHolder{
        HeadView headView;
        TextView userNick;

        public ViewHolder(View v){
            headView = (HeadView) v.findViewById(R.id.head_view);
            userNick = (TextView) v.findViewById(R.id.user_nick);
            v.setTag(this);
        }
    }

    protected class MemberAdapter extends BaseAdapter{
        /**
         * The adapter keeps its own copy, so changes to the caller's list appear only after the
         * next setData.
         */
        private List<String> datas = new ArrayList<>();

        /**
         * A null argument clears the list, leaving zero rows.
         */
        public void setData(List<String> memberIds) {
            datas.clear();
            if (memberIds != null){
                datas.addAll(memberIds);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public String getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row already holds its ViewHolder in its tag, so only new rows are
            // inflated and looked up.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_user_list,null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            loadItemData(holder, i);
            return convertView;
        }

        private void loadItemData(ViewHolder holder, int pos){
            // Ids must be decimal strings; "1024" becomes user 1024, and a non-numeric id makes
            // parseInt throw NumberFormatException while the row is being drawn.
            int userId = Integer.parseInt(getItem(pos));
            String userNick = YueyunClient.getFriendService().getUserNick(userId);
            holder.headView.displayThumbHead(userId);
            holder.userNick.setText(userNick);
        }
    }
}
