/*
 * Applies server pushes about user profiles to local storage, the memory cache and the UI.
 * handlePushInfo parses the XML param. Type 1 renames a user through the friend service, the
 * cached UserEntity and the chat title. Type 2 marks a new avatar by calling the head-file delete
 * helpers, setting the head flag in the user table and refreshing the cached entity. UI listeners
 * are notified only when the user is in the memory cache, and any other type is ignored.
 */
package com.dravivan.sdklib.module.push.service;

import android.text.TextUtils;

import com.dravivan.sdklib.component.cache.MemoryCacheManager;
import com.dravivan.sdklib.module.friend.local.FriendTableManager;
import com.dravivan.sdklib.module.friend.service.FriendManager;
import com.dravivan.sdklib.module.im.service.ImManager;
import com.dravivan.sdklib.module.push.entities.PushInfoEntity;
import com.dravivan.sdklib.module.push.remote.PushInfoParser;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.push.constant.PushDefine;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

final class PushServiceProcess extends BaseServiceProcess implements PushDefine,IPushServiceProcess{

    private static volatile PushServiceProcess instance;

    public static PushServiceProcess getInstance() {
        if (instance == null) {
            synchronized (PushServiceProcess.class) {
                if (instance == null) {
                    instance = new PushServiceProcess();
                }
            }
        }
        return instance;
    }

    @Override
    public PushServiceShare getServiceShare() {
        return PushServiceShare.getInstance();
    }

    @Override
    public int getServiceId() {
        // Service id 100 identifies this processor to the base class.
        return 100;
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    protected void syncModuleData() {

    }

    @Override
    public void handlePushInfo(RspParam rspParam) {
        String param = rspParam.getParam();

        // An empty param, and below, unparsable XML, end handling without any update.
        if(TextUtils.isEmpty(param)){
            return;
        }

        PushInfoEntity entity = PushInfoParser.parseUser(param);
        if(entity == null){
            return;
        }

        if(entity.getType() == 1){ //更改nick
            YLog.d("user nick update push");

            // The friend service is updated before the cache check, so the new nick is applied
            // even for users not held in memory.
            FriendManager.getService().updateUserNick(entity.getUserId(),entity.getNickname());

            //更新缓存信息
            UserEntity userEntity = MemoryCacheManager.getUserInfoCache(entity.getUserId());
            if(userEntity != null){
                userEntity.setUserName(entity.getNickname());

                //更新聊天界面
                ImManager.getService().updateChatTitle(entity.getNickname(),entity.getUserId(),1);

                // This event code differs from the one in the avatar branch, which lets listeners
                // tell a nick change from a head change.
                notifyUI(318768128,userEntity);
            }

        } else if(entity.getType() == 2){ //更改头像
            YLog.d("user head update push");


            // Both the full and thumbnail delete helpers are called with the same head file id
            // derived from the user id.
            String fileId = YFileHelper.getHeadFileId(entity.getUserId());
            YFileHelper.delFileById(fileId);
            YFileHelper.delThumbFileById(fileId);

            // Head flag 1 is written to the user table and, below, to the cached entity, keeping
            // the two in step.
            FriendTableManager.getUserBasicInfoTable().updateHeadFlag(entity.getUserId(),1);

            //更新缓存信息
            UserEntity userEntity = MemoryCacheManager.getUserInfoCache(entity.getUserId());
            if(userEntity != null){
                // The current time becomes the head signature, giving the cached entity a new
                // value on each avatar push.
                String signature = String.valueOf(DateUtil.currentTime());
                YLog.d("update headSignature:" + signature);
                userEntity.setHeadSignature(signature);
                userEntity.setHeadFlag(1);

                notifyUI(318768384,userEntity);

            }else{
                // Without a cached entity, the file and table updates still stand, but no UI event
                // is sent.
                YLog.e("no cache");
            }
        }
    }
}
