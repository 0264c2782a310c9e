/*
 * Runs any command by calling its exec with the caller's callback, so the effect depends entirely
 * on the command passed. login ignores both arguments and just returns 0.
 */
package org.fenratia.immediatoe.meeting.Interactive.impl;

import org.fenratia.immediatoe.meeting.Interactive.IMMediatoeInterface;
import org.fenratia.immediatoe.meeting.bean.UserBean;
import org.fenratia.immediatoe.meeting.callback.ILoginCallback;
import org.fenratia.immediatoe.meeting.callback.IMeetingCallBack;
import org.fenratia.immediatoe.meeting.cmd.ICmdBase;

public class IMMediatoeDravivan implements IMMediatoeInterface {

    @Override
    public void execCmd(ICmdBase cmd, IMeetingCallBack callBack) {
        cmd.exec(callBack);
    }

    @Override
    public int login(UserBean bean, ILoginCallback iLoginCallback) {
        return 0;
    }
}
