/*
 * Concrete list fragment for official content. It creates its adapter lazily and passes each
 * rendered list to it after the base class has sorted it and updated the empty view. Tapping an
 * item of style 1 or 3 opens the content detail screen with the org name and publisher id.
 */
package com.dravivan.org.mvp.contentlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dravivan.org.mvp.contentdetail.OrgContentDetailActivitiy;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;

import java.util.List;

public class OrgContentListOfficialFragment extends OrgContentListBaseFragment implements AdapterView.OnItemClickListener  {


    private static final String TAG =OrgContentListOfficialFragment.class.getSimpleName();
    private OrgConListOfficialAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    protected void setItemEvent() {
      // Called from the base initViews once listView exists, so the click listener is attached
      // before any data loads.
      listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDataLoadOk(List<OrganizeContent> data) {
        // super runs first, so the adapter receives the list already sorted and the delayed scroll
        // in the base runs after the adapter is updated.
        super.onDataLoadOk(data);
        if (adapter != null) {
            adapter.setDataSource(data);
        }
    }


    @Override
    protected BaseAdapter obtainAdapter(){
        // Created once and reused, because the base calls obtainAdapter from both initViews and
        // onPause. On the first call, listView and orgName are already set.
        if(adapter==null){
            adapter = new OrgConListOfficialAdapter(getActivity(), listView,orgName);
        }
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks the item up through parent.getAdapter(), so the position is resolved against
        // whatever adapter the list reports, including any header wrapper.
        OrganizeContent data = (OrganizeContent)parent.getAdapter().getItem(position);
        if (data != null) {
            // Taps on items of any other style, or with no item at that position, do nothing.
            if (data.getStyle() == 1||data.getStyle() == 3) {
                int style = data.getStyle();
                int publishId = data.getPublishUserId();
                OrgContentDetailActivitiy.actionLuanch(getActivity(), data.getContentId(),
                        orgName, style, publishId);
            }
        }

    }
}
