/*
 * Static access point for the enterprise-module tables: each getter returns a table object typed
 * by its interface, so callers use the interface methods and never construct the tables
 * themselves.
 */
package com.dravivan.sdklib.module.entold.local;

import com.dravivan.sdklib.module.entold.local.Interface.IDemandAttachTable;
import com.dravivan.sdklib.module.entold.local.Interface.IDemandHandlePushTable;
import com.dravivan.sdklib.module.entold.local.Interface.IDemandPushTable;
import com.dravivan.sdklib.module.entold.local.Interface.IDepartmentTable;
import com.dravivan.sdklib.module.entold.local.Interface.IEmployeeTable;
import com.dravivan.sdklib.module.entold.local.Interface.IEnterpriseTable;
import com.dravivan.sdklib.module.entold.local.Interface.ILeaveMessageTable;

public class EntTableManager {


    public static IDemandAttachTable getDemandAttachTable(){
        return DemandAttachTable.getInstance();
    }

    public static IDemandHandlePushTable getDemandHandlePushTable(){
        return DemandHandlePushTable.getInstance();
    }

    public static IDemandPushTable getDemandPushTable(){
        return DemandPushTable.getInstance();
    }

    public static IDepartmentTable getDepartmentTable(){
        return DepartmentTable.getInstance();
    }

    /**
     * Each getter delegates to that class's getInstance(); for EnterpriseTable and EmployeeTable
     * this is a lazily created singleton, so repeated calls return the same object.
     */
    public static IEnterpriseTable getEnterpriseTable(){
        return EnterpriseTable.getInstance();
    }

    public static ILeaveMessageTable getLeaveMessageTable(){
        return LeaveMessageTable.getInstance();
    }


    public static IEmployeeTable getEmployeeTable(){
        return EmployeeTable.getInstance();
    }



}
