/*
 * Tests ThirdMapManager and ThirdMapActivity on Robolectric's location manager. locate answers
 * through a ThirdLocationListener with the last known position, or with null when there is no fix.
 * showMap starts ThirdMapActivity, whose map view holds a popup with the marker's trimmed text.
 * For a marker list, the popup shows the first marker's type label, and a tap broadcasts its id
 * under the intent's action, then finishes. The manager is a singleton, so before each test its
 * static context is reset, it is initialised again and both location permissions are granted.
 */
package com.dravivan.commonlibs.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.dravivan.commonlibs.R;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Location: one fix through the map stand-in, and the map screen with its marker popup. */
@RunWith(RobolectricTestRunner.class)
public class ThirdMapTest {

    /**
     * Read when the test instance is built, after Robolectric has set up this test's application.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void init() {
        // the SDK as the application starts it (once per process)
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", false);
        // the manager keeps the first application context it is given; each test has its own
        ReflectionHelpers.setStaticField(ThirdMapManager.class, "mContext", null);
        // Must follow the reset, or the manager would keep an earlier test's context.
        ThirdMapManager.getInstance().init(app);
        // Grants both location permissions so locate may read positions at runtime.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static ThirdLocationListener into(final AtomicReference<Object> answer) {
        return new ThirdLocationListener() {
            @Override
            public void onReceive(ThirdLocation location) {
                // Null is stored as "none" because an unset AtomicReference also reads null; this
                // way a missing callback and a null fix differ.
                answer.set(location == null ? "none" : location);
            }
        };
    }

    @Test
    public void locateReportsTheLastKnownPositionOnce() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5728);
        fix.setLongitude(104.0668);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Makes this the last known GPS fix the manager reads.
        locations.simulateLocation(fix);

        AtomicReference<Object> answer = new AtomicReference<>();
        ThirdMapManager.getInstance().locate(into(answer));
        // The answer arrives through the main looper, which is idled before reading.
        ShadowLooper.idleMainLooper();

        ThirdLocation location = (ThirdLocation) answer.get();
        // Coordinates pass through unchanged; the address fallback writes five decimals with a
        // hemisphere letter, so 30.5728 becomes 30.57280N and 104.0668 becomes 104.06680E.
        assertEquals(30.5728, location.getLatitude(), 1e-9);
        assertEquals(104.0668, location.getLongitude(), 1e-9);
        // the manager asks for an address: without a geocoder answer it is the position written out
        assertEquals("30.57280N, 104.06680E", location.getAddress());
    }

    @Test
    public void noFixIsReportedAsNull() {
        AtomicReference<Object> answer = new AtomicReference<>();
        // With no provider enabled and no simulated fix, the listener is still called, with null.
        ThirdMapManager.getInstance().locate(into(answer));
        ShadowLooper.idleMainLooper();
        assertEquals("none", answer.get());
    }

    @Test
    public void showMapOpensTheMapWithTheMarkerText() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdLocation location = new ThirdLocation();
        location.setLatitude(39.9);
        location.setLongitude(116.4);
        ThirdMapMarker marker = new ThirdMapMarker();
        marker.setmLoc(location);
        marker.setmText("  天安门广场  ");
        // showMap only starts the map screen; the activity is then built from the started intent
        // to inspect it.
        ThirdMapManager.getInstance().showMap(caller, marker, "位置");

        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(ThirdMapActivity.class.getName(), started.getComponent().getClassName());

        ThirdMapActivity map = Robolectric.buildActivity(ThirdMapActivity.class, started).setup().get();
        // The popup text sits inside bmapView, and the marker text arrives with its surrounding
        // spaces trimmed.
        TextView popupText = map.findViewById(R.id.bmapView).findViewById(R.id.txt);
        assertNotNull(popupText);
        assertEquals("天安门广场", popupText.getText().toString());
    }

    @Test
    public void markerListTapBroadcastsTheMarkerIdWithTheAction() {
        ArrayList<ThirdMapMarker> markers = new ArrayList<>();
        // Two audio markers, m1 and m2, at distinct positions; the first is the one whose popup is
        // shown.
        for (int i = 1; i <= 2; i++) {
            ThirdLocation location = new ThirdLocation();
            location.setLatitude(30 + i);
            location.setLongitude(100 + i);
            ThirdMapMarker marker = new ThirdMapMarker();
            marker.setmLoc(location);
            marker.setId("m" + i);
            marker.setType(ThirdMapMarker.TYPE_AUDIO);
            markers.add(marker);
        }
        // A custom action; the popup tap must broadcast with this same action.
        Intent intent = new Intent(app, ThirdMapActivity.class).setAction("com.dravivan.test.MARKER")
                .putExtra(ThirdMapActivity.STR_MARKER_LIST, markers);
        ThirdMapActivity map = Robolectric.buildActivity(ThirdMapActivity.class, intent).setup().get();

        TextView popupText = map.findViewById(R.id.bmapView).findViewById(R.id.txt);
        // A marker without text shows its type's label, here the audio one.
        assertEquals(map.getString(R.string.str_type_audio), popupText.getText().toString());
        map.findViewById(R.id.popup).performClick();

        // The latest broadcast is the one from the tap; it carries the first marker's id, and the
        // screen finishes.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals("com.dravivan.test.MARKER", sent.getAction());
        assertEquals("m1", sent.getStringExtra("id"));
        assertTrue(map.isFinishing());
    }
}
