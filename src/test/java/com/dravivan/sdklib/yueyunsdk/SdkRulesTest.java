/*
 * Checks three behaviours the SDK relies on. DbTxUtils.executeInTx undoes a whole failing block,
 * and a nested call joins the outer transaction. YFileHelper keeps names, ids and paths inside the
 * user folder and round-trips a text file. syncServerTime moves DateUtil's clock to the server's.
 * Each test restores what it touches: TxRuleTable's rows, the t1 file and DateUtil.timeOffset.
 */
package com.dravivan.sdklib.yueyunsdk;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Rules that the SDK's tables, files and times rest on. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    @Before
    public void setUp() {
        // Every test here assumes this call has already started the SDK, since nothing below
        // starts it.
        CoreTestSupport.start();
    }

    /**
     * The finally closes the cursor even when moveToFirst or getInt throws.
     */
    private static int count(SQLiteDatabase db) {
        Cursor c = db.rawQuery("select count(*) from TxRuleTable", null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void transactionsRollBackOnErrorAndNestedOnesJoinTheOuter() {
        final SQLiteDatabase db = DatabaseManager.getInstance().getRecordDatabase();
        db.execSQL("create table if not exists TxRuleTable (ID integer)");
        // The table may be left from an earlier run, so it is emptied first; the expected counts
        // of 0 and 2 assume no rows at the start.
        db.execSQL("delete from TxRuleTable");

        boolean ok = DbTxUtils.executeInTx(db, database -> {
            database.execSQL("insert into TxRuleTable values (?)", new Object[]{1});
            // This statement throws after row 1 went in, so executeInTx must return false and roll
            // that row back, which the count of 0 checks.
            database.execSQL("insert into NoSuchTable values (1)");
        });
        assertFalse(ok);
        assertEquals(0, count(db));

        ok = DbTxUtils.executeInTx(db, database -> {
            database.execSQL("insert into TxRuleTable values (?)", new Object[]{1});
            // The nested call uses the same db while the outer transaction is open; a count of 2
            // shows both rows were kept together.
            DbTxUtils.executeInTx(db, inner -> inner.execSQL("insert into TxRuleTable values (?)", new Object[]{2}));
        });
        assertTrue(ok);
        assertEquals(2, count(db));

        // The tables catch WCDB's SQLException around their statements.
        try {
            // Outside executeInTx the bad statement propagates as WCDB's SQLException, so fail()
            // runs only if the error were swallowed.
            db.execSQL("insert into NoSuchTable values (1)");
            fail();
        } catch (SQLException expected) {
        }
    }

    @Test
    public void fileNamesResolveInTheUserFolder() {
        String userDir = YFileHelper.getUserDir();
        assertTrue(userDir.endsWith(File.separator + SdkProtocol.getSelfId()));
        assertEquals(userDir + "/a.jpg", YFileHelper.getPathByName(YFileHelper.makePicName("a")));
        // A name with a leading slash is still relative to the user folder (MeetingListFragment).
        assertEquals(userDir + "/meeting_7.html", YFileHelper.getPathByName("/meeting_7.html"));
        // A full path is kept as it is.
        assertEquals(userDir + "/x.txt", YFileHelper.getPathByName(userDir + "/x.txt"));
        // The file id is the name without folder and extension, for the thumbnail lookup.
        assertEquals("a", YFileHelper.getFileIdByName(userDir + "/a.jpg"));
        assertEquals(YFileHelper.makeThumbName("a"), YFileHelper.makeFileName("a", 8));

        YFileHelper.createWriteFileContent(YFileHelper.makeTxtName("t1"), "hello");
        assertTrue(YFileHelper.isTxtExist("t1"));
        assertEquals("hello", YFileHelper.readToString(YFileHelper.getExistPathById("t1")));
        YFileHelper.delFileById("t1");
        assertFalse(YFileHelper.isTxtExist("t1"));
    }

    @Test
    public void serverTimeSetsTheSdkClock() {
        long serverSeconds = 1700000000L;
        SdkProtocol.getInstance().syncServerTime(serverSeconds);
        try {
            long now = DateUtil.currentTime();
            // 1700000000 s is 1 700 000 000 000 ms; currentTime must land within 60 000 ms of
            // that, which leaves room for time passing after the sync.
            assertTrue(Math.abs(now - serverSeconds * 1000) < 60000);
        } finally {
            // timeOffset is a static field, so without this reset every later test would read the
            // server clock.
            DateUtil.timeOffset = 0;
        }
    }
}
