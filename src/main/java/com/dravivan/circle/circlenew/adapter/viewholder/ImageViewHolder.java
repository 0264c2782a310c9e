/*
 * Single-image row holder that inflates the image body into the row's stub and keeps its one image
 * view.
 */
package com.dravivan.circle.circlenew.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.dravivan.circle.R;

public class ImageViewHolder extends CircleViewHolder {

    public ImageView singleImg; //单张图片

    public ImageViewHolder(View itemView) {
        // 1: single image item type
        super(itemView, 1);
    }

    @Override
    public void initSubView(int type, ViewStub viewStub) {
        // A null stub throws, so the row layout must contain the stub that the base constructor
        // looks up.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.viewstub_imgbody);
            View subView = viewStub.inflate();
            singleImg = (ImageView) subView.findViewById(R.id.singleImg);
        } else {
            throw new IllegalArgumentException("viewStub is null...");
        }
    }
}
