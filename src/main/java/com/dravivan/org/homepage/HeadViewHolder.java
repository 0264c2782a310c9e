/*
 * Caches the four child views of an article list row, found once by id when the holder is made, so
 * binding code sets them directly without repeated lookups.
 */
package com.dravivan.org.homepage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.org.R;

/**
 * Holds the views of the head row of the article list: title, publisher and time.
 */
public class HeadViewHolder extends RecyclerView.ViewHolder {

    public TextView tvTitle;

    public TextView tvTime;

    public TextView tvPublishName;

    public LinearLayout llItem;

    public HeadViewHolder(View itemView) {
        super(itemView);
        // Any id missing from the row layout leaves its field null.
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        tvPublishName = (TextView) itemView.findViewById(R.id.tv_publish_name);
        llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
    }
}
