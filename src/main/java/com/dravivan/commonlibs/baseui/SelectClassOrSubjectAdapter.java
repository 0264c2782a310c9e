/*
 * Adapts a list of ClassEntity to single-text rows that show each class name. setData stores the
 * caller's list itself rather than a copy, so the caller can fill it later and refresh the view
 * with notifyDataSetChanged.
 */
package com.dravivan.commonlibs.baseui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectClassOrSubjectAdapter extends BaseAdapter {
    private Context mContext;
    private List<ClassEntity> mData = new ArrayList<>();

    public SelectClassOrSubjectAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Both branches give the list size; an empty list gives 0 rows.
        return mData.size() == 0 ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must rely on the position rather than the id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.select_class_or_subjectitem, null);
            // The holder is tagged before its field is set, but it is the same object, so the
            // field is visible through the tag.
            convertView.setTag(holder);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String classOrSubject = mData.get(position).getClassName();
        holder.tv_name.setText(classOrSubject);
        return convertView;

    }

    static class ViewHolder {
        TextView tv_name;
    }

    public void setData(List<ClassEntity> data) {
        // Later changes to the caller's list appear here after notifyDataSetChanged.
        mData = data;
    }
}
