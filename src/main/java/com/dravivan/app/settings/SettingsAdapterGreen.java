/*
 * Adapter for the green settings list, with titles supplied by the caller instead of loaded here,
 * so the activity can pick the array. Rows reuse the settings_item_yueyun layout through a
 * ViewHolder kept in the view's tag. Each bind sets the group divider for rows 0, 2 and 4 and a
 * separate list divider for rows 0 and 2. The POSITION_* constants are what SettingsActivityGreen
 * switches on, so they must follow the order of whichever array is passed in.
 */
package com.dravivan.app.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.app.R;

/**
 * 设置页面的adapter
 */
public class SettingsAdapterGreen extends BaseAdapter {


    private String[] itemTitleList;
    /**
     * Row indexes that begin a group; getView shows headDivider only for these.
     */
    private int[] showHeadArray = {0, 2,
            4
    };
    public static final int POSITION_MSG_TIP = 0;//消息提醒
    public static final int POSITION_RING = 1;//铃声与震动
    public static final int POSITION_CHANGE_PWD = 2;//修改密码
    public static final int POSITION_CHECK_UPDATE = 3;//检查更新
    public static final int POSITION_ABOUT = 4;//关于
    public static final int POSITION_MY_SCHOOL = 5;// 我的学校

    /**
     * 组件类
     */
    private class ViewHolder {
        View headDivider;//区域分割线
        View itemContent;
        TextView itemTitle;
        View itemArrow;
        View ivNewVersion;//新版本标记
        View listDivider;// 列表分割线

        public ViewHolder(View view) {
            headDivider = view.findViewById(R.id.head_divider);
            itemContent = view.findViewById(R.id.item_content);
            itemTitle = (TextView) view.findViewById(R.id.item_title);
            itemArrow = view.findViewById(R.id.item_arrow);
            ivNewVersion = view.findViewById(R.id.iv_new_version);
            listDivider = view.findViewById(R.id.list_divider);
            view.setTag(this);
        }
    }

    /**
     * The array reference is stored as given, so getCount and getItem read from the caller's
     * array.
     */
    public SettingsAdapterGreen(String[] items) {
        this.itemTitleList = items;
    }

    @Override
    public int getCount() {
        return itemTitleList.length;
    }

    @Override
    public String getItem(int position) {
        return itemTitleList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holderView;
        if (convertView == null) {
            // The parent's context is used for inflation because this adapter keeps no Context of
            // its own.
            convertView = View.inflate(parent.getContext(), R.layout.settings_item_yueyun, null);
            holderView = new ViewHolder(convertView);
        } else {
            holderView = (ViewHolder) convertView.getTag();
        }

        //分组区域分割线
        boolean flag = false;
        if (needShowHead(position)) {
            flag = true;
        }
        if (flag) {
            holderView.headDivider.setVisibility(View.VISIBLE);
        } else {
            holderView.headDivider.setVisibility(View.GONE);
        }
        // item text
        holderView.itemTitle.setText(getItem(position));
        //分割线
        if (position == POSITION_MSG_TIP | position == POSITION_CHANGE_PWD) {
            holderView.listDivider.setVisibility(View.VISIBLE);
        } else {
            holderView.listDivider.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Linear scan of showHeadArray, for example position 4 returns true and position 5 returns
     * false.
     */
    private boolean needShowHead(int position) {
        boolean flag = false;
        for (int i = 0; i < showHeadArray.length; i++) {
            if (position == showHeadArray[i]) {
                flag = true;
            }
        }
        return flag;
    }

}
