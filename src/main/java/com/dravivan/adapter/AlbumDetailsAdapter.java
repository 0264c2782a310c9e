/*
 * Shows the pictures of one album as image tiles, one per AlbumPicEntity in the list given to
 * setData. Each tile's URL is the zoom-photo prefix from OkHttpUtils followed by the entry's file
 * id. Glide loads it and shows the album cover drawable while loading and on failure.
 */
package com.dravivan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicEntity;

import java.util.ArrayList;

public class AlbumDetailsAdapter extends BaseAdapter {
    private Context mContext;
    private final DisplayImageOptions mDefaultOptions;
    private ArrayList<AlbumPicEntity> mData = new ArrayList<>();

    public AlbumDetailsAdapter(Context context) {
        mContext =context;
        mDefaultOptions = new DisplayImageOptions();
        mDefaultOptions.setPlaceHolderResId(R.drawable.xuehao_icon_photo_ablum_cover);
    }

    @Override
    public int getCount() {
        return mData.size()==0?0:mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        if (view == null){
            view = View.inflate(mContext, R.layout.album_detail_item,null);
            holder = new ViewHolder(view);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // Glide ties the request to the ImageView, so on a recycled view the earlier load is
        // replaced by this position's image.
        Glide.with(mContext).load(OkHttpUtils.getPhotoUrlZoom + mData.get(position).getFileId()).placeholder(R.drawable.xuehao_icon_photo_ablum_cover).error(R.drawable.xuehao_icon_photo_ablum_cover).into(holder.ivPhoto);
        return view;
    }
    static class ViewHolder {
        ImageView ivPhoto;
        /**
         * Tagging the view with its holder lets getView fetch it back when the view is recycled.
         */
        public ViewHolder(View view) {
            ivPhoto = (ImageView) view.findViewById(R.id.iv);
            view.setTag(this);
        }
    }

    public void setData(ArrayList<AlbumPicEntity> data){
        // Keeps the list by reference without notifying; the caller refreshes the view.
        mData =data;
    }
}
