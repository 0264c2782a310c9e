/*
 * Declares observer registration for any observer type T, plus the same four tab calls that
 * IStickyNavHostObserver receives. Subclasses decide how those calls reach attached observers.
 */
package com.dravivan.org.mvp.orgdetail.view;

public abstract class AbstractSubject<T> {

    public abstract void attachObserver(T observer);

    public abstract void detachObserver(T observer);

    public abstract void setSelectedType(int type);

    public abstract void setSelectedPosition(int pos);

    public abstract void initTabData(NavBean[] data);

    public abstract void refreshTabData(NavBean data);
}
