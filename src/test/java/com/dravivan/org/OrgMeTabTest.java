/*
 * Exercises the organisation entries of the me tab: the user's own organisations, that list's
 * popup menu, and the leave messages the user sent. The menu has a search entry and a create
 * entry, and the create entry's form makes an organisation with a logo. openFromMeTab builds the
 * main screen, switches to the me tab, opens one entry and returns the screen it starts. popup
 * gives the content of the most recent popup window.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.dravivan.app.main.MainActivity;
import com.dravivan.org.mvp.searchorg.SearchOrgActivity;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The organisation entries of the me tab. */
@RunWith(RobolectricTestRunner.class)
public class OrgMeTabTest {

    /** My organisations lists the one the user created; a tap opens it. */
    @Test
    public void myOrganisationOpensFromTheMeTab() {
        OrgScreens.loginNew("Owner");
        OrgScreens.createOrg("Film Club", "A film each week");

        Activity list = openFromMeTab(R.id.ll_my_org);
        OrgScreens.clickRow(OrgScreens.waitForText(list, "Film Club"));
        Activity detail = OrgScreens.next(list);
        // The detail screen is recognised by the organisation's introduction text.
        OrgScreens.waitForText(detail, "A film each week");
    }

    /**
     * My organisations' menu: 更多企业 opens the search; 创建企业 opens the form, which with a logo,
     * a name and an introduction creates the organisation by its 提交 button.
     */
    @Test
    public void myOrganisationsMenuCreatesAnOrganisation() {
        OrgScreens.loginNew("Founder");
        Activity list = openFromMeTab(R.id.ll_my_org);
        list.findViewById(R.id.ll_right).performClick();
        OrgScreens.waitForText(popup(), "更多企业").performClick();
        // The first entry must start SearchOrgActivity itself. The menu is opened again from
        // ll_right for the second entry.
        assertEquals(SearchOrgActivity.class, OrgScreens.next(list).getClass());
        list.findViewById(R.id.ll_right).performClick();
        OrgScreens.waitForText(popup(), "创建企业").performClick();
        Activity form = OrgScreens.next(list);

        // the logo: picked from the album, then clipped
        form.findViewById(R.id.img_logo).performClick();
        // The dialog's first item goes to the album. The album and clip screens never run, and
        // their results are fed back with receiveResult in the order the form asks for them.
        ShadowDialog.getLatestDialog().findViewById(R.id.item1).performClick();
        Intent album = shadowOf(form).getNextStartedActivity();
        File photo = new File(YFileHelper.getPathByName(OrgScreens.picture("kites.jpg").getFileName()));
        // The album result is a file URI to the picture's path, which YFileHelper finds from the
        // picture's file name.
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent clip = shadowOf(form).getNextStartedActivity();
        // picture is called with the clip screen's desPath extra before the clip result comes
        // back, so a logo exists at the path the form asked for.
        OrgScreens.picture(clip.getStringExtra("desPath"));
        // The clip result carries no intent. The form has to rely on RESULT_OK and the desPath it
        // chose.
        shadowOf(form).receiveResult(clip, Activity.RESULT_OK, null);
        ((EditText) form.findViewById(R.id.org_title)).setText("Kites");
        ((EditText) form.findViewById(R.id.org_subject)).setText("Kites on the hill");
        OrgScreens.waitForText(form, "提交").performClick();
        // The form finishing marks the submission as done, and only then is the list checked for
        // the new name.
        OrgScreens.waitUntil(form::isFinishing);
        OrgScreens.waitForText(list, "Kites");
    }

    private static View popup() {
        // Robolectric records the latest popup window on the application's shadow. Its content
        // view holds the menu entries that are searched by text.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** My leave messages shows the message the user left with an organisation. */
    @Test
    public void myLeaveMessageShowsFromTheMeTab() {
        LxServer.Account owner = OrgScreens.loginNew("Desk");
        String orgId = OrgScreens.createOrg("Swim Club", "Lanes at six");
        OrgScreens.loginNew("Swimmer");
        assertEquals(0, OrgScreens.<UIData>call(cb -> YueyunClient.getOrgService().reqSendLeaveMsg(orgId, owner.iid,
                "Is there a kids lane?", Collections.<String>emptyList(), cb)).getErrorCode());

        // The message was sent from the swimmer's session, which is still current, so the me tab
        // lists this user's own sent message.
        Activity messages = openFromMeTab(R.id.my_leave_msg);
        OrgScreens.waitForText(messages, "Is there a kids lane?");
    }

    private static Activity openFromMeTab(int entry) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        // Pending fragment transactions are run first, so that the me tab's views exist before the
        // entry is looked up by id.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(entry).performClick();
        return OrgScreens.next(main);
    }
}
