/*
 * Declares handlers for group server responses, pushes and info-change broadcasts, plus ackGroup,
 * which also takes an action id. The constants give the system user id 0 and trigger codes:
 * TRIGGER_IGNORE is 0, and the rest run consecutively from 100 to 105.
 */
package com.dravivan.sdklib.module.group.service;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupInfoChange;

public interface IGroupServiceProcess {

	int SYSTEM_USER_ID =0; //群系统用户ID

	int TRIGGER_IGNORE = 0;
	int TRIGGER_INVITE = 100;
	int TRIGGER_CREATE = 101;
	int TRIGGER_EXIT = 102;
	int TRIGGER_ENTER = 103;  //主动申请加入群
	int TRIGGER_KICK  = 104;
	int TRIGGER_CHATBOX = 105;
	 
	

	void handleCreateGroupRsp(RspParam rsp);
	
	/**
	 * 处理群邀请推送
	 * @param param
	 * @return 返回groupId
	 */
	String handleGroupInvitePush(RspParam param);
	
	void handleGetMyGroups(RspParam rsp);
	
	
	void handleExitGroup(RspParam param);
	
	void handleDisbandGroup(RspParam param);

	
	void handleInviteMemberRsp(RspParam rsp);
	void handleKickMemberRsp(RspParam rsp);
	
	void handleGetGroupMembers(RspParam rsp);
	
	void handleGetGroupInfo(RspParam rsp);
	void handleModifyGroupInfo(RspParam rsp);

    void handleBroadcastGroupInfoChange(GroupInfoChange param);
	
    void ackGroup(RspParam param,int actionId);




}
