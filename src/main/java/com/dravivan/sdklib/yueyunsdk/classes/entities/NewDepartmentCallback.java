/*
 * Carries a department data result: an error code and a list of department entities. The list
 * starts empty; the two-argument constructor and setContents store the given list reference as is,
 * so it may become null.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门数据回调实体
 */
public class NewDepartmentCallback {
    /**
     * 错误代码
     */
    private int errorCode;

    /**
     * 部门列表信息
     */
    private List<NewDepartmentEntity>contents = new ArrayList<>();

    public NewDepartmentCallback() {
    }

    public NewDepartmentCallback(int errorCode, List<NewDepartmentEntity> contents) {
        this.errorCode = errorCode;
        this.contents = contents;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<NewDepartmentEntity> getContents() {
        return contents;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setContents(List<NewDepartmentEntity> contents) {
        this.contents = contents;
    }

    @Override
    public String toString() {
        // The printed label is ContentArticalListCallback, not this class's name.
        return "ContentArticalListCallback{" +
                "errorCode=" + errorCode +
                ", contents=" + contents +
                '}';
    }
}
