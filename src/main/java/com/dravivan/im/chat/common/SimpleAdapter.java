/*
 * Base list adapter that keeps its own list of items and leaves the row layout, holder creation
 * and binding to subclasses. getView inflates a layout only when no view is recycled and caches
 * the holder in the view's tag, then calls updateView. Data methods change the list and refresh
 * the view.
 */
package com.dravivan.im.chat.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单适配器.
 */
public abstract class SimpleAdapter extends BaseAdapter {

    protected Context mContext;
    private List<Object> list;


    public interface ISimpleViewHolder {
    }

    public SimpleAdapter(Context ctx) {
        mContext = ctx;
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing; negative positions still throw.
        if (position >= list.size()) return null;

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not show up.
     */
    public void setData(List<? extends Object> data) {
        this.list.clear();
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    public void addObjects(List<? extends Object> data) {
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ISimpleViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getViewStyle(), null);
            holder = getViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ISimpleViewHolder) convertView.getTag();
        }

        updateView(holder, position);
        return convertView;
    }

    public void removeObject(Object msg) {
        this.list.remove(msg);
        notifyDataSetChanged();
    }


    /**
     * Returns the live internal list; changes made through it skip notifyDataSetChanged.
     */
    public List<Object> getData(){
        return list;
    }


    protected abstract void updateView(ISimpleViewHolder holder, int position);
    protected abstract int getViewStyle();
    protected abstract ISimpleViewHolder getViewHolder(View view);
}
