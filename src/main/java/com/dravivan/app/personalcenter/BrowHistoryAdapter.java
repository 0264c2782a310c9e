/*
 * Renders browsing-history rows grouped by the day they were read. Each row shows the title, org
 * name, relative read time and org logo. A date header appears only when a row's formatted day
 * differs from the row above it, so each day gets one header as long as that day's entries sit
 * next to each other in the list.
 */
package com.dravivan.app.personalcenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.app.R;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.BrowHistory;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class BrowHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private DisplayImageOptions options;
    /**
     * Replaced by setData with the caller's list, so rows reflect that list's current contents.
     */
    private List<BrowHistory> articles = new ArrayList<>();

    public BrowHistoryAdapter(Context context){
        this.mContext = context;
        options = new DisplayImageOptions();
    }



    @Override
    public int getCount() {
        return articles.size() == 0 ? 0 : articles.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public BrowHistory getItem(int position) {
        return articles.get(position);
    }

    /**
     * Reuses the cached holder of a recycled row; all binding happens in loadListData.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.artivle_item1, null);
            viewHolder.tvTitle1 = (TextView) convertView.findViewById(R.id.tv_title1);
            viewHolder.tvTime1 = (TextView) convertView.findViewById(R.id.tv_time1);
            viewHolder.tvPublishName1 = (TextView) convertView.findViewById(R.id.tv_publish_name1);
            viewHolder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
            viewHolder.tvLookTime = (TextView) convertView.findViewById(R.id.tv_look_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        loadListData(viewHolder, position);
        return convertView;
    }

    public void setData(List<BrowHistory> data){
        this.articles = data;
    }

    private void loadListData(ViewHolder viewHolder,int position){
        final BrowHistory history = getItem(position);
        long readTimeStamp = history.getReadTimeStamp();
        String ymdStr = "";
        ymdStr = DateUtil.formatYMD(readTimeStamp);
        // The first row always shows its day, since there is no row above to compare with.
        if (position == 0) {
            viewHolder.tvLookTime.setVisibility(View.VISIBLE);
            viewHolder.tvLookTime.setText(ymdStr);
        } else {
            // Compares formatted days rather than raw timestamps: two reads at 09:00 and 21:00 on
            // the same day give equal strings, so the second row hides its header, while a read
            // from the day before shows its own.
            BrowHistory historyLast = getItem(position - 1);
            String ymdStr2 = DateUtil.formatYMD(history.getReadTimeStamp());
            String ymdStr2Last = DateUtil.formatYMD(historyLast.getReadTimeStamp());
            if (ymdStr2.equals(ymdStr2Last)) {
                // Both branches set visibility because recycled rows would otherwise keep the
                // previous row's header state.
                viewHolder.tvLookTime.setVisibility(View.GONE);
            } else {
                viewHolder.tvLookTime.setVisibility(View.VISIBLE);
                viewHolder.tvLookTime.setText(ymdStr2);
            }
        }
        viewHolder.tvTitle1.setText(history.getTitle());
        // Looks up the org name on every bind, from the org id stored with the history entry.
        viewHolder.tvPublishName1.setText(YueyunClient.getOrgService().queryOrgName(history.getOrgID()));
        viewHolder.tvTime1.setText(DateUtil.getTimeRange(readTimeStamp));
        // The logo URL joins the zoomed-photo base from OkHttpUtils with the stored logo id.
        Glide.with(mContext).load(OkHttpUtils.getPhotoUrlZoom+history.getLogo())
                .placeholder(R.drawable.xuehao_home_icon_bg_two)
                .error(R.drawable.xuehao_home_icon_bg_two)
                .into(viewHolder.ivLogo);
    }

    private class ViewHolder {
        TextView tvTitle1, tvPublishName1, tvTime1, tvLookTime;
        ImageView ivLogo;
    }
}
