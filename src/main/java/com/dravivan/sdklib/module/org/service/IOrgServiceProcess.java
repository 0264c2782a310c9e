/*
 * Declares the organization module's response contract: one void handler per kind of server reply
 * or push. Each handler takes the parsed response wrapper RspParam, and any result leaves only
 * through the implementation's own side effects. Two entries take other inputs: raw text in one
 * case and an already built OrganizeContent in the other. No call order is set here; each method
 * stands alone.
 */
package com.dravivan.sdklib.module.org.service;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;

public interface IOrgServiceProcess {
    /**
     * Receives the reply for an org content list; in OrgProcess both cid -4 and cid -3 are routed
     * here, so an implementation sees both kinds.
     */
    void handleGetOrgContentList(RspParam param);
    void handleUpdateOrgSubject(RspParam param);
    /**
     * Publishing has several entry points (this one, the NewImpl variant, the Templete variant and
     * handleNewPubOrgnizationContent), and each takes its own response.
     */
    void handlePubOrgnizationContent(RspParam param);
    void handlePubOrgnizationContentNewImpl(RspParam param);
    void handleOrgShareFile(RspParam param);
    /**
     * The only handler that takes an unparsed String instead of RspParam, so the implementation
     * must parse the text itself.
     */
    void handlePopPushOrgContent(String result);
    void handleGetOrganizeIds(RspParam param);
    void handleReqBatchGetOrgInfo(RspParam param);
    void handleGetOrganizeDetail(RspParam param);
    void handleInviteOrganize(RspParam param);
    /**
     * In OrgProcess, handlers that receive a push like this one are followed by an ack call on the
     * same param once they return.
     */
    void handleInviteOrganizePush(RspParam param);
    void handleAnsInviteOrganize(RspParam param);
    void handleApplyOrganize(RspParam param);
    void handleApplyOrganizePush(RspParam param);
    void handleProcOrganize(RspParam param);
    void handleOrgResultPush(RspParam param);
    void handleCreateOrganize(RspParam param);
    void handleDelOrg(RspParam param);
    void handleOrgDelPush(RspParam param);
    void handleReqSearchOrgByName(RspParam param);
    void handleSubOrganize(RspParam param);
    void handleQuitOrganize(RspParam param);
    void handleGetOrganizeUserList(RspParam param);
    void handleDeleteOrganizeUser(RspParam param);
    void handleDelOrganizeUserPush(RspParam param);
    void handlePubLeaveContent(RspParam param);
    void handleReqLeaveMsgPush(RspParam param);
    void handleGetLeaveMsgInfos(RspParam param);
    void handleReqLeaveMsgList(RspParam param);
    void handleReqLeaveContent(RspParam param);
    void handleReqLeaveReplay(RspParam param);
    /**
     * Reached from cid 38 in OrgProcess, separately from the leave-reply handlers at cids 37 and
     * 39.
     */
    void handleSendReplayMsgImpl(RspParam param);
    void handleReqLeaveReplayPush(RspParam param);
    void handleReqOrgLeaveMsgList(RspParam param);
    void handleReqReLeaveOrgMsgImpl(RspParam param);
    void handleReqMsgPush(RspParam param);
    void handleReqGetShareFileDownId(RspParam param);
    void handleReqGetShareFileUpId(RspParam param);
    void handleReqCreateFolder(RspParam param);
    void handleReqUpdateFolderRight(RspParam param);
    void handleReqListDir(RspParam param);
    void handleReqListFile(RspParam param);
    void handleReqGetContentDetail(RspParam param);
    void handleOrgInviteAnsResultPush(RspParam param);
    void handleOrgApplyAnsResultPush(RspParam param);
    void handleReqGetRecommendOrg(RspParam param);
    void handleReqGetRecommendOrg2B(RspParam param);
    void handleReqGetSignList(RspParam param);
    void handleReqSign(RspParam param);
    void handleGetPriceList(RspParam param);
    void handleSearchWithCate(RspParam param);
    void handleOrgContnetJubao(RspParam param);
    void handleContentBuyPush(RspParam param);
    /**
     * Takes an OrganizeContent already built from a response, so the caller must finish parsing
     * before it calls this.
     */
    void handleContentOrganizePush(OrganizeContent organizeContent);

    void handleTempletePubOrgnizationContent(RspParam param);
    /**
     * Takes a RspParam, unlike handleContentOrganizePush above, which takes an already parsed
     * OrganizeContent.
     */
    void handleTempleteContentOrganizePush(RspParam param);
    void handleReqGetOrgMemberDetail(RspParam param);
    void handleReqGetOrgMemberTitle(RspParam param);
    void handleReqContentUrl(RspParam param);
    void handleReqContentPraise(RspParam param);
    void handleNewPubOrgnizationContent(RspParam param);
    void handleReqDelDir(RspParam param);

    void handleReqDelFile(RspParam param);
    void handleReqContentReadData(RspParam param);
    void handleContentComment(RspParam param);
}
