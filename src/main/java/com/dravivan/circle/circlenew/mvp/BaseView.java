/*
 * Common view callbacks for showing progress, error codes and plain messages.
 */
package com.dravivan.circle.circlenew.mvp;

public interface BaseView {
    void showLoading(String message);

    void hideLoading();

    void showError(int errCode);

    void showMsg(String msg);

}
