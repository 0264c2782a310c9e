/*
 * Keeps an in-memory map from user id to user entity, filled from the friend service's database
 * query and kept current by change notifications. Creating the single instance registers it with
 * the friend service, so notifications with the matching function id arrive in notifyCallBack.
 * Each notified user is either patched in place, when already cached, or inserted as the notified
 * entity. Readers get the live map or one entry, so in-place patches show through references they
 * already hold.
 */
package com.dravivan.sdklib.component.cache;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class UserInfoCacheManager implements ICacheManager, INotifyCallBack<UIData> {

    /**
     * Keyed by user id; a concurrent map, so reads and writes may come from different threads
     * without external locking.
     */
    private Map<Integer, UserEntity> userInfoCache = new ConcurrentHashMap<>();

    private static UserInfoCacheManager instance;

    private UserInfoCacheManager() {
        YLog.d("registSyncNotifier");
        // 318767616: function id of the user info changed notification
        YueyunClient.getFriendService().registSyncNotifier(318767616, this);
    }

    public static UserInfoCacheManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoCacheManager.class) {
                if (instance == null) {
                    instance = new UserInfoCacheManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void buildCache() {
        List<UserEntity> userEntities = YueyunClient.getFriendService().queryAllUserBasicFromDB();
        // Entries are added without clearing first, so ids no longer in the database keep their
        // old entries, and a duplicate id in the list ends up holding the later entity.
        if (userEntities != null && !userEntities.isEmpty()) {
            for (UserEntity userEntity : userEntities) {
                YLog.d("add cache: " + userEntity.toString());
                userInfoCache.put(userEntity.getUserId(), userEntity);
            }
        } else {
            YLog.e("userInfoCache buildCache null");
        }
    }

    @Override
    public void clearCache() {
        userInfoCache.clear();
    }

    /**
     * Returns the live map, not a copy, so callers see later updates and can also change the cache
     * directly.
     */
    public Map<Integer, UserEntity> getUserInfoCache() {
        YLog.dCaller("from cache");
        return userInfoCache;
    }

    public UserEntity getUserInfoCache(int userId) {
        YLog.dCaller("from cache: " + userInfoCache.get(userId));
        return userInfoCache.get(userId);
    }

    @Override
    public void notifyCallBack(UIData data) {
        if (data.getFuncId() == 318767616) {
            UserChangedNotify userChangedNotify = (UserChangedNotify) data.getData();
            // A non-empty basic-info list takes precedence; the extra info is only looked at when
            // that list is null or empty.
            if (userChangedNotify.getUserBasicInfos() != null && !userChangedNotify.getUserBasicInfos().isEmpty()) {
                for (UserEntity userEntity : userChangedNotify.getUserBasicInfos()) {
                    UserEntity cached = userInfoCache.get(userEntity.getUserId());
                    if (cached != null) {
                        YLog.d("update cache:" + userEntity.toString());
                        // Patches the existing object rather than replacing it, so entities
                        // already handed out by the getters reflect the change.
                        updateBasicInfo(userEntity, cached);
                    } else {
                        YLog.d("put cache:" + userEntity.toString());
                        userInfoCache.put(userEntity.getUserId(), userEntity);
                    }
                }
            } else if (userChangedNotify.getUserExtraInfo() != null) {
                UserEntity cached = userInfoCache.get(userChangedNotify.getUserExtraInfo().getUserId());
                if (cached != null) {
                    YLog.d("update cache:" + userChangedNotify.getUserExtraInfo().toString());
                    updateExtraInfo(userChangedNotify, cached);
                } else {
                    YLog.d("put cache:" + userChangedNotify.getUserExtraInfo().toString());
                    // An unknown user is cached as the extra-info entity itself.
                    userInfoCache.put(userChangedNotify.getUserExtraInfo().getUserId(), userChangedNotify.getUserExtraInfo());
                }
            }
        }
    }

    private void updateBasicInfo(UserEntity userEntity, UserEntity cached) {
        // Copies only these four basic fields, leaving every other field of the cached entity as
        // it was; the name is taken from getUserNameOrIid.
        cached.setUserName(userEntity.getUserNameOrIid());
        cached.setHeadFlag(userEntity.getHeadFlag());
        cached.setCellPhone(userEntity.getCellPhone());
        cached.setHeadFileId(userEntity.getHeadFileId());
    }

    private void updateExtraInfo(UserChangedNotify userChangedNotify, UserEntity cached) {
        // Copies these five extra-info fields onto the cached entity and leaves its basic fields
        // untouched.
        cached.setBirthday(userChangedNotify.getUserExtraInfo().getBirthday());
        cached.setSexFlag(userChangedNotify.getUserExtraInfo().getSexFlag());
        cached.setSignature(userChangedNotify.getUserExtraInfo().getSignature());
        cached.setDisplayId(userChangedNotify.getUserExtraInfo().getDisplayId());
        cached.setLocalExtraInfoFlag(userChangedNotify.getUserExtraInfo().getLocalExtraInfoFlag());
    }
}
