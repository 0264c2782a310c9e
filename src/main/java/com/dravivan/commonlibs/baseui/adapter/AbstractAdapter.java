/*
 * Base ListView adapter that binds a list of items to reusable holder objects, so subclasses only
 * supply getHolder. The constructor hooks the adapter into the given ListView as its adapter,
 * recycler listener and item click listener. getView reuses the holder kept in a recycled row's
 * tag, or asks getHolder for a new one, fills it with the item and records it in
 * mDisplayHolderLists. onMovedToScrapHeap drops a row's holder from that list when the ListView
 * recycles it. Clicks are shifted past header rows before they reach onInnerItemClick.
 */
package com.dravivan.commonlibs.baseui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dravivan.commonlibs.baseui.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 需求:列表刷新时可以更新持有的list 里的数据
 */
public abstract class AbstractAdapter<D> extends BaseAdapter implements AbsListView.RecyclerListener, AdapterView.OnItemClickListener {

    /**
     * setData stores the caller's list by reference, so edits made to that list show up on the
     * next notifyDataSetChanged.
     */
    public List<D> mDatas;
    public ListView mListView;
    private BaseHolder<D> holder;

    public List<BaseHolder> getDisplayHolderLists() {
        return mDisplayHolderLists;
    }

    /**
     * Holders handed out by getView whose rows have not yet gone to the scrap heap;
     * getDisplayHolderLists returns this live list itself.
     */
    private List<BaseHolder> mDisplayHolderLists;


    public AbstractAdapter(ListView listView, List<D> data) {
        mListView = listView;
        mDisplayHolderLists = new ArrayList<>();
        // A null ListView is allowed: the adapter is then not attached anywhere, and header
        // counting treats it as having no headers.
        if (listView != null) {
            listView.setRecyclerListener(this);
            listView.setOnItemClickListener(this);
            listView.setAdapter(this);
        }
        setData(data);
    }

    public void setData(List<D> data) {
        mDatas = data;
    }

    public List<D> getData() {
        return mDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never asks getItem or getView for a
        // position in it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public D getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The BaseHolder constructor tags its root view with itself, so a recycled row gives back
        // its holder and its already inflated views.
        if (convertView != null) {
            holder = (BaseHolder) convertView.getTag();
        } else {
            holder = getHolder();
        }
        holder.setHolderData(getItem(position));
        mDisplayHolderLists.add(holder);
        return holder.getRootView();
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        if (view != null) {
            BaseHolder holder = (BaseHolder) view.getTag();
            if (holder != null) {
                // The removal is guarded by the list's own monitor; getView adds to it without
                // that lock.
                synchronized (mDisplayHolderLists) {
                    mDisplayHolderLists.remove(holder);
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows take the first ListView positions, so with 2 headers a click at position 3
        // reaches onInnerItemClick as data index 1.
        onInnerItemClick(position - getListViewHeadCount(position));
    }

    /**
     * Empty hook for subclasses; it receives the index into mDatas, with header rows already
     * subtracted.
     */
    public void onInnerItemClick(int position) {

    }

    public int getListViewHeadCount(int position) {
        return (mListView != null && mListView.getHeaderViewsCount() > 0) ? mListView.getHeaderViewsCount() : 0;
    }

    public abstract BaseHolder<D> getHolder();

}
