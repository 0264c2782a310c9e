/*
 * Binds OrgArtical items to ListView rows. getView inflates a row or reuses a recycled one, and
 * keeps its four child views in a ViewHolder stored as the view's tag. loadListData then fills in
 * the title, the publisher name, a relative time and a logo for the position. The rows come from
 * whatever list setData last received.
 */
package com.dravivan.org.homepage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MySubArticalAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty so that getCount returns 0 before setData is ever called.
     */
    private List<OrgArtical> articles = new ArrayList<>();

    public MySubArticalAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Row count is simply the backing list's size; an empty list gives 0 rows.
        return articles.size() == 0 ? 0 : articles.size();
    }

    @Override
    public OrgArtical getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot be used to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when ListView has no recycled view to offer; later binds reuse
        // the holder instead of calling findViewById again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.artivle_item1, null);
            holder.tvTitle1 = (TextView) convertView.findViewById(R.id.tv_title1);
            holder.tvTime1 = (TextView) convertView.findViewById(R.id.tv_time1);
            holder.tvPublishName1 = (TextView) convertView.findViewById(R.id.tv_publish_name1);
            holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, so every field is overwritten and no
        // content from an earlier item stays on screen.
        loadListData(holder, position);
        return convertView;
    }

    /**
     * Keeps the caller's list object itself, so later changes to it appear once
     * notifyDataSetChanged is called.
     */
    public void setData(List<OrgArtical> articles) {
        this.articles = articles;
    }

    private void loadListData(ViewHolder holder, int position) {
        OrgArtical orgArtical = getItem(position);

        holder.tvTitle1.setText(orgArtical.getTitle());
        // The publisher name is looked up from the org id through the org service on every bind.
        holder.tvPublishName1.setText(YueyunClient.getOrgService().queryOrgName(orgArtical.getOrgId()));
        holder.tvTime1.setText(DateUtil.getTimeRange(orgArtical.getPubTime()));
        // The image URL is the zoom prefix plus the article's logo path, and the same drawable is
        // shown while loading and when the load fails.
        Glide.with(mContext)
                .load(OkHttpUtils.getPhotoUrlZoom + orgArtical.getLogo())
                .placeholder(R.drawable.xuehao_home_icon_bg_two)
                .error(R.drawable.xuehao_home_icon_bg_two)
                .into(holder.ivLogo);
    }

    private class ViewHolder {
        TextView tvTitle1;
        TextView tvTime1;
        TextView tvPublishName1;
        ImageView ivLogo;
    }
}
