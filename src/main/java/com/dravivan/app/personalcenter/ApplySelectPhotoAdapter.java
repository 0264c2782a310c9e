/*
 * Shows photos given by file name, resolving each name to a local path and loading it with Glide,
 * with the add-photo drawable as both placeholder and error image.
 */
package com.dravivan.app.personalcenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravivan.app.R;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.ArrayList;
import java.util.List;

public class ApplySelectPhotoAdapter extends BaseAdapter {
    private List<String> mData = new ArrayList<>();
    private Context mContext;

    public ApplySelectPhotoAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Returns the list size either way; an empty list gives 0.
        return mData.size() == 0 ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates a row only when none is recycled and caches its image view in the tag, so
        // reused rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.photo_item, null);
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_upload_photo_one);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String picPath = YFileHelper.getPathByName((String) getItem(position));
        Glide.with(mContext)
                .load(picPath)
                .placeholder(R.drawable.submit_apply_add_photo)
                .error(R.drawable.submit_apply_add_photo)
                .into(viewHolder.mImageView);
        return convertView;
    }

    /**
     * Keeps the caller's list itself; callers must call notifyDataSetChanged after changing it,
     * and a null list makes getCount throw.
     */
    public void setData(List<String> data) {
        mData = data;
    }

    static class ViewHolder{
        public ImageView mImageView;
    }
}
