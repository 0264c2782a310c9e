/*
 * Entry point for starting, joining and ending meetings. startMeeting and joinMeeting wrap their
 * arguments in a MeetingBean, then a start or join bean, then a command, and run it through a new
 * IMMediatoeDravivan, which ends in a MiddleEvent notification. endMeeting posts to MiddleEvent
 * directly. The callback is handed along, but the commands shown never call it.
 */
package org.fenratia.immediatoe.meeting.manage;

import org.fenratia.immediatoe.meeting.Interactive.impl.IMMediatoeDravivan;
import org.fenratia.immediatoe.meeting.bean.JoinMeetingBean;
import org.fenratia.immediatoe.meeting.bean.MeetingBean;
import org.fenratia.immediatoe.meeting.bean.StartMeetingBean;
import org.fenratia.immediatoe.meeting.callback.IMeetingCallBack;
import org.fenratia.immediatoe.meeting.cmd.JoinMeetingCmd;
import org.fenratia.immediatoe.meeting.cmd.StartMeetingCmd;

public class MeetingManage {

  private static MeetingManage meetingManage;

  private MeetingManage() {
  }

  /**
   * Creates the shared instance on the first call and returns that same one afterwards; no lock is
   * taken.
   */
  public static MeetingManage getInstance() {
    if (meetingManage == null) {
      meetingManage = new MeetingManage();
    }
    return meetingManage;
  }

  public void startMeeting(int meetingType,
                           int groupId,
                           String meetingId,
                           String userId,
                           String username,
                           String psw,
                           IMeetingCallBack callBack) {
    // psw is passed before username, the reverse of this method's parameter order, and the last
    // two values are empty strings.
    MeetingBean bean = new MeetingBean(meetingType,
            groupId,
            meetingId,
            userId,
            psw,
            username,
            "",
            ""
    );
    StartMeetingBean joinMeetingBean = new StartMeetingBean(bean);
    StartMeetingCmd cmd = new StartMeetingCmd(joinMeetingBean);
    IMMediatoeDravivan immMediatoe = new IMMediatoeDravivan();
    immMediatoe.execCmd(cmd, callBack);
  }

  public void joinMeeting(int meetingType,
                          int groupId,
                          String meetingId,
                          String userId,
                          String username,
                          String psw,
                          IMeetingCallBack callBack) {
    // Without a meeting id, the password is passed on in its place
    String confNum = (meetingId == null || meetingId.equals("")) ? psw : meetingId;

    // confNum takes the slot where startMeeting passes psw; for example, meetingId "" with psw
    // "8841" gives confNum "8841", while the meetingId slot stays "".
    MeetingBean bean = new MeetingBean(meetingType,
            groupId,
            meetingId,
            userId,
            confNum,
            username,
            "",
            ""
    );
    JoinMeetingBean joinMeetingBean = new JoinMeetingBean(bean);
    JoinMeetingCmd cmd = new JoinMeetingCmd(joinMeetingBean);
    IMMediatoeDravivan immMediatoe = new IMMediatoeDravivan();
    immMediatoe.execCmd(cmd, callBack);
  }


  public void endMeeting(String userId) {
    // Skips the command layer and posts END_MEETING straight to MiddleEvent with only the user id.
    MiddleEvent.getInstance().endMeeting(userId);
  }

}
