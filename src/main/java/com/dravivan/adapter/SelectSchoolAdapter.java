/*
 * Lists schools as a name plus an icon, reusing rows through a holder stored in the view's tag. An
 * entry whose name is the literal ADD_SCHOOL marker is shown as an "add school" row with its own
 * label and icon. setData swaps in the caller's list without copying it.
 */
package com.dravivan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.classuilib.R;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectSchoolAdapter extends BaseAdapter {


    private List<SchoolEntity> mData = new ArrayList<>();
    private Context mContext;

    public SelectSchoolAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size() == 0 ? 0 : mData.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder viewHolder;
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(mContext, R.layout.select_school_item, null);
            viewHolder = new ViewHolder();
            view.setTag(viewHolder);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        }

        // equals is called on the name, so every entry needs a non-null school name.
        String schoolName = mData.get(position).getSchoolName();

        // Placeholder entry that stands for "add a school"
        if (schoolName.equals("ADD_SCHOOL")) {
            // Label text comes from resources, not from the entry.
            viewHolder.tvName.setText(mContext.getString(R.string.add_school));
            viewHolder.ivIcon.setImageResource(R.drawable.xuehao_create_class_add_news);
        } else {
            // Both branches set the icon and the text, so a recycled row never keeps the other
            // kind's content.
            viewHolder.ivIcon.setImageResource(R.drawable.search_icon_yueyun);
            viewHolder.tvName.setText(schoolName);
        }

        return view;
    }


    static class ViewHolder {

        ImageView ivIcon;
        TextView tvName;
    }

    /**
     * Callers can place the ADD_SCHOOL marker entry anywhere in the list; it is rendered at that
     * position.
     */
    public void setData(List<SchoolEntity> data) {
        this.mData = data;
    }
}
