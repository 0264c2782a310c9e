/*
 * Holds the views of a link item, whose body is inflated on demand from a ViewStub. initSubView
 * switches the stub to the link layout, inflates it and keeps the three views as public fields for
 * the adapter to fill.
 */
package com.dravivan.circle.circlenew.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.circle.R;

/**
 * Holder for shared-link items: the link's logo and title in a body that opens the article.
 */
public class URLViewHolder extends CircleViewHolder {

    public LinearLayout urlBody;
    public ImageView urlImageIv;
    public TextView urlContentTv;

    public URLViewHolder(View itemView) {
        // 4: link item type
        super(itemView, 4);
    }

    @Override
    public void initSubView(int type, ViewStub viewStub) {
        // A missing stub fails at once instead of leaving the fields null. A ViewStub can be
        // inflated only once, so this runs once per holder.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.viewstub_urlbody);
            View subView = viewStub.inflate();
            urlBody = (LinearLayout) subView.findViewById(R.id.urlBody);
            urlImageIv = (ImageView) subView.findViewById(R.id.urlImageIv);
            urlContentTv = (TextView) subView.findViewById(R.id.urlContentTv);
        } else {
            throw new IllegalArgumentException("viewStub is null...");
        }
    }
}
