/*
 * Adapts a list of DraftEntity records to list rows, each showing a cover image, a title and a
 * save date. getView inflates a row only when it is not given a recycled view, and attaches a
 * ViewHolder to the new row as its tag. loadItemData then fills that holder for the row's
 * position. The adapter keeps the list passed in by reference, so changes to that list appear
 * after notifyDataSetChanged.
 */
package com.dravivan.org.mvp.articaldrafts;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.org.entities.DraftEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 功能：草稿列表适配器
 */
class DraftsAdapter extends BaseAdapter {
    /**
     * Same list object the activity fills, never copied here.
     */
    private List<DraftEntity> mData;

    public DraftsAdapter(List<DraftEntity> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public DraftEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they shift when entries are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows are inflated only when there is no recycled view to reuse. A reused view
        // already carries its holder as its tag.
        if(convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_publish_edit_draft, null);
            // ViewHolder 构造时会把自身设为 convertView 的 tag
            new ViewHolder(convertView);
        }
        loadItemData((ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    class ViewHolder {
        ImageView ivCover;
        TextView tvTitle;
        TextView tvDate;

        public ViewHolder(View view) {
            ivCover = (ImageView) view.findViewById(R.id.iv_cover);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            view.setTag(this);
        }
    }

    private void loadItemData(ViewHolder vh, int position) {
        DraftEntity data = getItem(position);
        // Clearing the image first stops a recycled row from showing the previous draft's cover
        // while the new one loads, or if loading fails.
        vh.ivCover.setImageBitmap(null);
        // Image loading errors are only logged, so the title and date are still set.
        try {
            String cover = data.getCoverPath();
            YImageLoader.getInstance().displayImageByPath(cover, vh.ivCover);
        }catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }

        String title = data.getTitle();
        // An empty title falls back to a placeholder string resource.
        vh.tvTitle.setText(TextUtils.isEmpty(title) ? ResourceUtil.getString(R.string.title) : title);

        // Drafts saved today show only the time of day, and older ones only the date. For example,
        // a draft saved today at 14:05 shows "14:05:00". getDate is read as epoch milliseconds
        // through the Date constructor.
        if(DateUtil.isToday(data.getDate())) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            String time = simpleDateFormat.format(new Date(data.getDate()));
            vh.tvDate.setText(time);
        }else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String time = simpleDateFormat.format(new Date(data.getDate()));
            vh.tvDate.setText(time);
        }
    }
}
