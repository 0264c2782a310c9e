/*
 * Lists class albums, and for teachers adds a "create album" tile at position 0, so the row count
 * and positions shift by one in that mode. getView draws the tile itself and passes every other
 * position to loadData as an index into mData. loadData fills in the name, picture count, date and
 * a thumbnail. The thumbnail comes from the album's cover when one is set, else from the album's
 * last file, else a fixed cover drawable.
 */
package com.dravivan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter {
    private Context mContext;
    private final DisplayImageOptions mDefaultOptions;
    private ArrayList<ClassAlbumEntity> mData = new ArrayList<>();
    /**
     * When true, getCount adds a row for the create tile and getView offsets album positions by
     * one.
     */
    private boolean isTeacher;

    public AlbumListAdapter(Context context,boolean isTeacher) {
        mContext = context;
        this.isTeacher =isTeacher;
        mDefaultOptions = new DisplayImageOptions();
        mDefaultOptions.setPlaceHolderResId(R.drawable.xuehao_icon_photo_ablum_cover);
    }

    @Override
    public int getCount() {
        // Example: a teacher with 3 albums gets 4 rows, and positions 1 to 3 map to mData indexes
        // 0 to 2.
        return isTeacher? mData.size() + 1:mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null){
            view = View.inflate(mContext, R.layout.active_list_item,null);
            holder = new ViewHolder(view);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        if (isTeacher){
            // The create tile hides the name and blanks the count and time; loadData makes them
            // visible again when a recycled tile view is reused for an album.
            if (position == 0){
                holder.tvAlbumName.setVisibility(View.GONE);
                holder.tvCount.setText("");
                holder.tvTimes.setText("");
                holder.ivPhoto.setImageResource(YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_create_ablum_icon : R.drawable.xuehao_create_ablum_icon);
            }else {
                loadData(holder, position -1);
            }
        }else {
            loadData(holder,position);
        }
        return view;
    }

    private void loadData(ViewHolder holder,int position) {
        ClassAlbumEntity albumEntity = mData.get(position);
        holder.tvAlbumName.setVisibility(View.VISIBLE);
        holder.tvCount.setVisibility(View.VISIBLE);
        holder.tvTimes.setVisibility(View.VISIBLE);
        holder.tvAlbumName.setText(albumEntity.getAlbumName());
        // The count is reset first so a recycled row never keeps another album's count; an album
        // with no files shows none. Five files, for example, show "5张".
        holder.tvCount.setText("");
        List<AlbumPicEntity> files = albumEntity.getFiles();
        if (files != null && !files.isEmpty()) {
            holder.tvCount.setText(files.size() + "张");
        }
        holder.tvTimes.setText(DateUtil.format(albumEntity.getTimestamp(), "yyyy-MM-dd"));
        String cover = albumEntity.getCover();
        // A cover path is shown through the options holding the placeholder drawable.
        if (!TextUtils.isEmpty(cover)) {
            YImageLoader.getInstance().displayThumbImageOption(cover, holder.ivPhoto, mDefaultOptions);
        } else {
            if (files != null && !files.isEmpty()) {
                // files.size() - 1 picks the last file, for example index 4 of 5.
                YImageLoader.getInstance().displayThumbImage(files.get(files.size() - 1).getFileId(), holder.ivPhoto);
            }else {
                holder.ivPhoto.setImageResource(R.drawable.xuehao_icon_photo_ablum_cover);
            }
        }


    }

    public void setData(ArrayList<ClassAlbumEntity> data) {
        // Keeps the list by reference and does not notify; the caller must refresh.
        mData = data;
    }

    static class ViewHolder {
        ImageView ivPhoto;
        TextView tvTimes;
        TextView tvAlbumName;
        TextView tvCount;
        public ViewHolder(View view) {
            ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            tvTimes = (TextView) view.findViewById(R.id.tv_times);
            tvAlbumName = (TextView) view.findViewById(R.id.tv_active_name);
            tvCount = (TextView) view.findViewById(R.id.tv_count);
            view.setTag(this);
        }
    }
}
