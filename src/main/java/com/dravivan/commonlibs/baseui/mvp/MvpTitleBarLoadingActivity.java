/*
 * Presenter-driven screen with a fixed layout that holds an optional title bar, a loading view and
 * a content container. onCreate creates and attaches the presenter, sets that layout, wires the
 * title bar and loading view, then calls initView and loadData. Subclasses place their own layout
 * inside the container through setUiContentView. The loading view's reload action and the initial
 * load both go through loadData, so the presenter drives each refresh.
 */
package com.dravivan.commonlibs.baseui.mvp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.widget.LoadingView;
import com.dravivan.commonlibs.widget.TitleModule;

public abstract class MvpTitleBarLoadingActivity<P extends MvpBasePresenter> extends com.dravivan.commonlibs.baseui.BaseActivity {

    protected P mPresenter;
    protected View title_container;
    protected LoadingView loading_view;
    protected TitleModule titleModule;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 创建Presenter
        if ((mPresenter = createPresenter()) == null) {
            throw new IllegalStateException("presenter is null!");
        }
        mPresenter.attachView(this);
        // The layout is fixed, so subclasses add their own views through setUiContentView rather
        // than setContentView, typically from initView.
        setContentView(R.layout.activity_titlebar_loading);
        initTitleBarLoading();
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView(false);
    }

    /**
     * The inflated layout is appended to R.id.ui_root_view, so calling this twice stacks two
     * copies.
     */
    protected void setUiContentView(int resId) {
        View viewRoot = findViewById(R.id.ui_root_view);
        ((ViewGroup) viewRoot).addView(View.inflate(this, resId, null));
    }

    protected abstract P createPresenter();

    protected abstract void initView();

    protected void initTitleBarLoading() {
        loading_view = (LoadingView) findViewById(R.id.loading_view);
        if (loading_view != null) {
            // The loading view starts out visible and is never hidden here, so hiding it once data
            // arrives is left to subclass or presenter code.
            loading_view.setVisibility(View.VISIBLE);
            loading_view.setOnReloadListener(new LoadingView.OnReloadListener() {
                @Override
                public void onReload() {
                    loadData();
                }
            });
        }

        // title_container is looked up before hasTitleBar runs, because the default hasTitleBar
        // tests exactly this field.
        title_container = findViewById(R.id.title_container);
        if(hasTitleBar()){
            titleModule = new TitleModule(title_container);
            titleModule.setActionTitle(getTitleString());
            // Unless hideLeftIcon returns true, the left icon is shown and closes the screen with
            // finish.
            if(!hideLeftIcon()){
                titleModule.showActionLeftIcon(true);
                titleModule.setLeftEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }

    }

    protected boolean hasTitleBar() {
        return title_container != null;
    }

    /**
     * Placeholder title; subclasses override it to give the title bar its real text.
     */
    protected String getTitleString() {
        return "title";
    }

    protected boolean hideLeftIcon() {
        return false;
    }

    protected void loadData() {
        // 由Presenter统一管理View的数据刷新
        mPresenter.loadData();
    }
}
