/*
 * Holds the views of one list row, looked up once when the holder is built so an adapter can bind
 * rows without repeated lookups.
 */
package com.dravivan.org.homepage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.org.R;

public class OneViewHolder extends RecyclerView.ViewHolder {

    public ImageView ivLogo;

    public TextView tvTitle;

    public TextView tvTime;

    public TextView tvPublishName;

    public LinearLayout llItem;

    public TextView mTvHot;

    public OneViewHolder(View itemView) {
        // findViewById returns null for an id the row layout lacks, so the layout passed in must
        // contain all six ids, including tv_title1, tv_time1 and tv_publish_name1.
        super(itemView);
        ivLogo = (ImageView) itemView.findViewById(R.id.iv_logo);

        tvTitle = (TextView) itemView.findViewById(R.id.tv_title1);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time1);  //动态时间
        tvPublishName = (TextView) itemView.findViewById(R.id.tv_publish_name1);   //发布者名称
        llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);

        mTvHot = (TextView) itemView.findViewById(R.id.tv_hot);
    }

}
