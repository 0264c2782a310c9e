/*
 * Robolectric tests of the shared base screens and utilities. The input screen is opened with a
 * requester mode and checked for its title, its returned text, its empty-input dialog and its byte
 * limit. Other tests cover two-button tip dialogs, toasts raised from a worker thread, crash logs
 * written by CrashHandler, and ActivityRouter resolving paths through manifest intent filters. The
 * SDK is initialized before each test, as the application would do.
 */
package com.dravivan.commonlibs.baseui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.CrashHandler;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.word.InputTextActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base screens: a BaseActivity screen with its title bar, dialogs, toasts, crash log, routing. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /** The SDK as the application starts it. */
    @Before
    public void startSdk() {
        // the SDK as the application starts it (once per process)
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", false);
    }

    /**
     * The requester extra selects the input mode, such as title or new word, which decides the
     * screen's title and limits.
     */
    private static InputTextActivity openInput(int requester) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputTextActivity.class)
                .putExtra(InputTextActivity.REQUESTER, requester);
        return Robolectric.buildActivity(InputTextActivity.class, intent).setup().get();
    }

    @Test
    public void inputScreenShowsItsTitleAndReturnsTheText() {
        InputTextActivity activity = openInput(InputTextActivity.REQ_CODE_TITLE);
        TextView title = activity.findViewById(R.id.txt_title);
        assertEquals(activity.getString(R.string.input_content_title), title.getText().toString());

        ((EditText) activity.findViewById(R.id.input_word)).setText("周末春游");
        // The title bar's right button confirms the input.
        activity.findViewById(R.id.right_txt_event_layout).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("周末春游", shadowOf(activity).getResultIntent().getStringExtra(InputTextActivity.EDIT_CONTENT));
    }

    @Test
    public void emptyInputAsksForTextInADialogAndStays() {
        // Confirming with no text shows a dialog rather than finishing the screen.
        InputTextActivity activity = openInput(InputTextActivity.REQ_CODE_NEW_WORD);
        activity.findViewById(R.id.right_txt_event_layout).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.please_input_word),
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        assertTrue(!activity.isFinishing());
    }

    /**
     * The ninety-byte limit is checked on each edit. Appending 100 bytes to "ok" would make 102,
     * so the whole append is rejected and a toast is shown.
     */
    @Test
    public void titleOverNinetyBytesIsRefused() {
        InputTextActivity activity = openInput(InputTextActivity.REQ_CODE_TITLE);
        EditText input = activity.findViewById(R.id.input_word);
        StringBuilder longTitle = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            longTitle.append('a');
        }
        input.setText("ok");
        input.getText().append(longTitle);
        assertEquals("ok", input.getText().toString());
        assertEquals(activity.getString(R.string.max_length_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoButtonTipCallsTheListenerOfTheButtonPressed() {
        // A plain activity is enough to host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<String> pressed = new AtomicReference<>();
        Dialog dialog = new DialogHelper().showAlertTip(activity, "删除这条记录?", new DialogListener() {
            @Override
            public void onDialogClick(View v) {
                pressed.set("sure");
            }
        }, new DialogListener() {
            @Override
            public void onDialogClick(View v) {
                pressed.set("cancel");
            }
        }, true);

        assertEquals("删除这条记录?", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // Each press overwrites the shared reference, so after cancel and then sure it holds the
        // last button pressed.
        dialog.findViewById(R.id.dialog_cancel_btn).performClick();
        assertEquals("cancel", pressed.get());
        dialog.findViewById(R.id.dialog_sure_btn).performClick();
        assertEquals("sure", pressed.get());
    }

    @Test
    public void toastFromAWorkerThreadShowsOnTheMainThread() throws Exception {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showMessage(R.string.save_success);
            }
        });
        worker.start();
        // join makes sure the toast call has been handed to the main thread before the looper runs
        // it.
        worker.join();
        // The toast appears only after the main looper runs the task posted from the worker.
        ShadowLooper.idleMainLooper();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crashIsWrittenToACrashLog() throws Exception {
        // outside debug builds the handler keeps the process alive
        YueyunConfigs.IS_DEBUG = false;
        // init must run before uncaughtException so the handler knows the context it writes the
        // log through.
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom-7431"));

        // Only .crashlog files in the external files directory are read, and the list may include
        // logs from earlier runs.
        File[] logs = YFileHelper.getExternalFilesDir().listFiles((dir, name) -> name.endsWith(".crashlog"));
        assertNotNull(logs);
        boolean found = false;
        for (File log : logs) {
            // The flags are OR-ed over all logs, so one log holding the unique message is enough.
            found |= new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("boom-7431");
        }
        assertTrue(found);
    }

    @Test
    public void routerResolvesAPathThroughTheManifestFilters() {
        Bundle bundle = new Bundle();
        bundle.putString("CHAT_ID", "42");
        // jumpTo builds a data URI from the host and path, copies the bundle in as extras, and
        // starts an activity.
        ActivityRouter.jumpTo(RuntimeEnvironment.getApplication(), ActivityRouter.HOST_IM, "GroupChatActivity", bundle);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("yueyun://HOST_IM/GroupChatActivity", started.getDataString());
        assertEquals("42", started.getStringExtra("CHAT_ID"));
        // queryActivity resolves the intent against the manifest's intent filters, which maps the
        // URI to the group chat screen.
        assertNotNull(ActivityRouter.queryActivity(RuntimeEnvironment.getApplication(), started));
        assertEquals("com.dravivan.im.chat.groupchat.GroupChatActivity",
                ActivityRouter.queryActivity(RuntimeEnvironment.getApplication(), started).activityInfo.name);
    }

    @Test
    public void routerStartsNothingForAPathNoScreenDeclares() {
        // An unknown path, and a known path under the wrong host, both match no filter, so nothing
        // is started.
        ActivityRouter.jumpTo(RuntimeEnvironment.getApplication(), ActivityRouter.HOST_IM, "NoSuchActivity", null);
        ActivityRouter.jumpTo(RuntimeEnvironment.getApplication(), ActivityRouter.HOST_ORG, "GroupChatActivity", null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
