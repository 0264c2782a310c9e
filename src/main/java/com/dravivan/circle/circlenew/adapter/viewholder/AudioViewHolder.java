/*
 * Audio row holder: the base constructor calls initSubView, which fills the row's stub with the
 * audio body and keeps its play button, duration text and seek bar for binding.
 */
package com.dravivan.circle.circlenew.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.circle.R;

public class AudioViewHolder extends CircleViewHolder {

    public ImageButton btnPlay;
    public TextView tvDuration;
    public ProgressBar pbSeek;

    public AudioViewHolder(View itemView) {
        // 2: audio item type
        super(itemView, 2);
    }

    @Override
    public void initSubView(int type, ViewStub viewStub) {
        // A missing stub fails at once with IllegalArgumentException rather than leaving the three
        // audio views null.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.viewstub_audiobody);
            View subView = viewStub.inflate();
            btnPlay = (ImageButton) subView.findViewById(R.id.ibtn_play_pause);
            tvDuration = (TextView) subView.findViewById(R.id.tv_duration);
            pbSeek = (ProgressBar) subView.findViewById(R.id.seek);

        } else {
            throw new IllegalArgumentException("viewStub is null...");
        }
    }
}
