/*
 * A teacher account creates a class, and a parent then joins it with a child and opens the class
 * home. The test follows the home's result module to the growing path screen and checks that the
 * screen shows the child's name. Each login switches the account the SDK acts as. The class must
 * therefore exist before the parent logs in and joins.
 */
package com.dravivan.activity;

import android.app.Activity;
import android.content.Intent;

import com.dravivan.activity.classcontent.GrowingPathActivity;
import com.dravivan.classuilib.R;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dravivan.activity.ClassScreens.click;
import static com.dravivan.activity.ClassScreens.login;
import static com.dravivan.activity.ClassScreens.newAccount;
import static com.dravivan.activity.ClassScreens.nextIntent;
import static com.dravivan.activity.ClassScreens.waitForText;
import static org.junit.Assert.assertEquals;

/** Job: a parent opens the growing path of the child from the class home; its header names the child. */
@RunWith(RobolectricTestRunner.class)
public class ClassGrowingPathTest {

    @Test
    public void parentOpensTheChildsGrowingPathFromTheClassHome() {
        LxServer.Account teacher = newAccount("Ms Bai");
        LxServer.Account parent = newAccount("Mr Gao");
        login(teacher);
        // The class is created while the teacher is logged in, so the parent below joins a class
        // that already exists.
        int classId = ClassHomeTest.createClass("Elm");

        login(parent);
        Activity home = ClassScreens.joinAndOpenHome(classId, "Elm", "Ann");
        // the kindergarten build's result module is the child's growing path
        click(home, R.id.ll_result);
        // The started intent's target is checked before the screen is built, so a wrong screen
        // fails here and not on the text wait.
        Intent started = nextIntent(home);
        assertEquals(GrowingPathActivity.class.getName(), started.getComponent().getClassName());
        Activity path = ClassScreens.open(started);
        // The header must show the child's name given in joinAndOpenHome, Ann.
        waitForText(path, "Ann");
    }
}
