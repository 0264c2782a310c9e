/*
 * Holds a profile-change push, with plain getters and setters and no checks on any field.
 */
package com.dravivan.sdklib.module.push.entities;

/**
 * 用户资料变更推送: 类型(1-昵称 2-头像), 用户id, 新昵称
 */
public class PushInfoEntity {

    /**
     * A plain int; nothing here limits it to the documented codes.
     */
    private int type;
    private int userId;
    private String nickname;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
