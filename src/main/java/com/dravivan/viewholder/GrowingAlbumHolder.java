/*
 * Holds the views of a growing-album entry. Unlike the CircleViewHolder family, it has no view
 * stub and records no view type. Every widget is looked up once in the constructor from one fixed
 * layout. That layout has two content text views and two containers: one group for entries with
 * photos and one for entries without.
 */
package com.dravivan.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.widget.ExpandTextView;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.MultiImageViewLayout;

public class GrowingAlbumHolder extends RecyclerView.ViewHolder {
    public HeadView ivHead;
    public TextView tvPublisher;
    public TextView tvClassName;
    public TextView tvInfoType;
    public TextView tvTime;
    public ImageView ivDeleteOrReport;
    public ImageView ivInfoType;
    public LinearLayout llInfoType;
    public ExpandTextView tvContent;
    public ExpandTextView tvContentNoPhoto;
    public MultiImageViewLayout multiImageView;
    public LinearLayout llHasPhoto;
    public LinearLayout llNoPhoto;


    /**
     * findViewById returns null for any id missing from the layout, and this constructor does no
     * checks, so a mismatched layout leaves those fields null.
     */
    public GrowingAlbumHolder(View convertView) {
        super(convertView);
        ivHead = convertView.findViewById(R.id.iv_head);
        tvPublisher = convertView.findViewById(R.id.tv_publisher);
        tvClassName = convertView.findViewById(R.id.tv_class_name);
        tvInfoType = convertView.findViewById(R.id.tv_info_type);
        ivDeleteOrReport = convertView.findViewById(R.id.iv_delete_report);
        ivInfoType = convertView.findViewById(R.id.iv_info_type);
        llInfoType = convertView.findViewById(R.id.ll_info_type);

        multiImageView = convertView.findViewById(R.id.multi_image_view);

        tvContent = convertView.findViewById(R.id.tv_content);

        tvTime = convertView.findViewById(R.id.tv_time);

        tvContentNoPhoto = convertView.findViewById(R.id.tv_content_no_photo);

        llHasPhoto = convertView.findViewById(R.id.ll_has_photo);

        llNoPhoto = convertView.findViewById(R.id.ll_no_photo);
    }
}
