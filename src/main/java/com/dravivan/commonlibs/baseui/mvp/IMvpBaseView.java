package com.dravivan.commonlibs.baseui.mvp;

/**
 * MVP里的View: 页面实现它, 由Presenter持有
 */
public interface IMvpBaseView {
}
