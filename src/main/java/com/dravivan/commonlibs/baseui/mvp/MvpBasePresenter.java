/*
 * Holds the page only through a weak reference that attachView sets and detachView clears, so
 * getView returns null once the page is detached or collected. Callers should check isViewAttached
 * before using the page.
 */
package com.dravivan.commonlibs.baseui.mvp;

import java.lang.ref.WeakReference;

/**
 * MVP里的Presenter: 只弱引用页面, 页面销毁后 isViewAttached 为false, getView 为null
 */
public class MvpBasePresenter<V> {

    private WeakReference<V> mViewRef;

    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
    }

    /**
     * @param retainInstance 页面只是重建(如旋转)时为true; 这里都放开对页面的引用
     */
    public void detachView(boolean retainInstance) {
        // retainInstance is not read, and calling this when nothing is attached does nothing.
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    /** 页面创建后读数据, 子类按需实现 */
    public void loadData() {
    }
}
