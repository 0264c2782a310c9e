/*
 * Declares the response handlers the article process provides for publishing, listing, fetching
 * one article, posting comments, comment ids and praise.
 */
package com.dravivan.sdklib.module.artical.service;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;

public interface IArticalServiceProcess {

    void handleArticalPub(RspParam sharedRspParam);
    void handleArticalList(RspParam sharedRspParam);
    void handleArticalOne(RspParam sharedRspParam);
    void handleArticalPubComment(RspParam sharedRspParam);
    void handleGetCommentIds(RspParam sharedRspParam);
    void handleContentPraise(RspParam sharedRspParam);
}
