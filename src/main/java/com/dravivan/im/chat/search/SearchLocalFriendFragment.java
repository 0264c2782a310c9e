/*
 * Searches locally stored friends as the user types and shows the matches as rows of names and
 * avatars. Each text change clears searchResults, has the friend service query its database with
 * the text into that list, and copies the outcome into LocalFriendAdapter. Tapping a row opens
 * that user's contact info. The cancel button finishes the activity without animation, and a
 * background tap hides the keyboard and finishes only while the list is hidden.
 */
package com.dravivan.im.chat.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchLocalFriendFragment extends BaseFragment implements View.OnClickListener {

    private EditText etCondition;
    private ListView listView;
    private List<UserEntity> localFriendsCache = new ArrayList<>();
    /**
     * Reused for every query: it is cleared before each call and then read. The adapter copies its
     * contents, so a later clear does not empty the rows on screen.
     */
    private List<UserEntity> searchResults = new ArrayList<>();
    LocalFriendAdapter adapter;
    /**
     * Last non-empty search text; it keeps its value after the field is cleared.
     */
    private String condition;


    public SearchLocalFriendFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.bg).setOnClickListener(this);


        etCondition = (EditText) view.findViewById(R.id.et_condition);

        etCondition.setHint(R.string.search_chat_hint);

        // The search_chat_hint hint set above is replaced by the search string wrapped in a 14 dip
        // AbsoluteSizeSpan, so the span sizes only the hint text.
        SpannableString spannableString = new SpannableString(getString(R.string.search));

        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        etCondition.setHint(new SpannedString(spannableString));


        etCondition.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty edit queries again. Empty text, or a query with zero matches,
                // clears the rows instead of keeping the last ones.
                if (s.length() > 0) {
                    condition = s.toString();
                    searchResults.clear();
                    YueyunClient.getFriendService().queryUsersByConditionDB(searchResults, condition);

                    if (searchResults != null && !searchResults.isEmpty()) {
                        adapter.setData(searchResults);
                    } else {
                        adapter.clearData();
                    }

                } else {
                    adapter.clearData();
                }


            }
        });


        listView = (ListView) view.findViewById(R.id.lv_result);
        adapter = new LocalFriendAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to listView, so the click position indexes the
                // adapter's rows directly.
                UserEntity userEntity = adapter.getItem(position);
                ContactInfoActivity.actionLuanch(getActivity(), userEntity.getUserId());
            }
        });

        return view;
    }


    @Override
    public void onClick(View v) {
        // Cancel always closes. A background tap hides the keyboard and closes only when listView
        // is GONE.
        if (v.getId() == R.id.tv_cancel) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        } else {
            hideSoftKeyboard();
            if (listView.getVisibility() == View.GONE) {
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
            }
        }
    }


    /**
     * Keeps its own copy of the rows: setData replaces them with the given list's contents,
     * clearData empties them, and both refresh the list view.
     */
    class LocalFriendAdapter extends BaseAdapter {

        private Context context;
        private List<UserEntity> listData = new ArrayList<>();

        public LocalFriendAdapter(Context context) {
            this.context = context;
        }

        public void clearData() {
            listData.clear();
            notifyDataSetChanged();
        }

        public void setData(List<UserEntity> userEntities) {
            listData.clear();
            listData.addAll(userEntities);
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public UserEntity getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder holder;

            // Rows are recycled: a new view is inflated and its holder is stored as the tag only
            // when no old view is passed in. Otherwise the holder is read back from the tag.
            if (null == view) {
                view = View.inflate(context, R.layout.item_friend, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.headView = (HeadView) view.findViewById(R.id.head_view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Width and height are both set to the head_size_52 dimension, truncated from float to
            // int, on every bind, including recycled rows.
            ViewGroup.LayoutParams params = holder.headView.getLayoutParams();

            params.width = (int) context.getResources().getDimension(R.dimen.head_size_52);
            params.height = (int) context.getResources().getDimension(R.dimen.head_size_52);


            UserEntity entity = getItem(position);

            holder.name.setText(entity.getUserNameOrIid());

            // The avatar is loaded by user id through HeadView.
            holder.headView.displayThumbHead(entity.getUserId());

            return view;
        }

    }

    /**
     * Caches one row's name and avatar views so that getView skips findViewById on recycled rows.
     */
    private class ViewHolder {

        TextView name;

        HeadView headView;
    }
}
