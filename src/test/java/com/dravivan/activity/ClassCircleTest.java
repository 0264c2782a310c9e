/*
 * Both tests post through the SDK and check only through the circle list screen, opened directly
 * with class id and name extras. The first proves that a member who joined after the post still
 * gets it by loading the list. The second proves that the publisher's own row shows the menu
 * button and that its dialog offers delete.
 */
package com.dravivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dravivan.classuilib.R;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.lx.server.LxServer;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static com.dravivan.activity.ClassScreens.findText;
import static com.dravivan.activity.ClassScreens.login;
import static com.dravivan.activity.ClassScreens.newAccount;
import static com.dravivan.activity.ClassScreens.waitForText;
import static com.dravivan.activity.ClassScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Job: class circle posts. A teacher posts in the class circle; a parent who joins afterwards
 * (and so heard no push of it) opens the class circle and sees the post, fetched by id and then
 * in full.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassCircleTest {

    @Test
    public void parentWhoJoinsLaterSeesTheTeachersPost() {
        LxServer.Account teacher = newAccount("Mr Song");
        LxServer.Account parent = newAccount("Ms Lu");
        login(teacher);
        int classId = ClassHomeTest.createClass("Maple");
        // The attachment list is empty, so this is a text-only post.
        assertEquals(0, ClassScreens.<UIData>call(cb -> YueyunClient.getClassSercice()
                .reqPubClassCircle("Kites in the park", classId, new ArrayList<FileParam>(), cb)).getErrorCode());

        login(parent);
        // Binding a child is what makes the parent a member, after the post already exists.
        assertEquals(0, ClassScreens.<UIData>call(cb -> YueyunClient.getClassSercice()
                .bindingNewStudent(classId, "Leo", "Mum", cb)).getErrorCode());
        Activity circle = ClassScreens.open(new Intent(RuntimeEnvironment.getApplication(), ClassCircleListActivity.class)
                .putExtra("CLASS_ID", classId).putExtra("CLASS_NAME", "Maple"));
        SuperRecyclerView list = (SuperRecyclerView) circle.findViewById(R.id.recyclerView);
        // The item count and the text are awaited separately, because the list can hold the post
        // before its content shows.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        waitForText(circle, "Kites in the park");
    }

    @Test
    public void thePublisherOpensTheDeleteMenuOfTheirPost() {
        login(newAccount("Ms Qian"));
        int classId = ClassHomeTest.createClass("Birch");
        assertEquals(0, ClassScreens.<UIData>call(cb -> YueyunClient.getClassSercice()
                .reqPubClassCircle("Our beans sprouted", classId, new ArrayList<FileParam>(), cb)).getErrorCode());

        Activity circle = ClassScreens.open(new Intent(RuntimeEnvironment.getApplication(), ClassCircleListActivity.class)
                .putExtra("CLASS_ID", classId).putExtra("CLASS_NAME", "Birch"));
        // Waiting for the text first makes sure row 0 is laid out before it is read below.
        waitForText(circle, "Our beans sprouted");
        SuperRecyclerView list = (SuperRecyclerView) circle.findViewById(R.id.recyclerView);
        // The first child of the inner RecyclerView is the row of the only post.
        View menuButton = list.getRecyclerView().getChildAt(0).findViewById(R.id.iv_delete_report);
        assertEquals(View.VISIBLE, menuButton.getVisibility());
        menuButton.performClick();
        // Lets the click's dialog show before it is searched.
        ShadowLooper.idleMainLooper();
        // The dialog's decor view is searched for the delete label from the string resource, so
        // the check follows the app's localisation.
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), circle.getString(R.string.str_del)));
    }
}
