/*
 * Base holder for class feed items in a RecyclerView. It stores the item's view type and hands the
 * layout's view stub to the subclass, which inflates its own body. It then binds the header,
 * content, time, praise and accessory views shared by every type. Each subclass picks its body
 * layout and binds its own widgets in initSubView.
 */
package com.dravivan.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.widget.ExpandTextView;
import com.dravivan.commonlibs.widget.HeadView;

public abstract class CircleViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set by each subclass constructor: ImageViewHolder passes 1, VideoViewHolder 3,
     * WordViewHolder 5, MultiImageViewHolder 6, FileViewHolder 7 and AlbumViewHolder 8.
     */
    public int viewType;

    public HeadView ivHead;
    public TextView tvPublisher;
    public TextView tvClassName;
    public TextView tvInfoType;
    public TextView tvRead;
    public ImageView ivDeleteOrReport;
    public ImageView ivInfoType;
    public ImageView ivRead;
    public LinearLayout llInfoType;
    public LinearLayout llRead;

    public ExpandTextView tvContent;


    public TextView tvTime;
    public LinearLayout llPraiseUser;
    public ImageView ivPraiseUser;
    public TextView tvPraisedUser;
    public ImageView ivPraise;

    public LinearLayout llAccessory;
    public TextView tvAccessory;
    public View viewDivide;


    CircleViewHolder(View convertView, int viewType) {
        super(convertView);
        this.viewType = viewType;

        ViewStub viewStub = convertView.findViewById(R.id.viewStub);
        // This runs inside the superclass constructor, before the subclass's field initializers
        // run. Subclass fields set here must therefore have no initializers, or those would
        // overwrite the inflated views afterward.
        initSubView(viewType, viewStub);

        // These lookups run after the stub has been replaced, so they search the whole item view,
        // including any body that was inflated.
        ivHead = convertView.findViewById(R.id.iv_head);
        tvPublisher = convertView.findViewById(R.id.tv_publisher);
        tvClassName = convertView.findViewById(R.id.tv_class_name);
        tvInfoType = convertView.findViewById(R.id.tv_info_type);
        tvRead = convertView.findViewById(R.id.tv_read);
        ivDeleteOrReport = convertView.findViewById(R.id.iv_delete_report);
        ivRead = convertView.findViewById(R.id.iv_read);
        ivInfoType = convertView.findViewById(R.id.iv_info_type);
        llInfoType = convertView.findViewById(R.id.ll_info_type);
        llRead = convertView.findViewById(R.id.ll_read);

        tvContent = convertView.findViewById(R.id.tv_content);

        tvTime = convertView.findViewById(R.id.tv_time);
        llPraiseUser = convertView.findViewById(R.id.ll_praise_user);
        tvPraisedUser = convertView.findViewById(R.id.tv_praised_users);
        ivPraise = convertView.findViewById(R.id.iv_praise);
        ivPraiseUser = convertView.findViewById(R.id.iv_praise_user);
        viewDivide = convertView.findViewById(R.id.view_divide);
        tvAccessory = convertView.findViewById(R.id.tv_accessory);
        llAccessory = convertView.findViewById(R.id.ll_accessory);
    }

    /**
     * Receives the stub found under R.id.viewStub, which is null if the layout lacks one, and a
     * viewType equal to the one given to the constructor.
     */
    public abstract void initSubView(int viewType, ViewStub viewStub);
}
