/*
 * Holds the views of a file post, view type 7. Its initSubView inflates the file body layout into
 * the base's stub and binds the file type icon, the file text and the row that holds them.
 */
package com.dravivan.viewholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.classuilib.R;

public class FileViewHolder extends CircleViewHolder {
    public ImageView ivFileType;
    public TextView tvClassFile;
    public LinearLayout llClassFile;

    public FileViewHolder(View convertView) {
        super(convertView, 7);
    }

    @Override
    public void initSubView(int viewType, ViewStub viewStub) {
        // The stub is required because inflate would otherwise be called on null; the exception
        // names the cause at the point of construction.
        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }
        viewStub.setLayoutResource(R.layout.viewstub_filebody_class);
        View inflatedView = viewStub.inflate();
        ivFileType = inflatedView.findViewById(R.id.iv_file_type);
        tvClassFile = inflatedView.findViewById(R.id.tv_class_file);
        llClassFile = inflatedView.findViewById(R.id.ll_class_file);
    }
}
