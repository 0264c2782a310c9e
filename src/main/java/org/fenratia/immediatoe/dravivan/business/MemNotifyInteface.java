/*
 * Declares how meeting events enter the app and how a send-IM progress callback is registered and
 * later cleared. Clearing takes no callback argument.
 */
package org.fenratia.immediatoe.dravivan.business;

import org.fenratia.immediatoe.dravivan.bean.MiddleCallbackBean;

/**
 * The app side of the meeting bridge: takes meeting events and reports IM send progress to the
 * chat screen that registered for it.
 */
public interface MemNotifyInteface {

    void registSendIMCallback(ISendIMCallback sendIMCallback);

    void unregistSendIMCallback();

    /** @return 0 once the event was handled */
    int memNotify(MiddleCallbackBean bean) throws Exception;
}
