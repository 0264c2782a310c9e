/*
 * Drives the personal-center screens under Robolectric against an in-process LxServer, logging in
 * a fresh account first in each test so every screen has a session. Each test builds an activity,
 * clicks real view ids, and then either checks the Intent it started or waits until a server-side
 * or on-screen value changes. Server replies arrive asynchronously, so every check that depends on
 * one goes through waitUntil, while checks made on the screen itself are asserted right away. The
 * Account objects the tests hold are read after edits, so the assertions expect the server to
 * update that same object in place.
 */
package com.dravivan.app.personalcenter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.dravivan.app.AppTestSupport;
import com.dravivan.app.R;
import com.dravivan.app.main.MainActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dravivan.app.AppTestSupport.nextStarted;
import static com.dravivan.app.AppTestSupport.type;
import static com.dravivan.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    /** The "me" tab of the main screen shows the user's name and opens the personal info. */
    @Test
    public void meTabShowsNameAndOpensInfo() {
        LxServer.Account a = AppTestSupport.newAccount();
        AppTestSupport.login(a);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        // Runs the tab's fragment transaction now; without it the fragment's views, including
        // tv_my_name, may not be attached yet and findViewById would return null.
        main.getSupportFragmentManager().executePendingTransactions();
        TextView name = (TextView) main.findViewById(R.id.tv_my_name);
        assertNotNull(name);
        // The name comes from the server after login, so the test waits for the text rather than
        // reading it once.
        waitUntil(() -> a.nickName.equals(name.getText().toString()));
        main.findViewById(R.id.rl_my_info).performClick();
        Intent next = nextStarted(main);
        assertEquals(PersonalInfoActivity.class.getName(), next.getComponent().getClassName());
        // The info screen is built from the exact Intent the main screen started, so the extras it
        // passes are part of what is tested.
        PersonalInfoActivity info = AppTestSupport.open(next);
        waitUntil(() -> a.nickName.equals(((TextView) info.findViewById(R.id.content_name)).getText().toString()));
    }

    /** A head picture taken with the camera is asked for through the app's FileProvider. */
    @Test
    public void headPictureFromTheCameraIsAskedThroughTheAppsFileProvider() {
        AppTestSupport.login(AppTestSupport.newAccount());
        // Both permissions are granted up front so that the click path leads to the capture Intent
        // instead of stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        info.findViewById(R.id.headview_layout).performClick();
        // In this test, item2 of the picture dialog is the entry that leads to the camera capture.
        ShadowDialog.getLatestDialog().findViewById(R.id.item2).performClick();
        Intent capture = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // EXTRA_OUTPUT must be a content Uri from the app's own provider authority, not a file
        // Uri.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.dravivan.app.fileprovider", output.getAuthority());
    }

    /** Editing the name sends it to the server; an empty name sends nothing. */
    @Test
    public void nameEditChangesTheNickname() {
        LxServer.Account a = AppTestSupport.newAccount();
        AppTestSupport.login(a);
        PersonalDetailEdit edit = Robolectric.buildActivity(PersonalDetailEdit.class).setup().get();
        // Three spaces count as an empty name: the screen must stay open, shown by isFinishing
        // staying false, and send nothing.
        type(edit, R.id.info_detail_edit, "   ");
        edit.findViewById(R.id.right_txt_event_layout).performClick();
        assertFalse(edit.isFinishing());
        type(edit, R.id.info_detail_edit, "Renamed");
        edit.findViewById(R.id.right_txt_event_layout).performClick();
        waitUntil(edit::isFinishing);
        // Reads the Account held by the test, so this passes only if the server updated that
        // object.
        assertEquals("Renamed", a.nickName);
        assertEquals(edit.getString(R.string.modify_nickname_success), ShadowToast.getTextOfLatestToast());
    }

    /** The signature goes to the server and the personal info shows it. */
    @Test
    public void signatureIsSavedAndShown() {
        AppTestSupport.login(AppTestSupport.newAccount());
        ModifySignatureActivity edit = Robolectric.buildActivity(ModifySignatureActivity.class,
                new Intent().putExtra("EXTRA_TITLE", "sig")).setup().get();
        type(edit, R.id.info_detail_edit, "green days");
        // "green days" is 10 characters, so the counter shows the typed length over the limit,
        // 10/64.
        assertEquals("10/64", ((TextView) edit.findViewById(R.id.fontNum)).getText().toString());
        edit.findViewById(R.id.right_txt_event_layout).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(edit.getString(R.string.modify_extra_success), ShadowToast.getTextOfLatestToast());
        // A fresh info screen must load the saved signature back from the server, not from the
        // edit screen.
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        waitUntil(() -> "green days".equals(((TextView) info.findViewById(R.id.content_sig)).getText().toString()));
    }

    /** My friends shows the contact list; its menu adds a friend. */
    @Test
    public void myFriendsMenuOpensAddFriend() {
        AppTestSupport.login(AppTestSupport.newAccount());
        MyFriendActivity friends = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
        assertNotNull(friends.getSupportFragmentManager().findFragmentById(R.id.fragment_friend_phonebook));
        friends.findViewById(R.id.ibtn_menu).performClick();
        // The menu opens as a popup window, so its content view is taken from the application
        // shadow rather than the activity.
        View menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.relayout1).performClick();
        // AddFriendActivity is compared by its class name string, so no type from that package is
        // needed here.
        assertEquals("com.dravivan.im.contact.addfriend.AddFriendActivity", nextStarted(friends).getComponent().getClassName());
    }

    /** Feedback: empty text is refused on the screen, real text goes to the server and closes it. */
    @Test
    public void feedbackIsSent() {
        AppTestSupport.login(AppTestSupport.newAccount());
        IdeaFeedBackActivity screen = Robolectric.buildActivity(IdeaFeedBackActivity.class).setup().get();
        // Committing with no text must produce the literal refusal toast and send nothing to the
        // server.
        screen.findViewById(R.id.commit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_idea, "more green");
        screen.findViewById(R.id.commit).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("我们会认真读取你的宝贵意见", ShadowToast.getTextOfLatestToast());
    }

    /** My QR code shows the user's name. */
    @Test
    public void myQrCodeShowsTheName() {
        LxServer.Account a = AppTestSupport.newAccount();
        AppTestSupport.login(a);
        // the screen reads the name once: the user's info has come after the login
        waitUntil(() -> a.nickName.equals(YueyunClient.getAuthService().getSelfName()));
        MyQRCodeActivity screen = Robolectric.buildActivity(MyQRCodeActivity.class,
                new Intent().putExtra("content", "x")).setup().get();
        // Asserted right away with no waiting, because the screen reads the name once when it is
        // created.
        assertEquals(a.nickName, ((TextView) screen.findViewById(R.id.txtname)).getText().toString());
    }
}
