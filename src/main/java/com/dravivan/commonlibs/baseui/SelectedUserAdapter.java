/*
 * Shows selected users as head icons and lets the owner add, remove and read them back. getView
 * loads each user's thumbnail file with Glide, or the default head drawable. Taps on an icon are
 * forwarded to the registered AdapterView.OnItemClickListener along with the row position. getIds
 * and getData expose the current selection.
 */
package com.dravivan.commonlibs.baseui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectedUserAdapter extends BaseAdapter {

    /**
     * Insertion order is display order; the add methods do not reject duplicates.
     */
    private List<UserEntity> list;
    private Context mContext;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public SelectedUserAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Builds a new list of user ids in display order; it is empty when nothing is selected.
     */
    public List<Integer> getIds(){
        List<Integer> combineIds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            combineIds.add(list.get(i).getUserId());
        }
        return combineIds;
    }

    @Override
    public UserEntity getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Each change notifies the view right away.
     */
    public void addObject(UserEntity object){
        list.add(object);
        notifyDataSetChanged();
    }
    public void addObjects(List<UserEntity> objects){
        list.addAll(objects);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder vholder;
        View v;

        if (convertView == null) {
            vholder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.selected_user_icon, viewGroup,false);
            vholder.head = (HeadView) v.findViewById(R.id.user_icon);
            v.setTag(vholder);
        } else {
            v = convertView;
            vholder = (ViewHolder) v.getTag();
        }

        UserEntity user = getItem(i);
        if(user.isHasHead()) {
            // Disk caching is off for both loads; if the thumbnail fails to load, error() shows
            // the default head drawable.
            Glide.with(mContext).load(new File(YFileHelper.getThumbPath(user.getHeadFileId()))).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.head).into(vholder.head.imgHead);
        }else{
            Glide.with(mContext).load(R.drawable.head).diskCacheStrategy(DiskCacheStrategy.NONE).into(vholder.head.imgHead);
        }

        // The position goes on the head view's tag and is set on every bind, so a recycled view
        // reports its current row.
        vholder.head.setOnClickListener(mOnClickListener);
        vholder.head.setTag(i);

        return v;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Removes the first element that is equal to user, and does nothing if there is none.
     */
    public void removeObject(UserEntity user) {
        list.remove(user);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changes made through it skip notifyDataSetChanged.
     */
    public List<UserEntity> getData() {
        return list;
    }


    private class ViewHolder {
        HeadView head;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // With no listener registered, taps are ignored; parent is passed as null, and the id
            // is the view's resource id, not getItemId.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(null,
                        view, (Integer) view.getTag(), view.getId());
            }

        }

    };

}
