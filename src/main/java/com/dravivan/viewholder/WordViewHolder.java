/*
 * Holds the views of a text-only post, view type 5. It leaves the base's stub uninflated, so only
 * the shared widgets are bound, and a null stub is accepted.
 */
package com.dravivan.viewholder;

import android.view.View;
import android.view.ViewStub;

public class WordViewHolder extends CircleViewHolder {

    public WordViewHolder(View convertView) {
        super(convertView, 5);
    }

    @Override
    public void initSubView(int viewType, ViewStub viewStub) {
    }
}
