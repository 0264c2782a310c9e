/*
 * Gives code outside this package its table objects as interface types, each through the class's
 * own getInstance. The package-private EntLocationsTable is reached only this way from outside.
 * Callers depend only on the I*Table contracts. EntSignTable has no accessor here.
 */
package com.dravivan.sdklib.module.ent.local;

import com.dravivan.sdklib.module.ent.local.Interface.IDemandAttachTable;
import com.dravivan.sdklib.module.ent.local.Interface.IDemandHandlePushTable;
import com.dravivan.sdklib.module.ent.local.Interface.IDemandPushTable;
import com.dravivan.sdklib.module.ent.local.Interface.IDepartmentTable;
import com.dravivan.sdklib.module.ent.local.Interface.IEmployeeTable;
import com.dravivan.sdklib.module.ent.local.Interface.IEntLocationsTable;
import com.dravivan.sdklib.module.ent.local.Interface.IEnterpriseTable;
import com.dravivan.sdklib.module.ent.local.Interface.IFrequentContactsTable;
import com.dravivan.sdklib.module.ent.local.Interface.ILeaveMessageTable;

/**
 * Holds no state of its own; every method is static and forwards to a table class.
 */
public class EntTableManager {

    public static IDemandAttachTable getDemandAttachTable() {
        return DemandAttachTable.getInstance();
    }

    public static IDemandHandlePushTable getDemandHandlePushTable() {
        return DemandHandlePushTable.getInstance();
    }

    public static IDemandPushTable getDemandPushTable() {
        return DemandPushTable.getInstance();
    }

    public static IDepartmentTable getDepartmentTable() {
        return DepartmentTable.getInstance();
    }

    public static IEnterpriseTable getEnterpriseTable() {
        return EnterpriseTable.getInstance();
    }

    public static ILeaveMessageTable getLeaveMessageTable() {
        return LeaveMessageTable.getInstance();
    }

    public static IEmployeeTable getEmployeeTable() { return EmployeeTable.getInstance(); }

    /**
     * Returns the one shared EntLocationsTable, creating it on the first call.
     */
    public static IEntLocationsTable getEntLocationsTable() { return EntLocationsTable.getInstance(); }

    public static IFrequentContactsTable getFrequentContactsTable() { return FrequentContactsTable.getInstance(); }
}
