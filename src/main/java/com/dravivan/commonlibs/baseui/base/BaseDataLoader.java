/*
 * Wraps AsyncTaskLoader with result caching. deliverResult stores each result and forwards it only
 * while the loader is started. onStartLoading replays the cache, onStopLoading cancels work and
 * onReset drops the cache.
 */
package com.dravivan.commonlibs.baseui.base;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * 在后台线程读数据的Loader: 子类只写 loadInBackground; 结果缓存, 再次开始时先交出缓存,
 * 数据变化(onContentChanged)或无缓存时重读
 */
public abstract class BaseDataLoader<D> extends AsyncTaskLoader<D> {

    private D mData;

    public BaseDataLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        // Results that finish after a reset are dropped rather than cached.
        if (isReset()) {
            return;
        }
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }
        // takeContentChanged clears the flag, so one change triggers one reload.
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        mData = null;
    }
}
