/*
 * Binds notification-style list rows for subclasses. getView inflates the layout from
 * obtainItemLayoutRes only when no recycled row is offered, caches its five views in a ViewHolder
 * kept as the row's tag, and passes that holder with the position to the abstract loadItemData to
 * fill. onFileDownload redraws every visible row, so loadItemData runs again and can show new file
 * state.
 */
package com.dravivan.commonlibs.baseui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.helper.MediaFileHelper;

public abstract class NotifyBaseAdapter extends BaseFileListAdapter{
    public NotifyBaseAdapter(Context context) {
        super(context);
        // Kept in its own field because getView builds its LayoutInflater from it.
        this.context = context;
    }

    public Context context;

    public static class ViewHolder {
        public ImageView photoView;
        public TextView timeView;
        public TextView orgNameView;
        public TextView contentView;
        public TextView countPartView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Only fresh rows are inflated and searched; a recycled row gets its holder back from the
        // tag set below, which holds because every row passes through this branch first.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing the parent with false lets the layout params be built for the list without
            // attaching the row, which the ListView does itself.
            convertView = LayoutInflater.from(context).inflate(obtainItemLayoutRes(), parent, false);
            viewHolder.photoView = convertView.findViewById(R.id.icon_photo);
            viewHolder.timeView = convertView.findViewById(R.id.txt_time);
            viewHolder.orgNameView = convertView.findViewById(R.id.txt_name);
            viewHolder.contentView = convertView.findViewById(R.id.txt_content);
            viewHolder.countPartView = convertView.findViewById(R.id.txt_agree);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        loadItemData(position, viewHolder);

        return convertView;
    }

    @Override
    protected void onFileDownload(MediaFileHelper.UiParams uiParams) {
        notifyDataSetChanged();
    }

    /**
     * A subclass may return another layout, but it must hold the same five ids or the matching
     * holder fields end up null.
     */
    public int obtainItemLayoutRes(){
        return R.layout.item_comm_notify;
    }
    /**
     * Called on every bind, for new and recycled rows alike, so an implementation should set every
     * view it uses or content from an earlier position stays visible.
     */
    public abstract void loadItemData(int position, ViewHolder holder);
}
