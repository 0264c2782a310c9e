/*
 * Routes each incoming friend-module message to its handler on the FriendServiceProcess singleton,
 * choosing the handler by the message's command id. BaseProcess calls taskProcess after filling
 * the inherited sharedRspParam, and getServiceProcess gives the base class that same
 * FriendServiceProcess. The case numbers match the command numbers FriendService passes to
 * commonSend: for example, reqSearchFriend sends 1, and its reply lands in handleSearchFriend.
 * Server-initiated messages 3, 6, 17 and 22 are acknowledged after they are handled, while replies
 * to the client's own requests are not.
 */
package com.dravivan.sdklib.module.friend.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;

public class FriendProcess extends BaseProcess {

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    private static volatile FriendProcess instance;

    /**
     * Holds the same singleton that getServiceProcess returns, so dispatch and the base class
     * share one handler object.
     */
    private final IFriendServiceProcess process = FriendServiceProcess.getInstance();

    private FriendProcess() {

    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static FriendProcess getInstance() {

        if (instance == null) {
            synchronized (FriendProcess.class) {
                if (instance == null) {
                    instance = new FriendProcess();
                }
            }
        }
        return instance;
    }

    // dispatches server responses and pushes by command id
    @Override
    protected void taskProcess() {

        // Cases 1, 2, 4, 5 and 8 to 24 answer requests made in FriendService (2 from reqAddFriend,
        // 8 from reqUserBasicInfo, 15 from the batch request, 19 from the head upload). The other
        // cases are pushes.
        switch (sharedRspParam.getCid()) {

            case 1: {
                process.handleSearchFriend(sharedRspParam);
            }
            break;
            case 2: {
                process.handleAddFriend(sharedRspParam);
            }
            break;

            case 3: {
                process.handleFriendInvite(sharedRspParam);
                // The ack is sent only after the handler has returned, so the server is
                // acknowledged only for a message that has already been processed.
                process.ack(sharedRspParam);
            }
            break;
            case 4: {
                process.handleReplyInvite(sharedRspParam);
            }
            break;
            case 5: {
                process.handleDelFriend(sharedRspParam);
            }
            break;
            case 6: {
                process.handleFriendIncrementPush(sharedRspParam);
                process.ack(sharedRspParam);
            }
            break;
            case 7: {
                // The online-status push hands over only its payload, not the whole response, and
                // it is not acknowledged.
                process.handleFriendOnlineStatusPush(sharedRspParam.getParam());
            }
            break;
            case 8: {
                process.handleGetUserBasicInfo(sharedRspParam);
            }
            break;
            case 9: {
                process.handleGetUserExtraInfo(sharedRspParam);
            }
            break;
            case 10: {
                process.handleModifyExtra(sharedRspParam);
            }
            break;
            case 11: {
                process.handleModifyPwd(sharedRspParam);
            }
            break;

            case 12: {
                process.handleBindPhone(sharedRspParam);
            }
            break;
            case 13: {
                process.handleModifyNick(sharedRspParam);
            }
            break;
            case 14: {
                process.handleGetCode(sharedRspParam);
            }
            break;
            case 15: {
                process.handleUserBasicInfoBatchAndPush(sharedRspParam);
            }
            break;
            case 16: {
                process.handleFriendPost(sharedRspParam);
            }
            break;
            case 17: {
                process.handleFullSync(sharedRspParam);
                process.ack(sharedRspParam);
            }
            break;
            case 18: {
                process.handleAddFriendPass(sharedRspParam);
            }
            break;

            case 19: {
                process.handleUploadNewHeadPost(sharedRspParam);
            }
            break;
            case 21: {
                process.handleAddFriendRemark(sharedRspParam);
            }
            break;
            case 22: {
                process.handleFriendInfoChanged(sharedRspParam);
                process.ack(sharedRspParam);
            }
            break;
            case 24: {
                process.handleModifyOtherInfo(sharedRspParam);
            }
            break;
            // Ids without a case, such as 20 or 23, are ignored.
            default:

                break;
        }
    }

    @Override
    protected BaseServiceProcess getServiceProcess() {
        return FriendServiceProcess.getInstance();
    }


}
