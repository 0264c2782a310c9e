package org.fenratia.immediatoe.meeting.callback;

/**
 * Callback handed with a meeting command. The commands answer through MiddleEvent observers
 * instead, so it has nothing to be called with.
 */
public interface IMeetingCallBack {
}
