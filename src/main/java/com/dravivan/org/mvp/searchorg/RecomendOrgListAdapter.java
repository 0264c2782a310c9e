/*
 * Shows recommended organisations three names per row, on top of SearchOrgListAdapter's source
 * list. getCount turns the org count into a row count, getView picks one of three row layouts by
 * row index, and loadItemData fills each row's three TextViews from consecutive list entries.
 * Tapping a name opens that organisation's detail page, with one debounce shared by all names.
 */
package com.dravivan.org.mvp.searchorg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.org.R;
import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

/**
 * 搜索推荐机构列表适配器
 */
public class RecomendOrgListAdapter extends SearchOrgListAdapter {

    private static final int VIEWTYPE_ONE = 0;
    private static final int VIEWTYPE_TWO = 1;
    private static final int VIEWTYPE_THREE = 2;

    private static final int VIEWTYPE_COUNT = 3;

    private final static long EVENT_DELAY = 500;//单次点击下一次响应事件时间差

    public RecomendOrgListAdapter(Context context, ListView listView) {
        super(context, listView);
        listView.setDividerHeight(0);
    }


    @Override
    public int getCount() {
        // This is the ceiling of size divided by three. For example, 7 orgs give (7 + 2) / 3 = 3
        // rows, and the last row holds only index 6; 0 orgs give 0 rows.
        return (mSourceList.size() + 2) / 3;//推荐机构时，3个TextView占一个item,真实数目要加2除以3
    }

    @Override
    public int getItemViewType(int position) {
        return getViewTypePosition(position);
    }

    @Override
    public int getViewTypeCount() {
        return VIEWTYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (viewType == VIEWTYPE_ONE) {
            convertView = loadItemView(convertView, parent, R.layout.item_recomendorglist_one, position);
        } else if (viewType == VIEWTYPE_TWO) {
            convertView = loadItemView(convertView, parent, R.layout.item_recomendorglist_two, position);
        } else if (viewType == VIEWTYPE_THREE) {
            convertView = loadItemView(convertView, parent, R.layout.item_recomendorglist_three, position);
        }

        return convertView;
    }

    private View loadItemView(View convertView, ViewGroup parent, int resId, int position) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(resId, parent, false);
            RecomendHolder holder = new RecomendHolder(convertView);
        }
        // The RecomendHolder constructor tags each new view, which lets this line read the holder
        // back for both fresh and recycled rows.
        RecomendHolder holder = (RecomendHolder) convertView.getTag();
        // An IndexOutOfBoundsException while filling the row is caught and ignored, so the row
        // keeps whatever the earlier slots received.
        try {
            loadItemData(holder, position);
        } catch (IndexOutOfBoundsException exception) {
            //do nothing
        }
        return convertView;
    }

    private void loadItemData(RecomendHolder holder, int position) throws IndexOutOfBoundsException {
        // Only the final row shows the bottom spacer. Every other row hides it explicitly because
        // recycled rows may carry either state.
        if (position == getCount() - 1) {
            //设置最后空白view
            holder.bottomMarginView.setVisibility(View.VISIBLE);
        } else {
            //非最后item不添加下边距
            holder.bottomMarginView.setVisibility(View.GONE);
        }
        loadSubPositemItem(holder.name1, position, 0);
        loadSubPositemItem(holder.name2, position, 1);
        loadSubPositemItem(holder.name3, position, 2);
    }

    private void loadSubPositemItem(final TextView tv, int position, int subPosition) {
        // Row r, slot s maps to list index r * 3 + s, so row 2 slot 1 reads index 7. A null item
        // hides that slot's TextView.
        OrgEntity item = (OrgEntity) getItem(position * 3 + subPosition);
        if (item == null) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(item.getOrgName());
            // The entity is stored as the tag so the shared click listener can tell which
            // organisation was tapped.
            tv.setTag(item);
            tv.setOnClickListener(orgClick);
        }
    }

    private long lastClickTimestamp = 0;
    View.OnClickListener orgClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long curTime = DateUtil.currentTime();
            // Clicks less than 500 ms after the last accepted one are dropped. After an accepted
            // click at 1000, a click at 1200 is ignored, while one at 1500 goes through and
            // becomes the new mark.
            if (curTime - lastClickTimestamp < EVENT_DELAY) {
                return;
            }
            lastClickTimestamp = curTime;
            OrgEntity entity = (OrgEntity) v.getTag();
            if (null != entity) {
                //查看其他机构
                OrgDetailActivity.actionLuanch(mContext, entity.getOrgId());
            }
        }
    };

    /**
     * 获取每行的样式标识
     *
     * @param position 行索引
     * @return 样式标识
     */
    private int getViewTypePosition(int position) {
        // Layouts cycle with the row index: rows 0 and 3 use layout one, rows 1 and 4 use layout
        // two, and rows 2 and 5 use layout three.
        int type = position % VIEWTYPE_COUNT;
        return type;
    }

    class RecomendHolder {
        //每行有3个TextView
        TextView name1;
        TextView name2;
        TextView name3;
        View bottomMarginView;//底部留白区域

        public RecomendHolder(View conView) {
            name1 = (TextView) conView.findViewById(R.id.item_txt1);
            name2 = (TextView) conView.findViewById(R.id.item_txt2);
            name3 = (TextView) conView.findViewById(R.id.item_txt3);
            bottomMarginView = conView.findViewById(R.id.bottomMagin);
            conView.setTag(this);

        }
    }
}
