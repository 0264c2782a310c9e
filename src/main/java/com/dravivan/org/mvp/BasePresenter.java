/*
 * Lets an owner release a presenter's model and network resources through recycle.
 */
package com.dravivan.org.mvp;

public interface BasePresenter {
    /**清理model,net*/
    void recycle();
}
