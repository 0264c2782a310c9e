/*
 * Drives the class home screens under Robolectric, with accounts made through LxServer and helpers
 * from ClassScreens. createClass creates a class through the class service and then polls the
 * local class list until the SDK's sync has stored it. openClassHome reaches that class's home
 * through the my-classes list. ClassSettingsTest reuses both helpers, so any change to what they
 * expect or return affects those tests too. The tests check the creator's controls and member
 * count, inviting a teacher and then a parent, and the share board on the class QR code screen.
 */
package com.dravivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.classuilib.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.activity.classcontent.InviteTeacherOrPatriarchActivity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassMemberEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.dravivan.activity.ClassScreens.call;
import static com.dravivan.activity.ClassScreens.click;
import static com.dravivan.activity.ClassScreens.findText;
import static com.dravivan.activity.ClassScreens.login;
import static com.dravivan.activity.ClassScreens.newAccount;
import static com.dravivan.activity.ClassScreens.next;
import static com.dravivan.activity.ClassScreens.rowTexts;
import static com.dravivan.activity.ClassScreens.type;
import static com.dravivan.activity.ClassScreens.waitForText;
import static com.dravivan.activity.ClassScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job: the class home of a class the user created, inviting a teacher, and the member list; its
 * QR code screen's share button.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassHomeTest {

    /** Creates a class as the logged-in teacher, as the create screen sends it; returns its id. */
    static int createClass(String name) {
        // Takes the first school found for the search text, so the test data must hold at least
        // one match; an empty result throws at get(0).
        List<SchoolEntity> schools = ClassScreens.<UIData>call(cb -> YueyunClient.getClassSercice().searchSchool("Primary", cb)).getData();
        UIData made = ClassScreens.<UIData>call(cb -> YueyunClient.getClassSercice().createClass(schools.get(0).getSchoolID(), name, "2024-09", "一年级", 1, 1, cb));
        // Error code 0 is treated as success. Any other code stops the test here, before the sync
        // wait.
        assertEquals(0, made.getErrorCode());
        int classId = made.<ClassEntity>getData().getClassID();
        // the SDK syncs the class list after a create (the create screen waits a second for it)
        waitUntil(() -> {
            List<ClassEntity> mine = new ArrayList<>();
            YueyunClient.getClassSercice().queryMyClass(mine);
            for (ClassEntity e : mine) {
                // Both the id and the name must match, so a stored row with the right id but an
                // older name keeps the poll going.
                if (e.getClassID() == classId && name.equals(e.getClassName())) {
                    return true;
                }
            }
            return false;
        });
        return classId;
    }

    /** "My classes" (as the class tab opens it), then the class in the list of created ones: its home. */
    static Activity openClassHome(String name) {
        Activity myClasses = Robolectric.buildActivity(MyClassActivity.class).setup().get();
        // Runs the work that setup posted to the main looper, so the list can start loading before
        // waitForText looks for the name.
        ShadowLooper.idleMainLooper();
        waitForText(myClasses, name);
        ListView created = (ListView) myClasses.findViewById(R.id.act_list);
        // Clicks position 0, so the caller must have exactly one created class for the logged-in
        // user; with more, another class could open.
        created.performItemClick(null, 0, 0);
        return next(myClasses);
    }

    @Test
    public void creatorSeesTheClassInvitesATeacherAndListsTheMembers() {
        LxServer.Account teacher = newAccount("Ms Wu");
        // The colleague's account is made before the teacher logs in, so the invited phone number
        // belongs to an existing account.
        LxServer.Account colleague = newAccount("Mr Zheng");
        login(teacher);
        int classId = createClass("Rainbow");

        Activity home = openClassHome("Rainbow");
        waitForText(home, "Rainbow");
        ClassEntity detail = YueyunClient.getClassSercice().queryClassDetail(classId);
        // Only checks that the code is contained in the text, because the view may show the code
        // with other words around it.
        assertTrue(((TextView) home.findViewById(R.id.tv_class_number)).getText().toString().contains(detail.getClassCode()));
        // the creator may review applications and invite teachers, and is in the class already
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_audit).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_invite_teacher).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.add_class).getVisibility());
        GridView members = (GridView) home.findViewById(R.id.gridView);
        // A count of 1 is the creator alone, before anyone is invited.
        waitUntil(() -> members.getAdapter().getCount() == 1);

        click(home, R.id.rl_invite_teacher);
        Activity invite = next(home);
        type(invite, R.id.et_name, "Mr Zheng");
        type(invite, R.id.et_phone, colleague.loginId);
        click(invite, R.id.add_class);
        // The invite screen finishes after its request returns. Waiting for that makes the member
        // list below include the invited colleague.
        waitUntil(invite::isFinishing);

        click(home, R.id.ll_group_member);
        Activity memberList = next(home);
        // PullToRefreshListView wraps a ListView, and the rows are read from that inner list.
        ListView rows = ((PullToRefreshListView) memberList.findViewById(R.id.act_list)).getRefreshableView();
        // the teachers under one heading, by name
        assertEquals("老师|Mr Zheng|Ms Wu|", rowTexts(rows, R.id.tv_title, R.id.tv_name));
    }

    @Test
    public void theClassQrCodeScreenSharesTheCodeByItsShareButton() {
        login(newAccount("Ms Lin"));
        createClass("Sunflower");
        Activity home = openClassHome("Sunflower");
        click(home, R.id.ll_my_class_code);
        Activity code = next(home);
        waitForText(code, "Sunflower");
        // waitForText returns the view that shows the text, here the share button, which is then
        // clicked.
        waitForText(code, code.getString(R.string.share)).performClick();
        // Runs the work the click posted, so the share board dialog exists before its window is
        // searched.
        ShadowLooper.idleMainLooper();
        // the share board lists the platforms to share the code card to
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "WEIXIN"));
    }

    @Test
    public void theInviteScreenOpenedForAParentInvitesThemAsAParent() {
        LxServer.Account teacher = newAccount("Ms He");
        LxServer.Account parent = newAccount("Mr Tang");
        login(teacher);
        int classId = createClass("Maple");

        // Opens the invite screen straight from an intent carrying isTeacher false and the class
        // id, without going through the class home.
        Activity invite = ClassScreens.open(new Intent(RuntimeEnvironment.getApplication(), InviteTeacherOrPatriarchActivity.class)
                .putExtra("isTeacher", false).putExtra("CLASS_ID", classId));
        type(invite, R.id.et_name, "Mr Tang");
        type(invite, R.id.et_phone, parent.loginId);
        click(invite, R.id.add_class);
        waitUntil(invite::isFinishing);

        // Refreshes the member list through the service before the local query, so the local copy
        // includes the invited parent.
        assertEquals(0, ClassScreens.<UIData>call(cb -> YueyunClient.getClassSercice().reqGetClassUserList(classId, cb)).getErrorCode());
        List<ClassMemberEntity> members = new ArrayList<>();
        YueyunClient.getClassSercice().queryMemberList(members, classId);
        // Two members are expected: the creating teacher and the invited parent.
        assertEquals(2, members.size());
        // the teachers come first
        Collections.sort(members);
        // After the sort, index 1 must be the parent and must not be marked as a teacher.
        assertEquals(parent.iid, members.get(1).getUserIID());
        assertFalse(members.get(1).isTeacher());
    }
}
