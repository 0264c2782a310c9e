/*
 * Routes article responses by command ID to the matching handler in ArticalServiceProcess, through
 * the BaseProcess hook taskProcess. It is a lazily created singleton that keeps the
 * ArticalServiceProcess instance fetched at construction and passes the inherited sharedRspParam
 * to it. Command IDs 16 through 25 each map to one handler, and any other ID is ignored.
 */
package com.dravivan.sdklib.module.artical.service;

import com.dravivan.sdklib.yueyunsdk.artical.constant.ArticalDefine;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;

public class ArticalProcess extends BaseProcess implements ArticalDefine {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ArticalProcess instance = null;

    private ArticalServiceProcess process;

    public static ArticalProcess getInstance() {
        if (instance == null) {
            synchronized (ArticalProcess.class) {
                if (instance == null) {
                    instance = new ArticalProcess();
                }
            }
        }
        return instance;
    }

    private ArticalProcess() {
        process = ArticalServiceProcess.getInstance();
    }

    @Override
    protected void taskProcess() {
        // dispatch by command id
        switch (sharedRspParam.getCid()) {
            case 16:
                process.handleArticalPub(sharedRspParam);
                break;
            case 17:
                process.handleArticalList(sharedRspParam);
                break;
            case 18:
                process.handleArticalOne(sharedRspParam);
                break;
            case 19:
                process.handleArticalPubComment(sharedRspParam);
                break;
            case 20:
                process.handleGetCommentIds(sharedRspParam);
                break;
            case 21:
                process.handleGetCommentDetails(sharedRspParam);
                break;
            case 22:
                process.handleArticleSearch(sharedRspParam);
                break;
            case 23:
                process.handleArticleReport(sharedRspParam);
                break;
            case 24:
                process.handleArticleDel(sharedRspParam);
                break;
            case 25:
                process.handleContentPraise(sharedRspParam);
                break;
            // Unknown command IDs end here and no handler is called.
            default:
                break;
        }
    }

    /**
     * Calls ArticalServiceProcess.getInstance() again rather than returning the cached process
     * field.
     */
    @Override
    protected BaseServiceProcess getServiceProcess() {
        return ArticalServiceProcess.getInstance();
    }
}
