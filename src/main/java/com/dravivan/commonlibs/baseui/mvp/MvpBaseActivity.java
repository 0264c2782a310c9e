/*
 * Base for presenter-driven screens, built on BaseActivity. onCreate first runs BaseActivity's
 * setup, then creates the presenter and attaches this view to it. After that it sets the layout
 * and calls beforeInitView, initView and loadData in that fixed order, so views exist before data
 * loading begins. onDestroy detaches the view again.
 */
package com.dravivan.commonlibs.baseui.mvp;

import android.os.Bundle;

public abstract class MvpBaseActivity<P extends MvpBasePresenter> extends BaseActivity implements IMvpBaseView {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 创建Presenter
        if ((mPresenter = createPresenter()) == null) {
            throw new IllegalStateException("presenter is null!");
        }
        mPresenter.attachView(this);
        setContentView(getLayoutResource());
        // 预留了一个方法，用来在关键的view初始化之前，处理一些事情
        beforeInitView();
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView(false);
    }

    protected abstract int getLayoutResource();

    protected abstract P createPresenter();

    protected abstract void initView();

    protected void loadData() {
        // 由Presenter统一管理View的数据刷新
        mPresenter.loadData();
    }

    protected void beforeInitView() {

    }
}
