/*
 * Holds the views of a video post, view type 3. Its initSubView inflates the video body into the
 * base's stub and binds the preview image and the play image.
 */
package com.dravivan.viewholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.dravivan.classuilib.R;

public class VideoViewHolder extends CircleViewHolder {
    public ImageView videoImg;
    public ImageView videoPlay;

    public VideoViewHolder(View convertView) {
        super(convertView, 3);
    }

    @Override
    public void initSubView(int viewType, ViewStub viewStub) {
        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }
        // Both images are then looked up in the inflated body, not in the whole item view.
        viewStub.setLayoutResource(R.layout.viewstub_videobody_class);
        View inflatedView = viewStub.inflate();
        videoImg = inflatedView.findViewById(R.id.video_img);
        videoPlay = inflatedView.findViewById(R.id.video_play);
    }
}
