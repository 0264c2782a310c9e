/*
 * Inflates a page layout, gives its grid four columns and backs the grid with a private list of
 * organisation app entries. setData replaces the list and refreshes the grid. Each cell shows the
 * entry's name and thumbnail logo, and a tap launches OrgDetailActivity with that entry's
 * organisation id.
 */
package com.dravivan.org.homepage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.org.R;
import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AppEntity.AppDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the home app pager: a four-column grid of the organisations'
 * logos and names; a tap opens the organisation.
 */
public class AppPageItem {

    private final Activity mActivity;
    private final View rootView;
    private final List<AppDetail> mData = new ArrayList<>();
    private final BaseAdapter mAdapter;

    public AppPageItem(Activity activity) {
        this(activity, R.layout.item_app_page_ui);
    }

    /**
     * Subclasses pass their own layout, which must contain R.id.app_page_grid; that view is cast
     * to GridView.
     */
    protected AppPageItem(Activity activity, int layoutId) {
        mActivity = activity;
        rootView = View.inflate(activity, layoutId, null);
        GridView grid = (GridView) rootView.findViewById(R.id.app_page_grid);
        grid.setNumColumns(4);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public Object getItem(int position) {
                return mData.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Ids are just positions, so they change meaning whenever the list is replaced.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as is, with only its name and logo reset, so any new
                // cell field must also be set on every call.
                if (convertView == null) {
                    convertView = View.inflate(mActivity, R.layout.item_app_page_cell_ui, null);
                }
                AppDetail app = mData.get(position);
                ((TextView) convertView.findViewById(R.id.app_cell_name)).setText(app.getAppName());
                YImageLoader.getInstance().displayThumbImage(app.getAppLogo(),
                        (ImageView) convertView.findViewById(R.id.app_cell_logo));
                return convertView;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into mData, the list the adapter draws from, so
                // the launched organisation is the one in the tapped cell.
                OrgDetailActivity.actionLuanch(mActivity, mData.get(position).getOrgId());
            }
        });
    }

    public void setData(List<AppDetail> datas) {
        mData.clear();
        // The given list is copied, and the grid redraws from the copy once notified.
        mData.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }

    public View getRootView() {
        return rootView;
    }
}
