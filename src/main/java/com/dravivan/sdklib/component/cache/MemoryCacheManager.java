/*
 * Keeps process-wide static caches and routes user lookups to UserInfoCacheManager. Groups are
 * loaded lazily from the group table, organizations hold only what callers put in, and the
 * enterprise-user map is null until it is assigned. clearAllCache resets every part together. The
 * maps are concurrent, so callers on any thread can share them without extra locking.
 */
package com.dravivan.sdklib.component.cache;

import com.dravivan.sdklib.module.friend.local.FriendTableManager;
import com.dravivan.sdklib.module.group.local.GroupTableManager;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntUserInfo;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存的入口。用户信息缓存在登录后从数据库建立；群组缓存在读到未缓存的群时从群组表读入，随群组服务写表时更新；
 * 机构缓存随查询写入；没有缓存的数据由调用者回到数据库查询(企业联系人缓存未建立时为null)。
 * 好友iid缓存不建立：它的读者在缓存没有时查好友表。
 */
public class MemoryCacheManager {
    /**
     * Keyed by group id string. An entry exists only for a group that was found or put, because
     * computeIfAbsent records nothing when the table returns null.
     */
    private static final Map<String, GroupEntity> groupCache = new ConcurrentHashMap<>();
    private static final Map<String, OrgEntity> orgEntityCache = new ConcurrentHashMap<>();
    /**
     * Nothing in this class fills this set; it is only handed out and emptied.
     */
    private static final Set<Integer> friendIIdsCache = ConcurrentHashMap.newKeySet();
    /**
     * Volatile so a reader on any thread sees the null written by clearAllCache; null means the
     * cache is not built.
     */
    private static volatile Map<Integer, EntUserInfo> entUserInfoCache;

    /**
     * Only the user-info cache is built here, on the fixed pool, so the database read does not
     * block the caller.
     */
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
        // Set back to null rather than emptied, so getEntUserInfoCache reports the cache as not
        // built and not as empty.
        entUserInfoCache = null;
    }

    /** 自己的信息总在缓存中：未缓存时从数据库读入(修改昵称等处直接修改缓存的自己)。 */
    public static UserEntity getUserInfoCache(int userId) {
        // Only the signed-in user is loaded on a miss; any other id, and id 0, return whatever the
        // user cache holds, possibly null.
        UserEntity userEntity = UserInfoCacheManager.getInstance().getUserInfoCache(userId);
        if (userEntity == null && userId != 0 && userId == YueyunClient.getSelfId()) {
            userEntity = FriendTableManager.getUserExtraInfoTable().queryUserDetail(userId);
            UserInfoCacheManager.getInstance().getUserInfoCache().put(userId, userEntity);
        }
        return userEntity;
    }

    public static Set<Integer> getFriendIIdsCache() {
        return friendIIdsCache;
    }

    /** 未缓存的群从群组表读入(缓存在同步结束后才建立)。 */
    public static GroupEntity getGroupCache(String groupId) {
        // The loader runs only when the key is absent; a group missing from the table leaves no
        // entry, so the next call queries the table again.
        return groupId == null ? null : groupCache.computeIfAbsent(groupId, id -> GroupTableManager.getGroupTable().queryOne(id));
    }

    /**
     * Returns the live map, so callers see and make changes directly.
     */
    public static Map<String, GroupEntity> getGroupCaches() {
        return groupCache;
    }

    public static void putGroupCache(GroupEntity group) {
        if (group != null && group.getGroupId() != null) groupCache.put(group.getGroupId(), group);
    }

    public static void putGroupCaches(List<GroupEntity> groups) {
        if (groups != null) for (GroupEntity group : groups) putGroupCache(group);
    }

    public static void removeGroupCache(String groupId) {
        if (groupId != null) groupCache.remove(groupId);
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
        // Copied to a local first so a concurrent clearAllCache cannot null the field between the
        // check and the get.
        Map<Integer, EntUserInfo> map = entUserInfoCache;
        return map == null ? null : map.get(userId);
    }
}
