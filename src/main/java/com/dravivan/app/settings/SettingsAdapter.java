/*
 * Feeds the original settings list: titles come from the R.array.yueyun_settings resource, and
 * each row is a recycled settings_item_yueyun view whose widgets are cached in a ViewHolder stored
 * as the view's tag. getView shows a group divider on rows listed in showHeadArray, and only on
 * the check-update row it shows a new-version badge based on the auth service's hasUpdate(). The
 * POSITION_* constants name row indexes for click handlers and must match the order of the
 * resource array.
 */
package com.dravivan.app.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * 设置页面的adapter
 */
public class SettingsAdapter extends BaseAdapter {

    private Context context;
    private String[] itemTitleList;
    /**
     * Row indexes that start a new group and get the head divider, for example rows 0, 2 and 4 out
     * of 0 to 6.
     */
    private int[] showHeadArray = {0, 2,
            4
    };
    public static final int POSITION_MSG_TIP = 0;//消息提醒
    public static final int POSITION_RING = 1;//铃声与震动
    public static final int POSITION_CLEAR_CHAT_RECORD = 2;//清除聊天记录
    public static final int POSITION_CLEAR_CACHE_FILES = 3;//管理缓存文件
    public static final int POSITION_CHANGE_PWD = 4;//修改密码
    public static final int POSITION_CHECK_UPDATE = 5;//检查更新
    public static final int POSITION_ABOUT = 6;//关于

    /**
     * 组件类
     */
    private class ViewHolder {
        View headDivider;//区域分割线
        View itemContent;
        TextView itemTitle;
        View itemArrow;
        View ivNewVersion;//新版本标记

        /**
         * Storing the holder as the tag is what lets getView fetch it back from a recycled
         * convertView without repeated findViewById calls.
         */
        public ViewHolder(View view) {
            headDivider = view.findViewById(R.id.head_divider);
            itemContent = view.findViewById(R.id.item_content);
            itemTitle = (TextView) view.findViewById(R.id.item_title);
            itemArrow = view.findViewById(R.id.item_arrow);
            ivNewVersion = view.findViewById(R.id.iv_new_version);
            view.setTag(this);
        }
    }

    public SettingsAdapter(Context context) {
        this.context = context;
        itemTitleList = context.getResources().getStringArray(R.array.yueyun_settings);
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
        // A fresh view is inflated only when nothing can be recycled; otherwise the holder from
        // the tag is reused.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.settings_item_yueyun, null);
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


        //新版本标记visibal
        if (POSITION_CHECK_UPDATE == position) {
            // Read on every bind, so notifyDataSetChanged after an update check refreshes the
            // badge.
            boolean b = YueyunClient.getAuthService().hasUpdate();
            int visible = b ? View.VISIBLE : View.GONE;
            holderView.ivNewVersion.setVisibility(visible);
        }

        // item text
        holderView.itemTitle.setText(getItem(position));

        return convertView;
    }


    /**
     * Linear scan of showHeadArray: position 2 returns true, position 3 returns false.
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
