/*
 * Offers static entry points for the auth module. Both service getters return the one AuthService
 * singleton, typed as either the public or the inner interface. The two table getters pass
 * straight through to AuthTableManager.
 */
package com.dravivan.sdklib.module.auth.service;

import com.dravivan.sdklib.module.auth.local.AuthTableManager;
import com.dravivan.sdklib.module.auth.local.Interface.IConfigTable;
import com.dravivan.sdklib.module.auth.local.Interface.ILoginRecordTable;
import com.dravivan.sdklib.yueyunsdk.auth.IAuthService;

public class AuthManager {

    public static IAuthService getService(){
        return AuthService.getInstance();
    }

    /**
     * Returns the same object as getService with a different interface type, so state set through
     * one is seen through the other.
     */
    public static IAuthServiceInner getServiceInner(){
        return AuthService.getInstance();
    }

    public static IConfigTable getConfigTable(){
        return AuthTableManager.getConfigTable();
    }

    public static ILoginRecordTable getLoginRecordTable(){
        return AuthTableManager.getLoginRecordTable();
    }
}
