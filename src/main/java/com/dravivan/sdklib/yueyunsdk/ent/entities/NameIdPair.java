/*
 * Pairs a display name with a boxed Integer user id, which stays null until set.
 * IEntService.queryUserNamesByStatus takes a list of these.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

public class NameIdPair {
    private String name;
    private Integer userId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
