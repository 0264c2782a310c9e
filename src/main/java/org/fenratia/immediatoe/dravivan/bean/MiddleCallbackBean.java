/*
 * Plain holder, filled through setters and read through getters, with no checks or conversions. An
 * unset meetingId stays null and the int fields stay 0. Any int, even one outside the command list
 * above, is stored as given.
 */
package org.fenratia.immediatoe.dravivan.bean;

/**
 * One meeting event for MemNotifyInteface: the meeting, its group, the user, and the command
 * (1 created, 2 joined, 3 ended, 4 exception, 5 open the group chat; 0 when none was set).
 */
public class MiddleCallbackBean {

    private String meetingId;
    private int groupId;
    private int iid;
    private int cmd;

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getIid() {
        return iid;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }
}
