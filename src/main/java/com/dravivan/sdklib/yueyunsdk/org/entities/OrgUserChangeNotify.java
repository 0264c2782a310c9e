/*
 * Immutable record of one member change in one organization: the organization id, whether the
 * member was added, deleted or updated, and the member entry. All three are stored as passed,
 * without null checks.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

/**
 * 组织成员变化通告
 */
public class OrgUserChangeNotify {

    public enum Type {
        ADD, DELETE, UPDATE
    }

    private final String orgId;
    private final Type type;
    private final OrgMemberEntry memberEntry;

    public OrgUserChangeNotify(String orgId, Type type, OrgMemberEntry memberEntry) {
        this.orgId = orgId;
        this.type = type;
        this.memberEntry = memberEntry;
    }

    public String getOrgId() {
        return orgId;
    }

    public Type getType() {
        return type;
    }

    public OrgMemberEntry getMemberEntry() {
        return memberEntry;
    }
}
