/*
 * Prepares each Robolectric test for the process-wide SDK: start initialises YueyunClient and
 * reopens the login record database in this test's storage, and account fills in a nick derived
 * from the phone number.
 */
package com.dravivan.sdklib.yueyunsdk;

import com.dravivan.TestSupport;
import com.dravivan.sdklib.component.database.DatabaseManager;
import com.lx.server.LxServer;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the SDK as the app does (once per process: the SDK is a singleton) in debug mode; the
 * rest is TestSupport's.
 */
final class CoreTestSupport extends TestSupport {
    /**
     * Only static helpers, so the class is never instantiated.
     */
    private CoreTestSupport() {
    }

    static void start() {
        // Runs at the start of every test with debug set to true, which puts the record database
        // in external storage and makes the reopen below necessary.
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", true);
        // In debug builds the login record database is in external storage, which Robolectric gives
        // a new folder in every test while the SDK lives on: reopen it in this test's folder.
        DatabaseManager.getInstance().releaseRecordDatabase();
    }

    /** The account with this phone number, registered on the server the first time. */
    static LxServer.Account account(String phone) {
        // The nick is u followed by the phone, so 13800000001 gets u13800000001.
        return account(phone, "u" + phone);
    }
}
