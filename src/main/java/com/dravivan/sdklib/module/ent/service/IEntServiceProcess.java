/*
 * Declares the handlers EntServiceProcess provides for enterprise protocol messages, each taking
 * one RspParam. There, the handlers named with Push work without commonHandle, and several of them
 * acknowledge the message with ack. Most of the other handlers wrap their parsing in commonHandle
 * with an RspHandle.
 */
package com.dravivan.sdklib.module.ent.service;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;

/**
 * 接口区分处理的协议
 */

public interface IEntServiceProcess {

    void handleEntNoticePush(RspParam rspParam);

    void handleGetHistoryNotice(RspParam rspParam);

    void handleUserInfoPush(RspParam rspParam);

    void handleReplyLeaveMessage(RspParam rspParam);

    void handleGetEntUserInfo(RspParam rspParam);

    void handleLeaveMessagePush(RspParam rspParam);

    void handleGetAttendanceSummary(RspParam rspParam);

    void handleGetAttendanceClassified(RspParam rspParam);

    void handleGetHistoryAttendance(RspParam rspParam);

    void handleAttendancePunch(RspParam rspParam);

    void handleGetTheAttendance(RspParam rspParam);

    void handleGetSubmitApplication(RspParam rspParam);

    void handleProcessApplication(RspParam rspParam);

    void handleApplicationProcessPush(RspParam rspParam);

    void handleApplicationPush(RspParam rspParam);

    void handlePendingApplicationPush(RspParam rspParam);

    void handleGetPendingApplicationBatch(RspParam rspParam);

    void handleGetEntInfos(RspParam rspParam);

    void handleEntChangePush(RspParam rspParam);

    void handleSign(RspParam rspParam);

    void handleGetTheSign(RspParam rspParam);

    void handleGetHistorySign(RspParam rspParam);

    void handleSearchUserInfo(RspParam rspParam);
 }
