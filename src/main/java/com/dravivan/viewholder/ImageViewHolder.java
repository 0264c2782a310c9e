/*
 * Holds the views of a single-image post, view type 1. Its initSubView inflates the image body
 * into the base's stub and binds its one image view.
 */
package com.dravivan.viewholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.dravivan.classuilib.R;

public class ImageViewHolder extends CircleViewHolder {

    public ImageView singleImg;

    public ImageViewHolder(View convertView) {
        super(convertView, 1);
    }

    @Override
    public void initSubView(int viewType, ViewStub viewStub) {
        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }

        // The layout resource must be set before inflate, because a stub inflates whatever layout
        // it holds at that moment.
        viewStub.setLayoutResource(R.layout.viewstub_imgbody_class);
        View inflatedView = viewStub.inflate();
        singleImg = inflatedView.findViewById(R.id.single_img);
    }
}
