/*
 * Declares the callbacks that handle server replies and pushes for friend, profile, account and
 * VIP operations. Most take a parsed RspParam; the online-status and VIP-purchase push handlers
 * take a raw String instead. ack comes in two overloads, one of which also receives the request
 * serial. Every method returns void, so an implementation has to act on each response itself
 * rather than hand a result back to its caller.
 */
package com.dravivan.sdklib.module.friend.service;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;

public interface IFriendServiceProcess {

    void ack(RspParam rsp, String reqSerial);

    void handleFriendInfoChanged(RspParam rsp);

    void handleDelFriend(RspParam rsp);

    void handleFriendPost(RspParam rsp);

    void handleUserBasicInfoBatchAndPush(RspParam rsp);

    void handleFriendOnlineStatusPush(String param);

    void handleBindPhone(RspParam rsp);

    void handleGetUserExtraInfo(RspParam rsp);

    void handleFullSync(RspParam rsp);

    void handleGetCode(RspParam rsp);

    void handleModifyPwd(RspParam rsp);

    void handleGetHeadParam(RspParam rsp);

    void handleUploadNewHeadPost(RspParam rsp);

    void handleAddFriendPass(RspParam rsp);

    void handleAddFriend(RspParam rsp);

    void handleAddFriendRemark(RspParam rsp);

    void handleModifyNick(RspParam rsp);

    void handleModifyExtra(RspParam rsp);

    void handleModifyOtherInfo(RspParam rsp);

    void handleSearchFriend(RspParam rsp);

    void handleFriendIncrementPush(RspParam rsp);

    void handleFriendInvite(RspParam rsp);

    void handleReplyInvite(RspParam rsp);

    void handleGetUserBasicInfo(RspParam rsp);

    void handleBuyVIP(RspParam rsp);

    void handleBuyVipPush(String param);

    void ack(RspParam rsp);
}
