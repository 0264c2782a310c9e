/*
 * Handles the friend module's server responses and pushes inside a lazily created singleton. Each
 * handler reads the RspParam, looks up the local argument stored under its message id with
 * getParam, and gives the success or failure work to commonHandle as an RspHandle. Successful
 * results are written to the friend, invite, basic-info and extra-info tables through
 * FriendTableManager, copied into the memory cache or the self info held by AuthManager, and
 * announced with notifyUI. Per-request bookkeeping, such as pending reply, basic-info and
 * extra-info requests, online ids and not-exist lists, lives in the shared FriendServiceShare
 * singleton, which handlers clear after each response.
 */
package com.dravivan.sdklib.module.friend.service;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.component.cache.MemoryCacheManager;
import com.dravivan.sdklib.component.sdk.SdkManager;
import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.module.auth.service.AuthManager;
import com.dravivan.sdklib.module.common.ReqTimeManager;
import com.dravivan.sdklib.module.common.local.CommonTableManager;
import com.dravivan.sdklib.module.friend.local.FriendTableManager;
import com.dravivan.sdklib.module.friend.remote.BaseQueryParser;
import com.dravivan.sdklib.module.friend.remote.BatchPushParser;
import com.dravivan.sdklib.module.friend.remote.ExtraQueryParser;
import com.dravivan.sdklib.module.friend.remote.FriendInviteParser;
import com.dravivan.sdklib.module.friend.remote.FullSyncParser;
import com.dravivan.sdklib.module.friend.remote.PartSyncParser;
import com.dravivan.sdklib.module.friend.remote.SearchUserParser;
import com.dravivan.sdklib.module.friend.remote.StatusParser;
import com.dravivan.sdklib.module.friend.remote.TimestampParser;
import com.dravivan.sdklib.module.im.local.ImTableManager;
import com.dravivan.sdklib.module.im.service.ImManager;
import com.dravivan.sdklib.module.im.service.chatbox.ChatBoxManager;
import com.dravivan.sdklib.utils.PinyinUtil;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.friend.constant.FriendDefine;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendChangedNotify;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInvite;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInviteChangeNotify;
import com.dravivan.sdklib.yueyunsdk.friend.entities.PushOneFriendEntry;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 好友模块业务处理
 */

final class FriendServiceProcess extends BaseServiceProcess implements FriendDefine, IFriendServiceProcess {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile FriendServiceProcess instance;

    private FriendServiceProcess(){}

    /**
     * The unsynchronized null test keeps later calls lock-free, and the second test inside the
     * class lock stops two threads that both saw null from creating two instances.
     */
    static FriendServiceProcess getInstance(){

        if (instance == null){
            synchronized (FriendServiceProcess.class){
                if (instance == null){
                    instance = new FriendServiceProcess();
                }
            }
        }

        return instance;
    }

    @Override
    public int getServiceId() {
        return 19;
    }


    @Override
    public FriendServiceShare getServiceShare() {
        // Every handler reads and clears the same shared request sets and lists through this
        // singleton.
        return FriendServiceShare.getInstance();
    }

    @Override
    protected void syncModuleData() {

        YLog.d("FriendServiceProcess syncModuleData()");

        // On resync the own basic info is requested first, with no callback, and then friend posts
        // are requested.
        int iid = AuthManager.getService().getSelfId();
        // 获取自己的基本信息
        FriendManager.getService().reqUserBasicInfo(iid,null);

        //好友动态同步
        long timestamp = CommonTableManager.getReqTimeRecordTable().queryOne(318767120,"");
        // The timestamp is read with key 318767120 and an empty second argument, the same pair
        // doFullSync writes through ReqTimeManager, so the post request starts from the last
        // stored full-sync timestamp.
        FriendManager.getService().reqFriendPost(timestamp);
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void handleFriendInvite(RspParam rspParam) {

        // A null parse result means the push payload could not be read, so nothing is stored or
        // shown.
        FriendInvite inviteEntry = FriendInviteParser.parseInvite(rspParam);

        if (inviteEntry == null){
            YLog.e("handleFriendInvite push param error");
            return;
        }

        // The sender id comes from the push's fiid and replaces any id the parser set, so the
        // duplicate and friendship checks below test the sender.
        inviteEntry.setUserId(rspParam.getFiid());

        // An unprocessed invite already stored for this sender marks the push as a repeat, and
        // returning avoids a second row and a second UI notification.
        if (FriendTableManager.getFriendInviteTable().existNotProcRecord(inviteEntry.getUserId())){
            return;
        }

        // 某些情况下,对方发送好友邀请是发生在我方处于离线情况下,当重新上线得到推送时,对方已经是自己的好友
        if (FriendTableManager.getFriendTable().isExist(inviteEntry.getUserId())){
            // 忽略
            return;
        }

        // Only an invite that passes both checks is stored and then sent to the UI.
        FriendTableManager.getFriendInviteTable().insertInvite(inviteEntry.getUserId(),inviteEntry.getUserName());

        FriendInviteChangeNotify entry = new FriendInviteChangeNotify(inviteEntry);

        notifyUI(318767872,entry);
    }

    @Override
    public void handleFriendPost(RspParam rspParam) {

        if (rspParam.getErrcode() != 0){
            return ;
        }

        if (TextUtils.isEmpty(rspParam.getParam())){
            return ;
        }
    }

    @Override
    public void handleReplyInvite(RspParam rspParam) {

        // The local argument is a Pair of the other user's id and whether the invite was accepted.
        // Without it the response is not processed at all.
        Pair<Integer,Boolean> pair = (Pair<Integer, Boolean>) getParam(rspParam.getMsgId());

        if (pair == null){
            YLog.e("handleReplyInvite local param error");
            return;
        }
        final int userId = pair.first;
        final boolean agree = pair.second;

        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {

                // A zero timestamp in the reply payload skips all table writes and notifications,
                // but the callback still returns the user id.
                long timestamp = TimestampParser.parseTimestamp(rspParam.getParam());

                if (timestamp != 0){

                    // Status 1 is written for an accept and 2 for a decline, so agree=false writes
                    // 2.
                    FriendTableManager.getFriendInviteTable().updateInviteStatus(userId,agree?1:2);

                    // An entity holding only the id is upserted, so the user has a basic-info row
                    // before the full info from the request below arrives.
                    UserEntity userEntity = new UserEntity();
                    userEntity.setUserId(userId);
                    FriendTableManager.getUserBasicInfoTable().insertOrUpdateOne(userEntity);

                    if (agree){
                        // Only an accept adds the friend row and sends a FriendChangedNotify with
                        // the user as the added id and -1 as the removed id.
                        FriendTableManager.getFriendTable().insertOne(userId);

                        FriendChangedNotify notify = new FriendChangedNotify(userId,-1);

                        notifyUI(318767360,notify);
                    }
                    // This notification and the broadcast below are sent for both accept and
                    // decline.
                    notifyUI(318767108);

                    //  处理好友变更消息
                    handleNewFriendMsg(userId);

                    // 获取新好友的基本信息
                    FriendManager.getService().reqUserBasicInfo(userId,null);
                }
                return userId;
            }
        });
        // Runs after commonHandle whatever the outcome, so the id no longer counts as a pending
        // reply in the shared set.
        getServiceShare().removeReplyInviteReq(userId);
    }

    @Override
    public void handleAddFriend(RspParam rspParam) {
        // No local work is done here; the response goes straight to the UI callback.
        callbackUI(rspParam);
    }

    @Override
    public void handleAddFriendPass(RspParam rspParam) {
        // The local argument is the new friend's id, stored as an Integer under the request's
        // message id.
        final Integer newFriendId = (Integer) getParam(rspParam.getMsgId());

        if (newFriendId == null){
            YLog.e("handleAddFriendPass local param error");
            return;
        }

        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {

                // A basic-info row and a friend row are written before the info request and the
                // notification, so the friend is already in both tables when the UI is told.
                FriendTableManager.getUserBasicInfoTable().insertUser(newFriendId);
                FriendTableManager.getFriendTable().insertOne(newFriendId);

                // 获取新好友基本信息
                FriendService.getFriendService().reqUserBasicInfo(newFriendId,null);

                // 更新PUSH列表状态
                FriendTableManager.getFriendInviteTable().updateInviteStatus(newFriendId,1);

                //  处理好友变更消息
                handleNewFriendMsg(newFriendId);

                FriendChangedNotify notify = new FriendChangedNotify(newFriendId,-1);

                notifyUI(318767360,notify);

                return null;
            }
        });
    }

    @Override
    public void handleDelFriend(RspParam rspParam) {

        final Integer userId = (Integer) getParam(rspParam.getMsgId());
        if (userId == null){
            YLog.e("handleDelFriend local param error");
            return;
        }

        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {

                // 删除最近联系人
                ChatBoxManager.getChatBoxService().delChatBoxById(""+String.valueOf(userId), 1);

                Long date = TimestampParser.parseTimestamp(rspParam.getParam());
                if (date != 0) {

                    // An id of 0 is skipped. Otherwise the removed id goes in the second slot of
                    // FriendChangedNotify with -1 as the added id, mirroring an add.
                    if (userId != 0){

                        FriendTableManager.getFriendTable().deleteOne(userId);

                        FriendChangedNotify notify = new FriendChangedNotify(-1,userId);

                        notifyUI(318767360,notify);
                    }
                }

                return userId;
            }
        });
    }

    @Override
    public void handleSearchFriend(RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Search results are not stored. Each parsed user gets a head file id derived from
                // its user id, and the list is returned as the callback result.
                List<UserEntity> list = new ArrayList<>();
                SearchUserParser.parseBatchUsers(rspParam.getParam(),list);
                for (UserEntity userEntity : list){
                    // 生成头像文件名称
                    userEntity.setHeadFileId(YFileHelper.getHeadFileId(userEntity.getUserId()));
                }
                return list;
            }
        });
    }

    @Override
    public void handleGetUserBasicInfo(RspParam rspParam) {
        final Integer userId = (Integer) getParam(rspParam.getMsgId());

        if (userId == null){
            YLog.e("handleGetUserBasicInfo local param error");
            return;
        }

        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Pinyin of the name and a head file id are filled in before the upsert, so the
                // stored row carries them.
                UserEntity userEntity = BaseQueryParser.parseUserBasicInfo(rspParam);

                if (userEntity != null){
                    //  拼音
                    userEntity.setPinyin(PinyinUtil.cn2py(userEntity.getUserName()));

                    // 头像文件id
                    userEntity.setHeadFileId(YFileHelper.getHeadFileId(userEntity.getUserId()));

                    FriendTableManager.getUserBasicInfoTable().insertOrUpdateOne(userEntity);

                    // 更新最近联系人名称
                    ImTableManager.getChatBoxTable().updateChatTitle(userEntity.getUserName(), String.valueOf(userEntity.getUserId()), 1);

                    YLog.d("NOTIFY_ID_USER_CHANGE_NOTIFY 111");
                    UserChangedNotify notify = new UserChangedNotify(userEntity);

                    notifyUI(318767616, notify);
                }

                return userEntity;
            }

            @Override
            public Object onFailure() {

                // 放入不存在列表
                getServiceShare().getUserBasicInfoNotExistList().add(""+String.valueOf(userId));
                return null;
            }
        });
        // Cleared after commonHandle on both success and failure, so the id is no longer listed as
        // an outstanding basic-info request.
        getServiceShare().removeUserBasicReq(userId);
    }

    @Override
    public void handleGetUserExtraInfo(RspParam rspParam) {

        // The id comes from the response's fiid, not from a stored local argument, so this handler
        // has no early return for a missing request record.
        final int userId = rspParam.getFiid();

        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                UserEntity userEntity = ExtraQueryParser.parseExtraInfo(rspParam);

                // An empty parse still yields an entity holding just the id, so a row flagged
                // LOCAL_HAS_EXTRA is written either way.
                if (userEntity == null){
                    userEntity = new UserEntity();
                    userEntity.setUserId(userId);
                }

                userEntity.setLocalExtraInfoFlag(UserEntity.LOCAL_HAS_EXTRA);

                YLog.d("handleGetUserExtraInfo " + userEntity.toString());

                FriendTableManager.getUserExtraInfoTable().insertOrUpdateOne(userEntity);

                // The entity is read back after the write, so the notification and the result
                // carry what the table holds rather than only the fields in this response.
                userEntity = FriendTableManager.getUserExtraInfoTable().queryUserDetail(userId);

                UserChangedNotify notify = new UserChangedNotify(null,userEntity);

                notifyUI(318767616,notify);

                return userEntity;
            }

            @Override
            public Object onFailure() {

                getServiceShare().getUserExtraInfoNotExistList().add(""+userId);

                return null;
            }
        });

        // Cleared on both outcomes, like the basic-info request in handleGetUserBasicInfo.
        getServiceShare().removeUserExtraReq(userId);
    }

    @Override
    public void handleFriendIncrementPush(RspParam rspParam) {

        // A null entry means the push could not be parsed and is dropped.
        PushOneFriendEntry entry = PartSyncParser.parseUserIds(rspParam);

        if (entry == null){
            return;
        }

        FriendChangedNotify notify;
        // Push type 1 adds the friend row, updates the invite through the one-argument
        // updateInviteStatus, broadcasts, requests the basic info, and then reports the id as
        // added.
        if (entry.getPushType() == 1){
            FriendTableManager.getFriendTable().insertOne(entry.getIid());
            FriendTableManager.getFriendInviteTable().updateInviteStatus(entry.getIid());
            //  处理好友变更消息
            handleNewFriendMsg(entry.getIid());
            // 获取新用户
            FriendManager.getService().reqUserBasicInfo(entry.getIid(),null);
            // 通知UI
            notify = new FriendChangedNotify(entry.getIid(),-1);
        }else if(entry.getPushType() == 2){
            // Type 2 matches handleDelFriend without its timestamp check: the row and the chat box
            // are both removed and the id is reported as removed. Any other type is logged and
            // dropped with no notification.
            FriendTableManager.getFriendTable().deleteOne(entry.getIid());
            // 删除最近联系人表中对应的数据
            ChatBoxManager.getChatBoxService().delChatBoxById(""+String.valueOf(entry.getIid()), 1);
            // 通知UI
            notify = new FriendChangedNotify(-1,entry.getIid());
        }else{
            YLog.e("error push type");
            return;
        }

        notifyUI(318767360,notify);
    }

    @Override
    public void handleFullSync(RspParam rspParam) {

        // Empty payloads return before doFullSync and before the wake-up below.
        if (TextUtils.isEmpty(rspParam.getParam())){
            return;
        }

        doFullSync(rspParam);

        // notify wakes one thread waiting on this singleton's monitor, if any. It must be called
        // while holding that monitor, or Java throws IllegalMonitorStateException.
        synchronized (getInstance()){
            YLog.protocolLog("friend notify");
            getInstance().notify();
        }
    }

    @Override
    public void handleUserBasicInfoBatchAndPush(RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                if (TextUtils.isEmpty(rspParam.getParam())){
                    return null;
                }

                List<UserEntity> list = new ArrayList<>();
                BatchPushParser.parseBatchUsers(rspParam.getParam(),list);

                // Each entity gets its pinyin and head file id first. The whole list is then
                // written in one updateUserBasicInfo call and announced in one UserChangedNotify.
                for (int i = 0 ; i < list.size() ;i++){

                    UserEntity userEntity = list.get(i);

                    //  拼音
                    userEntity.setPinyin(PinyinUtil.cn2py(userEntity.getUserName()));

                    //  头像文件id
                    userEntity.setHeadFileId(YFileHelper.getHeadFileId(userEntity.getUserId()));
                }

                FriendTableManager.getUserBasicInfoTable().updateUserBasicInfo(list);

                UserChangedNotify notify = new UserChangedNotify(list);

                notifyUI(318767616,notify);

                return list;
            }
        });
    }

    @Override
    public void handleFriendOnlineStatusPush(String data) {

        // 上线列表元素类型由解析器决定,故使用原始类型
        List onlineList = new ArrayList<>();
        List<String> offlineList = new ArrayList<>();

        // The parser fills both lists and returns a status map that goes unchanged to the UI.
        Map<Integer,Integer> statusMap = StatusParser.parseStatus(data,onlineList,offlineList);

        // The contains check keeps the shared onlines list free of duplicates. Removals run
        // afterwards, so an id that appears in both lists ends up offline.
        for (int i = 0 ; i < onlineList.size() ;i++){
            if (!getServiceShare().getOnlines().contains(onlineList.get(i))){
                ((List) getServiceShare().getOnlines()).add(onlineList.get(i));
            }
        }

        for (int i = 0 ; i < offlineList.size() ; i++){
            getServiceShare().getOnlines().remove(offlineList.get(i));
        }

        notifyUI(318767111,statusMap);
    }



    @Deprecated
    @Override
    public void handleGetHeadParam(RspParam rspParam) {

    }

    @Override
    public void handleModifyExtra(RspParam rspParam) {

        // The local argument is the entity holding the edited extra fields.
        final UserEntity userEntity = (UserEntity) getParam(rspParam.getMsgId());

        if (userEntity == null){
            YLog.e("handleModifyExtra local param error");
            return;
        }
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {

                int uid = SdkProtocol.getSelfId();
                // The own id from SdkProtocol is set before the extra-info update. Birthday, sex
                // flag and signature are then copied into AuthManager's self info so the table and
                // the session agree.
                userEntity.setUserId(uid);

                // 更新数据库
                FriendTableManager.getUserExtraInfoTable().updateUserExtraInfo(userEntity);

                //更新本地存储
                AuthManager.getService().getSelfInfo().setBirthday(userEntity.getBirthday());
                AuthManager.getService().getSelfInfo().setSexFlag(userEntity.getSexFlag());
                AuthManager.getService().getSelfInfo().setSignature(userEntity.getSignature());
                return null;
            }
        });
    }

    // 修改其他信息
    @Override
    public void handleModifyOtherInfo(RspParam rspParam) {
        final UserEntity userEntity = (UserEntity) getParam(rspParam.getMsgId());

        if (userEntity == null){
            YLog.e("handleModifyExtra local param error");
            return;
        }

        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {

                // Only the birthday is copied to the cached entity. On a cache miss the table is
                // still written and the callback result is null.
                UserEntity tempEntity = MemoryCacheManager.getUserInfoCache(userEntity.getUserId());
                if (tempEntity != null){
                    tempEntity.setBirthday(userEntity.getBirthday());
                }
                FriendTableManager.getUserExtraInfoTable().insertOrUpdateOne(userEntity);

                return tempEntity;
            }
        });
    }

    @Override
    public void handleModifyPwd(RspParam rspParam) {
        final String newPassword = (String) getParam(rspParam.getMsgId());

        // A null or empty stored password aborts before commonHandle, so nothing is saved.
        if (TextUtils.isEmpty(newPassword)){
            YLog.e("handleModifyPwd local param error");
            return;
        }

        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The new password is saved only after the server reports success.
                SdkProtocol.getProtocolEditor().putString("SHARE_KEY_PASSWORD",newPassword).apply();
                return null;
            }
        });
    }

    @Override
    public void handleBindPhone(RspParam rspParam) {

        commonHandle(rspParam);
    }

    @Override
    public void handleModifyNick(RspParam rspParam) {

        final String newNick = (String) getParam(rspParam.getMsgId());

        if (TextUtils.isEmpty(newNick)){
            YLog.e("handleModifyNick local param error");
            return;
        }

        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The new nick goes into the self info, the memory-cache entry for the own id and
                // the basic-info table.
                AuthManager.getService().getSelfInfo().setUserName(newNick);
                UserEntity u = MemoryCacheManager.getUserInfoCache(AuthManager.getService().getSelfId());
                u.setUserName(newNick);
                FriendTableManager.getUserBasicInfoTable().updateUserNick(SdkProtocol.getSelfId(),newNick);
                return newNick;
            }
        });
    }

    @Override
    public void handleGetCode(RspParam rspParam) {
        commonHandle(rspParam);
    }

    @Override
    public void handleAddFriendRemark(RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                return null;
            }
        });
    }

    @Override
    public void handleUploadNewHeadPost(RspParam rspParam) {

        // The local argument is the name of the uploaded image file that replaces the own head
        // file.
        final String newHeadFileInitName = (String) getParam(rspParam.getMsgId());

        if (TextUtils.isEmpty(newHeadFileInitName)){
            YLog.e("handleUploadNewHeadPost local param error");
            return;
        }

        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // 获取头像文件名称
                String fileId = YFileHelper.getHeadFileId(YueyunClient.getSelfId());
                // 删除源文件
                YFileHelper.delFileById(fileId);
                // 删除缩略图
                YFileHelper.delThumbFileById(fileId);

                // 将缓存文件重名为源文件
                String fileName = fileId + ".jpgt";
                YFileHelper.renameFileByName(newHeadFileInitName,fileName);

                // 生成缩略图
                String thumbPath = YFileHelper.getPathByName(fileName);
                BitmapUtils.generateThumbByPath(thumbPath);

                // Head flag 1 goes to the table, and the cached entity gets flag 1 and a head
                // signature set to the current time, so each upload produces a new signature.
                FriendTableManager.getUserBasicInfoTable().updateHeadFlag(AuthManager.getService().getSelfId(),1);

                UserEntity userEntity = MemoryCacheManager.getUserInfoCache(AuthManager.getService().getSelfId());

                if (userEntity != null){
                    userEntity.setHeadSignature(String.valueOf(DateUtil.currentTime()));
                    userEntity.setHeadFlag(1);
                }else {
                    YLog.e("no cache");
                }
                return fileId;
            }
        });
    }

    @Override
    public void handleFriendInfoChanged(RspParam rspParam) {

        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // One push triggers two updates. A basic-info request is sent whose callback
                // copies the new nick into the nick store, the memory cache and the chat title,
                // and the friend's head files are reset directly.
                final int friendId = rspParam.getFiid();

                // 好友更换姓名
                YueyunClient.getFriendService().reqUserBasicInfo(friendId, new UICallback<UIData>() {
                    @Override
                    public void callback(UIData uiData) {
                        // The nick is read back through the friend service only when the info
                        // response succeeded.
                        if (uiData.isRspSuccess()){

                            YLog.d("user nick update");
                            String nick = YueyunClient.getFriendService().getUserNick(friendId);
                            FriendManager.getService().updateUserNick(friendId, nick);
                            UserEntity userInfo = MemoryCacheManager.getUserInfoCache(friendId);
                            if (userInfo != null){
                                userInfo.setUserName(nick);
                                ImManager.getService().updateChatTitle(nick, friendId, 1);
                                notifyUI(318768128, userInfo);
                            }
                        }
                    }
                });

                // 好友更换头像
                YLog.d("user head update");

                // 获取头像文件名称
                String fileId = YFileHelper.getHeadFileId(friendId);
                // 删除源文件
                YFileHelper.delFileById(fileId);
                // 删除缩略图
                YFileHelper.delThumbFileById(fileId);

                FriendTableManager.getUserBasicInfoTable().updateHeadFlag(friendId,1);

                UserEntity userInfo = MemoryCacheManager.getUserInfoCache(friendId);

                if (userInfo != null){
                    String headSignature = String.valueOf(DateUtil.currentTime());
                    YLog.d("update headSignature:"+headSignature);
                    userInfo.setHeadSignature(headSignature);
                    userInfo.setHeadFlag(1);
                    notifyUI(318768384, userInfo);
                }else{
                    notifyUI(318768384, userInfo);
                    YLog.e("no cache");
                }

                return null;
            }
        });
    }

    @Override
    public void handleBuyVIP(RspParam rspParam) {

    }

    @Override
    public void handleBuyVipPush(String data) {

    }

    private void doFullSync(RspParam rspParam){

        // The request key is the full message-id bytes turned into a string.
        String param = rspParam.getParam();
        byte[] msgIdByte = rspParam.getMsgIdFullBytes();
        String reqKey = new String(msgIdByte);
        if (TextUtils.isEmpty(param)){
            return;
        }

        List<Integer> ulist = new ArrayList<>();
        // The parser fills ulist and returns the sync timestamp. An empty id list returns before
        // any table change, notification or info request.
        long timestamp = FullSyncParser.parseUserIds(param,ulist);

        if (ulist.isEmpty()){
            return;
        }
        //  删除原有数据
        if (getServiceShare().addMyFriendSetReq(reqKey)){
            FriendTableManager.getFriendTable().deleteAll();
        }

        // 同步好友id
        FriendTableManager.getFriendTable().insertAll(ulist);

        YLog.d("timestamp "+timestamp);

        // A non-zero timestamp is stored under the key syncModuleData reads, so the next post
        // request starts from it.
        if (timestamp != 0){
            ReqTimeManager.getInstance().addOrUpdateLog(318767120,timestamp,"");
        }

        // The notification uses the constructor with a true flag and the complete synced id list.
        notifyUI(318767360, new FriendChangedNotify(true,ulist,null));

        // 获取好友用户信息
        YLog.d("reqUserBasicInfoBatch");
        // Basic info for all synced ids is requested in a single batch call.
        FriendManager.getService().reqUserBasicInfoBatch(ulist,null);
    }

    // 发送新好友消息
    private void handleNewFriendMsg(int iid){

        YLog.d("enter");

        // Sends an app-wide broadcast carrying the id in the ADD_IID extra. It is called after
        // every invite reply, including a declined one, and from the other add paths.
        Intent intent = new Intent("com.dravivan.kcb_nc.intent.action.NEW_FRIEND_MESSAGE");
        intent.putExtra("ADD_IID",iid);
        SdkManager.getContext().sendBroadcast(intent);
    }

    @Deprecated
    private void syncDelChat(List<Integer> list, int type){

        // Null or empty lists return at once, and null elements are skipped.
        if (list == null || list.isEmpty()){
            return;
        }

        for (Integer id : list){
            if (id != null) {
                ChatBoxManager.getChatBoxService().delChatBoxById(""+String.valueOf(id), type);
            }
        }
    }
}
