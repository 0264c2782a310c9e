/*
 * Mutable record of one praise: the share it applies to, an int type and the user who gave it. It
 * has plain accessors and no checks.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

/**
 * 点赞
 */
public class Parise {

    private String shareId;
    /**
     * An int code. This class gives no meaning to particular values.
     */
    private int type;
    private int userId;

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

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
}
