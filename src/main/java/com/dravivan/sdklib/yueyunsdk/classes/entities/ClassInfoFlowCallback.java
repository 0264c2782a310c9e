/*
 * Wraps a list of mixed ClassInfoEntity subclasses as one result. The list reference is stored and
 * returned unchanged and is never copied.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import java.util.List;

/**
 * 班级信息流回调
 */
public class ClassInfoFlowCallback {
    private List<ClassInfoEntity> infoEntities;

    public ClassInfoFlowCallback(List<ClassInfoEntity> infoEntities) {
        this.infoEntities = infoEntities;
    }

    public List<ClassInfoEntity> getInfoEntities() {
        return infoEntities;
    }
}
