/*
 * Keeps the items in its own list and answers getCount and getItem from it. Every add, remove and
 * clear redraws at once through notifyDataSetChanged, and the indexed add serves the list
 * animation library's Insertable.
 */
package com.dravivan.org.articaledit;

import com.dravivan.commonlibs.baseui.PubBaseAdapter;
import com.nhaarman.listviewanimations.util.Insertable;
import com.nhaarman.listviewanimations.util.Swappable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List-backed adapter for the publish edit list: a PubBaseAdapter (attachments with upload
 * progress) with the list operations, drag swap and indexed insert of the list animations.
 */
public abstract class NewArrayAdapter<T> extends PubBaseAdapter implements Swappable, Insertable<T> {

    private final List<T> mItems = new ArrayList<>();

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    public boolean add(T item) {
        boolean changed = mItems.add(item);
        notifyDataSetChanged();
        return changed;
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

    /**
     * A position out of range throws before any redraw happens.
     */
    public T remove(int position) {
        T item = mItems.remove(position);
        notifyDataSetChanged();
        return item;
    }

    @Override
    public void swapItems(int positionOne, int positionTwo) {
        // The inner set puts item one at position two and returns the old item two, which the
        // outer set places at position one. Unlike the other changes, this one calls no
        // notifyDataSetChanged.
        mItems.set(positionOne, mItems.set(positionTwo, mItems.get(positionOne)));
    }
}
