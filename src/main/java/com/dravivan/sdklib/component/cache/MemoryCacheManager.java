package com.dravivan.sdklib.component.cache;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntUserInfo;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存的入口。用户信息缓存在登录后从数据库建立；机构缓存随查询写入；
 * 没有缓存的数据由调用者回到数据库查询(企业联系人缓存未建立时为null)。
 */
public class MemoryCacheManager {
    private static final Map<String, GroupEntity> groupCache = new ConcurrentHashMap<>();
    private static final Map<String, OrgEntity> orgEntityCache = new ConcurrentHashMap<>();
    private static final Set<Integer> friendIIdsCache = ConcurrentHashMap.newKeySet();
    private static volatile Map<Integer, EntUserInfo> entUserInfoCache;

    public static void asyncBuildAllCache() {
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                UserInfoCacheManager.getInstance().buildCache();
            }
        });
    }

    public static void clearAllCache() {
        UserInfoCacheManager.getInstance().clearCache();
        groupCache.clear();
        orgEntityCache.clear();
        friendIIdsCache.clear();
        entUserInfoCache = null;
    }

    public static UserEntity getUserInfoCache(int userId) {
        return UserInfoCacheManager.getInstance().getUserInfoCache(userId);
    }

    public static Set<Integer> getFriendIIdsCache() {
        return friendIIdsCache;
    }

    public static GroupEntity getGroupCache(String groupId) {
        return groupId == null ? null : groupCache.get(groupId);
    }

    public static Map<String, GroupEntity> getGroupCaches() {
        return groupCache;
    }

    public static OrgEntity getOrgEntityCache(String orgId) {
        return orgId == null ? null : orgEntityCache.get(orgId);
    }

    public static void putOrgEntityCache(String orgId, OrgEntity orgEntity) {
        if (orgId != null && orgEntity != null) orgEntityCache.put(orgId, orgEntity);
    }

    public static Map<Integer, EntUserInfo> getEntUserInfoCache() {
        return entUserInfoCache;
    }

    public static EntUserInfo getEntUserInfoCache(int userId) {
        Map<Integer, EntUserInfo> map = entUserInfoCache;
        return map == null ? null : map.get(userId);
    }
}
