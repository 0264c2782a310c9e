/*
 * Declares the entry to the meeting side. Commands run with a callback passed alongside them, and
 * a login answers through its int result as well as through a callback.
 */
package org.fenratia.immediatoe.meeting.Interactive;

import org.fenratia.immediatoe.meeting.bean.UserBean;
import org.fenratia.immediatoe.meeting.callback.ILoginCallback;
import org.fenratia.immediatoe.meeting.callback.IMeetingCallBack;
import org.fenratia.immediatoe.meeting.cmd.ICmdBase;

/**
 * Runs meeting commands and logs a user in to the meeting side.
 */
public interface IMMediatoeInterface {

    void execCmd(ICmdBase cmd, IMeetingCallBack callBack);

    /** @return 0 on success */
    int login(UserBean bean, ILoginCallback iLoginCallback);
}
