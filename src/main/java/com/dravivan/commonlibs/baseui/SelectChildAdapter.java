/*
 * Builds list rows for picking a child. Each row shows the student's name and a letter header when
 * isShowTitle from the parent adapter says the row starts a new pinyin group. setIsShow switches
 * on an extra "look" label in each row.
 */
package com.dravivan.commonlibs.baseui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;

/**
 * 适配器(选择孩子)
 */
public class SelectChildAdapter extends GroupListStyleAdapter {
    /**
     * When true, getView makes the look label visible.
     */
    private boolean mIsShow;

    /**
     * 构造函数
     *
     * @param context
     * @param user
     */
    public SelectChildAdapter(Context context, int user) {
        super(context, user);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_item_select_child, null);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.txtLable= (TextView) convertView.findViewById(R.id.txt_lable);
            holder.tvLook = (TextView) convertView.findViewById(R.id.tv_look);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Items are cast to StudentEntity, so the parent adapter's data must hold students.
        StudentEntity student = (StudentEntity) getItem(position);
        holder.mTvName.setText(student.getStudentName());

        if (mIsShow){
            holder.tvLook.setVisibility(View.VISIBLE);
        }

        if (isShowTitle(student,position)) {
            holder.txtLable.setVisibility(View.VISIBLE);
            // The header shows the first character of the student's pinyin, and the empty-string
            // prefix turns that result into text.
            holder.txtLable.setText("" + getFirstChar(student.getPinyin()));
        } else {
            holder.txtLable.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setIsShow(boolean isShow) {
        mIsShow = isShow;
    }

    static class ViewHolder {
        TextView mTvName;
        TextView txtLable;
        TextView tvLook;
    }

}
