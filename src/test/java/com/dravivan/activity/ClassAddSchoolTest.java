/*
 * Checks the add-school job end to end, using Robolectric activities against accounts made through
 * LxServer and the ClassScreens helpers. The first test places the device at a simulated GPS
 * position before the picker opens. It then follows the tap from SelectSchoolActivity into
 * AddSchoolActivity, fills in the name and type, submits, and replays the add screen's result back
 * into the picker. Finally it checks that the id the picker hands on matches the one found by
 * searching the class service. The second test simulates no position and checks that the submit
 * ends with a toast, a closed progress dialog and the add screen still open.
 */
package com.dravivan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.dravivan.activity.createclass.AddSchoolActivity;
import com.dravivan.activity.createclass.CreateNewClassActivity;
import com.dravivan.activity.createclass.SelectSchoolActivity;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.location.ThirdMapManager;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.lx.server.LxServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.dravivan.activity.ClassScreens.click;
import static com.dravivan.activity.ClassScreens.login;
import static com.dravivan.activity.ClassScreens.newAccount;
import static com.dravivan.activity.ClassScreens.nextIntent;
import static com.dravivan.activity.ClassScreens.titleRight;
import static com.dravivan.activity.ClassScreens.type;
import static com.dravivan.activity.ClassScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job: a teacher picking the school for a new class adds a school that is not listed yet. */
@RunWith(RobolectricTestRunner.class)
public class ClassAddSchoolTest {

    @Before
    public void locateOnThisTestsPhone() {
        // the manager keeps the first application context it is given; each test has its own
        ReflectionHelpers.setStaticField(ThirdMapManager.class, "mContext", null);
        // This must come after the reflective reset, so that init stores the current test's
        // application and not one left over from an earlier test.
        ThirdMapManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void teacherAddsASchoolWhilePickingOne() {
        LxServer.Account teacher = newAccount("Mr Wen");
        login(teacher);
        // the phone knows where it is
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        // The permission is granted before any activity is built, so that the location request
        // made later is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        // The provider is enabled and a position is pushed before SelectSchoolActivity starts, so
        // a last known position is already there when a screen asks for one.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.simulateLocation(here);
        Activity select = Robolectric.buildActivity(SelectSchoolActivity.class).setup().get();
        click(select, R.id.tv_add_school);
        // Reads the intent the tap started, then checks that it targets AddSchoolActivity before
        // opening that same intent as the second screen.
        Intent started = nextIntent(select);
        assertEquals(AddSchoolActivity.class.getName(), started.getComponent().getClassName());
        Activity add = ClassScreens.open(started);
        type(add, R.id.et_writer_school_name, "Hillside Primary");
        click(add, R.id.rl_select_school_type);
        // Picks one entry from the school-type dialog. The checks below do not depend on which
        // type is chosen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_type2).performClick();
        // the school goes up with the located position once the location has an address
        titleRight(add);
        // The submit completes asynchronously, so the result code is read only once the add screen
        // is finishing.
        waitUntil(add::isFinishing);
        assertEquals(AddSchoolActivity.ADD_RESPONSE, shadowOf(add).getResultCode());

        // the picker hands the new school on as if it had been picked from the list
        shadowOf(select).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(SelectSchoolActivity.SELECT_RESPONSE, shadowOf(select).getResultCode());
        // A missing extra reads as -1, which makes the final comparison with the found school's id
        // fail.
        int schoolId = shadowOf(select).getResultIntent().getIntExtra(CreateNewClassActivity.SCHOOL_ID, -1);
        // Exactly one result is expected, so the data must hold no other school that matches this
        // search text.
        List<SchoolEntity> found = ClassScreens.<UIData>call(cb -> YueyunClient.getClassSercice().searchSchool("Hillside", cb)).getData();
        assertEquals(1, found.size());
        assertEquals(schoolId, found.get(0).getSchoolID());
    }

    @Test
    public void aSchoolWithoutALocationEndsTheWaitAndSaysSo() {
        login(newAccount("Ms Qian"));
        // the phone does not know where it is
        Activity add = Robolectric.buildActivity(AddSchoolActivity.class).setup().get();
        type(add, R.id.et_writer_school_name, "Lakeside Primary");
        click(add, R.id.rl_select_school_type);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_type2).performClick();
        titleRight(add);
        // Without a position, the only sign of the failure is this toast. The wait polls until it
        // appears.
        waitUntil(() -> add.getString(R.string.no_location).equals(ShadowToast.getTextOfLatestToast()));
        // Once the toast has appeared, the progress dialog must already be closed and the add
        // screen must still be open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(add.isFinishing());
    }
}
