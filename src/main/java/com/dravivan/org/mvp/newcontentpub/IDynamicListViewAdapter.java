/*
 * Adds two package-private hooks to BaseAdapter: insert one FileParam at an index, and replace the
 * whole FileParam list.
 */
package com.dravivan.org.mvp.newcontentpub;

import android.widget.BaseAdapter;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

public abstract class IDynamicListViewAdapter extends BaseAdapter {
    abstract void addData(int index, FileParam param);

    abstract void updateData(List<FileParam> data);
}
