/*
 * Simple holder for one attendance-statistics row: a name and four counts, all kept as strings,
 * each with a getter and setter that do no checks or conversion. The adapter in this package
 * renders AttendanceSummaryEntry instead, and it reads those counts as numbers.
 */
package com.dravivan.ent.attendance;

public class AttendanceStatisticsEntry {
	//姓名
	private String name;
	//考勤总次数
	private String attendanceCount;
	//迟到
	private String workLateCount;
	//早退
	private String leaveEarlyCount;
	//未打卡
	private String notPunchCount;

	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAttendanceCount() {
		return attendanceCount;
	}
	public void setAttendanceCount(String attendanceCount) {
		this.attendanceCount = attendanceCount;
	}
	public String getWorkLateCount() {
		return workLateCount;
	}
	public void setWorkLateCount(String workLateCount) {
		this.workLateCount = workLateCount;
	}
	public String getLeaveEarlyCount() {
		return leaveEarlyCount;
	}
	public void setLeaveEarlyCount(String leaveEarlyCount) {
		this.leaveEarlyCount = leaveEarlyCount;
	}
	public String getNotPunchCount() {
		return notPunchCount;
	}
	public void setNotPunchCount(String notPunchCount) {
		this.notPunchCount = notPunchCount;
	}
	
}
