package com.dravivan.activity;

import android.app.Activity;
import android.content.Intent;

import com.dravivan.activity.classcontent.ClassHomeWorkActivity;
import com.dravivan.classuilib.R;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
import static org.robolectric.Shadows.shadowOf;

/** Job: a teacher publishes homework from the class's homework list, and the list shows it. */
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
        titleRight(homework);
        Intent started = nextIntent(homework);
        assertEquals(ClassPublishActivity.class.getName(), started.getComponent().getClassName());
        Activity publish = ClassScreens.open(started);
        type(publish, R.id.pub_content, "Read chapter 3");
        click(publish, R.id.choose_subject);
        Intent subjects = nextIntent(publish);
        shadowOf(publish).receiveResult(subjects, 10002, new Intent().putExtra("SUBJECT", "语文"));
        titleRight(publish);
        waitUntil(publish::isFinishing);

        Activity list = ClassScreens.open(new Intent(homework.getIntent()));
        waitForText(list, "Read chapter 3");
        waitForText(list, "语文");
    }
}
