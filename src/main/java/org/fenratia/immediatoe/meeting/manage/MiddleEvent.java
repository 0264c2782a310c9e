/*
 * Publishes meeting requests to java.util.Observable observers through one lazily created
 * singleton. Each publish method marks the object changed and notifies observers with a NotifyCmd
 * holding a NotifyType and a payload: a StartMeetingBean, a JoinMeetingBean, or the user id String
 * for END_MEETING.
 */
package org.fenratia.immediatoe.meeting.manage;

import java.util.Observable;

import org.fenratia.immediatoe.meeting.bean.JoinMeetingBean;
import org.fenratia.immediatoe.meeting.bean.StartMeetingBean;

public class MiddleEvent extends Observable {

  private final String TAG = MiddleEvent.class.getSimpleName();
  /**
   * volatile so the double-checked creation in getInstance never exposes a partly built instance
   * to another thread.
   */
  private static volatile MiddleEvent instance;

  public static MiddleEvent getInstance() {
    if (instance == null) {
      synchronized (MiddleEvent.class) {
        if (instance == null) {
          instance = new MiddleEvent();
        }
      }
    }
    return instance;
  }

  public void startMeeting(StartMeetingBean bean) {
    // notifyObservers does nothing unless the changed flag is set, and it clears the flag
    // afterwards, so every publish must set it first.
    setChanged();
    notifyObservers(new NotifyCmd(NotifyType.START_MEETING, bean));
  }

  public void endMeeting(String userId) {
    setChanged();
    notifyObservers(new NotifyCmd(NotifyType.END_MEETING, userId));
  }

  public void joinMeeting(JoinMeetingBean bean) {
    setChanged();
    notifyObservers(new NotifyCmd(NotifyType.JOIN_MEETING, bean));
  }

  public static enum NotifyType {
    START_MEETING,
    JOIN_MEETING,
    END_MEETING

  }

  /**
   * Observers read type to know which class data holds before casting it.
   */
  public class NotifyCmd {
    public final NotifyType type;
    public final Object data;

    NotifyCmd(NotifyType type, Object data) {
      this.type = type;
      this.data = data;
    }
  }
}
