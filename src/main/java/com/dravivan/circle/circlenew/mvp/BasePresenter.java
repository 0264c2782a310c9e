/*
 * Presenter contract whose recycle lets a screen release its presenter when it is destroyed.
 */
package com.dravivan.circle.circlenew.mvp;

public interface BasePresenter {
     void recycle();
}
