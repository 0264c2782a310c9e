/*
 * Video row holder that inflates the video body into the row's stub and keeps the preview image
 * and the play overlay image for binding.
 */
package com.dravivan.circle.circlenew.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.dravivan.circle.R;

public class VideoViewHolder extends CircleViewHolder {

    public ImageView videoImg;
    public ImageView videoPlay;

    public VideoViewHolder(View itemView) {
        // 3: video item type
        super(itemView, 3);
    }

    @Override
    public void initSubView(int type, ViewStub viewStub) {
        // Fails with IllegalArgumentException if the row layout lacks the stub, so both video
        // views are set whenever construction succeeds.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.viewstub_videobody);
            View subView = viewStub.inflate();
            videoImg = (ImageView) subView.findViewById(R.id.video_img);
            videoPlay = (ImageView) subView.findViewById(R.id.video_play);
        } else {
            throw new IllegalArgumentException("viewStub is null...");
        }
    }
}
