/*
 * Six entry points that take the same arguments: conference id, iid, owner and a byte payload.
 * Callers pick the event by method, not by a field.
 */
package org.fenratia.immediatoe.dravivan.business;

/**
 * Meeting events going into the bridge. Each returns 0 when the listener took it, -1 otherwise.
 */
public interface MeetInteface {

    int createMeetSuccessNotify(String confId, int iid, int owner, byte[] data);

    int joinMeetNotify(String confId, int iid, int owner, byte[] data);

    int endMeetNotify(String confId, int iid, int owner, byte[] data);

    int meetExceptionNotify(String confId, int iid, int owner, byte[] data);

    int openMeetGrpUi(String confId, int iid, int owner, byte[] data);

    int meetNotifyFaild(String confId, int iid, int owner, byte[] data);
}
