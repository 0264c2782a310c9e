/*
 * Handles server responses and pushed broadcasts for the group service and keeps the local group
 * data in step with them. Most handleX methods fetch the request argument stored under the
 * response's message id and pass success and failure callbacks to commonHandle; those callbacks
 * update the group table, group member table, chat box table and in-memory group cache, then
 * notify the UI. Broadcast changes are dispatched by status to doBroadcastX helpers, which often
 * refetch group info and then send a local system ImMessage as an app broadcast. A delete list
 * held in GroupServiceShare records groups removed locally so that later broadcasts for them can
 * be skipped. Member lists arrive in packages, which are counted per group in two maps until all
 * have arrived.
 */
package com.dravivan.sdklib.module.group.service;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.component.cache.MemoryCacheManager;
import com.dravivan.sdklib.component.rmlib.ReqParam;
import com.dravivan.sdklib.component.sdk.GroupTaskSyncThread;
import com.dravivan.sdklib.component.sdk.SdkManager;
import com.dravivan.sdklib.module.auth.service.AuthManager;
import com.dravivan.sdklib.module.common.ReqTimeManager;
import com.dravivan.sdklib.module.friend.service.FriendManager;
import com.dravivan.sdklib.module.group.local.GroupTableManager;
import com.dravivan.sdklib.module.group.remote.GroupInviteParser;
import com.dravivan.sdklib.module.group.remote.GroupMemberParser;
import com.dravivan.sdklib.module.group.remote.GroupParser;
import com.dravivan.sdklib.module.im.local.ImTableManager;
import com.dravivan.sdklib.module.im.service.ImManager;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.constant.ErrorCode;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.group.constant.GroupDefine;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupInfoChange;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageType;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群组服务处理类
 */
final class GroupServiceProcess extends BaseServiceProcess implements GroupDefine, IGroupServiceProcess {

    /**
     * Single shared instance, created lazily by getInstance; volatile so a thread never sees a
     * partly constructed object through the unlocked first null check.
     */
    private static volatile GroupServiceProcess instance;

    /**
     * Double-checked locking: the outer check avoids taking the class lock once the instance
     * exists, and the inner check stops two threads that both passed the outer check from each
     * creating an instance.
     */
    public static GroupServiceProcess getInstance() {
        if (instance == null) {
            synchronized (GroupServiceProcess.class) {
                if (instance == null) {
                    instance = new GroupServiceProcess();
                }
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to obtain the processor.
     */
    private GroupServiceProcess() {

    }

    /**
     * 获取共享服务对象
     */
    @Override
    public GroupServiceShare getServiceShare() {
        // Returns the shared singleton that holds the delete list and the per-message callbacks
        // and params used by the handlers here.
        return GroupServiceShare.getInstance();
    }

    @Override
    public void ackGroup(RspParam param, int ownerId) {
        // Builds an acknowledgement for a received group message by copying its message, channel
        // and full message-id bytes and its sender, addressed to ownerId, then sends it without
        // waiting for a reply.
        ReqParam reqParam = new ReqParam();
        reqParam.setMid(param.getMid());
        reqParam.setCid(param.getCid());
        reqParam.setMsgIdFullBytes(param.getMsgIdFullBytes());
        reqParam.setFromIId(param.getFiid());
        reqParam.setToIId(ownerId);
        // Ack type is fixed at 0x00 and the payload is an empty string for every group ack.
        reqParam.setAckType(0x00);
        reqParam.setParam("");
        YLog.d(getClass().getSimpleName(), "ackSeq = " + param.getMsgId());
        asyncRequest(reqParam);
    }

    /**
     * 获取服务ID
     */
    @Override
    public int getServiceId() {
        return 23;
    }

    /**
     * 状态发生变化
     */
    @Override
    public void onStatusChanged() {

    }

    /**
     * 同步模块数据
     */
    @Override
    protected void syncModuleData() {
        // Passes no callback, so the result is only seen through handleGetMyGroups, which stores
        // the list and notifies the UI.
        YueyunClient.getGroupService().reqGetMyGroups(null);
    }

    @Override
    public void handleModifyGroupInfo(RspParam param) {
        // The GroupEntity stored when the modify request was sent carries the new name; the
        // response itself is not parsed for it.
        final GroupEntity groupEntity = (GroupEntity) getParam(param.getMsgId());
        if (groupEntity == null) {
            YLog.e("handleModifyGroupInfo local param error");
            // Without the stored entity the new name is unknown, so the full group info is
            // requested instead, using the response sender id as the group id; handleGetGroupInfo
            // then stores it.
            YueyunClient.getGroupService().reqGetGroupInfo("" + param.getFiid(), null);
            return;
        }

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The stored group id is a numeric string because it is parsed to int for the
                // group table, while the chat box table keeps the string form.
                GroupTableManager.getGroupTable().
                        updateGroupName(Integer.parseInt(groupEntity.getGroupId()), groupEntity.getGroupName());
                ImTableManager.getChatBoxTable().
                        updateGroupChatTitle(groupEntity.getGroupName(), groupEntity.getGroupId());
                // The cached entity is updated in place and that cached object, not the request
                // copy, is sent with NOTIFY_ID_GROUP_INFO_UPDATE, so listeners holding the cache
                // entry see the new name.
                GroupEntity oldEntity = MemoryCacheManager.getGroupCache(groupEntity.getGroupId());
                oldEntity.setGroupName(groupEntity.getGroupName());
                notifyUI(NOTIFY_ID_GROUP_INFO_UPDATE, oldEntity);
                return groupEntity;
            }
        });
    }

    @Override
    public void handleGetGroupInfo(RspParam param) {
        // The group id stored at request time is required; the response payload does not carry it.
        final String groupId = (String) getParam(param.getMsgId());
        if (TextUtils.isEmpty(groupId)) {
            YLog.e("handleGetGroupInfo local param error");
            return;
        }

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The parser fills the entity from the payload, and the group id is set afterwards
                // from the stored request id.
                GroupEntity entity = GroupMemberParser.parseInfo(param.getParam());
                if (entity != null) {
                    entity.setGroupId(groupId);
                    // The group is written both to the group table and to the memory cache, so
                    // later reads of either source see the same entity.
                    GroupTableManager.getGroupTable().insertOne(entity);
                    MemoryCacheManager.putGroupCache(entity);

                    // Only an existing chat box gets its title updated; no chat box is created
                    // here for a group the user has not chatted in.
                    if (ImTableManager.getChatBoxTable().isGroupExist(entity.getGroupId())) {
                        YLog.d("group is exist:" + entity.getGroupId());
                        ImTableManager.getChatBoxTable().updateChatTitle(
                                entity.getGroupName(), entity.getGroupId(),
                                ChatBox.getChatBoxType(entity.getType()));
                    }

                    YLog.d(entity.toString());

                    notifyUI(NOTIFY_ID_GROUP_INFO_UPDATE, entity);
                } else {
                    YLog.e("groupEntity:" + entity + " groupId:" + groupId);
                }
                return entity;
            }

            @Override
            public Object onFailure() {
                // Only the not-exist and illegal-group error codes clean up local data; other
                // failures return null and leave local state untouched.
                if (param.getErrcode() == ErrorCode.ERRCODE_GROUPNOTEXIST || param.getErrcode() == ErrorCode.ERRCODE_GROUPILLEGAL) {

                    // For a type-0 group or any type other than 100, all local data for the group
                    // is removed; a type-100 group is left in place, but the kick-or-disband
                    // notice is still sent.
                    int groupType = GroupTableManager.getGroupTable().queryGroupTpye(groupId);

                    if (groupType == 0) {
                        delGroupDataById(groupId);
                    } else if (groupType == 100) {
                    } else {
                        delGroupDataById(groupId);
                    }

                    // The UI receives the group id as the data for this notification.
                    notifyUI(NOTIFY_ID_KICK_OR_DISBAND, groupId);
                }
                return null;
            }
        });
    }

    /**
     * Hands a locally built system message to the rest of the app as a broadcast Intent, with the
     * message under the IM_MESSAGE extra; nothing is written to a table here.
     */
    private void sendLocalMsg(ImMessage imMessage) {

        YLog.d("enter");
        Intent intent = new Intent("com.dravivan.kcb_nc.intent.action.NEW_GROUP_MESSAGE");
        intent.putExtra("IM_MESSAGE", imMessage);
        SdkManager.getContext().sendBroadcast(intent);
    }

    @Override
    public void handleGetMyGroups(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // A null or empty parsed list writes nothing to the table or cache, but waiting
                // threads are still woken and the UI still notified.
                List<GroupEntity> groupEntityList = GroupParser.parseGetMyGroups(param.getParam());
                if (groupEntityList != null && groupEntityList.size() > 0) {
                    GroupTableManager.getGroupTable().insertAll(groupEntityList);
                    MemoryCacheManager.putGroupCaches(groupEntityList);
                }

                // Wakes a thread that is waiting on the singleton's monitor for the group list;
                // notify must be called while holding that monitor, otherwise Java throws
                // IllegalMonitorStateException.
                synchronized (GroupServiceProcess.getInstance()) {
                    YLog.protocolLog("group notify");
                    GroupServiceProcess.getInstance().notify();
                }

                notifyUI(FUNC_ID_MY_GROUPS);

                // Records when the group list was last fetched, with an empty key since the
                // request is not per group.
                ReqTimeManager.getInstance().addOrUpdateLog(FUNC_ID_MY_GROUPS, DateUtil.currentTime(), "");

                return groupEntityList;
            }
        });
        // Runs after commonHandle returns, whatever the response outcome, so the group-sync flag
        // is always cleared.
        GroupServiceShare.getInstance().setGroupSync(false);
    }

    @Override
    @Deprecated
    public String handleGroupInvitePush(RspParam param) {
        // Returns "0" when the payload cannot be parsed and the group id otherwise.
        GroupInfoChange groupInfoChange = GroupInviteParser.parseGroupInvitePush(param.getParam());
        if (groupInfoChange == null) {
            return "0";
        }

        // 将已退出的群从delGroupList中清除
        if (getServiceShare().getDelGroupList().contains(groupInfoChange.getGroupId())) {
            YLog.d("remove from delGroupList:" + groupInfoChange.getGroupId());
            getServiceShare().getDelGroupList().remove(groupInfoChange.getGroupId());
        }
        // The message starts as an invite-group type with the inviter's nickname; its final type
        // is set only after group info arrives.
        String userNick = FriendManager.getService().getUserNick(groupInfoChange.getUserId());
        final ImMessage groupSystemMsg = new ImMessage(0, groupInfoChange.getGroupId(), MessageType.TYPE_SYSTEM_USER_INVITE_GROUP, userNick, param.getTimestamp());
        groupSystemMsg.setReadStatus(0);
        groupSystemMsg.setChatType(2);

        // 获取群组信息以更新群组聊天对话框标题
        GroupManager.getService().reqGetGroupInfo(groupInfoChange.getGroupId(), new INotifyCallBack<UIData>() {
            @Override
            public void notifyCallBack(UIData param) {
                // Type 100 is handled as a meeting: it gets the meeting invite type and its chat
                // box meeting status is set to 0; any other type keeps the group invite type.
                if (param.isRspSuccess()) {
                    GroupEntity groupEntity = (GroupEntity) param.getData();
                    int groupType = groupEntity.getType();

                    int localMsgType;
                    if (groupType == 100) {
                        localMsgType = MessageType.TYPE_SYSTEM_USER_INVITE_MEETING;
                        ImTableManager.getChatBoxTable().updateMeetingStatus(groupInfoChange.getGroupId(), 0);
                    } else {
                        localMsgType = MessageType.TYPE_SYSTEM_USER_INVITE_GROUP;
                    }
                    // The local message is sent only when it has a non-empty message id.
                    if (!TextUtils.isEmpty(groupSystemMsg.getMessageId())) {
                        groupSystemMsg.setMsgType(localMsgType);
                        sendLocalMsg(groupSystemMsg);
                    }
                }
            }
        });

        return groupInfoChange.getGroupId();
    }


    @Override
    public void handleBroadcastGroupInfoChange(GroupInfoChange groupInfoChange) {
        // A null change is ignored.
        if (groupInfoChange == null) {
            return;
        }

        // Changes for a group on the delete list are dropped unless the status is 3 (member
        // enter), so rejoining a deleted group is still handled and can take the group off the
        // list.
        if (!(3 == groupInfoChange.getStatus()) && YueyunClient.getGroupService().isGroupDel(groupInfoChange.getGroupId())) {
            // 已删除的群聊
            return;
        }

        // Status 1 is create, 2 member exit, 3 member enter, 4 kick, 5 disband and 6 info change,
        // as the logs label them; any other status is ignored. Exit, kick and disband notify
        // NOTIFY_ID_MEMBER_CHANGE at once, while create, enter and info change notify from their
        // own async paths.
        switch (groupInfoChange.getStatus()) {
            case 1:
                YLog.d("STATUS_GROUP_CREATE " + groupInfoChange.toString());
                // 群创建
                doBroadcastGroupCreate(groupInfoChange);
                break;
            // No log line here; doMemberEnter logs the change itself.
            case 3:
                doBroadcastMemberEnter(groupInfoChange);
                break;
            case 2:
                YLog.d("STATUS_MEMBER_EXIT " + groupInfoChange.toString());
                doBroadcastMemberExit(groupInfoChange);
                notifyUI(NOTIFY_ID_MEMBER_CHANGE, groupInfoChange);
                break;
            case 4:
                YLog.d("STATUS_MEMBER_KICK " + groupInfoChange.toString());
                doBroadcastMemberKick(groupInfoChange);
                notifyUI(NOTIFY_ID_MEMBER_CHANGE, groupInfoChange);
                break;
            case 5:
                YLog.d("STATUS_GROUP_DISBAND " + groupInfoChange.toString());
                doBroadcastGroupDisband(groupInfoChange);
                notifyUI(NOTIFY_ID_MEMBER_CHANGE, groupInfoChange);
                break;
            case 6:
                YLog.d("STATUS_GROUP_INFO_CHANGE " + groupInfoChange.toString());
                // 群信息变更
                doBroadcastGroupInfoChange(groupInfoChange);
                break;
            default:
                return;
        }
    }

    /**
     * Refetches group info, which handleGetGroupInfo stores, and notifies the UI of the member
     * change only once that succeeds, so listeners read the refreshed data.
     */
    private void doBroadcastGroupInfoChange(final GroupInfoChange groupInfoChange) {
        GroupManager.getService().reqGetGroupInfo(groupInfoChange.getGroupId(), new INotifyCallBack<UIData>() {
            @Override
            public void notifyCallBack(UIData param) {
                if (param.isRspSuccess()) {
                    notifyUI(NOTIFY_ID_MEMBER_CHANGE, groupInfoChange);
                }
            }
        });
    }

    private void doBroadcastMemberKick(final GroupInfoChange groupInfoChange) {
        // A kick for a group with no local row first loads the group; if the server reports it as
        // not existing or illegal, the kick is dropped.
        GroupEntity groupEntity = GroupTableManager.getGroupTable().queryOne(groupInfoChange.getGroupId());
        // 没有此群信息
        if (groupEntity == null) {
            // 请求群信息，并保存
            YueyunClient.getGroupService().reqGetGroupInfo(groupInfoChange.getGroupId(), new INotifyCallBack() {
                @Override
                public void notifyCallBack(Object param) {
                    UIData uiData = (UIData) param;
                    if (uiData.getErrorCode() == ErrorCode.ERRCODE_GROUPNOTEXIST || uiData.getErrorCode() == ErrorCode.ERRCODE_GROUPILLEGAL) {
                    } else {
                        doMemberKick(groupInfoChange);
                    }
                }
            });
        } else {
            doMemberKick(groupInfoChange);
        }
    }

    private void doMemberKick(final GroupInfoChange groupInfoChange) {
        // Being kicked yourself and another member being kicked take separate paths: one removes
        // the whole group locally, the other removes one member and posts a system message.
        if (groupInfoChange.getUserId() == AuthManager.getService().getSelfId()) {
            GroupManager.getService().reqGetGroupInfo(groupInfoChange.getGroupId(), new INotifyCallBack<UIData>() {
                @Override
                public void notifyCallBack(UIData param) {
                    // For a meeting (type 100), local data is kept: meeting status is set to 1,
                    // all its messages are set to read status 2, and the kick-or-disband notice
                    // goes out. Any other type has all of its local data removed.
                    if (param.isRspSuccess()) {
                        GroupEntity groupEntity = (GroupEntity) param.getData();
                        int groupType = groupEntity.getType();
                        String groupId = groupEntity.getGroupId();
                        if (groupType == 100) {

                            // 更新会议状态
                            ImTableManager.getChatBoxTable().
                                    updateMeetingStatus(groupId, 1);
                            // 更新该会议消息的阅读状态
                            ImTableManager.getMessageTable().updateReadStatusByChatId(groupId, 2);
                            // 发送退出会议后的通知
                            notifyUI(NOTIFY_ID_KICK_OR_DISBAND, groupEntity.getGroupId());

                        } else {
                            delGroupDataById(groupId);

                            notifyUI(NOTIFY_ID_KICK_OR_DISBAND, groupEntity.getGroupId());
                        }
                    }
                }
            });

            // When message receipts are enabled, every receipt member row for this group is
            // removed; this runs at once, without waiting for the info request.
            if (YueyunConfigs.hasMessageReceipt()) {
                ImTableManager.getMessageGroupMemberTable().deleteAll(Integer.parseInt(groupInfoChange.getGroupId()));
            }
        } else {
            // Another member was kicked: only that member's row and receipt rows are removed.
            GroupTableManager.getGroupMemberTable().deleteMember(groupInfoChange.getUserId(),
                    groupInfoChange.getGroupId());

            if (YueyunConfigs.hasMessageReceipt()) {
                ImTableManager.getMessageGroupMemberTable().
                        delete(groupInfoChange.getUserId(), Integer.parseInt(groupInfoChange.getGroupId()));
            }

            String userNick = FriendManager.getService().getUserNick(groupInfoChange.getUserId());

            // The message starts as a kick-group message carrying the kicked user's nickname and
            // the broadcast timestamp.
            final ImMessage groupSystemMsg = new ImMessage(0, groupInfoChange.getGroupId(), MessageType.TYPE_SYSTEM_USER_KICK_GROUP, userNick, groupInfoChange.getTimestamp());
            groupSystemMsg.setReadStatus(0);
            groupSystemMsg.setChatType(2);

            // Group info is fetched to choose the message type for the group type, meeting or not.
            GroupManager.getService().reqGetGroupInfo(groupInfoChange.getGroupId(), new INotifyCallBack<UIData>() {
                @Override
                public void notifyCallBack(UIData param) {
                    if (param.isRspSuccess()) {
                        GroupEntity groupEntity = (GroupEntity) param.getData();
                        int groupType = groupEntity.getType();
                        String groupId = groupEntity.getGroupId();

                        int localMsgType = MessageType.TYPE_SYSTEM_USER_KICK_GROUP;

                        if (groupType == 100) {
                            localMsgType = MessageType.TYPE_SYSTEM_USER_KICK_MEETING;
                            // Local cleanup and the kick-or-disband notice run only when the
                            // message id is empty; the message itself is sent in both cases.
                            if (TextUtils.isEmpty(groupSystemMsg.getMessageId())) {
                                // 更新会议状态
                                ImTableManager.getChatBoxTable().
                                        updateMeetingStatus(groupId, 1);
                                // 更新该会议消息的阅读状态
                                ImTableManager.getMessageTable().updateReadStatusByChatId(groupId, 2);

                                notifyUI(NOTIFY_ID_KICK_OR_DISBAND, groupEntity.getGroupId());
                            }

                        } else {
                            if (TextUtils.isEmpty(groupSystemMsg.getMessageId())) {
                                delGroupDataById(groupId);

                                notifyUI(NOTIFY_ID_KICK_OR_DISBAND, groupEntity.getGroupId());
                            }
                        }
                        // The message type is set just before sending, so the meeting kick type is
                        // used only when the group type is 100.
                        groupSystemMsg.setMsgType(localMsgType);
                        sendLocalMsg(groupSystemMsg);

                    }
                }
            });
        }
    }

    private void doBroadcastMemberEnter(final GroupInfoChange groupInfoChange) {
        YLog.d("doBroadcastMemberEnter" + groupInfoChange.toString());

        // Same guard as for kicks: an unknown group is loaded first, and the entry is dropped if
        // the server reports it as not existing or illegal.
        GroupEntity groupEntity = GroupTableManager.getGroupTable().queryOne(groupInfoChange.getGroupId());
        // 没有此群信息
        if (groupEntity == null) {
            // 请求群信息，并保存
            YueyunClient.getGroupService().reqGetGroupInfo(groupInfoChange.getGroupId(), new INotifyCallBack<UIData>() {
                @Override
                public void notifyCallBack(UIData param) {
                    if (param.getErrorCode() == ErrorCode.ERRCODE_GROUPNOTEXIST || param.getErrorCode() == ErrorCode.ERRCODE_GROUPILLEGAL) {
                    } else {
                        doMemberEnter(groupInfoChange);
                    }
                }
            });
        } else {
            doMemberEnter(groupInfoChange);
        }
    }

    private void doMemberEnter(final GroupInfoChange groupInfoChange) {
        // Entering yourself and others entering take separate paths: the first clears the
        // delete-list entry and posts an invite message, the second resolves the new members'
        // names and stores them.
        int userId = groupInfoChange.getUserId();
        int selfId = YueyunClient.getSelfId();
        // 自己加入群成功
        if (userId == selfId) {
            // 将已退出群从delGroupList中清除
            if (getServiceShare().getDelGroupList().contains(groupInfoChange.getGroupId())) {
                YLog.d("remove from delGroupList:" + groupInfoChange.getGroupId());
                getServiceShare().getDelGroupList().remove(groupInfoChange.getGroupId());
            }

            // The nickname used is your own, since in this branch the user id equals the self id.
            String userNick = FriendManager.getService().getUserNick(groupInfoChange.getUserId());
            final ImMessage groupSystemMsg = new ImMessage(0, groupInfoChange.getGroupId(), MessageType.TYPE_SYSTEM_USER_INVITE_GROUP, userNick, groupInfoChange.getTimestamp());
            groupSystemMsg.setReadStatus(0);
            groupSystemMsg.setChatType(2);

            // 获取群信息以更新群组聊天对话框标题
            GroupManager.getService().reqGetGroupInfo(groupInfoChange.getGroupId(), new INotifyCallBack<UIData>() {
                @Override
                public void notifyCallBack(UIData param) {
                    if (param.isRspSuccess()) {
                        GroupEntity groupEntity = (GroupEntity) param.getData();
                        int groupType = groupEntity.getType();

                        // Type 100 gets the meeting invite type and its meeting status is set back
                        // to 0; any other type gets the group invite type.
                        int localMsgType = 0;
                        if (groupType == 100) {
                            localMsgType = MessageType.TYPE_SYSTEM_USER_INVITE_MEETING;
                            ImTableManager.getChatBoxTable().updateMeetingStatus(groupInfoChange.getGroupId(), 0);
                        } else {
                            localMsgType = MessageType.TYPE_SYSTEM_USER_INVITE_GROUP;
                        }
                        if (!TextUtils.isEmpty(groupSystemMsg.getMessageId())) {
                            groupSystemMsg.setMsgType(localMsgType);
                            sendLocalMsg(groupSystemMsg);
                        }
                    }
                }
            });
        } else {
            // Unlike your own entry, others entering a deleted group are ignored.
            if (YueyunClient.getGroupService().isGroupDel(groupInfoChange.getGroupId())) {
                return;
            }

            // A worker thread runs one nickname lookup per new member; each task's callback must
            // call taskComplete so the thread can tell when all lookups are done.
            final GroupTaskSyncThread groupTaskSyncThread = new GroupTaskSyncThread();
            groupTaskSyncThread.start();

            // The ids come from getUserIds, the full list of members who entered, not from the
            // single getUserId.
            for (int i = 0; i < groupInfoChange.getUserIds().size(); i++) {
                final int memberId = groupInfoChange.getUserIds().get(i);
                groupTaskSyncThread.addTask(new Runnable() {
                    @Override
                    public void run() {
                        FriendManager.getService().getUserNick(memberId, new INotifyCallBack() {
                            @Override
                            public void notifyCallBack(Object param) {

                                UIData uiData = (UIData) param;
                                // Only successful lookups add a result, but taskComplete is called
                                // in every case, so a failed lookup still counts as finished.
                                if (uiData.getErrorCode() == 0) {
                                    UserEntity userEntity = (UserEntity) uiData.getData();
                                    groupTaskSyncThread.addDataResult("getUserNick", userEntity);
                                }
                                groupTaskSyncThread.taskComplete();
                            }
                        });
                    }
                });
            }

            // Registered as the thread's notify runnable, which reads the collected lookups and
            // builds the entry message from them.
            groupTaskSyncThread.setGroupNotify(new Runnable() {
                @Override
                public void run() {
                    // Results are read under the same "getUserNick" key the tasks used; an empty
                    // or missing list only logs an error.
                    List<UserEntity> userList = groupTaskSyncThread.getDataResult("getUserNick");
                    if (userList != null && !userList.isEmpty()) {
                        // Builds a comma-separated list of names, each from getUserNameOrIid. For
                        // example, two results with names A and B give "A,B"; only non-null
                        // results add a name and an id.
                        String userMsg = "";
                        List<Integer> userIds = new ArrayList<Integer>();
                        for (int i = 0; i < userList.size(); i++) {
                            if (!TextUtils.isEmpty(userMsg)) {
                                userMsg = userMsg + ",";
                            }
                            UserEntity entity = userList.get(i);
                            if (entity != null) {
                                userMsg = userMsg + userList.get(i).getUserNameOrIid();
                                userIds.add(userList.get(i).getUserId());
                            }
                        }
                        // A single system message lists every entering member, using the broadcast
                        // timestamp.
                        final ImMessage groupSystemMsg = new ImMessage(0, groupInfoChange.getGroupId(), MessageType.TYPE_SYSTEM_USER_ENTER_GROUP, userMsg, groupInfoChange.getTimestamp());
                        groupSystemMsg.setReadStatus(0);
                        groupSystemMsg.setChatType(2);

                        if (YueyunConfigs.hasMessageReceipt()) {

                            // With receipts enabled, messages after the entry timestamp get a
                            // receipt row for the user in the change, with -1 as the last
                            // argument.
                            List<ImMessage> mMessageList = ImTableManager.getMessageTable().queryMsgIdAfterTimestamp(groupInfoChange.getTimestamp());

                            ImTableManager.getMessageGroupMemberTable().insertOneUser(mMessageList,
                                    groupInfoChange.getUserId(), Integer.parseInt(groupInfoChange.getGroupId()), -1);
                        }

                        // Only ids whose lookup succeeded are stored as members, using the
                        // broadcast timestamp.
                        GroupTableManager.getGroupMemberTable().insertMemberIds(userIds,
                                groupInfoChange.getGroupId(), groupInfoChange.getTimestamp());

                        // 获取群信息以更新群组聊天对话框标题
                        GroupManager.getService().reqGetGroupInfo(groupInfoChange.getGroupId(), new INotifyCallBack<UIData>() {
                            @Override
                            public void notifyCallBack(UIData param) {
                                if (param.isRspSuccess()) {
                                    GroupEntity groupEntity = (GroupEntity) param.getData();
                                    int groupType = groupEntity.getType();

                                    int localMsgType = MessageType.TYPE_SYSTEM_USER_ENTER_GROUP;

                                    if (groupType == 100) {
                                        localMsgType = MessageType.TYPE_SYSTEM_USER_ENTER_MEETING;
                                    }

                                    if (!TextUtils.isEmpty(groupSystemMsg.getMessageId())) {
                                        groupSystemMsg.setMsgType(localMsgType);
                                        sendLocalMsg(groupSystemMsg);
                                    }
                                }
                            }
                        });

                        // 如果其他成员加入，刷新用户列表
                        YLog.d("NOTIFY_ID_MEMBER_CHANGE " + groupInfoChange.toString());
                        // Notified right after the member insert, without waiting for the group
                        // info request.
                        notifyUI(NOTIFY_ID_MEMBER_CHANGE, groupInfoChange);

                    } else {
                        YLog.e("groupTaskSyncThread userList is empty :" + groupInfoChange.getGroupId());
                    }
                }
            });
        }
    }

    /**
     * The leaving member's row and receipt rows are removed before the group check, so they are
     * removed even when the group is later found not to exist.
     */
    private void doBroadcastMemberExit(final GroupInfoChange groupInfoChange) {
        // 清除本地群成员
        GroupTableManager.getGroupMemberTable().deleteMember(groupInfoChange.getUserId(),
                groupInfoChange.getGroupId());

        if (YueyunConfigs.hasMessageReceipt()) {
            ImTableManager.getMessageGroupMemberTable().
                    delete(groupInfoChange.getUserId(), Integer.parseInt(groupInfoChange.getGroupId()));
        }

        // 没有此群信息
        if (GroupTableManager.getGroupTable().queryOne(groupInfoChange.getGroupId()) == null) {
            // 请求群信息，并保存
            YueyunClient.getGroupService().reqGetGroupInfo(groupInfoChange.getGroupId(), new INotifyCallBack() {
                @Override
                public void notifyCallBack(Object param) {
                    UIData uiData = (UIData) param;
                    // Not-exist and illegal errors skip the system message; any other result,
                    // including failures, goes on to doMemberExit.
                    if (uiData.getErrorCode() == ErrorCode.ERRCODE_GROUPNOTEXIST || uiData.getErrorCode() == ErrorCode.ERRCODE_GROUPILLEGAL) {
                    } else {
                        doMemberExit(groupInfoChange);
                    }
                }
            });
        } else {
            doMemberExit(groupInfoChange);
        }
    }

    /**
     * Only another member leaving posts a message; your own exit posts nothing here.
     */
    private void doMemberExit(final GroupInfoChange groupInfoChange) {
        // 有成员离开群
        if (groupInfoChange.getUserId() != YueyunClient.getSelfId()) {
            String userNick = FriendManager.getService().getUserNick(groupInfoChange.getUserId());

            final ImMessage groupSystemMsg = new ImMessage(0, groupInfoChange.getGroupId(), MessageType.TYPE_SYSTEM_USER_EXIT_GROUP, userNick, groupInfoChange.getTimestamp());
            groupSystemMsg.setReadStatus(0);
            groupSystemMsg.setChatType(2);

            GroupManager.getService().reqGetGroupInfo(groupInfoChange.getGroupId(), new INotifyCallBack<UIData>() {
                @Override
                public void notifyCallBack(UIData param) {
                    if (param.isRspSuccess()) {
                        GroupEntity groupEntity = (GroupEntity) param.getData();

                        int localMsgType = MessageType.TYPE_SYSTEM_USER_EXIT_GROUP;

                        // The exit message keeps the group exit type whatever the group type, and
                        // is sent only when it has a non-empty message id.
                        if (!TextUtils.isEmpty(groupSystemMsg.getMessageId())) {

                            groupSystemMsg.setMsgType(localMsgType);
                            sendLocalMsg(groupSystemMsg);
                        }

                    }
                }
            });
        }
    }

    /**
     * The group id goes on the delete list first, so later broadcasts for the disbanded group are
     * ignored even when there is no local row.
     */
    private void doBroadcastGroupDisband(final GroupInfoChange groupInfoChange) {
        // 群解散
        addDelGroup(groupInfoChange.getGroupId());

        GroupEntity groupEntity = GroupTableManager.getGroupTable().queryOne(groupInfoChange.getGroupId());
        if (groupEntity != null) {
            // A meeting (type 100) keeps its data with meeting status 1 and messages set to read
            // status 2; a type-0 group has all local data removed; any other type is left as is
            // but still notified.
            if (groupEntity.getType() == 100) {

                ImTableManager.getChatBoxTable().
                        updateMeetingStatus(groupInfoChange.getGroupId(), 1);

                ImTableManager.getMessageTable().updateReadStatusByChatId(groupInfoChange.getGroupId(), 2);
            } else if (groupEntity.getType() == 0) {
                delGroupDataById(groupInfoChange.getGroupId());
            }

            notifyUI(NOTIFY_ID_KICK_OR_DISBAND, groupInfoChange.getGroupId());
        } else {
            // With no local row, only the delete-list entry remains and the UI is not notified.
            YLog.d("groupEntity is null");
        }

    }

    private void doBroadcastGroupCreate(final GroupInfoChange groupInfoChange) {
        // The welcome message uses the current device time, not the broadcast timestamp.
        final ImMessage groupSystemMsg = new ImMessage(0, groupInfoChange.getGroupId(), MessageType.TYPE_SYSTEM_WELCOME_ADD_GROUP, "", DateUtil.currentTime());
        groupSystemMsg.setReadStatus(0);
        groupSystemMsg.setChatType(2);

        // The member fetch is nested so it starts after the info response, whether that response
        // succeeded or not.
        GroupManager.getService().reqGetGroupInfo(groupInfoChange.getGroupId(), new INotifyCallBack<UIData>() {
            @Override
            public void notifyCallBack(UIData param) {
                if (param.isRspSuccess()) {
                    GroupEntity groupEntity = (GroupEntity) param.getData();
                    int localMsgType = MessageType.TYPE_SYSTEM_WELCOME_ADD_GROUP;
                    if (groupEntity.getType() == 100) {
                        localMsgType = MessageType.TYPE_SYSTEM_WELCOME_ADD_MEETING;
                    }
                    // A type-100 group gets the meeting welcome type, and the message is sent only
                    // when it has a non-empty message id.
                    if (!TextUtils.isEmpty(groupSystemMsg.getMessageId())) {
                        groupSystemMsg.setMsgType(localMsgType);
                        sendLocalMsg(groupSystemMsg);
                    }
                }
                // 拉取群成员
                GroupManager.getService().reqGetGroupMembers(groupInfoChange.getGroupId(), new INotifyCallBack() {
                    @Override
                    public void notifyCallBack(Object param) {
                        // The member change is notified whatever the member fetch returned.
                        notifyUI(NOTIFY_ID_MEMBER_CHANGE, groupInfoChange);
                    }
                });
            }
        });
    }

    /**
     * For a create response, the new group's id is the response sender id.
     */
    @Override
    public void handleCreateGroupRsp(RspParam param) {
        final GroupEntity group = (GroupEntity) getParam(param.getMsgId());
        if (group == null) {
            // With no stored request entity, only a welcome message is sent, keyed by the sender
            // id; nothing is stored and commonHandle is not called.
            final ImMessage groupSystemMsg = new ImMessage(0, "" + param.getFiid(), MessageType.TYPE_SYSTEM_WELCOME_ADD_GROUP, "", DateUtil.currentTime());
            groupSystemMsg.setReadStatus(0);
            groupSystemMsg.setChatType(2);
            groupSystemMsg.setMsgType(MessageType.TYPE_SYSTEM_WELCOME_ADD_GROUP);

            sendLocalMsg(groupSystemMsg);
            return;
        }

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                String groupId = String.valueOf(param.getFiid());
                group.setGroupId(groupId);

                // The row is inserted from the request entity's fields; the response payload is
                // not parsed here.
                GroupTableManager.getGroupTable().insertOne(groupId, group.getGroupName(),
                        group.getSponsorId(), group.getType());
                MemoryCacheManager.putGroupCache(group);

                notifyUI(NOTIFY_ID_GROUP_INFO_UPDATE, group);

                final ImMessage groupSystemMsg = new ImMessage(0, groupId, MessageType.TYPE_SYSTEM_WELCOME_ADD_GROUP, "", DateUtil.currentTime());
                groupSystemMsg.setReadStatus(0);
                groupSystemMsg.setChatType(2);
                // Type 100 gets the meeting welcome type and type 0 the group welcome type; any
                // other type keeps the group welcome type set at construction.
                if (group.getType() == 100) {
                    groupSystemMsg.setMsgType(MessageType.TYPE_SYSTEM_WELCOME_ADD_MEETING);
                } else if (group.getType() == 0) {
                    groupSystemMsg.setMsgType(MessageType.TYPE_SYSTEM_WELCOME_ADD_GROUP);
                }
                sendLocalMsg(groupSystemMsg);
                return group;
            }
        });
    }

    @Override
    public void handleExitGroup(RspParam param) {
        final String groupId = (String) getParam(param.getMsgId());
        if (TextUtils.isEmpty(groupId)) {
            YLog.e("handleExitGroup local param error");
            return;
        }

        // The type is read before the response is handled, so it reflects local data from before
        // any delete in the callbacks; an unknown group uses whatever queryGroupTpye returns for a
        // missing row.
        final int groupType = GroupTableManager.getGroupTable().queryGroupTpye(groupId);

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {

                // On success, a type-0 group loses its row, cache entry and chat box, but unlike
                // delGroupDataById its id is not added to the delete list and its member rows are
                // not cleared. A meeting (type 100) is kept and marked ended.
                if (groupType == 0) {
                    GroupTableManager.getGroupTable().deleteOne(groupId);
                    MemoryCacheManager.removeGroupCache(groupId);
                    YueyunClient.getImService().delChatBoxById(groupId, 2);
                } else if (groupType == 100) {
                    // 更新会议状态
                    ImTableManager.getChatBoxTable().
                            updateMeetingStatus(groupId, 1);

                    // 更新该会议消息的阅读状态
                    ImTableManager.getMessageTable().updateReadStatusByChatId(groupId, 2);
                }
                return groupType;
            }

            @Override
            public Object onFailure() {
                // A failure with the not-exist code removes all local data for a type-0 group;
                // other failures change nothing. Both paths return the group type.
                if (param.getErrcode() == ErrorCode.ERRCODE_GROUPNOTEXIST) {
                    if (groupType == 0) {
                        delGroupDataById(groupId);
                    }
                }

                return groupType;
            }
        });
    }

    @Override
    public void handleInviteMemberRsp(RspParam param) {
        // The stored argument pairs the group id with the invited user ids.
        final Pair<String, List<Integer>> pair = (Pair<String, List<Integer>>) getParam(param.getMsgId());
        if (pair == null) {
            YLog.e("handleInviteMember local param error");
            return;
        }

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                String groupId = pair.first;
                List<Integer> userIds = pair.second;

                // Invited ids are stored as members right away with the current time, not a server
                // time.
                GroupTableManager.getGroupMemberTable().insertMemberIds(userIds, groupId, DateUtil.currentTime());

                notifyUI(FUNC_ID_INVITE_MEMBER);

                return null;
            }
        });
    }

    @Override
    public void handleDisbandGroup(RspParam param) {
        final String groupId = (String) getParam(param.getMsgId());
        if (TextUtils.isEmpty(groupId)) {
            YLog.e("handleDisbandGroup local param error");
            return;
        }

        // The local row is read before the response is handled; its type decides the cleanup on
        // both success and failure.
        final GroupEntity groupEntity = GroupTableManager.getGroupTable().queryOne(groupId);

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {

                // Same cleanup as a successful exit: a type-0 group loses its row, cache and chat
                // box without a delete-list entry, and a meeting is kept but marked ended.
                if (groupEntity.getType() == 0) {
                    GroupTableManager.getGroupTable().deleteOne(groupId);
                    MemoryCacheManager.removeGroupCache(groupId);
                    YueyunClient.getImService().delChatBoxById(groupId, 2);
                } else if (groupEntity.getType() == 100) {

                    // 更新会议状态
                    ImTableManager.getChatBoxTable().
                            updateMeetingStatus(groupId, 1);

                    // 更新该会议消息的阅读状态
                    ImTableManager.getMessageTable().updateReadStatusByChatId(groupId, 2);
                }
                return groupEntity;
            }

            @Override
            public Object onFailure() {
                // A failure with the not-exist code removes all local data for a type-0 group.
                if (param.getErrcode() == ErrorCode.ERRCODE_GROUPNOTEXIST) {
                    if (groupEntity.getType() == 0) {
                        delGroupDataById(groupId);
                    }
                }
                return groupEntity;
            }
        });
    }

    /**
     * The full local removal for one group: delete-list entry, group row, cache entry, chat box
     * and member rows.
     */
    private void delGroupDataById(String groupId) {
        // The delete-list entry is added first so that broadcasts checked against isGroupDel are
        // skipped from then on.
        addDelGroup(groupId);
        GroupTableManager.getGroupTable().deleteOne(groupId);
        MemoryCacheManager.removeGroupCache(groupId);
        ImManager.getService().delChatBoxById(groupId, 2);
        GroupTableManager.getGroupMemberTable().clearMember(groupId);
    }

    private void addDelGroup(String groupId) {
        // Contains before add keeps each group id on the list at most once.
        if (!getServiceShare().getDelGroupList().contains(groupId)) {
            getServiceShare().getDelGroupList().add(groupId);
            YLog.d("add group for delete:" + groupId);
        }
    }

    @Override
    public void handleKickMemberRsp(RspParam param) {
        // The stored argument pairs the group id with the kicked user id.
        final Pair<String, Integer> p = (Pair<String, Integer>) getParam(param.getMsgId());
        if (p == null) {
            YLog.e("handleKickMember local param error");
            return;
        }

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The group id is parsed to int for the receipt table, so it must be numeric.
                int userId = p.second;
                String groupId = p.first;
                GroupTableManager.getGroupMemberTable().deleteMember(userId, groupId);

                if (YueyunConfigs.hasMessageReceipt()) {
                    ImTableManager.getMessageGroupMemberTable().delete(userId, Integer.parseInt(groupId));
                }

                notifyUI(FUNC_ID_KICK_MEMBER);
                return String.valueOf(userId);
            }

            @Override
            public Object onFailure() {
                // Success and failure both return the kicked user id as a string, so callers can
                // tell which kick the result is for.
                return String.valueOf(p.second);
            }
        });
    }

    /**
     * For each group id, one entry per member package received so far; only its size is read.
     */
    private Map<String, List<Integer>> getGroupMemberPackageNums = new HashMap<String, List<Integer>>();
    /**
     * For each group id, the total package count, as announced by package 0.
     */
    private Map<String, Integer> getGroupMemberPackage = new HashMap<String, Integer>();

    /**
     * Handles one package of a paged member list, stores its members, and completes the request
     * once every package for the group has arrived.
     */
    public void handleGetGroupMembersNew(RspParam param) {
        // The stored group id is looked up with justGetParam, and the stored param and callback
        // are removed here only after the last package, so every package of one request can still
        // find the id.
        String id = (String) justGetParam(param.getMsgId());
        if (TextUtils.isEmpty(id)) {
            YLog.e("handleGetGroupMembers local param error");
            return;
        }

        if (param.getErrcode() == 0) {

            List<GroupUserEntity> userEntityList = new ArrayList<GroupUserEntity>();
            GroupEntity groupEntity = new GroupEntity();
            // The parser fills groupEntity and the member list and returns the current package
            // number and the total package count; null means a bad payload and the package is
            // dropped.
            Pair<Integer, Integer> pair = GroupMemberParser.parseMemberNew(param.getParam(), groupEntity, userEntityList);
            if (pair == null) {
                YLog.e("handleGetGroupMembersNew rsp param error");
                return;
            }

            int curPackageNo = pair.first;
            int packageNum = pair.second;

            // Only package 0 records the total, so the request cannot finish until package 0 has
            // arrived, whatever order the packages come in.
            if (curPackageNo == 0) {
                getGroupMemberPackage.put(id, packageNum);
            }

            List<Integer> packageNums = getGroupMemberPackageNums.get(id);
            if (packageNums == null) {
                packageNums = new ArrayList<Integer>();
                getGroupMemberPackageNums.put(id, packageNums);
            }
            // One entry is added per package, for example, with a total of 3, after packages 2, 0
            // and 1 the list has three entries and the request finishes.
            packageNums.add(packageNum);

            // Collects members with no nickname stored locally, skipping yourself, so their basic
            // info can be fetched in one batch request.
            List<Integer> userList = new ArrayList<Integer>();
            for (int i = 0; i < userEntityList.size(); i++) {
                final int userId = userEntityList.get(i).getUserId();

                if (userId == AuthManager.getService().getSelfId()) {
                    continue;
                }

                String userNameOrIid = FriendManager.getService().getUserNickDB(userId);

                if (TextUtils.isEmpty(userNameOrIid)) {
                    userList.add(userId);
                }
            }

            if (!userList.isEmpty()) {
                FriendManager.getService().reqUserBasicInfoBatch(userList, null);
            }

            // Each package's members are written as it arrives, before the request is finished.
            GroupTableManager.getGroupMemberTable().insertMembersNew(userEntityList, id);

            // The creator id from each package is written to the group table and to the cached
            // entity, if the group is cached.
            GroupTableManager.getGroupTable().updateGroupCreator(id, groupEntity.getSponsorId());

            // 更新groupCache
            GroupEntity oldGroupEntity = MemoryCacheManager.getGroupCaches().get(id);
            if (oldGroupEntity != null) {
                oldGroupEntity.setSponsorId(groupEntity.getSponsorId());
            }

            // Once finished, both counters for the group are cleared so a later fetch starts again
            // from zero.
            if (getGroupMemberDataFinish(id)) {
                getGroupMemberPackageNums.remove(id);
                getGroupMemberPackage.remove(id);

                ArrayList<GroupUserEntity> userList1 = new ArrayList<GroupUserEntity>();

                ReqTimeManager.getInstance().addOrUpdateLog(FUNC_ID_GET_GROUP_MEMBERS_NEW, DateUtil.currentTime(), id);

                GroupTableManager.getGroupMemberTable().queryMembers(userList1, id);

                // The full member list is read back from the table, not built from the packages,
                // so it holds the members of every package.
                callbackUI(param, userList1);
                getServiceShare().removeCallBack(param.getMsgId());

                getServiceShare().removeParam(param.getMsgId());
            }
        } else {
            // Errors 17 and 18 remove all local data for a type-0 group; every error is passed to
            // the UI callback without member data.
            if ((param.getErrcode() == 17 || param.getErrcode() == 18) && GroupTableManager.getGroupTable().queryGroupTpye(id) == 0) {

                delGroupDataById(id);
            }

            callbackUI(param);
        }
    }

    /**
     * Returns true only when a total has been recorded, is non-zero, and equals the number of
     * packages received. A total of 0 or a missing package 0 gives false.
     */
    private boolean getGroupMemberDataFinish(String groupId) {

        Integer packageNum = getGroupMemberPackage.get(groupId);
        if (packageNum == null || packageNum == 0) {
            return false;
        } else {
            List<Integer> packageNums = getGroupMemberPackageNums.get(groupId);
            if (packageNums != null && packageNums.size() == packageNum) {
                return true;
            }

            return false;
        }
    }

    /**
     * Has an empty body; member responses are handled in handleGetGroupMembersNew.
     */
    @Override
    public void handleGetGroupMembers(RspParam param) {

    }
}
