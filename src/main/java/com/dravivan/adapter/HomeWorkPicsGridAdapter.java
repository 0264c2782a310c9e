/*
 * Shows a grid of homework picture thumbnails, one cell per FileParam, loaded by file id through
 * YImageLoader with default display options. Cell views are held in a one-field ViewHolder, and
 * the file list is replaced as a whole through setData.
 */
package com.dravivan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkPicsGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<FileParam> dataSource = new ArrayList<FileParam>();
    private DisplayImageOptions options;

    public HomeWorkPicsGridAdapter(Context context) {
        this.mContext = context;
        options = new DisplayImageOptions();
    }

    @Override
    public int getCount() {
        // Same as dataSource.size(); setData must not pass null, or this call throws.
        return dataSource.size() == 0 ? 0 : dataSource.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.home_work_pic_item, null);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_logo);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FileParam fileParam = dataSource.get(position);

        // Loads on each bind into the reused ImageView, so a recycled cell is refilled with the
        // thumbnail for its new position.
        YImageLoader.getInstance().displayThumbImage(fileParam.getFileId(),viewHolder.iv,options);

        return convertView;
    }

    public void setData(List<FileParam> data) {

        // Keeps the caller's list itself rather than a copy; cells change on the next redraw.
        this.dataSource = data;

    }

    static class ViewHolder {
        ImageView iv;
    }

}
