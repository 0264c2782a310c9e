/*
 * Carries one page of AfficheEntity results back to a caller, together with the class id, the page
 * kind and an error code, all fixed at construction.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import java.util.List;

/**
 * 一页班级内容列表的回调 (AfficheEntity): TYPE_UP is the first page, TYPE_DOWN a later one
 */
public class ClassAfficheListCallback {
    public enum RefreshType {
        TYPE_UP, TYPE_DOWN
    }

    private List<AfficheEntity> list;
    private int classId;
    private RefreshType refreshType;
    private int errorCode;

    public ClassAfficheListCallback(List<AfficheEntity> list, int classId, RefreshType refreshType, int errorCode) {
        this.list = list;
        this.classId = classId;
        this.refreshType = refreshType;
        this.errorCode = errorCode;
    }

    /**
     * Returns the list reference that was passed in, not a copy, so a change made by either side
     * is seen by both.
     */
    public List<AfficheEntity> getAddCircles() {
        return list;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
