/*
 * Registers, unregisters and reads back the single listener that meeting events go to.
 */
package org.fenratia.immediatoe.dravivan.business;

/**
 * Holds the one app listener of the meeting bridge.
 */
public interface DravivanInteface {

    void regiestCallback(MemNotifyInteface notifyInteface);

    void unregiestCallback(MemNotifyInteface notifyInteface);

    MemNotifyInteface getCallback();
}
