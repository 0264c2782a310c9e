/*
 * Holds the views of an album post. It passes view type 8 to the shared base, which calls
 * initSubView to inflate the album body into the stub and then bind the image grid, the album
 * name, the cover and the info row.
 */
package com.dravivan.viewholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.widget.MultiImageViewLayout;

public class AlbumViewHolder extends CircleViewHolder {

    public MultiImageViewLayout multiImageView;
    public LinearLayout llAlbumInfo;
    public TextView tvAlbumName;
    public ImageView ivAlbumCover;

    public AlbumViewHolder(View convertView) {
        super(convertView, 8);
    }

    @Override
    public void initSubView(int viewType, ViewStub viewStub) {
        // The base calls this before it binds its own fields, so a layout without the stub id
        // fails here rather than later with a null pointer.
        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }
        viewStub.setLayoutResource(R.layout.viewstub_albumbody_class);
        View inflatedView = viewStub.inflate();
        multiImageView = inflatedView.findViewById(R.id.multi_image_view);
        llAlbumInfo = inflatedView.findViewById(R.id.ll_album_info);
        tvAlbumName = inflatedView.findViewById(R.id.tv_album_name);
        ivAlbumCover = inflatedView.findViewById(R.id.iv_album_cover);
    }
}
