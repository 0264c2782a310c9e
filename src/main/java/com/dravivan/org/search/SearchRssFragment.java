/*
 * Searches organization content as the user types and lists the matches. Each edit of etCondition
 * replaces the shared data list with the org service's results for the trimmed text, then tells
 * RssAdapter to redraw. RssAdapter reads that same list for its count, items and rows. Tapping a
 * row opens the content detail screen with the entry's name, logo, link and organization. The
 * cancel button and the background both close the host activity.
 */
package com.dravivan.org.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.org.R;
import com.dravivan.org.mvp.contentdetail.OrgContentDetailLinkActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.SearchOrgEntry;

import java.util.ArrayList;
import java.util.List;

public class SearchRssFragment extends BaseFragment implements View.OnClickListener {

    private ListView listResult;
    private EditText etCondition;
    /**
     * Last trimmed search text, refreshed on every edit.
     */
    private String condition = null;
    /**
     * Shared with RssAdapter. It is only changed in place, by clearing and refilling, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<SearchOrgEntry> data = new ArrayList<>();
    RssAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.bg).setOnClickListener(this);
        etCondition = (EditText) view.findViewById(R.id.et_condition);
        etCondition.setHint(R.string.search_sub_hint);
        etCondition.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that leaves at least one character runs the search synchronously; an
                // empty box just clears the results.
                condition = s.toString().trim();
                if (s.length() >= 1) {
                    List<SearchOrgEntry> entries = YueyunClient.getOrgService().searchOrgContentByKeyword(condition);
                    // Cleared and refilled in place rather than reassigned, since the adapter
                    // reads this same list object.
                    data.clear();
                    data.addAll(entries);
                    // The adapter is assigned further down in onCreateView, before any text can be
                    // typed, so it is set when this runs.
                    adapter.notifyDataSetChanged();
                } else {
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        listResult = (ListView) view.findViewById(R.id.lv_result);
        adapter = new RssAdapter();
        listResult.setAdapter(adapter);


        listResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header, so the click position indexes data directly.
                SearchOrgEntry entry =  data.get(position);
                // The organization name is passed twice, as TITLE and SRC_FROM_NAME, along with
                // the logo id, link and organization id.
                getActivity().startActivity(new Intent(getActivity().getBaseContext(), OrgContentDetailLinkActivity.class)
                        .putExtra("TITLE", entry.getOrgName())
                        .putExtra("LOGO", entry.getLogoId())
                        .putExtra("LINK_URL", entry.getLinkUrl())
                        .putExtra("SRC_FROM_ID", entry.getOrgId())
                        .putExtra("SRC_FROM_NAME", entry.getOrgName()));
            }
        });

        return view;
    }



    @Override
    public void onClick(View v) {
        // Cancel closes with no exit animation. Tapping the background first hides the keyboard,
        // then finishes without overriding the transition.
        if (v.getId() == R.id.tv_cancel) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        } else if (v.getId() == R.id.bg) {
            hideSoftKeyboard();
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class RssAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public SearchOrgEntry getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the row id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // BaseAdapter's default getItemViewType returns 0, so every row uses the same layout.
            int type=getItemViewType(position);
            ViewHolder2 holder2=null;
            if(convertView ==null){
                holder2 =new ViewHolder2();
                // Only reached with a null convertView, so it always inflates a row and fills the
                // new holder.
                convertView=loadConvertView2(convertView, holder2, type, parent);
            }else{
                holder2=(ViewHolder2)convertView.getTag();
            }
            loadHolderData2(holder2, position, parent);
            return convertView;
        }

        private void loadHolderData2(ViewHolder2 holder2, int position, ViewGroup parent) {
            SearchOrgEntry entry = getItem(position);
            // Badges, divider and time are hidden on every bind. The time is made visible and then
            // hidden again, so it ends up hidden.
            holder2.tvUnreadRss.setVisibility(View.GONE);
            holder2.tvUnread.setVisibility(View.GONE);
            holder2.txtChatTime.setVisibility(View.VISIBLE);
            holder2.textInfo.setVisibility(View.VISIBLE);
            holder2.title.setText(entry.getOrgName());
            holder2.tvDivider.setVisibility(View.GONE);
            holder2.txtChatTime.setVisibility(View.GONE);
            holder2.textInfo.setText(entry.getContent());
            holder2.headView.displayThumbHead(entry.getLogoId());
        }

        private View loadConvertView2(View convertView, ViewHolder2 holder2, int type, ViewGroup parent) {
            if(convertView == null){
                LayoutInflater inflater = LayoutInflater.from(getActivity().getBaseContext());
                // Inflated against the parent without attaching, so the list's layout parameters
                // apply.
                convertView = inflater.inflate(R.layout.msg_item, parent,false);
                holder2.headView = (HeadView) convertView.findViewById(R.id.head_view);
                holder2.tvDivider = (TextView) convertView.findViewById(R.id.tv_divider);
                holder2.title = (TextView) convertView.findViewById(R.id.title);
                holder2.txtChatTime = (TextView) convertView.findViewById(R.id.chat_time);
                holder2.textInfo = (TextView)convertView.findViewById(R.id.title_desc);
                holder2.tvUnread = (TextView) convertView.findViewById(R.id.tv_unread);
                holder2.tvUnreadRss = (TextView) convertView.findViewById(R.id.tv_new_rss);
                // The holder tag lets getView rebind a recycled row without repeating findViewById
                // calls.
                convertView.setTag(holder2);
            }else{
                holder2=(ViewHolder2)convertView.getTag();
            }
            holder2.tvUnreadRss.setVisibility(View.GONE);
            return convertView;
        }

        public final class ViewHolder2 {
            /**
             * Cached child views of one msg_item row.
             */
            public HeadView headView;
            public TextView title;
            public TextView tvDivider;
            public TextView textInfo;
            public TextView txtChatTime;
            public TextView tvUnread;
            public TextView tvUnreadRss;
        }
    }
}
