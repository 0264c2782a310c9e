/*
 * Declares a command object that runs itself, given the caller's meeting callback.
 */
package org.fenratia.immediatoe.meeting.cmd;

import org.fenratia.immediatoe.meeting.callback.IMeetingCallBack;

/**
 * A meeting command run by IMMediatoeInterface.execCmd.
 */
public interface ICmdBase {

    void exec(IMeetingCallBack callBack);
}
