/*
 * Routes group responses and pushes to GroupServiceProcess by command id. taskProcess reads the
 * inherited sharedRspParam, picks a handler by getCid() and, for cids 3 and 6, sends an ack after
 * handling. A single lazily created instance holds the service-process reference that every
 * dispatch uses.
 */
package com.dravivan.sdklib.module.group.service;

import android.text.TextUtils;

import com.dravivan.sdklib.module.group.remote.GroupStatusParser;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupInfoChange;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 *
 * 群组相关消息处理过程
 *
 */

public class GroupProcess extends BaseProcess {
    private static final String TAG = "GroupProcess";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static GroupProcess instance;
    private GroupServiceProcess process;

    private GroupProcess() {
        process = GroupServiceProcess.getInstance();
    }

    public static GroupProcess getInstance(){
        if(instance == null){
            synchronized(GroupProcess.class){
                if(instance == null)
                    instance = new GroupProcess();
            }
        }
        return instance;
    }



    @Override
    protected void taskProcess() {

        switch (sharedRspParam.getCid()) {
            case 1: // 创建群组
                process.handleCreateGroupRsp(sharedRspParam);
                break;
            case 2: // 邀请成员
                process.handleInviteMemberRsp(sharedRspParam);
                break;
            case 3: // 群邀请推送

                process.handleGroupInvitePush(sharedRspParam);
                // The ack is sent only after the handler returns, and only for cids 3 and 6 in
                // this switch.
                process.ack(sharedRspParam);

                break;
            case 4: // 退出群组

                process.handleExitGroup(sharedRspParam);

                break;
            case 5: // 解散群组
                process.handleDisbandGroup(sharedRspParam);
                break;
            case 8: // 踢除成员
                process.handleKickMemberRsp(sharedRspParam);

                break;
            case 6: // 群信息变化广播

                // An empty body returns before parsing, so no ack is sent for it.
                if (TextUtils.isEmpty(sharedRspParam.getParam())) {
                    YLog.d("CID_BROADCAST_GROUP_INFO_CHANGE 消息体为空");
                    return;
                }

                // Parsing happens here rather than in the service process. A malformed body yields
                // null, and that null is still handed to the handler and acked.
                GroupInfoChange change = GroupStatusParser.parseGroupInfoChange(sharedRspParam);
                process.handleBroadcastGroupInfoChange(change);
                process.ack(sharedRspParam);
                break;
            case 7: // 获取群成员
                process.handleGetGroupMembers(sharedRspParam);
                break;
            case 9: // 获取我的群组
                process.handleGetMyGroups(sharedRspParam);
                break;
            case 10: // 修改群信息
                process.handleModifyGroupInfo(sharedRspParam);
                break;
            case 11: // 获取群信息
                process.handleGetGroupInfo(sharedRspParam);
                break;

            case 15: // 获取群成员(新)
                process.handleGetGroupMembersNew(sharedRspParam);
                break;
        // Unlisted cids, such as 12 to 14, are ignored.
        default:
            break;
    }

    }

    @Override
    protected BaseServiceProcess getServiceProcess() {
        // Returns the same singleton that the constructor stored in process.
        return GroupServiceProcess.getInstance();
    }




}
