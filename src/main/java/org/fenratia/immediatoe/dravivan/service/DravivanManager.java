/*
 * Hands out one MeetService under two interfaces, so the app's listeners and the meeting side's
 * events reach the same object. That object is created once, when this class is loaded.
 */
package org.fenratia.immediatoe.dravivan.service;

import org.fenratia.immediatoe.dravivan.business.DravivanInteface;
import org.fenratia.immediatoe.dravivan.business.MeetInteface;

/**
 * Entry to the meeting bridge: one MeetService for the process, seen as the listener holder
 * (DravivanInteface) by the app and as the event sink (MeetInteface) by the meeting side.
 */
public class DravivanManager {

    private static final MeetService SERVICE = new MeetService();

    /**
     * Private: the class is only reached through its static getters.
     */
    private DravivanManager() {
    }

    public static DravivanInteface getDravivanService() {
        return SERVICE;
    }

    public static MeetInteface getMeetService() {
        return SERVICE;
    }
}
