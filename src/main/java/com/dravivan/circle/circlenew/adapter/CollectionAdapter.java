/*
 * Shows saved CollectionEntity items as rows with a title, collect time and logo image, plus a
 * checkbox per row when choose mode is on. The selection is kept in two lists that change together
 * in the checkbox listener: checklist holds the selected positions and arrayList holds the
 * matching entities. Callers read the selected entities through getArrayList. setChooseModel only
 * flips a flag, so rows show or hide their checkboxes only once they are bound again.
 */
package com.dravivan.circle.circlenew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.circle.R;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends BaseAdapter {
    private List<CollectionEntity> data = new ArrayList<>();
    /**
     * Positions of checked rows, used to restore each row's checkbox when a view is reused.
     */
    private List<Integer> checklist = new ArrayList<>();
    private boolean chooseModel = false;
    /**
     * Entities checked so far, kept in the same order they were checked.
     */
    ArrayList<CollectionEntity> arrayList = new ArrayList<>();
    private final Context mContext;
    private DisplayImageOptions options;
    private OnDeleteBtnClickListener onDeleteBtnClickListener;


    public boolean getChooseModel() {
        return chooseModel;

    }

    public void setChooseModel(boolean chooseModel) {
        this.chooseModel = chooseModel;

    }

    /**
     * Uses the caller's list directly, so items added to it later are shown after a refresh.
     */
    public CollectionAdapter(Context context, List<CollectionEntity> data) {
        this.data = data;
        mContext = context;
        options = new DisplayImageOptions();
        options.setPlaceHolderResId(R.drawable.xuehao_home_icon_bg);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_collection_layout, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        loadItemData(position, viewHolder);
        return convertView;
    }

    private void loadItemData(final int position, final ViewHolder viewHolder) {
        final CollectionEntity item = (CollectionEntity) getItem(position);
        viewHolder.title.setText(item.getTitle());
        viewHolder.time.setText(DateUtil.getTimeRange(item.getCollectTime()));
        // The image URL is the OkHttpUtils prefix followed by the entity's logo, and the same
        // drawable is shown while loading and on failure.
        Glide.with(mContext).load(OkHttpUtils.getPhotoUrlZoom + item.getLogo())
                .placeholder(R.drawable.xuehao_home_icon_bg_two)
                .error(R.drawable.xuehao_home_icon_bg_two)
                .into(viewHolder.img);
        // Outside choose mode the checkbox is hidden and cleared, but checklist and arrayList are
        // left unchanged.
        if (chooseModel) {
            viewHolder.ivGouxuan.setVisibility(View.VISIBLE);
            //可选
        } else {
            viewHolder.ivGouxuan.setVisibility(View.GONE);
            //不可选
            viewHolder.ivGouxuan.setChecked(false);
        }
        //  当前对勾选框赋一个标识
        viewHolder.ivGouxuan.setTag(new Integer(position));
        // The checked state comes from checklist and not from the recycled view, so a reused row
        // shows the mark for its own position.
        viewHolder.ivGouxuan.setChecked(checklist.contains(position));
        // The listener captures this bind's position and item. It checks the checkbox tag, an
        // Integer position, against checklist before adding or removing, so neither list gets
        // duplicates. Removing with Integer.valueOf removes the position by value and not by
        // index.
        viewHolder.ivGouxuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 判断标记集合中有没这一项
                    if (!checklist.contains(viewHolder.ivGouxuan.getTag())) {
                        // 如果被选中，添加被选的条目
                        arrayList.add(item);
                        // 并且标记当前选中的条目
                        checklist.add(position);
                    }
                } else {
                    // 如果在集合中
                    if (checklist.contains(viewHolder.ivGouxuan.getTag())) {
                        // 删除未被选中的条目
                        arrayList.remove(item);
                        // 并且不标记当前未被选中的条目
                        checklist.remove(Integer.valueOf(position));
                    }
                }
            }
        });
    }

    /**
     * Returns the live selection list, so changes the caller makes to it alter the adapter's
     * selection.
     */
    public ArrayList<CollectionEntity> getArrayList() {
        return this.arrayList;
    }

    public void setOnDeleteBtnClickListener(OnDeleteBtnClickListener onDeleteBtnClickListener) {
        this.onDeleteBtnClickListener = onDeleteBtnClickListener;
    }

    public interface OnDeleteBtnClickListener {
        void onDeleteBtnClickListener(CollectionEntity collectionEntity);
    }

    /**
     * Finds the row's views once and stores itself as the view's tag so getView can reuse it.
     */
    class ViewHolder {
        TextView title;
        ImageView img;
        TextView time;
        CheckBox ivGouxuan;

        public ViewHolder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.tv_news_title);
            img = (ImageView) convertView.findViewById(R.id.iv_news_icon);
            time = (TextView) convertView.findViewById(R.id.tv_collect_time);
            ivGouxuan = (CheckBox) convertView.findViewById(R.id.iv_gouxuan);
            convertView.setTag(this);
        }

    }
}
