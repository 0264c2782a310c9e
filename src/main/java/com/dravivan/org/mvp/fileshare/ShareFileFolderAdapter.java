/*
 * Feeds the share folder list to a ListView, one row per folder, showing only the folder's name.
 * It keeps a reference to the list it is given, not a copy. setData swaps that reference and calls
 * notifyDataSetChanged to redraw.
 */
package com.dravivan.org.mvp.fileshare;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;

import java.util.List;

public class ShareFileFolderAdapter extends BaseAdapter {
    private List<ShareFileDir> dirs;
    private Activity context;

    public ShareFileFolderAdapter(Activity context,List<ShareFileDir> dirs){
        this.context = context;
        this.dirs = dirs;
    }
    @Override
    public int getCount() {
        // A null list counts as empty.
        return dirs==null?0:dirs.size();
    }
    @Override
    public Object getItem(int i) {
        return dirs.get(i);
    }
    @Override
    public long getItemId(int i) {
        // The id is simply the row position.
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled rows reuse the ViewHolder that its constructor stored as the view's tag.
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_sharefilelist_layout, viewGroup, false);
            new ViewHolder(view);
        }
        loadItemData((ViewHolder)view.getTag(),i);
        return view;
    }

    class ViewHolder{
        TextView txtName;

        public ViewHolder(View v){
            txtName = (TextView) v.findViewById(R.id.txt_name);
            v.setTag(this);
        }
    }

    private void loadItemData(ViewHolder holder,int index){
        ShareFileDir dir = (ShareFileDir) getItem(index);
        holder.txtName.setText(dir.getName());
    }

    public void setData(List<ShareFileDir> dirs){
        this.dirs = dirs;
        notifyDataSetChanged();
    }
}
