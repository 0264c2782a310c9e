/*
 * Holds module-wide state for the organization service in a lazily created singleton. The state
 * covers a five-thread pool for background work, the latest recommended orgs and price list, a
 * content load offset per org, and sets of org ids whose requests are in flight. The add methods
 * return false when an id is already present, so a caller can skip a duplicate request until the
 * matching remove clears it. Only orgNotExistList is wrapped in a synchronized list; the other
 * collections are plain ArrayList, HashMap and HashSet with no locking in this class.
 */
package com.dravivan.sdklib.module.org.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Organize 共享类
 */
class OrgServiceShare extends BaseServiceShare {

    private static volatile OrgServiceShare instance;

    private ExecutorService fixedService;

    /**
     * Queues the task on the fixed pool: at most five tasks run at once, and the rest wait in the
     * pool's unbounded queue.
     */
    public void executeInFixedPool(Runnable runnable) {
        fixedService.execute(runnable);
    }

    /**
     * 最近一次推荐列表
     */
    private List<OrgEntity> recommendOrgs;
    private List<Integer> listPrice;  //价格列表


    /**
     * key工会id
     * value 当前加载内容的index，若无记录，默认 0
     */
    Map<String, Integer> loadContentIndex;

    /**
     * 不在本地数据库中的工会ID列表
     */
    private volatile List<String> orgNotExistList;

    /**
     * 正在请求工会详情的工会ID列表
     */
    private Set<String> reqOrgDetailList;

    /**
     * 正在请求申请加入工会邀请的工会ID
     */
    private Set<String> reqApplyOrgInviteList;

    private OrgServiceShare() {
        // Each thread's name ends in a hash code, which tells the pool's threads apart in thread
        // dumps.
        fixedService = Executors.newFixedThreadPool(5,
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        return new Thread(runnable,
                                "ThreadPoolManager_fixedService_" + runnable.hashCode());
                    }
                });
        recommendOrgs = new ArrayList<OrgEntity>();
        listPrice = new ArrayList<Integer>();
        loadContentIndex = new HashMap<String, Integer>();
        // This list alone gets synchronized wrapping; its field is also volatile.
        orgNotExistList = Collections.synchronizedList(new ArrayList<String>());
        reqOrgDetailList = new HashSet<String>();
        reqApplyOrgInviteList = new HashSet<String>();
    }

    public static OrgServiceShare getInstance() {
        if (instance == null) {
            synchronized (OrgServiceShare.class) {
                if (instance == null) {
                    instance = new OrgServiceShare();
                }
            }
        }
        return instance;
    }

    public List<OrgEntity> getRecommendOrgs() {
        return recommendOrgs;
    }

    /**
     * Stores the caller's list reference as is, and the getter above returns that same live list.
     */
    public void setRecommendOrgs(List<OrgEntity> recommendOrgs) {
        this.recommendOrgs = recommendOrgs;
    }

    /**
     * There is no setter, so callers fill or clear this list in place through the returned
     * reference.
     */
    public List<Integer> getListPrice() {
        return listPrice;
    }

    public List<String> getOrgNotExistList() {
        return orgNotExistList;
    }

    /**
     * An org with no recorded offset reads as 0: for "o1" with nothing stored the result is 0, and
     * after setloadContentDownIndex("o1", 20) it is 20.
     */
    public int getloadContentDownIndex(String orgId) {
        Integer index = loadContentIndex.get(orgId);
        return index == null ? 0 : index;
    }

    public void setloadContentDownIndex(String orgId, int index) {
        loadContentIndex.put(orgId, index);
    }

    /**
     * Set.add returns true only on the first add of an id; a second add of the same id returns
     * false until removeReqOrgDetail removes it.
     */
    boolean addReqOrgDetail(String orgId) {
        return reqOrgDetailList.add(orgId);
    }

    void removeReqOrgDetail(String orgId) {
        reqOrgDetailList.remove(orgId);
    }

    /**
     * Same rule as addReqOrgDetail, applied to pending apply-invite requests.
     */
    boolean addReqApplyOrgInvite(String orgId) {
        return reqApplyOrgInviteList.add(orgId);
    }

    void removeReqApplyOrgInvite(String orgId) {
        reqApplyOrgInviteList.remove(orgId);
    }
}
