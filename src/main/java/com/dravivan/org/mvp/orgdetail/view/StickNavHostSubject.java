/*
 * Each call loops over the attached bars in attach order. The subject keeps no tab state, so a bar
 * attached after initTabData gets nothing until the next call.
 */
package com.dravivan.org.mvp.orgdetail.view;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tab bars of one list alike: every selection and tab data goes to all attached bars.
 */
public class StickNavHostSubject extends AbstractSubject<IStickyNavHostObserver> {

    private final List<IStickyNavHostObserver> observers = new ArrayList<>();

    @Override
    public void attachObserver(IStickyNavHostObserver observer) {
        // Attaching the same bar twice keeps one entry, so that bar is not updated twice per call.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void detachObserver(IStickyNavHostObserver observer) {
        // Detaching a bar that was never attached changes nothing.
        observers.remove(observer);
    }

    @Override
    public void setSelectedType(int type) {
        for (IStickyNavHostObserver o : observers) {
            o.setSelectedType(type);
        }
    }

    @Override
    public void setSelectedPosition(int pos) {
        for (IStickyNavHostObserver o : observers) {
            o.setSelectedPosition(pos);
        }
    }

    @Override
    public void initTabData(NavBean[] data) {
        for (IStickyNavHostObserver o : observers) {
            o.initTabData(data);
        }
    }

    @Override
    public void refreshTabData(NavBean data) {
        for (IStickyNavHostObserver o : observers) {
            o.refreshTabData(data);
        }
    }
}
