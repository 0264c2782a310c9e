/*
 * Receives sticky-navigation tab state: the selected type and position, a full initial tab set, or
 * one refreshed tab.
 */
package com.dravivan.org.mvp.orgdetail.view;

public interface IStickyNavHostObserver {

    void setSelectedType(int type);

    void setSelectedPosition(int pos);

    void initTabData(NavBean[] data);

    void refreshTabData(NavBean data);
}
