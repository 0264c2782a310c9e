/*
 * Runs the enterprise service against LxServer and EntModule. It covers attendance punches and
 * reports, sign-ins and user search, demands with their approval, leave messages, and the local
 * department and enterprise tables. EntModule.setClock fixes the server's time so punches fall at
 * chosen hours, and the After method resets it. Most tests call SdkTestSupport.start, create their
 * own accounts and enterprise, and switch between staff and manager with login. Replies arrive as
 * UIData, and data pushed to the other account is awaited with waitUntil over local queries. The
 * last two tests write the tables through EntTableManager directly.
 */
package com.dravivan.sdklib.module.ent;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.ent.local.EntTableManager;
import com.dravivan.sdklib.module.org.SdkTestSupport;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.ent.IEntService;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceClassifyEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceHistoryEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendancePunchEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceSummaryEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceTheDayEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandleEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandPushEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntInfo;
import com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage;
import com.dravivan.sdklib.yueyunsdk.org.entities.SignEntry;
import com.lx.server.EntModule;
import com.lx.server.LxServer;
import com.tencent.wcdb.Cursor;

import android.util.Pair;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.dravivan.sdklib.module.org.SdkTestSupport.account;
import static com.dravivan.sdklib.module.org.SdkTestSupport.call;
import static com.dravivan.sdklib.module.org.SdkTestSupport.login;
import static com.dravivan.sdklib.module.org.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 3: the enterprise service (YueyunClient.getEntService()) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EntServiceTest {
    /** 2026-03-02 00:00 UTC. */
    private static final long DAY = 1772409600000L;
    /**
     * One hour in milliseconds; punches are placed at DAY plus whole hours.
     */
    private static final long HOUR = 3600_000L;

    /**
     * Runs after every test, so a clock fixed by punch does not carry into the next test; 0 is the
     * value used to reset it.
     */
    @After
    public void realClock() {
        EntModule.setClock(0);
    }

    private static IEntService ent() {
        return YueyunClient.getEntService();
    }

    /**
     * Sets the server clock to at before sending, so the punch is recorded at that moment. It
     * fails the test on a nonzero code and returns the server's punch entry; the coordinates are
     * those given to the first test's enterprise.
     */
    private static AttendancePunchEntry punch(String entId, int type, long at) {
        EntModule.setClock(at);
        AttendancePunchEntry p = new AttendancePunchEntry();
        p.setEnterPriseId(entId);
        p.setPunchType(type);
        p.setLatitude(31.23f);
        p.setLongitude(121.47f);
        p.setDeviceId("dev");
        UIData done = call(cb -> ent().reqAttendancePunch(p, cb));
        assertEquals(0, done.getErrorCode());
        return done.getData();
    }

    @Test
    public void enterprisesAttendanceSignInAndSearch() {
        SdkTestSupport.start();
        LxServer.Account boss = account("13800000631", "Manager Wu");
        LxServer.Account staff = account("13800000632", "Clerk He");
        // The enterprise gets a name, one location and both member ids; the location is read back
        // below.
        String entId = EntModule.createEnterprise("Acme", 31.23, 121.47, boss.iid, staff.iid);
        login(staff);

        // Fetching the enterprises also stores them locally, which queryEnterprises then reads
        // back.
        List<EntInfo> ents = call(cb -> ent().reqGetEntInfos(cb)).getData();
        assertEquals(1, ents.size());
        List<EntInfo> stored = new ArrayList<>();
        ent().queryEnterprises(stored);
        assertEquals("Acme", stored.get(0).getEntName());
        // Compared as floats with a 0.001 tolerance, since the location was given as doubles.
        assertEquals(31.23f, ents.get(0).getEntLocations().get(0).getLatitude(), 0.001f);
        assertEquals(121.47f, ents.get(0).getEntLocations().get(0).getLongitude(), 0.001f);

        // Type 1 at DAY plus 8 hours gets status 0; type 2 at DAY plus 17 hours gets status 2,
        // which the month summary below counts as leaving early.
        assertEquals(0, punch(entId, 1, DAY + 8 * HOUR).getPunchStatus());
        assertEquals(2, punch(entId, 2, DAY + 17 * HOUR).getPunchStatus());

        AttendanceTheDayEntry today = new AttendanceTheDayEntry();
        today.setEnterPriseId(entId);
        List<AttendanceTheDayEntry> day = call(cb -> ent().reqAttendanceTheDay(today, cb)).getData();
        assertEquals(1, day.size());
        // The day record takes its on-work time from the type 1 punch and its off-work time from
        // the type 2 punch, exactly as sent.
        assertEquals(DAY + 8 * HOUR, day.get(0).getOnWorkTime());
        assertEquals(DAY + 17 * HOUR, day.get(0).getOffWorkTime());

        AttendanceSummaryEntry sum = new AttendanceSummaryEntry();
        sum.setEnterPriseId(entId);
        // The month of DAY, written as the year followed by a two-digit month.
        sum.setYearAndMonth(202603);
        List<AttendanceSummaryEntry> all = call(cb -> ent().reqAttendanceSummary(sum, cb)).getData();
        // Both members appear in the summary, so the staff row is picked by user id.
        assertEquals(2, all.size());
        AttendanceSummaryEntry mine = all.get(0).getUserId() == staff.iid ? all.get(0) : all.get(1);
        assertEquals(1, mine.getAttendanceCount());
        assertEquals(1, mine.getLeaveEarlyCount());
        // The early-leaving day counts as attended but not as normal.
        assertEquals(0, mine.getNormalWorkCount());

        AttendanceClassifyEntry cls = new AttendanceClassifyEntry();
        cls.setEnterPriseId(entId);
        cls.setUserId(staff.iid);
        // Here the month is a string, unlike the summary's int.
        cls.setYearAndMonth("202603");
        List<AttendanceClassifyEntry> month = call(cb -> ent().reqAttendanceClassify(cls, cb)).getData();
        assertEquals(1, month.size());
        // One day in the month, with the same status 2 as the off-work punch.
        assertEquals(2, month.get(0).getAttendanceStatus());

        AttendanceHistoryEntry hist = new AttendanceHistoryEntry();
        hist.setEnterPriseId(entId);
        hist.setUserId(staff.iid);
        hist.setYearAndMonth("202603");
        // The day after DAY, as an eight-digit number; no punch falls on it.
        hist.setDay(20260303);
        // none found: no body, which the parser reads as no data
        assertNull(call(cb -> ent().reqAttendanceHistory(hist, cb)).<List<AttendanceHistoryEntry>>getData());
        // The punch day itself yields one entry.
        hist.setDay(20260302);
        assertEquals(1, call(cb -> ent().reqAttendanceHistory(hist, cb)).<List<AttendanceHistoryEntry>>getData().size());

        // Signs in at the enterprise with an address; the list call leaves its other two arguments
        // empty and zero, and its Pair's second part holds the sign entries.
        assertEquals(0, call(cb -> ent().reqSign(entId, "1", "Front desk", cb)).getErrorCode());
        Pair<Integer, List<SignEntry>> signs = call(cb -> ent().reqGetSignList(entId, "", 0, cb)).getData();
        assertEquals(1, signs.second.size());
        assertEquals("Front desk", signs.second.get(0).getAddress());

        // Part of a name finds only the manager; the second argument is left empty.
        List<UserEntity> found = call(cb -> ent().reqSearchUserInfo("Manager", "", cb)).getData();
        assertEquals(1, found.size());
        assertEquals(boss.iid, found.get(0).getUserId());
    }

    @Test
    public void demandsAndLeaveMessages() {
        SdkTestSupport.start();
        LxServer.Account boss = account("13800000633", "Boss Qian");
        LxServer.Account staff = account("13800000634", "Clerk Xu");
        String entId = EntModule.createEnterprise("Bolt", 30.0, 120.0, boss.iid, staff.iid);

        login(staff);
        // Loads the enterprises before the demand is sent; this reply is not checked.
        call(cb -> ent().reqGetEntInfos(cb));
        DemandEntry demand = new DemandEntry();
        demand.setEnterPriseId(entId);
        demand.setType(1);
        demand.setDesc("Leave on Friday");
        demand.setHandler(boss.iid);
        FileParam note = new FileParam();
        note.setFileId("D77");
        note.setFileType(1);
        List<FileParam> attachments = new ArrayList<>();
        attachments.add(note);
        demand.setAttaths(attachments);
        // The demand is addressed to the manager as handler and carries one attachment.
        assertEquals(0, call(cb -> ent().reqDemand(demand, cb)).getErrorCode());
        List<DemandHandlePushEntry> launched = new ArrayList<>();
        // The staff member's own launched demands, queried with 0 here and with 1 once the
        // decision is made below.
        ent().queryILaunched(launched, 0, entId);
        assertEquals(1, launched.size());
        String demandId = launched.get(0).getDemandId();
        // only its handler may decide
        DemandHandleEntry own = new DemandHandleEntry();
        own.setEnterPriseId(entId);
        own.setHandleId(demandId);
        own.setHandleResult(1);
        assertNotEquals(0, call(cb -> ent().reqDemandHandle(own, cb)).getErrorCode());

        // Left through EntModule before the manager logs in; its id is checked against the one he
        // receives.
        String msgId = EntModule.leaveMessage(entId, "Visitor", "Please call me");
        login(boss);
        List<DemandPushEntry> toApprove = new ArrayList<>();
        // Clears the list before each query so retries do not pile up duplicates, and polls until
        // the demand pushed after login is stored locally.
        waitUntil(() -> {
            toApprove.clear();
            ent().queryMyApproved(toApprove, entId, 0);
            return !toApprove.isEmpty();
        });
        assertEquals("Leave on Friday", toApprove.get(0).getDesc());
        assertEquals(staff.iid, toApprove.get(0).getOriginator());
        // the attachment comes with the demand
        List<FileParam> attached = ent().queryDemandAttathsById(demandId);
        assertEquals(1, attached.size());
        assertEquals("D77", attached.get(0).getFileId());
        DemandHandleEntry ok = new DemandHandleEntry();
        ok.setEnterPriseId(entId);
        ok.setHandleId(demandId);
        ok.setHandleResult(1);
        // The same decision that failed for the originator succeeds for the handler.
        assertEquals(0, call(cb -> ent().reqDemandHandle(ok, cb)).getErrorCode());

        List<LeaveMessage> messages = new ArrayList<>();
        waitUntil(() -> {
            messages.clear();
            ent().queryLeaveMessages(messages, 0);
            return !messages.isEmpty();
        });
        assertEquals("Please call me", messages.get(0).getMessageContent());
        assertEquals(msgId, messages.get(0).getMessageId());
        // The reply refers to the message by the id EntModule returned.
        assertEquals(0, call(cb -> ent().reqReplyLeaveMessage(msgId, "Will do", cb)).getErrorCode());

        login(staff);
        List<DemandHandlePushEntry> decided = new ArrayList<>();
        waitUntil(() -> {
            decided.clear();
            // Back as the originator, the decided demand shows up under 1 once the push arrives.
            ent().queryILaunched(decided, 1, entId);
            return !decided.isEmpty();
        });
        assertEquals(1, decided.get(0).getHandleResult());
    }

    @Test
    public void unhandledBatchGoesOnPastTheManagersOwnDemand() {
        SdkTestSupport.start();
        LxServer.Account boss = account("13800000635", "Boss Sun");
        LxServer.Account staff = account("13800000636", "Clerk Lu");
        String entId = EntModule.createEnterprise("Cove", 30.0, 120.0, boss.iid, staff.iid);
        // the manager's own demand, which he approves himself, then the clerk's for him
        login(boss);
        DemandEntry own = new DemandEntry();
        own.setEnterPriseId(entId);
        own.setType(5);
        own.setDesc("Trip to the fair");
        own.setHandler(boss.iid);
        // The ids read below from own and leave are taken from these entries after sending.
        assertEquals(0, call(cb -> ent().reqDemand(own, cb)).getErrorCode());
        login(staff);
        DemandEntry leave = new DemandEntry();
        leave.setEnterPriseId(entId);
        leave.setType(1);
        leave.setDesc("Leave on Monday");
        leave.setHandler(boss.iid);
        assertEquals(0, call(cb -> ent().reqDemand(leave, cb)).getErrorCode());

        login(boss);
        List<String> ids = new ArrayList<>();
        ids.add(own.getDemandId());
        ids.add(leave.getDemandId());
        // Both ids go in one batch with the manager's own demand first; the batch must still reach
        // the clerk's demand after it.
        assertEquals(0, call(cb -> ent().reqDemandUnhandleBatch(ids, cb)).getErrorCode());
        List<DemandPushEntry> toApprove = new ArrayList<>();
        ent().queryMyApproved(toApprove, entId, 0);
        // After the batch exactly one demand awaits approval: the clerk's.
        assertEquals(1, toApprove.size());
        assertEquals("Leave on Monday", toApprove.get(0).getDesc());
    }

    @Test
    public void deletingADepartmentKeepsTheStaffOfTheOthers() {
        SdkTestSupport.start();
        LxServer.Account staff = account("13800000637", "Clerk Ye");
        login(staff);
        List<DepartmentEntity> departments = new ArrayList<>();
        for (String id : new String[]{"D1", "D2"}) {
            DepartmentEntity d = new DepartmentEntity();
            d.setDepartmentId(id);
            d.setDepartmentName("Team " + id);
            departments.add(d);
        }
        // Writes straight into the local tables for enterprise E637 without the server; the clerk
        // is placed only in D2.
        EntTableManager.getDepartmentTable().insertDepartments(departments, "E637");
        UserEntity clerk = new UserEntity();
        clerk.setUserId(staff.iid);
        EntTableManager.getEmployeeTable().insertEmployees(Collections.singletonList(clerk), "D2", "E637");

        // Removing D1 must leave D2 and its single employee untouched.
        EntTableManager.getDepartmentTable().deleteDepartment("E637", "D1");
        List<DepartmentEntity> left = new ArrayList<>();
        ent().queryDepartments(left, "E637");
        assertEquals(1, left.size());
        // D2 is the department left, and it still lists the clerk.
        assertEquals(1, left.get(0).getStuffs().size());
    }

    @Test
    public void anUpdatedEnterpriseKeepsEachLocationOnce() {
        SdkTestSupport.start();
        login(account("13800000638", "Clerk Fan"));
        EntInfo ent = new EntInfo();
        ent.setEntId("E638");
        ent.setEntName("Dock");
        List<EntInfo.EntLocation> places = new ArrayList<>();
        for (float lat : new float[]{30f, 31f}) {
            EntInfo.EntLocation place = new EntInfo.EntLocation();
            place.setLatitude(lat);
            place.setLongitude(120f);
            places.add(place);
        }
        ent.setEntLocations(places);
        // stored, then updated, as two enterprise lists bring it
        EntTableManager.getEnterpriseTable().insertOrUpdateAll(Collections.singletonList(ent));
        EntTableManager.getEnterpriseTable().insertOrUpdateAll(Collections.singletonList(ent));

        try (Cursor stored = DatabaseManager.getInstance().getDatabase()
                .rawQuery("select count(*) from EntLocationsTable where ENT_ID = ?", new String[]{"E638"})) {
            stored.moveToFirst();
            assertEquals(2, stored.getInt(0));
        }
    }
}
