/*
 * Checks what CoreTestSupport.start leaves after YueyunClient.init: every service getter returns
 * an object and the protocol is inited. Both server addresses are loopback, LoginRecordTable
 * exists in the record database and the module mids are registered. The second test calls init
 * again on the running SDK with other ids and the opposite debug flag.
 */
package com.dravivan.sdklib.yueyunsdk;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.component.sdk.SdkManager;
import com.dravivan.sdklib.component.sdk.SdkProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 1: YueyunClient.init starts the SDK. */
@RunWith(RobolectricTestRunner.class)
public class YueyunClientInitTest {

    @Before
    public void setUp() {
        CoreTestSupport.start();
    }

    @Test
    public void initCreatesServicesTablesAndProtocol() {
        assertNotNull(YueyunClient.getAuthService());
        assertNotNull(YueyunClient.getFriendService());
        assertNotNull(YueyunClient.getImService());
        assertNotNull(YueyunClient.getGroupService());
        assertNotNull(YueyunClient.getOrgService());
        assertNotNull(YueyunClient.getClassSercice());
        assertNotNull(YueyunClient.getContentService());
        assertNotNull(YueyunClient.getArticalService());
        assertNotNull(YueyunClient.getEntService());
        assertNotNull(YueyunClient.getOldEntService());
        assertNotNull(YueyunClient.getCircleService());
        assertNotNull(YueyunClient.getPushService());
        assertNotNull(YueyunClient.getPropertySercice());
        assertNotNull(YueyunClient.getFTransManager());
        assertNotNull(YueyunClient.getFileHttpManager());

        assertTrue(SdkProtocol.isProtocolInited());
        // The server address comes from the server_address setting: this machine.
        assertEquals("127.0.0.1", YueyunConfigs.SERVER_IP);
        // the file server stand-in: 127.0.0.1, or the next loopback address where another process
        // holds the ports that OkHttpUtils fixes
        assertTrue(YueyunConfigs.FILE_SERVER_IP.startsWith("127."));
        // The login record table lives in its own database, opened before any login.
        assertTrue(DatabaseManager.tableExist(DatabaseManager.getInstance().getRecordDatabase(), "LoginRecordTable"));
        // Every module process is registered under its mid, auth (0x12) first.
        assertEquals(0x12, SdkManager.getInstance().getProcessMids()[0]);
        // The sorted list starts with 0x13 rather than auth's 0x12, so it does not follow the
        // registration order above.
        assertEquals(0x13, SdkManager.getInstance().getSortedProcessMids()[0]);
    }

    @Test
    public void secondInitKeepsTheRunningSdk() {
        Object auth = YueyunClient.getAuthService();
        boolean debug = YueyunConfigs.IS_DEBUG;
        // Passing !debug makes any reapplied argument visible: the checks below expect the same
        // auth object and the old IS_DEBUG, so a repeat init must leave the running SDK as it is.
        YueyunClient.init(YueyunClient.getAppContext(), "9", "9", !debug);
        // == tests identity, so an equal but newly built service would fail.
        assertTrue(auth == YueyunClient.getAuthService());
        assertEquals(debug, YueyunConfigs.IS_DEBUG);
    }
}
