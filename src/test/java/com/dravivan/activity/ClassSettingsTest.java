/*
 * Covers the class settings jobs, each starting from a class home built with ClassHomeTest's
 * createClass and openClassHome. Input dialogs are answered through answer(), which fills the
 * latest dialog's content field and presses its confirm button. Requests finish asynchronously, so
 * results are checked with waitUntil or waitForText rather than read at once. Two of the tests
 * switch login between a teacher and a parent partway through, so the order of the login calls
 * decides whose data each later check reads. The logo test builds a real JPEG, walks it through
 * the pick and clip results, and cuts the network before the upload.
 */
package com.dravivan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.dravivan.activity.classcontent.AuditListActivity;
import com.dravivan.commonlibs.image.clip.ClipImageActivity;
import com.dravivan.classuilib.R;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lx.server.LxServer;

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

import static com.dravivan.activity.ClassScreens.click;
import static com.dravivan.activity.ClassScreens.login;
import static com.dravivan.activity.ClassScreens.newAccount;
import static com.dravivan.activity.ClassScreens.next;
import static com.dravivan.activity.ClassScreens.nextIntent;
import static com.dravivan.activity.ClassScreens.rowTexts;
import static com.dravivan.activity.ClassScreens.waitForText;
import static com.dravivan.activity.ClassScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: the creator renames the class and turns on review in its settings; a member names itself in the class. */
@RunWith(RobolectricTestRunner.class)
public class ClassSettingsTest {

    /** Types into the latest input dialog and confirms it. */
    private static void answer(String text) {
        // Assumes the input dialog is the most recently shown one, so this must be called right
        // after the tap that opens it.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_content)).setText(text);
        input.findViewById(R.id.dialog_sure_btn).performClick();
    }

    @Test
    public void creatorRenamesTheClassAndTurnsOnReview() {
        LxServer.Account teacher = newAccount("Ms Kong");
        LxServer.Account parent = newAccount("Mr Ren");
        login(teacher);
        int classId = ClassHomeTest.createClass("Oak");
        Activity home = ClassHomeTest.openClassHome("Oak");
        click(home, R.id.rl_class_setting);
        Activity settings = next(home);
        click(settings, R.id.rl_update_class_name);
        answer("Oak Leaves");
        waitForText(settings, "Oak Leaves");
        // Checks the stored class detail as well as the screen, since screen text alone could come
        // from the dialog input.
        assertEquals("Oak Leaves", YueyunClient.getClassSercice().queryClassDetail(classId).getClassName());
        // Turning on review first asks for confirmation. Only pressing the confirm button sends
        // the change.
        click(settings, R.id.iv_is_audit);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        // The stored review flag changes asynchronously, so the test polls until it reads 2.
        waitUntil(() -> YueyunClient.getClassSercice().queryClassDetail(classId).getIsAudit() == 2);

        // with review on, a parent's application waits in the teacher's review list
        login(parent);
        // An error code of 0 only means the binding request was accepted. That the application is
        // pending shows in the review list below.
        assertEquals(0, ClassScreens.<UIData>call(cb -> YueyunClient.getClassSercice()
                .bindingNewStudent(classId, "Bo", "Dad", cb)).getErrorCode());
        login(teacher);
        // The review list is opened directly with an intent carrying the class id, using the home
        // activity as the context.
        Activity audits = ClassScreens.open(new Intent(home, AuditListActivity.class).putExtra("CLASS_ID", classId));
        // The application row is found by the child's name, not the parent's.
        waitForText(audits, "Bo");
    }

    @Test
    public void memberNamesItselfInTheClass() {
        LxServer.Account teacher = newAccount("Ms Fan");
        LxServer.Account parent = newAccount("Mr Tao");
        login(teacher);
        int classId = ClassHomeTest.createClass("Pine");
        Activity home = ClassHomeTest.openClassHome("Pine");
        click(home, R.id.rl_my_class_info);
        Activity editor = next(home);
        click(editor, R.id.rl_my_class_name);
        answer("Teacher Fan");
        // The editor shows the new name only after the update request returns, hence the wait.
        waitForText(editor, "Teacher Fan");

        // the class keeps the name: a parent who joins afterwards sees it among the members
        login(parent);
        // Switches to a parent who joins the class with a child and lands on the class home, from
        // which the member list is opened.
        Activity joined = ClassScreens.joinAndOpenHome(classId, "Pine", "Cai");
        click(joined, R.id.ll_group_member);
        Activity members = next(joined);
        ListView rows = ((PullToRefreshListView) members.findViewById(R.id.act_list)).getRefreshableView();
        // The list loads after the screen opens, so the test polls. contains() allows other names
        // in the joined row texts.
        waitUntil(() -> rowTexts(rows, R.id.tv_name).contains("Teacher Fan"));
    }

    /** A new logo picked and clipped with the network gone: the wait ends and the failure is shown. */
    @Test
    public void logoUploadFailingEndsTheWaitWithAMessage() throws IOException {
        login(newAccount("Ms Lu"));
        ClassHomeTest.createClass("Elm");
        Activity home = ClassHomeTest.openClassHome("Elm");
        click(home, R.id.rl_class_setting);
        Activity settings = next(home);
        click(settings, R.id.rl_class_logo);
        // The first item of the source dialog starts the picker, whose answer is supplied through
        // receiveResult below.
        ShadowDialog.getLatestDialog().findViewById(R.id.item1).performClick();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.jpg");
        // A real 600 by 600 JPEG is written, so the clip screen has a picture it can decode.
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Supplies the file's URI as the picked picture. The settings screen then starts the clip
        // screen, which nextIntent reads next.
        shadowOf(settings).receiveResult(nextIntent(settings), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent clipIntent = nextIntent(settings);
        // visible() shows the window so the clip views are laid out before the confirm tap.
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, clipIntent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        clip.findViewById(R.id.txt_right).performClick();
        // The network is cut after the clip and before its result comes back, so the failure hits
        // the upload and not an earlier step.
        shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(settings).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        String failed = settings.getString(R.string.upload_failed_try_later);
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the progress dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
