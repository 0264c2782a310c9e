/*
 * These tests cover publishing from the class home's homework and class-circle lists through
 * ClassPublishActivity. Each test creates a class as a teacher, opens the list, and presses its
 * title-bar action to start the publish screen. It fills the screen and sends it with the title
 * bar again. The subject picker and the album are answered with a result passed back, not run.
 * Each list is then built again from a copy of its own intent to look for the new entry.
 */
package com.dravivan.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.dravivan.activity.classcontent.ClassHomeWorkActivity;
import com.dravivan.classuilib.R;
import com.lx.server.LxServer;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.dravivan.activity.ClassScreens.click;
import static com.dravivan.activity.ClassScreens.login;
import static com.dravivan.activity.ClassScreens.newAccount;
import static com.dravivan.activity.ClassScreens.next;
import static com.dravivan.activity.ClassScreens.nextIntent;
import static com.dravivan.activity.ClassScreens.titleRight;
import static com.dravivan.activity.ClassScreens.type;
import static com.dravivan.activity.ClassScreens.waitForText;
import static com.dravivan.activity.ClassScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: a teacher publishes homework from the class's homework list, and the list shows it; one
 * without a subject is held back; a class circle post with two pictures from the phone's album.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassPublishTest {

    @Test
    public void teacherPublishesHomeworkFromTheHomeworkList() {
        LxServer.Account teacher = newAccount("Ms Lin");
        login(teacher);
        ClassHomeTest.createClass("Maple");
        Activity home = ClassHomeTest.openClassHome("Maple");
        click(home, R.id.ll_homework);
        Activity homework = next(home);
        // The homework list's title-bar action starts the publish screen.
        titleRight(homework);
        Intent started = nextIntent(homework);
        assertEquals(ClassPublishActivity.class.getName(), started.getComponent().getClassName());
        Activity publish = ClassScreens.open(started);
        type(publish, R.id.pub_content, "Read chapter 3");
        click(publish, R.id.choose_subject);
        Intent subjects = nextIntent(publish);
        // The subject picker is answered with result code 10002 and a SUBJECT extra.
        shadowOf(publish).receiveResult(subjects, 10002, new Intent().putExtra("SUBJECT", "语文"));
        titleRight(publish);
        // The send finishes the publish screen, and the list is checked only after that.
        waitUntil(publish::isFinishing);

        // A new list screen built from a copy of the old intent loads again, so the homework must
        // come back from the server.
        Activity list = ClassScreens.open(new Intent(homework.getIntent()));
        waitForText(list, "Read chapter 3");
        // The subject chosen above must show with the homework.
        waitForText(list, "语文");
    }

    @Test
    public void homeworkWithoutASubjectIsHeldBackWithTheTip() {
        LxServer.Account teacher = newAccount("Ms Qian");
        login(teacher);
        ClassHomeTest.createClass("Birch");
        Activity home = ClassHomeTest.openClassHome("Birch");
        click(home, R.id.ll_homework);
        Activity homework = next(home);
        titleRight(homework);
        Activity publish = ClassScreens.open(nextIntent(homework));
        type(publish, R.id.pub_content, "Learn the poem");
        // No subject was chosen, so sending shows a tip dialog and the screen stays open.
        titleRight(publish);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(ClassScreens.findText(tip.getWindow().getDecorView(), publish.getString(R.string.choose_subject_hit)));
        assertFalse(publish.isFinishing());
    }

    @Test
    public void teacherPostsTwoPicturesInTheClassCircle() {
        LxServer.Account teacher = newAccount("Mr Yan");
        login(teacher);
        ClassHomeTest.createClass("Cedar");
        Activity home = ClassHomeTest.openClassHome("Cedar");
        click(home, R.id.ll_class_circle);
        Activity circle = next(home);
        titleRight(circle);
        Activity publish = ClassScreens.open(nextIntent(circle));
        type(publish, R.id.pub_content, "Our kites");
        // The album pick reads storage, so the permission is granted before the click that starts
        // the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(publish, R.id.btn_picture);
        // Answers the album intent the pick button started with two small pictures.
        ClassScreens.pickPictures(publish, "kite1.jpg", "kite2.jpg");
        GridView pictures = (GridView) publish.findViewById(R.id.img_gridview);
        // both are readied in one millisecond of the app's clock
        ClassScreens.waitStill(() -> pictures.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Binds each cell through the adapter, as the grid would when it draws, before the
            // post is sent.
            pictures.getAdapter().getView(i, null, pictures);
        }
        titleRight(publish);
        waitUntil(publish::isFinishing);

        Activity list = ClassScreens.open(new Intent(circle.getIntent()));
        SuperRecyclerView posts = (SuperRecyclerView) list.findViewById(R.id.recyclerView);
        // The new class has only this post, so the list must hold exactly one item.
        waitUntil(() -> posts.getAdapter().getItemCount() == 1);
        waitForText(list, "Our kites");
        // The post carries pictures, so its image view must be visible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.multi_image_view).getVisibility());
    }
}
