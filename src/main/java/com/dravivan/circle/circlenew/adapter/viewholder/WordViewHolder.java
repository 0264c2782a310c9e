/*
 * Text-only row holder. It needs no body views, so only the shared fields from the base class are
 * filled.
 */
package com.dravivan.circle.circlenew.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;

public class WordViewHolder extends CircleViewHolder {

    public WordViewHolder(View itemView) {
        // 5: text-only item type
        super(itemView, 5);
    }

    @Override
    public void initSubView(int type, ViewStub viewStub) {
        /**
         * 不需要UI独立展示部分，直接将ViewStub闲置即可
         */
    }
}
