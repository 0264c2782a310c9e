/*
 * Carries changed user data: a list of basic infos that is never null and an optional single
 * extra-info entity. All constructors funnel into the two-argument one.
 */
package com.dravivan.sdklib.yueyunsdk.friend.entities;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息变化通知: 更新的基本信息列表, 或一个用户的详细(扩展)信息
 */
public class UserChangedNotify {

    private final List<UserEntity> userBasicInfos = new ArrayList<>();
    private final UserEntity userExtraInfo;

    public UserChangedNotify(UserEntity userBasicInfo) {
        // Delegating with two nulls gives an empty list and no extra info. The single user is then
        // added only if it is non-null.
        this(null, null);
        if (userBasicInfo != null) {
            userBasicInfos.add(userBasicInfo);
        }
    }

    public UserChangedNotify(List<UserEntity> userBasicInfos) {
        this(userBasicInfos, null);
    }

    /**
     * Elements are copied into the final list. A null userExtraInfo means the notification holds
     * no detail entity.
     */
    public UserChangedNotify(List<UserEntity> userBasicInfos, UserEntity userExtraInfo) {
        if (userBasicInfos != null) {
            this.userBasicInfos.addAll(userBasicInfos);
        }
        this.userExtraInfo = userExtraInfo;
    }

    public List<UserEntity> getUserBasicInfos() {
        return userBasicInfos;
    }

    public UserEntity getUserExtraInfo() {
        return userExtraInfo;
    }
}
