/*
 * Holds the friend module's shared state in a lazily created singleton. It keeps sets of pending
 * request keys, whose add methods return false for a key already present, the list of online
 * friend ids, and synchronized lists of ids the server reported as missing. FriendServiceProcess
 * adds to and clears these as responses arrive.
 */
package com.dravivan.sdklib.module.friend.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 好友模块公用数据
 */

final class FriendServiceShare extends BaseServiceShare {

    private static volatile FriendServiceShare instance;

    /**
     * Ids are kept as decimal strings, so insertReplyInviteReq(5) and removeReplyInviteReq(5) both
     * use "5".
     */
    private Set<String> replyInviteReqs = new HashSet<>();



    private List<String> onlines = new ArrayList<>(); // 在线状态好友

    private Set<Integer> reqUserBasicInfoSet = new HashSet<>();
    private Set<Integer> reqUserExtraInfoSet = new HashSet<>();
    /**
     * Holds the keys of full-sync requests already seen. doFullSync clears the friend table only
     * when adding a key returns true.
     */
    private Set<String> myFriendSet = new HashSet<>();

    /**
     * Collections.synchronizedList makes single add and remove calls from different threads safe
     * to interleave, but iterating still requires holding the list's own lock.
     */
    private volatile List<String> userBasicInfoNotExistList = Collections.synchronizedList(new ArrayList<String>());
    private volatile List<String> userExtraInfoNotExistList = Collections.synchronizedList(new ArrayList<String>());
    private volatile List<Integer> userNotExistList = Collections.synchronizedList(new ArrayList<Integer>());


    public static FriendServiceShare getInstance() {
        if (instance == null){
            synchronized (FriendServiceShare.class){
                if (instance == null){
                    instance = new FriendServiceShare();
                }
            }
        }
        return instance;
    }

    private FriendServiceShare(){}

    public List<Integer> getUserNotExistList() {
        return userNotExistList;
    }

    List<String> getUserBasicInfoNotExistList(){
        return userBasicInfoNotExistList;
    }

    List<String> getUserExtraInfoNotExistList(){
        return userExtraInfoNotExistList;
    }

    boolean insertReplyInviteReq(int userId){
        return replyInviteReqs.add(""+userId);
    }

    void removeReplyInviteReq(int userId){
        replyInviteReqs.remove(""+userId);
    }


    public List<String> getOnlines() {
        return onlines;
    }

    public void setOnlines(List<String> onlines) {
        this.onlines = onlines;
    }


    public boolean addUserBasicReq(int uid){
        return reqUserBasicInfoSet.add(uid);
    }

    public void removeUserBasicReq(int uid){
        reqUserBasicInfoSet.remove(uid);
    }

    public boolean addUserExtraReq(int uid){
        return reqUserExtraInfoSet.add(uid);
    }

    public boolean addMyFriendSetReq(String key){
        return myFriendSet.add(key);
    }

    public void removeUserExtraReq(int uid){
        reqUserExtraInfoSet.remove(uid);
    }
}
