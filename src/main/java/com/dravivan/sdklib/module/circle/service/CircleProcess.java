/*
 * Routes circle replies and server pushes to the matching handler of the circle service process,
 * chosen by the command id on the shared response parameter. The single instance is built lazily
 * with double-checked locking and holds the CircleServiceProcess singleton, which
 * getServiceProcess also gives back to the base class. taskProcess reads sharedRspParam, a field
 * inherited from BaseProcess, so that field must hold the current response whenever this runs.
 * Cases 3, 5, 7, 13 and 17 are pushes, and each is followed by an ack call after its handler; the
 * other cases send no ack.
 */
package com.dravivan.sdklib.module.circle.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;

public class CircleProcess extends BaseProcess {

    private CircleServiceProcess process;
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile CircleProcess instance;

    private CircleProcess() {
        process = CircleServiceProcess.getInstance();
    }

    public static CircleProcess getInstance() {
        // The outer check skips the lock once the instance exists; the inner check, under the
        // lock, stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (CircleProcess.class) {
                if (instance == null) {
                    instance = new CircleProcess();
                }
            }
        }
        return instance;
    }

    @Override
    protected void taskProcess() {

        // A command id with no case, such as 11, 0 or anything above 22, matches nothing, so it is
        // neither handled nor acked.
        switch (sharedRspParam.getCid()) {
            case 1:          //1发表圈子
                process.handleShareRspJson(sharedRspParam);
                break;
            case 2:           //2删除圈子
                process.handleCircleDelJson(sharedRspParam);
                break;
            case 3:         //3推送朋友圈更新
                process.handlePushShareJson(sharedRspParam);
                // ack runs after the handler on every path, including when the handler returns
                // early on a payload it cannot parse.
                process.ack(sharedRspParam);
                break;
            case 4:                  //4点赞
                process.handlePraiseRspJson(sharedRspParam);
                break;
            case 5:             //5推送点赞变化
                process.handlePushPraiseJson(sharedRspParam);
                process.ack(sharedRspParam);
                break;
            case 6:          //6转发圈子
                process.handleForwardRspJson(sharedRspParam);
                break;
            case 7:      //7推送删除圈子
                process.handleCircleDelPush(sharedRspParam);
                process.ack(sharedRspParam);
                break;
            case 8:          //8收藏
                process.handleCollectRspJson(sharedRspParam);
                break;
            case 9:          //9删除收藏
                process.handleDelCollectRspJson(sharedRspParam);
                break;
            case 10:         //10获取正文
                process.handleCircleContent(sharedRspParam);
                break;
            case 12:          //12评论
                process.handleReqComment(sharedRspParam);
                break;
            case 13:                //13评论推送
                process.handlePushComment(sharedRspParam);
                process.ack(sharedRspParam);
                break;
            case 14:           //14获取评论详情
                process.handleReqGetCommentAddtion(sharedRspParam);
                break;
            case 15:            //15刷新评论
                process.handleRefreshShareComm(sharedRspParam);
                break;
            case 16:              //16删除评论
                process.handleDelComment(sharedRspParam);
                break;
            case 17:         //17删除评论推送
                process.handleDelCommentPush(sharedRspParam);
                process.ack(sharedRspParam);
                break;
            case 18:                //18获取圈子列表
                process.handleRefreshList(sharedRspParam);
                break;
            case 19:              //19举报
                process.handleReportRspJson(sharedRspParam);
                break;
            case 20:                 //20获取收藏列表
                process.handleReqCollectList(sharedRspParam);
                break;
            case 21:               //21获取朋友圈列表
                process.handleGetContentList(sharedRspParam);
                break;
            case 22:             //22获取评论列表
                process.handleGetCommenetList(sharedRspParam);
                break;
        }
    }

    @Override
    protected BaseServiceProcess getServiceProcess() {
        // Returns the same singleton that the process field holds, so the dispatcher and the base
        // class share one handler object.
        return CircleServiceProcess.getInstance();
    }
}
