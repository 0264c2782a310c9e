/*
 * Command that, when executed, publishes its JoinMeetingBean to MiddleEvent observers as a
 * JOIN_MEETING notification. A null bean makes exec do nothing, and the callback is never used.
 */
package org.fenratia.immediatoe.meeting.cmd;

import org.fenratia.immediatoe.meeting.bean.JoinMeetingBean;
import org.fenratia.immediatoe.meeting.callback.IMeetingCallBack;
import org.fenratia.immediatoe.meeting.manage.MiddleEvent;

public class JoinMeetingCmd implements ICmdBase {

  private final String TAG = getClass().getName();
  private JoinMeetingBean _bean;

  public JoinMeetingCmd(JoinMeetingBean _bean) {
    this._bean = _bean;
  }

  @Override
  public void exec(IMeetingCallBack callBack) {
    if (_bean != null) {
      MiddleEvent.getInstance().joinMeeting(_bean);
    }
  }
}
