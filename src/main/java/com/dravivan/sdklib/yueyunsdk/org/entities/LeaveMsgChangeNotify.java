/*
 * Immutable pair of one OrgLeaveMsgEntity and a ChangeType. The entity is stored as passed, not
 * copied, so later edits to it show through.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

/**
 * 留言变化通告
 */
public class LeaveMsgChangeNotify {

    public enum ChangeType {
        UPDATE, NOTIFY, DELETE
    }

    private final OrgLeaveMsgEntity entity;
    private final ChangeType changeType;

    public LeaveMsgChangeNotify(OrgLeaveMsgEntity entity, ChangeType changeType) {
        this.entity = entity;
        this.changeType = changeType;
    }

    public OrgLeaveMsgEntity getEntity() {
        return entity;
    }

    public ChangeType getChangeType() {
        return changeType;
    }
}
