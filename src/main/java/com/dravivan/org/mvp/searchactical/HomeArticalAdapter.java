/*
 * Feeds a list of Artical entries into list rows. getView inflates a row or reuses a recycled one,
 * recovers its ViewHolder from the view tag, and loadListData fills the title, publisher name,
 * publish date and logo for that position. setData swaps the whole list but does not notify the
 * list view, so callers must refresh it themselves.
 */
package com.dravivan.org.mvp.searchactical;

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
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeArticalAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty so getCount returns 0 before setData is first called. setData stores the
     * caller's list object rather than a copy.
     */
    private List<Artical> articles = new ArrayList<>();

    public HomeArticalAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return articles.size() == 0 ? 0 : articles.size();
    }

    @Override
    public Artical getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            // A row is inflated only when no recycled view is offered. The ViewHolder constructor
            // tags the new row, and the else branch relies on that tag.
            convertView = View.inflate(mContext, R.layout.artivle_item1, null);
            holder = new ViewHolder(convertView);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        loadListData(holder, position);

        return convertView;
    }

    public void setData(List<Artical> articals) {
        this.articles = articals;
    }


    private void loadListData(ViewHolder holder, int position) {
        Artical item = getItem(position);
        holder.tvTitle1.setText(item.getTitle());
        // The publisher name is looked up from the article's org id through the org service each
        // time the row is bound.
        holder.tvPublishName1.setText(YueyunClient.getOrgService().queryOrgName(item.getOrgID()));
        holder.tvTime1.setText(DateUtil.formatYMD(item.getPubTime()));
        // The logo URL is the zoom-photo prefix joined to the article's logo path. The same
        // drawable shows while the image loads and when it fails.
        Glide.with(mContext).load(OkHttpUtils.getPhotoUrlZoom+item.getLogo())
                .placeholder(R.drawable.xuehao_home_icon_bg_two)
                .error(R.drawable.xuehao_home_icon_bg_two)
                .into(holder.ivLogo);
    }


    private static class ViewHolder {
        private TextView tvTitle1;
        private TextView tvPublishName1;
        private TextView tvTime1;
        private ImageView ivLogo;

        public ViewHolder(View root) {
            tvTitle1 = (TextView) root.findViewById(R.id.tv_title1);
            tvTime1 = (TextView) root.findViewById(R.id.tv_time1);
            tvPublishName1 = (TextView) root.findViewById(R.id.tv_publish_name1);
            ivLogo = (ImageView) root.findViewById(R.id.iv_logo);
            root.setTag(this);
        }

    }
}
