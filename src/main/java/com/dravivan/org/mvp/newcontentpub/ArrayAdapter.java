/*
 * Items live in one private list. Every change except swapItems calls notifyDataSetChanged itself,
 * so callers change the data only through these methods.
 */
package com.dravivan.org.mvp.newcontentpub;

import com.nhaarman.listviewanimations.util.Insertable;
import com.nhaarman.listviewanimations.util.Swappable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List-backed adapter for the article edit list: the edit fragment's IDynamicListViewAdapter
 * with the list operations, drag swap (Swappable) and indexed insert (Insertable) that
 * DynamicListView and the swipe-undo decorator use.
 */
public abstract class ArrayAdapter<T> extends IDynamicListViewAdapter implements Swappable, Insertable<T> {

    private final List<T> mItems = new ArrayList<>();

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it moves or when an item before it is
        // removed.
        return position;
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public void add(int index, T item) {
        mItems.add(index, item);
        notifyDataSetChanged();
    }

    public boolean addAll(Collection<? extends T> items) {
        boolean changed = mItems.addAll(items);
        notifyDataSetChanged();
        return changed;
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public T remove(int position) {
        T item = mItems.remove(position);
        notifyDataSetChanged();
        return item;
    }

    @Override
    public void swapItems(int positionOne, int positionTwo) {
        // The inner set returns the old item at positionTwo, which the outer set puts at
        // positionOne. For example, [a, b, c] swapped at 0 and 2 gives [c, b, a]. Unlike the other
        // changes, this one does not notify.
        mItems.set(positionOne, mItems.set(positionTwo, mItems.get(positionOne)));
    }
}
