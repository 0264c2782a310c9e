package org.fenratia.immediatoe.meeting.callback;

/**
 * Callback of a meeting login; the login answers at once through its return value.
 */
public interface ILoginCallback {
}
