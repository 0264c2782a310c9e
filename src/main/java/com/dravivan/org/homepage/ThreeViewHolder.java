/*
 * Holds the views of a RecyclerView row that has a title, org name, time, hot label, three images
 * and an item container, looking each one up once by id in the constructor. The fields are public
 * so binding code can set them directly. Any id missing from the inflated layout leaves its field
 * null.
 */
package com.dravivan.org.homepage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.org.R;

public class ThreeViewHolder extends RecyclerView.ViewHolder {

    public TextView tvTitle;
    public TextView tvOrgName;
    public TextView tvTime;
    public TextView mTvHot;
    public ImageView imageView0,imageView1,imageView2;
    public LinearLayout llItem;


    public ThreeViewHolder(View itemView) {
        super(itemView);

        tvTitle = (TextView) itemView.findViewById(R.id.tv_title_three);
        tvOrgName = (TextView) itemView.findViewById(R.id.tv_three_org_name);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time_three);
        mTvHot = (TextView) itemView.findViewById(R.id.tv_hot);
        imageView0 = (ImageView) itemView.findViewById(R.id.iv_0);
        imageView1 = (ImageView) itemView.findViewById(R.id.iv_1);
        imageView2 = (ImageView) itemView.findViewById(R.id.iv_2);
        llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);

    }
}
