/*
 * Declares the callbacks that each take a server response as an RspParam for circle content:
 * comments, praises, shares, forwards, reports, collections, content lists and deletions, covering
 * both replies to the client's own requests and server pushes.
 */
package com.dravivan.sdklib.module.circle.service;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;

public interface ICircleServiceProcess {


	void handleReqComment(RspParam rsp);  //评论
	void handleDelComment(RspParam rsp);  //删除评论

	void handlePushPraiseJson(RspParam rsp);  //推送的点赞与取消点赞
	void handlePraiseRspJson(RspParam rsp);  //点赞
	void handleCancelPraiseRspJson(RspParam rsp);  //取消点赞
	void handleGetContentList(RspParam rsp);

	void handleReportRspJson(RspParam rsp);
	void handleCircleContent(RspParam rsp);
	void handleCircleDelJson(RspParam rsp);
	void handlePushComment(RspParam rsp);
	void handleReqGetCommentAddtion(RspParam rsp);
	void handleDelCommentPush(RspParam rsp);
	void handleCircleDelPush(RspParam rsp);

	void handleShareRspJson(RspParam rsp);
	void handlePushShareJson(RspParam rsp);
	void handleForwardRspJson(RspParam rsp);

	void handleRefreshList(RspParam rsp);
	void handleRefreshShareComm(RspParam rsp);
	void handleReqCollectList(RspParam rsp);

	void handleDelCollectRspJson(RspParam rsp);
	void handleCollectRspJson(RspParam rsp);
}
