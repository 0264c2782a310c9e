/*
 * Immutable pair of a change Type and the affected OrgEntity. For either Type the entity is stored
 * as passed, and nothing here checks it for null.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

/**
 * 组织变化通告
 */
public class OrgChangeNotify {

    public enum Type {
        UPDATE, DISBAND
    }

    private final Type type;
    private final OrgEntity orgEntity;

    public OrgChangeNotify(Type type, OrgEntity orgEntity) {
        this.type = type;
        this.orgEntity = orgEntity;
    }

    public Type getType() {
        return type;
    }

    public OrgEntity getOrgEntity() {
        return orgEntity;
    }
}
