/*
 * Shows a list of organization content items by building on the base content-list fragment, which
 * supplies the list view, the loading and the org name, while this subclass supplies the adapter
 * and the click handling. The base class asks for the adapter through obtainAdapter and hands
 * loaded items to onDataLoadOk, which forwards them to that same adapter. Taps on items whose
 * style is 1 or 3 open the link detail page, and other styles do nothing here.
 */
package com.dravivan.org.orgdetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dravivan.org.R;
import com.dravivan.org.mvp.contentdetail.OrgContentDetailLinkActivity;
import com.dravivan.org.mvp.contentlist.OrgContentListBaseFragment;
import com.dravivan.org.orgcontentlist.OrgConListNewAdapter;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;

import java.util.List;

public class OrgArticleFragment extends OrgContentListBaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG="OrgArticleFragment";


    private OrgConListNewAdapter adapter;

    public OrgArticleFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //隐藏外层的title
        view.findViewById(R.id.title_container).setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void setItemEvent() {
        // The base class calls this hook to attach list events, so this fragment receives every
        // row tap through onItemClick.
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDataLoadOk(List<OrganizeContent> contents) {
        super.onDataLoadOk(contents);
        // Loaded data reaches the adapter only once obtainAdapter has created it, so a load
        // finishing before that leaves the adapter untouched.
        if (adapter != null) {
            adapter.setDataSource(contents);
        }
    }

    @Override
    protected BaseAdapter obtainAdapter() {
        // The adapter is created lazily once and reused, so onDataLoadOk and the base list always
        // refer to the same instance.
        if (adapter == null) {
            adapter = new OrgConListNewAdapter(getActivity(), listView, orgName);
        }
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the parent's own adapter, so header rows added by the list are
        // already accounted for in the position.
        OrganizeContent organizeContent = (OrganizeContent) parent.getAdapter().getItem(position);
        // 样式1和3以链接详情页打开
        if (organizeContent != null && (organizeContent.getStyle() == 1 ||
                organizeContent.getStyle() == 3)) {
            organizeContent.getStyle();
            organizeContent.getPublishUserId();
            OrgContentDetailLinkActivity.actionLuanch(getActivity(), organizeContent.getName(), organizeContent.getLogoId(),
                    organizeContent.getLinkUrl(), organizeContent.getOrgId(), orgName, true);
        }
    }

    protected void moveToBottom() {

        // Scrolling is skipped while the list is empty, and selecting the full row count moves the
        // view to the last row.
        if (adapter != null && adapter.getCount() > 0) {
            pullToRefreshListView.getRefreshableView().setSelection(pullToRefreshListView.getRefreshableView().getCount());
        }
    }

    protected void moveToPosition(int position) {

        if (adapter != null && adapter.getCount() > 0) {
            // Header views sit before the data rows, so adding their count turns a data index into
            // a list row, for example index 0 with one header becomes row 1.
            pullToRefreshListView.getRefreshableView().setSelection(position + pullToRefreshListView.getRefreshableView().getHeaderViewsCount());
        }
    }
}
