/*
 * Base for feed row holders. The constructor records the row type, lets the subclass inflate its
 * own body into the row's ViewStub, then looks up the views every row shares, such as avatar,
 * name, text, time and the praise, comment and forward areas. Subclasses choose the body layout
 * and keep its views in their own fields.
 */
package com.dravivan.circle.circlenew.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.circle.R;
import com.dravivan.commonlibs.widget.ExpandTextView;

public abstract class CircleViewHolder extends RecyclerView.ViewHolder {

    public ImageView headIv;
    public TextView nameTv;
    public ExpandTextView contentTv;
    public LinearLayout circleView;//整个项的view
    public TextView timeTv;
    public LinearLayout praiseView;
    public ImageView praiseIcon;
    public TextView praiseTip;
    public LinearLayout commentView;
    public TextView commentTip;
    public LinearLayout forwardView;
    public int viewType;//记录展示的朋友圈类型
    public ImageView deleteOrReport;//举报或者删除
    public TextView urlTipTv;//用于展示消息中的网址长度


    CircleViewHolder(View itemView, int type) {
        super(itemView);
        this.viewType = type;
        // This runs before the shared lookups below and before any subclass field initializers. So
        // initSubView must not touch the shared fields. Subclass fields it sets must have no
        // initializer, or Java would reset them to their initial value after this constructor
        // returns.
        initSubView(type, (ViewStub) itemView.findViewById(R.id.viewStub));
        headIv = (ImageView) itemView.findViewById(R.id.headIv);
        nameTv = (TextView) itemView.findViewById(R.id.nameTv);
        circleView = (LinearLayout) itemView.findViewById(R.id.circle_view);
        contentTv = (ExpandTextView) itemView.findViewById(R.id.contentTv);
        urlTipTv = (TextView) itemView.findViewById(R.id.urlTipTv);
        timeTv = (TextView) itemView.findViewById(R.id.timeTv);
        praiseIcon = (ImageView) itemView.findViewById(R.id.parise_icon);
        praiseTip = (TextView) itemView.findViewById(R.id.parise_tip);
        commentTip = (TextView) itemView.findViewById(R.id.comment_tip);
        praiseView = (LinearLayout) itemView.findViewById(R.id.parise_view);
        commentView = (LinearLayout) itemView.findViewById(R.id.comment_view);
        forwardView = (LinearLayout) itemView.findViewById(R.id.forward_view);
        deleteOrReport = (ImageView) itemView.findViewById(R.id.deleteOrReport);
    }

    /**
     * 初始化朋友圈子类
     *
     * @param type
     */
    public abstract void initSubView(int type, ViewStub viewStub);

}
