/*
 * Drives the organisation screens under Robolectric the way a user would. Accounts are logged in
 * and organisations created through OrgScreens, and then the tests click through activities and
 * wait for text or state. One test goes from the home tab through search and detail to
 * subscribing, then checks the list. One checks that a one-letter keyword is refused. One feeds a
 * picked and clipped logo into the create screen, cuts the network and expects the failure to end
 * the wait. Each screen is reached from the one before it, so the steps must run in the order
 * shown.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.dravivan.app.main.MainActivity;
import com.dravivan.commonlibs.image.clip.ClipImageActivity;
import com.dravivan.org.mvp.createorg.CreateOrgActivity;
import com.dravivan.org.mvp.searchorg.SearchOrgActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrgListTest {

    /**
     * From the home tab: the organisation list, search by name, the found one's detail, subscribe;
     * the subscribed list then holds it.
     */
    @Test
    public void searchAndSubscribeFromTheHomeTab() {
        OrgScreens.loginNew("Owner");
        // The owner creates the organisation and a second account logs in after it, so the
        // subscriber is not the creator; the returned id is used below to ask the service about
        // the subscription.
        String orgId = OrgScreens.createOrg("Chess Club", "We play on Fridays");
        OrgScreens.loginNew("Reader");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_propaganda_number).performClick();
        android.app.Activity list = OrgScreens.next(main);
        list.findViewById(R.id.search_layout).performClick();
        android.app.Activity search = OrgScreens.next(list);
        // the search screen opens with its recommendations, which the search then hides
        OrgScreens.waitForText(search, "Chess Club");
        ((EditText) search.findViewById(R.id.edit_search)).setText("Chess");
        search.findViewById(R.id.tv_search).performClick();
        // After the search the name must appear again, now as a result row, before that row is
        // clicked.
        OrgScreens.clickRow(OrgScreens.waitForText(search, "Chess Club"));
        android.app.Activity detail = OrgScreens.next(search);
        OrgScreens.waitForText(detail, "Chess Club");
        detail.findViewById(R.id.but_org_sub).performClick();
        // Subscribing finishes asynchronously, so the service is polled first; then the detail
        // screen's subscribe button must become hidden.
        OrgScreens.waitUntil(() -> YueyunClient.getOrgService().isSubed(orgId));
        OrgScreens.waitUntil(() -> detail.findViewById(R.id.but_org_sub).getVisibility() == View.GONE);
        // The list screen opened earlier is still alive, so finding the name there shows that the
        // subscription reached it.
        OrgScreens.waitForText(list, "Chess Club");
    }

    /** A keyword under two characters is refused with a notice and leaves the results empty. */
    @Test
    public void oneLetterSearchIsRefused() {
        OrgScreens.loginNew("Reader");
        OrgScreens.createOrg("Go Club", "Stones on a board");
        SearchOrgActivity search = Robolectric.buildActivity(SearchOrgActivity.class).setup().get();
        OrgScreens.waitForText(search, "Go Club");
        ((EditText) search.findViewById(R.id.edit_search)).setText("G");
        search.findViewById(R.id.tv_search).performClick();
        // Runs the queued main-thread work so the toast is posted before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(search.getString(R.string.search_key_error), ShadowToast.getTextOfLatestToast());
        // The name was on screen among the recommendations before the search; finding it nowhere
        // in the window now shows that the refused search cleared them and added no result.
        assertNull(OrgScreens.findText(search.getWindow().getDecorView(), "Go Club"));
    }

    /** A new organisation with a picked and clipped logo, sent with the network gone: the wait ends and the failure is shown. */
    @Test
    public void logoUploadFailingEndsTheWaitWithAMessage() throws IOException {
        OrgScreens.loginNew("Founder");
        Activity create = Robolectric.buildActivity(CreateOrgActivity.class).setup().visible().get();
        create.findViewById(R.id.img_logo).performClick();
        // The logo click opens a chooser dialog; its first item starts the picker, whose result is
        // supplied by hand below.
        ShadowDialog.getLatestDialog().findViewById(R.id.item1).performClick();
        // A real 600 by 600 JPEG is written to the cache directory so the clip screen gets a
        // decodable image.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "orglogo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the picker with the file's URI; the create screen then starts the clip activity,
        // which is read as the next started activity.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        Intent clipIntent = shadowOf(create).getNextStartedActivity();
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, clipIntent).setup().visible().get();
        // Lets the clip screen finish its pending work on the image before its confirm control is
        // clicked.
        ShadowLooper.idleMainLooper();
        clip.findViewById(R.id.txt_right).performClick();
        // Robolectric starts no real activity here, so the clip screen's result code and intent
        // are passed back to the create screen by hand.
        shadowOf(create).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        ((EditText) create.findViewById(R.id.org_title)).setText("Kite Club");
        ((EditText) create.findViewById(R.id.org_subject)).setText("Kites on the hill");
        // With no active network, the upload started by submit is expected to fail.
        shadowOf((ConnectivityManager) create.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        create.findViewById(R.id.bt_submit).performClick();
        String failed = create.getString(R.string.upload_failed_try_later);
        OrgScreens.waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog must no longer be showing once the failure toast appears, so the wait
        // does not stay on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
