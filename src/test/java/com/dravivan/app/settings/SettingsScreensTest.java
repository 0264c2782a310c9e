/*
 * Robolectric tests for several settings screens: the about page, the ring-mode switches, the
 * school page, and the cache screens. The ring-mode test shares state with the app through
 * SPUtils, setting values before the screen is built and reading them after each click. The
 * share-cache test writes real files under the YFileHelper base, lets the detail screen list and
 * delete them through its confirm dialog, and then checks both the disk and the result handed back
 * to the caller. Tests needing a user log in a fresh account from AppTestSupport first.
 */
package com.dravivan.app.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.dravivan.TestSupport;
import com.dravivan.app.AppTestSupport;
import com.dravivan.app.R;
import com.dravivan.app.settings.clearcache.ClearCacheActivity;
import com.dravivan.app.settings.clearcache.ClearChatCacheActivity;
import com.dravivan.app.settings.clearcache.ShareCacheDetailActivity;
import com.dravivan.commonlibs.utils.SPUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.dravivan.app.AppTestSupport.nextStarted;
import static com.dravivan.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void aboutShowsTheReleaseDate() {
        // The version text is expected to contain the release date string the test looks for.
        AboutActivityGreen about = Robolectric.buildActivity(AboutActivityGreen.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.product_version)).getText().toString().contains("2020-03-09"));
    }

    /** Launched through its helper with another type, the green about page shows the personal-app page. */
    @Test
    public void aboutOfAnotherTypeShowsThePersonalAppPage() {
        // The plain host activity only serves as the context whose next started intent is
        // captured.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AboutActivityGreen.actionLuanch(host, 1);
        AboutActivityGreen about = AppTestSupport.open(nextStarted(host));
        // findText searches the whole window's view tree for the personal-app string.
        assertNotNull(TestSupport.findText(about.getWindow().getDecorView(), about.getString(R.string.create_person_app)));
    }

    /** Each row flips its stored setting, which the notification reads, and its check box. */
    @Test
    public void ringModeFlipsSoundAndVibration() {
        AppTestSupport.start();
        // The stored values are set before the screen is built because the check boxes take their
        // state from them during setup.
        SPUtils.put("user_setting_voice", true);
        SPUtils.put("user_setting_shake", false);
        RingModeSettingActivity screen = Robolectric.buildActivity(RingModeSettingActivity.class).setup().get();
        CheckBox sound = (CheckBox) screen.findViewById(R.id.checkbox1);
        CheckBox shake = (CheckBox) screen.findViewById(R.id.checkbox2);
        assertTrue(sound.isChecked());
        assertFalse(shake.isChecked());
        screen.findViewById(R.id.my_audioRl).performClick();
        screen.findViewById(R.id.my_zhendongRl).performClick();
        // Each get passes the opposite of the expected value as its default, so a missing key
        // would fail the assertion.
        assertFalse((Boolean) SPUtils.get("user_setting_voice", true));
        assertTrue((Boolean) SPUtils.get("user_setting_shake", false));
        assertFalse(sound.isChecked());
        assertTrue(shake.isChecked());
        // A second click on the same row flips the sound setting back to true.
        screen.findViewById(R.id.my_audioRl).performClick();
        assertTrue((Boolean) SPUtils.get("user_setting_voice", false));
    }

    /** Without schools the school page shows its empty view. */
    @Test
    public void schoolInfoWithoutSchoolsShowsEmpty() {
        // A freshly created account has no schools, which is what makes the empty view appear.
        AppTestSupport.login(AppTestSupport.newAccount());
        SchoolInfoActivity screen = Robolectric.buildActivity(SchoolInfoActivity.class).setup().get();
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.ll_no_content).getVisibility());
    }

    /** The cache screen opens the chat cache list, which with nothing cached has nothing to delete. */
    @Test
    public void clearCacheOpensChatCache() {
        AppTestSupport.login(AppTestSupport.newAccount());
        ClearCacheActivity screen = Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
        screen.findViewById(R.id.clear_chat_cache).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ClearChatCacheActivity.class.getName(), next.getComponent().getClassName());
        ClearChatCacheActivity chat = AppTestSupport.open(next);
        // With no cached chats, select-all is disabled and clear is not clickable, so there is
        // nothing to delete.
        assertFalse(((CheckBox) chat.findViewById(R.id.choose_all)).isEnabled());
        assertFalse(chat.findViewById(R.id.clear_cache).isClickable());
    }

    /**
     * Creates the folder if needed and fills the file with size zero bytes, for example 300 gives
     * a 300-byte file.
     */
    private static File write(File dir, String name, int size) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** The share cache details list an org's files; deleting them all asks the list to reload. */
    @Test
    public void shareCacheDetailDeletesAll() throws IOException {
        AppTestSupport.login(AppTestSupport.newAccount());
        // The folder sits under the org id passed to the screen below, and its two files are
        // expected to appear as two grid items.
        File folder = new File(YFileHelper.appendBase("org-9/folder-1"));
        File one = write(folder, "a.txt", 100);
        File two = write(folder, "b.doc", 300);
        ShareCacheDetailActivity screen = Robolectric.buildActivity(ShareCacheDetailActivity.class,
                new Intent().putExtra("org_id", "org-9").putExtra("title_string", "org")).setup().get();
        assertEquals(2, ((GridView) screen.findViewById(R.id.gridview)).getAdapter().getCount());

        screen.findViewById(R.id.choose_all).performClick();
        // Selecting all is what makes the delete button clickable.
        assertTrue(screen.findViewById(R.id.btn_delete).isClickable());
        screen.findViewById(R.id.btn_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Files are removed only after the dialog's confirm button is clicked.
        confirm.findViewById(R.id.dialog_sure_btn).performClick();
        // Deletion ends with the screen finishing, so the files and result are checked only after
        // waiting for that.
        waitUntil(screen::isFinishing);
        assertFalse(one.exists());
        assertFalse(two.exists());
        assertEquals(ShareCacheDetailActivity.RESULT_CODE, shadowOf(screen).getResultCode());
        // The reload flag defaults to false here, so the assertion passes only if the screen set
        // it.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("is_need_loaddata", false));
    }
}
