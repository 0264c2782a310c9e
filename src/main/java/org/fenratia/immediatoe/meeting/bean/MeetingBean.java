/*
 * Holds a meeting request's fields, all final and set once by the constructor. toString is the
 * only member that reads them back.
 */
package org.fenratia.immediatoe.meeting.bean;

/**
 * What a meeting request carries: its type, group and id, the user, and the conference number
 * (the password when joining without an id), plus two spare fields that callers leave empty.
 */
public class MeetingBean {

    private final int meetingType;
    private final int groupId;
    private final String meetingId;
    private final String userId;
    private final String confNum;
    private final String userName;
    private final String extra1;
    private final String extra2;

    /**
     * Takes its arguments in field order and stores them without checks, so a null string is kept
     * and prints as null in toString.
     */
    public MeetingBean(int meetingType, int groupId, String meetingId, String userId, String confNum,
                       String userName, String extra1, String extra2) {
        this.meetingType = meetingType;
        this.groupId = groupId;
        this.meetingId = meetingId;
        this.userId = userId;
        this.confNum = confNum;
        this.userName = userName;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }

    @Override
    public String toString() {
        // Only the string fields are quoted. For example, type 1 and group 5 start the text as
        // MeetingBean{meetingType=1, groupId=5, meetingId='...
        return "MeetingBean{meetingType=" + meetingType + ", groupId=" + groupId + ", meetingId='" + meetingId
                + "', userId='" + userId + "', confNum='" + confNum + "', userName='" + userName
                + "', extra1='" + extra1 + "', extra2='" + extra2 + "'}";
    }
}
