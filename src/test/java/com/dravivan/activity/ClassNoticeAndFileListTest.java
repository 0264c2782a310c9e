/*
 * These tests check that a parent who joins a class after the teacher has published still finds
 * the content from the class home. One test uses a long notice published through the SDK, and the
 * other a file written straight into the server's class module. joinAndOpenHome binds the child
 * and opens the home once the class detail has synced. Each list is then opened from its entry on
 * the home.
 */
package com.dravivan.activity;

import android.app.Activity;

import com.dravivan.classuilib.R;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.lx.server.ClassModule;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.dravivan.activity.ClassScreens.click;
import static com.dravivan.activity.ClassScreens.login;
import static com.dravivan.activity.ClassScreens.newAccount;
import static com.dravivan.activity.ClassScreens.next;
import static com.dravivan.activity.ClassScreens.waitForText;
import static org.junit.Assert.assertEquals;

/**
 * Jobs: the class's notice list and file list, opened from the class home by a parent who joined
 * after they were published (and so heard no push of them).
 */
@RunWith(RobolectricTestRunner.class)
public class ClassNoticeAndFileListTest {

    @Test
    public void parentWhoJoinsLaterReadsTheNoticesInFull() {
        LxServer.Account teacher = newAccount("Mr Lei");
        LxServer.Account parent = newAccount("Ms Jiang");
        login(teacher);
        int classId = ClassHomeTest.createClass("Ash");
        // past 60 characters the rest of a notice travels as its detail, fetched on its own
        String notice = "Sports day is on Friday at the east field, please come in trainers and bring water. The rain date is Monday.";
        // The notice is longer than 60 characters, so checking its last sentence fails if only the
        // leading part is shown.
        assertEquals(0, ClassScreens.<UIData>call(cb -> YueyunClient.getClassSercice()
                .reqPubAffiche(notice, classId, new ArrayList<FileParam>(), cb)).getErrorCode());

        login(parent);
        Activity home = ClassScreens.joinAndOpenHome(classId, "Ash", "Ivy");
        click(home, R.id.ll_affiche);
        Activity notices = next(home);
        // The closing sentence shows only if the notice's detail was fetched.
        waitForText(notices, "The rain date is Monday.");
    }

    @Test
    public void parentWhoJoinsLaterFindsTheClassFiles() {
        LxServer.Account teacher = newAccount("Ms Xu");
        LxServer.Account parent = newAccount("Mr Hu");
        login(teacher);
        int classId = ClassHomeTest.createClass("Fir");
        // The file is written into the server as the teacher, so no SDK push reaches the parent,
        // who logs in later; the other arguments are passed as they stand.
        ClassModule.publishFile(classId, teacher.iid, "F300", "term-plan.doc", 4);

        login(parent);
        Activity home = ClassScreens.joinAndOpenHome(classId, "Fir", "Ivy");
        click(home, R.id.ll_file);
        Activity files = next(home);
        // The file list must show the file by its name.
        waitForText(files, "term-plan.doc");
    }
}
