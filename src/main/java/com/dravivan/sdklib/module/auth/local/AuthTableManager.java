/*
 * Hands out the config table and the login record table as their interfaces, so callers reach both
 * singletons without touching the package-private classes.
 */
package com.dravivan.sdklib.module.auth.local;

import com.dravivan.sdklib.module.auth.local.Interface.IConfigTable;
import com.dravivan.sdklib.module.auth.local.Interface.ILoginRecordTable;

public class AuthTableManager {
    public static IConfigTable getConfigTable() {
        return ConfigTable.getInstance();
    }

    public static ILoginRecordTable getLoginRecordTable() {
        return LoginRecordTable.getInstance();
    }
}
