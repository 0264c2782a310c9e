/*
 * Builds a grid page of organisations from an inflated layout and sends taps on its cells to an
 * organisation screen. The constructor wires together the grid, the inner adapter and a media-file
 * download callback that redraws the grid. setData swaps the list that the adapter reads and then
 * redraws. The adapter reads the pager's mData field directly, so the list given to setData is the
 * one drawn, and the product config decides where a tap leads.
 */
package com.dravivan.org.mvp.orglist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.org.R;
import com.dravivan.org.mvp.contentlist.OrgContentListActivity;
import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

public class OrgHomeListPager implements AdapterView.OnItemClickListener {
    private static final String TAG = "OrgHomeListPager";

    private JudgeLayoutGridView gridView;
    private Activity mActivity;
    private View rootView;
    private AppAdapter appAdapter;
    private List<OrgEntity> mData;
    private MediaFileHelper mMediaFileHelper;

    /**
     * Call this only after the constructor, since it redraws through appAdapter. A null list is
     * allowed and shows an empty grid, because getCount returns 0 for it.
     */
    public void setData(List<OrgEntity> mData) {
        this.mData = mData;
        appAdapter.notifyDataSetChanged();
    }
    /**
     * Each finished download from mMediaFileHelper redraws the whole grid, and the uiParams
     * argument is not read.
     */
    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams uiParams) {
            appAdapter.notifyDataSetChanged();

        }
    };

    /**
     * The layout is inflated without a parent, so the caller must add getRootView() to its own
     * container.
     */
    public OrgHomeListPager(Activity activity) {
        mActivity = activity;
        mMediaFileHelper = new MediaFileHelper(activity);
        mMediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
        rootView = View.inflate(activity, R.layout.fragment_pageritem_green, null);
        // The grid has to be a JudgeLayoutGridView, because getView casts its parent to that type
        // to ask isOnLayout.
        gridView = (JudgeLayoutGridView) rootView.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(this);
        appAdapter = new AppAdapter(activity);
        gridView.setAdapter(appAdapter);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Adapter over the outer pager's mData, where a row's position also serves as its id.
     */
    private class AppAdapter extends BaseAdapter {
        DisplayImageOptions options;

        private Context mContext;

        public AppAdapter(Context context) {
            mContext = context;
            // Every cell shares this one options object: a rounded logo with the head drawable as
            // placeholder. loadItemData also turns Glide off on it before each load.
            options = new DisplayImageOptions();
            options.setShowRound(true);
            options.setPlaceHolderResId(R.drawable.head);
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            // No null check here; the grid asks only for positions below getCount, which is 0
            // while mData is null.
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell brings back its ViewHolder through the view tag, which the
            // ViewHolder constructor sets.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pageritem_green,
                        parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            JudgeLayoutGridView gridView = (JudgeLayoutGridView) parent;
            // load only while the grid is laying out and this is the next child to be added
            boolean isDown = gridView.isOnLayout();
            if (isDown) {
                // For example, with 3 children already attached during layout, only position 3
                // gets its logo and name set. Any other call returns the view with whatever it
                // already holds.
                if (parent.getChildCount() == position) {
                    loadItemData(position, holder);
                }
            }

            return convertView;
        }

        private void loadItemData(int position, ViewHolder holder) {
            OrgEntity entity = mData.get(position);

            options.setNotUseGlide(true);
            YImageLoader.getInstance().displayThumbImage(entity.getLogoId(),
                    holder.iconImage, options);
            holder.desc.setText(entity.getOrgName());
        }

        class ViewHolder {
            ImageView iconImage;
            TextView desc;

            /**
             * Storing the holder as the view's tag is what lets getView reuse it for a recycled
             * view.
             */
            public ViewHolder(View view) {
                iconImage = (ImageView) view.findViewById(R.id.image);
                desc = (TextView) view.findViewById(R.id.desc);
                view.setTag(this);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes mData directly, matching the adapter's positions.
        String orgId = mData.get(position).getOrgId();
        String orgName = mData.get(position).getOrgName();
        // The green UI opens the detail screen and the other config opens the content list with
        // two flags. With neither config, a tap does nothing.
        if(ProductConfig.isGreenUI()){
            OrgDetailActivity.actionLuanch(mActivity,orgId);
        } else if(ProductConfig.isXianda()){
            OrgContentListActivity.actionLuanch(mActivity,orgId,true,false);
        }

    }



    /**
     * Opens url with an explicit VIEW intent aimed at the named browser activity. If starting it
     * throws, the error is logged and startWebView is called with the same position instead.
     */
    private void openBrowser(String url, int position) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            intent.setClassName("com.android.browser",
                    "com.android.browser.BrowserActivity");
            mActivity.startActivity(intent);
        }catch (Exception e) {
            YLog.e(e);
            startWebView(position);
        }
    }

    public void startWebView(int position) {

    }
}
