/*
 * Declares one handler per enterprise response or push, each receiving the RspParam of a message.
 * Most handler names mirror EntService request methods, for example reqAttendancePunch and
 * handleAttendancePunch. Others, such as handleDemandPush, handleDemandUnhandlePush and
 * handleUserEnterpriseChangePush, have no request of matching name there.
 */
package com.dravivan.sdklib.module.entold.service;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;

/**
 * 企业命令处理
 */
public interface IEntServiceProcess {
    void handlePostResponse(RspParam rspParam);
    void handleGetDepartmentResponse(RspParam rspParam);
    void handleBatchResponse(RspParam rspParam);
    /**
     * Two leave-message push handlers sit beside handleReplyResponse, whose name matches the reply
     * request of reqReplyLeaveMessage.
     */
    void handleLeaveMessagePush(RspParam rspParam);
    void handleReplyResponse(RspParam rspParam);
    void handleLeaveMessagePushUnderline(RspParam rspParam);
    void handleAttendanceSummary(RspParam rspParam);
    void handleAttendanceClassify(RspParam rspParam);
    void handleAttendanceHistory(RspParam rspParam);
    void handleAttendanceTheDay(RspParam rspParam);
    void handleAttendancePunch(RspParam rspParam);
    void handleAttendancePunchForTest(RspParam rspParam);
    void handleDemand(RspParam rspParam);
    void handleDemandPush(RspParam rspParam);
    void handleDemandHandle(RspParam rspParam);
    void handleDemandPushHandle(RspParam rspParam);
    void handleReqListDir(RspParam rspParam);
    void handleReqListFile(RspParam rspParam);
    void handleReqGetShareFileUpId(RspParam rspParam);
    void handleReqDelFile(RspParam rspParam);
    void handleReqGetShareFileDownId(RspParam rspParam);
    void handleUserEnterpriseChangePush(RspParam rspParam);
    void handleDemandUnhandlePush(RspParam rspParam);
    void handleDemandUnhandleBatch(RspParam rspParam);
    void handleDepartEmployeeSync(RspParam rspParam);
    void handleDepartmentAdd(RspParam rspParam);
    void handleDepartEmployeeAdd(RspParam rspParam);
    void handleDepartmentDel(RspParam rspParam);
    void handleDepartEmployeeDel(RspParam rspParam);
    void handleEnterpriseAuth(RspParam rspParam);
    void handleEnterprisePost(RspParam rspParam);
    void handleDepartmentSync(RspParam rspParam);
    /**
     * Three sign handlers are declared here, while EntService sends sign command 42 and two
     * sign-list commands, 43 and 44.
     */
    void handleReqSign(RspParam rspParam);
    void handleReqGetSignList(RspParam rspParam);
    void handleReqGetSignHistoryList(RspParam rspParam);
    void handleAppList(RspParam rspParam);
    void handleDefaultOrgs(RspParam rspParam);
}
