/*
 * These tests cover the information flow on the main screen's class tab, using a real
 * MainActivity. One test publishes a notice through the tab's publish dialog and
 * ClassPublishActivity, and feeds the class choice back as an activity result. The other publishes
 * through the SDK as the teacher and has the parent mark the notice read from the flow. Both
 * depend on login switching the account the SDK acts as, so the order of logins matters.
 */
package com.dravivan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dravivan.app.main.MainActivity;
import com.dravivan.classuilib.R;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static com.dravivan.activity.ClassScreens.click;
import static com.dravivan.activity.ClassScreens.login;
import static com.dravivan.activity.ClassScreens.newAccount;
import static com.dravivan.activity.ClassScreens.nextIntent;
import static com.dravivan.activity.ClassScreens.titleRight;
import static com.dravivan.activity.ClassScreens.type;
import static com.dravivan.activity.ClassScreens.waitForText;
import static com.dravivan.activity.ClassScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: the class tab's information flow; a notice published from its publish button shows in it,
 * and a parent marks a notice read there.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassInfoFlowTest {

    @Test
    public void noticePublishedFromTheClassTabShowsInTheFlow() {
        LxServer.Account teacher = newAccount("Mr Song");
        login(teacher);
        int classId = ClassHomeTest.createClass("Lotus");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab id comes from the app module's R, while the views inside the tab come from the
        // class UI library's R.
        main.findViewById(com.dravivan.app.R.id.tab_class).performClick();
        ShadowLooper.idleMainLooper();
        click(main, R.id.iv_class_pub);
        // The publish button shows a dialog of choices, and its notify entry starts the publish
        // screen.
        Dialog choices = ShadowDialog.getLatestDialog();
        choices.findViewById(R.id.ll_pub_notify).performClick();
        Intent started = nextIntent(main);
        assertEquals(ClassPublishActivity.class.getName(), started.getComponent().getClassName());
        Activity publish = ClassScreens.open(started);
        type(publish, R.id.pub_content, "Sports day on Friday");
        click(publish, R.id.choose_class);
        // The class picker is not run: its result goes straight back with CLASS_ID and CLASS_NAME
        // extras, in the form a picker would return them.
        shadowOf(publish).receiveResult(nextIntent(publish), Activity.RESULT_OK,
                new Intent().putExtra("CLASS_ID", classId).putExtra("CLASS_NAME", "Lotus"));
        // The title bar's right action sends the notice, and the flow is checked only after the
        // publish screen finishes.
        titleRight(publish);
        waitUntil(publish::isFinishing);

        // The main screen built earlier must show the new notice without being rebuilt.
        waitForText(main, "Sports day on Friday");
    }

    @Test
    public void parentTapsTheReadTextOfANotice() {
        LxServer.Account teacher = newAccount("Ms Du");
        LxServer.Account parent = newAccount("Mr Pan");
        login(teacher);
        int classId = ClassHomeTest.createClass("Peach");
        // The parent binds a child first, so the parent is a member of the class before the
        // teacher publishes.
        login(parent);
        assertEquals(0, ClassScreens.<UIData>call(cb -> YueyunClient.getClassSercice()
                .bindingNewStudent(classId, "Mia", "Dad", cb)).getErrorCode());
        login(teacher);
        assertEquals(0, ClassScreens.<UIData>call(cb -> YueyunClient.getClassSercice()
                .reqPubAffiche("Bring a hat", classId, new ArrayList<FileParam>(), cb)).getErrorCode());

        login(parent);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.dravivan.app.R.id.tab_class).performClick();
        ShadowLooper.idleMainLooper();
        waitForText(main, "Bring a hat");
        // a tap on the text lands on the row that holds it
        View row = (View) waitForText(main, "请点击阅").getParent();
        // The text's parent must be the ll_read row, which is the view the test taps.
        assertEquals(R.id.ll_read, row.getId());
        row.performClick();
        // After the tap, the row must change from 请点击阅 to 已阅.
        waitForText(main, "已阅");
    }
}
