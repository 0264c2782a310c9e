/*
 * Renders OrganizeContent rows as title, publish time and thumbnail for a ListView. The list is
 * held by reference, and setData swaps it without redrawing, so callers must call
 * notifyDataSetChanged afterwards. getView inflates a row only when no recycled row is offered.
 * The ViewHolder stores itself as the row's tag, so recycled rows reuse their looked-up child
 * views.
 */
package com.dravivan.org.mvp.mypubcontent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPubContentAdapter extends BaseAdapter {

    private Context context;
    List<OrganizeContent> data = new ArrayList<>();

    /**
     * Keeps the caller's list object itself, so later changes the caller makes appear after the
     * next notify.
     */
    public MyPubContentAdapter(Context context, List<OrganizeContent> data) {
        this.context = context;
        this.data = data;
    }

    public List<OrganizeContent> getData() {
        return data;
    }

    public void setData(List<OrganizeContent> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public OrganizeContent getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id names a slot and not a content item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_pub_content_layout, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        loadItemData(position, holder);
        return convertView;
    }

    private void loadItemData(int position, ViewHolder holder) {
        OrganizeContent item = getItem(position);
        holder.title.setText(item.getName());
        // The timestamp is shown as two-digit year, month and day, then hours and minutes.
        holder.time.setText(DateUtil.format(item.getTimeStamp(), "yy-MM-dd HH:mm"));
        YImageLoader.getInstance().displayThumbImage(item.getLogoId(), holder.img);
    }
    class ViewHolder {
        TextView title;
        ImageView img;
        TextView time;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.tv_news_title);
            img = (ImageView) view.findViewById(R.id.iv_news_icon);
            time = (TextView) view.findViewById(R.id.tv_pub_time);
            // Tagging the row is what lets getView recover this holder when the row is recycled.
            view.setTag(this);
        }
    }
}
