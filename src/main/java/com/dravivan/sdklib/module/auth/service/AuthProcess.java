/*
 * Routes incoming auth responses to their handlers. taskProcess reads the mid and cid of the
 * inherited sharedRspParam and calls the matching method on the AuthServiceProcess singleton. The
 * outer branch picks the mid and the inner switch picks the cid. A mid/cid pair not listed has no
 * default branch and is dropped without any handler running. The cids line up with what
 * AuthService sends, for example logout on mid 18 cid 2 and feedback on mid 18 cid 12.
 */
package com.dravivan.sdklib.module.auth.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;

public final class AuthProcess extends BaseProcess {

    /**
     * Taken from AuthServiceProcess.getInstance, the same call getServiceProcess makes, so
     * dispatch and the base class reach the handlers through that one accessor.
     */
    private final IAuthServiceProcess process = AuthServiceProcess.getInstance();

    private AuthProcess() {

    }

    @Override
    protected BaseServiceProcess getServiceProcess() {
        return AuthServiceProcess.getInstance();
    }

    @Override
    protected void taskProcess() {
        // mid 16: client-side auth, mid 18: server-side auth
        if (sharedRspParam.getMid() == 16) {
            int cid = sharedRspParam.getCid();
            switch (cid) {
                case 4:
                    process.handleGetCodeRsp(sharedRspParam);
                    break;
                case 5:
                    process.handleCheckNumIsRegistRsp(sharedRspParam);
                    break;
                case 6:
                    process.handleRegistRsp(sharedRspParam);
                    break;
                case 7:
                    process.handleFindPasswordRsp(sharedRspParam);
                    break;
                // cid 1 under mid 16 and cid 7 under mid 18 both go to handleCheckVersionRsp.
                // reqCheckVersion in AuthService sends on mid 18 cid 7.
                case 1:
                    process.handleCheckVersionRsp(sharedRspParam);
                    break;
            }
        } else if (sharedRspParam.getMid() == 18) {
            // Under mid 18, cids 4 and 6 are routed to push handlers (kicked and version). The
            // other cids answer requests such as logout, heartbeat, password change, auth report
            // and feedback.
            switch (sharedRspParam.getCid()) {
                case 5:
                    process.handleReauthen(sharedRspParam);
                    break;
                case 1:
                    process.handleLoginResponse(sharedRspParam);
                    break;
                case 2:
                    process.handleLogout(sharedRspParam);
                    break;
                case 4:
                    process.handleKickedPush(sharedRspParam);
                    break;
                case 6:
                    process.handleVersionPush(sharedRspParam);
                    break;
                case 3:
                    process.handleHeartbeat(sharedRspParam);
                    break;
                case 8:
                    process.handleHeartbeatLoc(sharedRspParam);
                    break;
                case 7:
                    process.handleCheckVersionRsp(sharedRspParam);
                    break;
                case 10:
                    process.handleModifyPwd(sharedRspParam);
                    break;
                case 11: {
                    process.handleAuthReport(sharedRspParam);
                    break;
                }
                case 12: {
                    process.handleIdeaBack(sharedRspParam);
                    break;
                }
            }
        }
    }

}
