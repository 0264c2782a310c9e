/*
 * Base ListView adapter that keeps an untyped in-memory list and leaves row layout, holder
 * creation and binding to subclasses. getView inflates the subclass layout only when no recycled
 * row is given and stores the holder in the row tag. It then always calls updateView, so binding
 * runs for both new and reused rows. Every mutator ends with notifyDataSetChanged so the list
 * redraws after each change.
 */
package com.dravivan.org;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleAdapter extends BaseAdapter {

    public interface ISimpleViewHolder {

    }

    private List<Object> list;
    protected Context mContext;

    public SimpleAdapter(Context context) {
        this.mContext = context;
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing; with three items,
        // getItem(3) is null. A negative position still reaches list.get and throws.
        return position >= list.size() ? null : list.get(position);
    }

    public void addObject(Object object) {
        list.add(object);
        notifyDataSetChanged();
    }

    public void setData(List<? extends Object> list) {
        this.list.clear();
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the adapter.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void addObjects(List<? extends Object> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items are added or removed before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ISimpleViewHolder viewHolder;
        if (null == convertView) {
            // Inflated with no parent, so the inflater does not apply the layout params of the row
            // layout's root.
            convertView = LayoutInflater.from(mContext).inflate(getViewStyle(), null);
            viewHolder = getViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            // A recycled row must carry a holder from getViewHolder in its tag, or this cast
            // fails.
            viewHolder = (ISimpleViewHolder)convertView.getTag();
        }
        updateView(viewHolder,position);
        return convertView;
    }

    /**
     * 子类实现，定义列表样式
     */
    protected abstract int getViewStyle();

    /**
     * 初始化ViewHolder
     * @param convertView getView中的 convertView
     * @return 返回子类中的viewHolder
     */
    protected abstract ISimpleViewHolder getViewHolder(View convertView);

    /**
     * 子类实现，更新views
     * @param viewHolder 见 {@link #getViewHolder(View)}
     * @param position 数据索引
     */
    protected abstract void updateView(ISimpleViewHolder viewHolder, int position);

    /**
     * 移除数据
     * @param o 数据对象
     */
    public void removeObject(Object o) {
        // Removes the first element equal to o. If nothing matches, the list is unchanged but the
        // view is still notified.
        list.remove(o);
        notifyDataSetChanged();
    }

    public List<Object> getData() {
        // Returns the live backing list. Changes made through it skip notifyDataSetChanged, so the
        // caller must trigger the redraw.
        return list;
    }
}
