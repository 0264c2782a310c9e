/*
 * Routes incoming responses for the content module to the ContentServiceProcess singleton.
 * taskProcess reads the command id from the inherited sharedRspParam, and getServiceProcess
 * exposes the same handler to the base class.
 */
package com.dravivan.sdklib.module.content.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class ContentProcess extends BaseProcess {

    private  static final  String TAG = ContentProcess.class.getSimpleName();
    private static volatile  ContentProcess instance;
    private ContentServiceProcess process;
    private ContentProcess(){
        process = ContentServiceProcess.getInstance();
    }

    /**
     * Double-checked locking on a volatile field means only one instance is built, even when
     * several threads call this at once.
     */
    public static  ContentProcess getInstance(){
        if (instance == null){

            synchronized (ContentProcess.class){

                if (instance == null){
                    instance = new ContentProcess();
                }
            }
        }

        return instance;
    }

    @Override
    protected void taskProcess() {
        YLog.d(TAG,"ContentProcess :taskProcess");
        // Command 18 answers the request sent by ContentService.reqHandContent, so it goes to
        // handleHeadContent. For command 22 the message is acknowledged before the recommend is
        // handled. Any other cid is ignored.
        switch (sharedRspParam.getCid()){

            case 18:
                process.handleHeadContent(sharedRspParam);
                break;
            case 22:
                process.ack(sharedRspParam);
                process.handleRecommend(sharedRspParam);
                break;
        }

    }
    @Override
    protected BaseServiceProcess getServiceProcess() {
        return process;
    }
}
