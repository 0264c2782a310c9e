/*
 * Routes each org-module response to its handler by the command id (cid) read from sharedRspParam,
 * which is inherited from BaseProcess. taskProcess runs one switch per call and forwards the same
 * param to a method on the OrgServiceProcess singleton held in process. For push-style cids,
 * process.ack runs right after the handler returns, so a handler that throws skips the ack.
 * Unknown cids fall to default and are ignored.
 */
package com.dravivan.sdklib.module.org.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;

public class OrgProcess extends BaseProcess {

	private final static String TAG = "OrgProcess";
	/**
	 * volatile is what makes the double-checked locking in getInstance work: without it, another
	 * thread could see a reference to a half-built object.
	 */
	private static volatile OrgProcess instance;
	/**
	 * Field initializers run inside the constructor, so the OrgServiceProcess singleton is fetched
	 * once, when OrgProcess is first created.
	 */
	private OrgServiceProcess process = OrgServiceProcess.getInstance();

	private OrgProcess() {
	}

	/**
	 * The first null check skips locking once the instance exists; the second, inside the lock,
	 * stops two threads that both saw null from each building an instance.
	 */
	public static OrgProcess getInstance() {
		if (instance == null) {
			synchronized (OrgProcess.class) {
				if (instance == null) {
					instance = new OrgProcess();
				}
			}
		}
		return instance;
	}

	@Override
	protected void taskProcess() {
		// The cid of the current shared param alone decides which handler runs; a param whose cid
		// matches no case does nothing.
		int cid = sharedRspParam.getCid();
		switch (cid) {

		// Cids -6 and -5 handle the result push first and then call ack on the same param, so the
		// acknowledgement follows processing.
		case -6:
			process.handleOrgApplyAnsResultPush(sharedRspParam);
			process.ack(sharedRspParam);
			break;
		case -5:
			process.handleOrgInviteAnsResultPush(sharedRspParam);
			process.ack(sharedRspParam);
			break;
		// -4 has no body and falls through to -3, so both cids reach the same content-list
		// handler.
		case -4:
		case -3:
			process.handleGetOrgContentList(sharedRspParam);
			break;
		case -2:
			process.handleReqGetContentDetail(sharedRspParam);
			break;
		case -1:
			process.handlePubOrgnizationContent(sharedRspParam);
			break;
		// Case order has no effect in a switch; 95 and the later out-of-order cases such as 67 are
		// matched by value only.
		case 95:
			process.handleUpdateOrgSubject(sharedRspParam);
			break;
		case 5:
			process.handleGetOrganizeIds(sharedRspParam);
			break;
		case 6:
			process.handleReqBatchGetOrgInfo(sharedRspParam);
			break;
		case 7:
			process.handleGetOrganizeDetail(sharedRspParam);
			break;
		case 8:
			process.handleOrgContentPub(sharedRspParam);
			break;
		case 9:
			process.handleOrgContentPush(sharedRspParam);
			process.ack(sharedRspParam);
			break;
		case 10:
			process.handleOrgContentIds(sharedRspParam);
			break;
		case 14:
			process.handleInviteOrganize(sharedRspParam);
			break;
		case 15:
			process.handleInviteOrganizePush(sharedRspParam);
			process.ack(sharedRspParam);
			break;
		case 16:
			process.handleAnsInviteOrganize(sharedRspParam);
			break;
		case 17:
			process.handleApplyOrganize(sharedRspParam);
			break;
		case 18:
			process.handleApplyOrganizePush(sharedRspParam);
			process.ack(sharedRspParam);
			break;
		case 19:
			process.handleProcOrganize(sharedRspParam);
			break;
		case 20:
			process.handleOrgResultPush(sharedRspParam);
			process.ack(sharedRspParam);
			break;
		case 21:
			process.handleCreateOrganize(sharedRspParam);
			break;
		case 22:
			process.handleDelOrg(sharedRspParam);
			break;
		case 23:
			process.handleOrgDelPush(sharedRspParam);
			process.ack(sharedRspParam);
			break;
		case 24:
			process.handleReqSearchOrgByName(sharedRspParam);
			break;
		case 25:
			process.handleSubOrganize(sharedRspParam);
			break;
		case 26:
			process.handleQuitOrganize(sharedRspParam);
			break;
		case 27:
			process.handleGetOrganizeUserList(sharedRspParam);
			break;
		case 28:
			process.handleDeleteOrganizeUser(sharedRspParam);
			break;
		case 29:
			process.handleDelOrganizeUserPush(sharedRspParam);
			process.ack(sharedRspParam);
			break;
		case 31:
			process.handleOrgMemberChangePush(sharedRspParam);
			process.ack(sharedRspParam);
			break;
		case 32:
			process.handlePubLeaveContent(sharedRspParam);
			break;
		case 33:
			process.handleReqLeaveMsgPush(sharedRspParam);
			process.ack(sharedRspParam);
			break;
		// Cid 34 is taken in, but no handler runs and no ack is sent, which has the same effect as
		// default.
		case 34:
			break;
		case 35:
			process.handleReqLeaveMsgList(sharedRspParam);
			break;
		case 36:
			process.handleReqLeaveContent(sharedRspParam);
			break;
		case 37:
			process.handleReqLeaveReplay(sharedRspParam);
			break;
		case 38:
			process.handleSendReplayMsgImpl(sharedRspParam);
			break;
		case 39:
			process.handleReqLeaveReplayPush(sharedRspParam);
			process.ack(sharedRspParam);
			break;
		case 40:
			process.handleReqOrgLeaveMsgList(sharedRspParam);
			break;
		case 41:
			process.handleGetLeaveMsgInfos(sharedRspParam);
			break;
		case 42:
			process.handleReqGetShareFileDownId(sharedRspParam);
			break;
		case 43:
			process.handleReqGetRecommendOrg2B(sharedRspParam);
			break;
		case 44:
			process.handleReqSign(sharedRspParam);
			break;
		// 45 falls through to 46, so both cids go to the sign-list handler.
		case 45:
		case 46:
			process.handleReqGetSignList(sharedRspParam);
			break;
		case 47:
			process.handleTempletePubOrgnizationContent(sharedRspParam);
			break;
		case 67:
			process.handleOrgShareFile(sharedRspParam);
			break;
		case 48:
			process.handleSearchWithCate(sharedRspParam);
			break;
		case 49:
			process.handleReqContentUrl(sharedRspParam);
			break;
		case 58:
			process.handleReqGetRecommendOrg(sharedRspParam);
			break;
		case 59://price
			process.handleGetPriceList(sharedRspParam);
			break;
		case 60://new pub
			process.handlePubOrgnizationContentNewImpl(sharedRspParam);
			break;
		case 63://new pub
			process.handleNewPubOrgnizationContent(sharedRspParam);
			break;
		case 69:
			process.handleReqReLeaveOrgMsgImpl(sharedRspParam);
			break;
		case 70:
			process.handleReqMsgPush(sharedRspParam);
			break;
		case 64:
			process.handleReqContentPraise(sharedRspParam);
			break;
		case 65:
			process.handleReqContentReadData(sharedRspParam);
			break;
		case 72:
			process.handleContentComment(sharedRspParam);
			break;
		case 89:
			process.handleReqDelFile(sharedRspParam);
			break;
		case 97://举报
			process.handleOrgContnetJubao(sharedRspParam);
			break;
		case 98://detail
			process.handleReqGetOrgMemberDetail(sharedRspParam);
			break;
		case 99://title
			process.handleReqGetOrgMemberTitle(sharedRspParam);
			break;

		case 100://folder 创建
			process.handleReqCreateFolder(sharedRspParam);
			break;
		case 101://folder 更改权限
			process.handleReqUpdateFolderRight(sharedRspParam);
			break;

		case 102://list
			process.handleReqListDir(sharedRspParam);
			break;
		case 103:
			process.handleReqGetShareFileUpId(sharedRspParam);
			break;
		case 104://list
			process.handleReqListFile(sharedRspParam);
			break;
		case 105:
			process.handleReqDelDir(sharedRspParam);
			break;
		// Any cid not listed, such as 30, is dropped without a handler call or an ack.
		default:
			break;
		}
	}

	/**
	 * Returns the same singleton that the process field holds, so the base class and taskProcess
	 * work on one shared object.
	 */
	@Override
	protected BaseServiceProcess getServiceProcess() {
		return OrgServiceProcess.getInstance();
	}
}
