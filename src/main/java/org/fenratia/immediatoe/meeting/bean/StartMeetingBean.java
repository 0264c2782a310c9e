/*
 * Wraps a MeetingBean for a start request, identified by getType returning 2. toJson emits the
 * same "JoinMeetingBean{" prefix as the join bean, so getType is what distinguishes the two.
 */
package org.fenratia.immediatoe.meeting.bean;

public class StartMeetingBean implements IBaseBean {

    private MeetingBean meetingBean;

    public MeetingBean getMeetingBean() {
        return meetingBean;
    }

    public StartMeetingBean(MeetingBean meetingBean) {
        this.meetingBean = meetingBean;
    }

    @Override
    public String toJson() {
        return "JoinMeetingBean{" +
                "meetingBean=" + meetingBean +
                '}';
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String toUrl() {
        return null;
    }
}
