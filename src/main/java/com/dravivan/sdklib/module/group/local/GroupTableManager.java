/*
 * Static accessors that return the group and group-member table singletons typed as their
 * interfaces.
 */
package com.dravivan.sdklib.module.group.local;

import com.dravivan.sdklib.module.group.local.Interface.IGroupMemberTable;
import com.dravivan.sdklib.module.group.local.Interface.IGroupTable;

public class GroupTableManager {

    public static IGroupTable getGroupTable() {
        return GroupTable.getInstance();
    }

    public static IGroupMemberTable getGroupMemberTable() {
        return GroupMemberTable.getInstance();
    }

}
