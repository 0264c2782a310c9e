/*
 * Turns a list of OrgArtical items into rows showing title, relative publish time and a logo
 * loaded with Glide. getView inflates a row only when none is recycled, caching child views in a
 * ViewHolder stored as the row's tag, then loadUrlItemData fills that holder for the position.
 */
package com.dravivan.org.mvp.orgdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.ArrayList;

public class OrgArticalListAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes the caller makes to this list show after notifyDataSetChanged.
     */
    private ArrayList<OrgArtical> mData;

    private final Context mContext;

    /**
     * 构造函数
     *
     * @param context
     * @param data
     */
    public OrgArticalListAdapter(Context context, ArrayList<OrgArtical> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size() == 0 ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.adapter_org_detail_article_item, null);
            holder = new ViewHolder(convertView);
        } else {
            // A recycled row already carries the holder that the ViewHolder constructor attached
            // with setTag.
            holder = (ViewHolder) convertView.getTag();
        }

        // 标题、时间和图片
        loadUrlItemData(position, holder);

        return convertView;
    }

    /**
     * url Item的值
     *
     * @param position
     * @param holder
     */
    private void loadUrlItemData(int position, ViewHolder holder) {
        OrgArtical url = (OrgArtical) getItem(position);
        // The llView section shows only on the first row; both branches are needed because a
        // recycled view may come from row 0.
        if (position == 0) {
            holder.llView.setVisibility(View.VISIBLE);
        } else {
            holder.llView.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(url.getTitle());// 标题
        holder.tvTime.setText(DateUtil.getTimeRange(url.getPubTime()));// 发布时间
        // The logo path is appended to OkHttpUtils.getPhotoUrlZoom; the same drawable shows while
        // loading and on error.
        Glide.with(mContext).load(OkHttpUtils.getPhotoUrlZoom + url.getLogo()).placeholder(R.drawable.xuehao_home_icon_bg_two)
                .error(R.drawable.xuehao_home_icon_bg_two)
                .into(holder.ivPic);
    }


    /**
     * 布局Holder
     */
    static class ViewHolder {

        View itemRoot;

        TextView tvTitle;

        TextView tvTime;

        TextView tvReadCount;

        ImageView ivPic;

        View divider;
        LinearLayout llView;

        /**
         * Finds the child views once and attaches itself as the row's tag, which getView relies on
         * when recycling.
         */
        public ViewHolder(View convertView) {
            itemRoot = convertView.findViewById(R.id.root_view);
            tvTitle = (TextView) convertView.findViewById(R.id.item_title_tv);
            tvTime = (TextView) convertView.findViewById(R.id.item_time_tv);
            tvReadCount = (TextView) convertView.findViewById(R.id.item_read_count_tv);
            ivPic = (ImageView) convertView.findViewById(R.id.item_iv);
            divider = convertView.findViewById(R.id.v_divider);
            llView = (LinearLayout) convertView.findViewById(R.id.ll_view);
            convertView.setTag(this);
        }
    }
}
