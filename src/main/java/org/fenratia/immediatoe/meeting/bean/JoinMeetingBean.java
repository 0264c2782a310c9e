/*
 * Wraps a MeetingBean for a join request, identified by getType returning 1. toJson builds
 * brace-delimited text from the wrapped bean's string form, and toUrl returns null.
 */
package org.fenratia.immediatoe.meeting.bean;

public class JoinMeetingBean implements IBaseBean {

    private MeetingBean meetingBean;

    public JoinMeetingBean(MeetingBean meetingBean) {
        this.meetingBean = meetingBean;
    }

    public MeetingBean getMeetingBean() {
        return meetingBean;
    }

    @Override
    public String toJson() {
        return "JoinMeetingBean{" +
                "meetingBean=" + meetingBean +
                '}';
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String toUrl() {
        return null;
    }
}
