/*
 * Multi-image row holder: the base constructor hands it the row's stub, which it fills with the
 * multi-image body, and it keeps that body's grid layout for binding.
 */
package com.dravivan.circle.circlenew.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;

import com.dravivan.circle.R;
import com.dravivan.commonlibs.widget.MultiImageViewLayout;

public class MultiImageViewHolder extends CircleViewHolder {

    public MultiImageViewLayout multiImageView;

    public MultiImageViewHolder(View itemView) {
        // 6: multi image item type
        super(itemView, 6);
    }

    @Override
    public void initSubView(int type, ViewStub viewStub) {
        // Throws on a null stub instead of leaving the grid view unset.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.viewstub_multiimgbody);
            View subView = viewStub.inflate();
            multiImageView = (MultiImageViewLayout) subView.findViewById(R.id.multiImagView);
        } else {
            throw new IllegalArgumentException("viewStub is null...");
        }
    }
}
