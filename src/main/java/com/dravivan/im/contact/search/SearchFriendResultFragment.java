/*
 * Shows the users returned by a friend search and opens a contact page for a tapped user.
 * onCreateView builds the list and its adapter before initData sends the search, so the adapter
 * already exists when notifyCallBack fills it. The search text comes from the hosting activity's
 * intent. Results arrive through notifyCallBack, which ignores errors and other function ids,
 * shows a tip on an empty result, and otherwise hands the list to the adapter. mListData and the
 * adapter hold the same list, so a click position indexes the same user the row displays.
 */
package com.dravivan.im.contact.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendResultFragment extends BaseFragment implements View.OnClickListener, INotifyCallBack<UIData> {

    private static final String TAG = "SearchFriendResultFragment";

    private SearchFriendAdapter mListAdapter;
    private static final int CONTEXTMENU_DELETEITEM = 1000;

    private List<UserEntity> mListData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_friend_result, container, false);
        ListView listView = (ListView) view.findViewById(R.id.msg_list_view);
        mListAdapter = new SearchFriendAdapter();
        listView.setAdapter(mListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows appear only after setData receives this same list, so position indexes
                // mListData directly.
                UserEntity userEntity = mListData.get(position);
                // Tapping the signed-in user shows a tip instead of opening that user's contact
                // page.
                if (null != userEntity && userEntity.getUserId() == YueyunClient.getSelfId()) {
                    showTip(getString(R.string.str_not_add_self));
                } else {
                    ContactInfoActivity.actionLuanch(getActivity(), userEntity.getUserId(), userEntity.getUserName());
                }

            }
        });

        initData();

        return view;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Reports the delete item as handled without doing anything else; any other id returns
        // false.
        return item.getItemId() == CONTEXTMENU_DELETEITEM;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Reads the key set by SearchFriendResultActivity.jump and passes this fragment as the
     * callback for the result.
     */
    private synchronized void initData() {
        String intentValue = getActivity().getIntent().getStringExtra("SEARCH_KEY");
        YueyunClient.getFriendService().reqSearchFriend(intentValue, this);

    }

    @Override
    public void notifyCallBack(UIData uiData) {
        // Stops before touching any views when the base class reports the fragment invalid.
        if (isInvalid()) {
            return;
        }
        // A non-zero error code is dropped silently, and the list keeps the rows it already had.
        if (uiData.getErrorCode() != 0)
            return;

        switch (uiData.getFuncId()) {
            case 318767105:// 搜索好友
                mListData = (List<UserEntity>) uiData.getData();
                YLog.d(TAG, "users count =" + (mListData == null ? 0 : mListData.size()));
                // On an empty result the adapter is not updated, so it keeps whatever rows it held
                // before.
                if (null == mListData || mListData.isEmpty()) {
                    showTip(getString(R.string.search_person_empty_tip));
                    return;
                }
                mListAdapter.setData(mListData);
                mListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    public class SearchFriendAdapter extends BaseAdapter {

        /**
         * Starts empty so getCount returns 0 before any result arrives; setData replaces this
         * reference rather than copying the list.
         */
        private List<UserEntity> mList;

        public SearchFriendAdapter() {
            mList = new ArrayList<UserEntity>();
        }

        public void setData(List<UserEntity> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public UserEntity getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row and its holder are inflated only when no recycled view is given; recycled
            // views carry their holder as the tag set in the ViewHolder constructor.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.search_friend_item, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserEntity entity = mList.get(position);
            holder.title.setText(entity.getUserNameOrIid());
            // Users without a head image get the default drawable; recycled rows need this branch
            // so a previous user's image is overwritten.
            if (entity.isHasHead())
                holder.headView.displayThumbHead(entity.getHeadFileId());
            else
                holder.headView.displayImageRes(R.drawable.head);

            return convertView;
        }

        public final class ViewHolder {

            public ViewHolder(View view) {
                headView = (HeadView) view.findViewById(R.id.head_view);
                title = (TextView) view.findViewById(R.id.user_name);

                view.setTag(this);
            }

            HeadView headView;
            TextView title;
        }
    }
}
