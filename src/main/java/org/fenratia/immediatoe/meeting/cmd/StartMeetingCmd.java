/*
 * Command that, when executed, publishes its StartMeetingBean to MiddleEvent observers as a
 * START_MEETING notification. If constructed with a null bean, exec does nothing; the callback
 * argument is accepted but never called.
 */
package org.fenratia.immediatoe.meeting.cmd;

import org.fenratia.immediatoe.meeting.bean.StartMeetingBean;
import org.fenratia.immediatoe.meeting.callback.IMeetingCallBack;
import org.fenratia.immediatoe.meeting.manage.MiddleEvent;

public class StartMeetingCmd implements ICmdBase {

    private final String TAG = getClass().getName();
    private StartMeetingBean _bean;

    public StartMeetingCmd(StartMeetingBean _bean) {
        this._bean = _bean;
    }

    @Override
    public void exec(IMeetingCallBack callBack) {
        if (_bean != null) {
            MiddleEvent.getInstance().startMeeting(_bean);
        }
    }
}
