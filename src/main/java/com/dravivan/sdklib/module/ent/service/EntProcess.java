/*
 * Routes each response or push for the enterprise module to the matching handler on the
 * EntServiceProcess singleton, chosen by the cid of the response held in the inherited
 * sharedRspParam. getServiceProcess hands the base class the same singleton that taskProcess
 * dispatches to. That keeps the handling and the service process in one object. A cid without a
 * case is dropped with no effect.
 */
package com.dravivan.sdklib.module.ent.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;

public class EntProcess extends BaseProcess {

    /**
     * The field is volatile, so the double-checked getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile EntProcess instance;


    private EntProcess() {
    }

    public static EntProcess getInstance() {
        if (instance == null) {
            synchronized (EntProcess.class) {
                if (instance == null) {
                    instance = new EntProcess();
                }
            }
        }
        return instance;
    }

    @Override
    protected void taskProcess() {
        // Requests are answered under the cid EntService sent them with; pushes (4, 13, 16, 17)
        // carry the cids of the notify ids their handlers raise.
        switch (sharedRspParam.getCid()) {
            case 2:
                process.handleGetEntInfos(sharedRspParam);
                break;
            case 4:
                process.handleLeaveMessagePush(sharedRspParam);
                break;
            case 6:
                process.handleReplyLeaveMessage(sharedRspParam);
                break;
            case 7:
                process.handleAttendancePunch(sharedRspParam);
                break;
            case 8:
                process.handleGetTheAttendance(sharedRspParam);
                break;
            case 9:
                process.handleGetHistoryAttendance(sharedRspParam);
                break;
            case 10:
                process.handleGetAttendanceSummary(sharedRspParam);
                break;
            case 11:
                process.handleGetAttendanceClassified(sharedRspParam);
                break;
            case 12:
                process.handleGetSubmitApplication(sharedRspParam);
                break;
            case 13:
                process.handleApplicationPush(sharedRspParam);
                break;
            case 15:
                process.handleProcessApplication(sharedRspParam);
                break;
            case 16:
                process.handleApplicationProcessPush(sharedRspParam);
                break;
            case 17:
                process.handlePendingApplicationPush(sharedRspParam);
                break;
            case 18:
                process.handleGetPendingApplicationBatch(sharedRspParam);
                break;
            case 19:
                process.handleSign(sharedRspParam);
                break;
            case 20:
                process.handleGetHistorySign(sharedRspParam);
                break;
            case 21:
                process.handleGetTheSign(sharedRspParam);
                break;
            case 22:
                process.handleSearchUserInfo(sharedRspParam);
                break;
            // Cids with no case here, such as 1, 3, 5 or 14, fall through and are silently
            // ignored.
            default:
                break;
        }
    }

    @Override
    protected BaseServiceProcess getServiceProcess() {
        return EntServiceProcess.getInstance();
    }

    /**
     * The field initializer runs inside the private constructor, so process is already set when
     * getInstance returns and before taskProcess can run.
     */
    private EntServiceProcess process = EntServiceProcess.getInstance();

}
