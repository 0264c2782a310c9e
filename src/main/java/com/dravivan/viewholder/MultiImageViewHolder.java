/*
 * Holds the views of a multi-image post, view type 6. Its initSubView fills the base's stub with
 * the multi-image body and keeps a reference to its MultiImageViewLayout grid.
 */
package com.dravivan.viewholder;

import android.view.View;
import android.view.ViewStub;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.widget.MultiImageViewLayout;

public class MultiImageViewHolder extends CircleViewHolder {

    public MultiImageViewLayout multiImageView;

    public MultiImageViewHolder(View convertView) {
        super(convertView, 6);
    }

    @Override
    public void initSubView(int viewType, ViewStub viewStub) {
        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }
        viewStub.setLayoutResource(R.layout.viewstub_multiimgbody_class);
        // A ViewStub can be inflated only once, and the base constructor calls initSubView once
        // per holder.
        View inflatedView = viewStub.inflate();
        multiImageView = inflatedView.findViewById(R.id.multi_image_view);
    }
}
