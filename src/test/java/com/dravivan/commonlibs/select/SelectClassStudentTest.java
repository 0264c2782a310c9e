/*
 * Tests the class picker and the student picker against accounts made through AppTestSupport.
 * @Before has a teacher create a class and a parent bind a child into it. It then signs the
 * teacher in again and waits until the synced class list holds the class. The order in @Before
 * matters: the class must exist before the parent can bind a child, and the last sign-in decides
 * whose classes and roster the pickers read. Each test opens a picker with the extras its callers
 * use, then checks what the chosen row returns or which screen it starts. call turns a
 * callback-taking SDK method into a UIData result, and waitUntil polls a condition until a
 * background sync or load has landed.
 */
package com.dravivan.commonlibs.select;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.app.AppTestSupport;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.SelectClassActivity;
import com.dravivan.commonlibs.baseui.SelectClassStudentActivity;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.lx.server.LxServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.dravivan.app.AppTestSupport.call;
import static com.dravivan.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Select class and select student (with the select-child rows): a teacher whose class has a
 * child picks the class, then the child, as the publish screens open them.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectClassStudentTest {
    private LxServer.Account teacher;
    private LxServer.Account parent;
    private int classId;
    private int lily;

    /**
     * The service fills the list it is given. A fresh list on every call stops repeated polls from
     * piling up entries.
     */
    private static List<ClassEntity> myClasses() {
        List<ClassEntity> mine = new ArrayList<>();
        YueyunClient.getClassSercice().queryMyClass(mine);
        return mine;
    }

    /**
     * A linear search by class id over the locally stored classes, used as the waitUntil condition
     * once the sync has run.
     */
    private static boolean inMyClasses(int classId) {
        for (ClassEntity e : myClasses()) {
            if (e.getClassID() == classId) {
                return true;
            }
        }
        return false;
    }

    /** A teacher's class that a parent has put a child in; the teacher is signed in again. */
    @Before
    public void classWithAChild() {
        AppTestSupport.start();
        teacher = AppTestSupport.newAccount();
        parent = AppTestSupport.newAccount();
        AppTestSupport.login(teacher);
        // Takes the first school that matches the search, so the server must return at least one.
        List<SchoolEntity> schools = AppTestSupport.<UIData>call(cb -> YueyunClient.getClassSercice().searchSchool("Primary", cb)).getData();
        UIData made = call(cb -> YueyunClient.getClassSercice().createClass(schools.get(0).getSchoolID(), "Maple", "2024-09", "一年级", 1, 1, cb));
        // An error code of 0 means success; the data of the reply is the new class, whose id is
        // kept.
        assertEquals(0, made.getErrorCode());
        classId = made.<ClassEntity>getData().getClassID();

        AppTestSupport.login(parent);
        // Binding runs as the parent, so the child belongs to the parent's account but sits in the
        // teacher's class.
        assertEquals(0, AppTestSupport.<UIData>call(cb -> YueyunClient.getClassSercice().bindingNewStudent(classId, "Lily", "Mum", cb)).getErrorCode());

        AppTestSupport.login(teacher);
        // No callback is passed; the wait below polls the local store until the sync has added the
        // class.
        YueyunClient.getClassSercice().syncClassList(null);
        waitUntil(() -> inMyClasses(classId));
    }

    /** The rows of the pull-to-refresh list in the pinyin fragment (its first row is the label). */
    private static ListView rows(SelectClassStudentActivity activity) {
        // The view with id list holds the real ListView under android.R.id.list. Its first row is
        // the label, so a class with one child gives a count of 2, with the child at position 1.
        return (ListView) activity.findViewById(R.id.list).findViewById(android.R.id.list);
    }

    @Test
    public void teacherPicksTheClassThenTheChild() {
        // the growth album's publish screen: the class first (TYPE 1, the user's own classes)
        Intent pickClass = new Intent(RuntimeEnvironment.getApplication(), SelectClassActivity.class).putExtra("TYPE", 1);
        SelectClassActivity classes = Robolectric.buildActivity(SelectClassActivity.class, pickClass).setup().get();
        ListView list = classes.findViewById(R.id.listview);
        int maple = -1;
        // Searches for the row rather than assuming its place, because the list holds all of the
        // teacher's classes.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (classId == ((ClassEntity) list.getAdapter().getItem(i)).getClassID()) {
                maple = i;
            }
        }
        View row = list.getAdapter().getView(maple, null, list);
        assertEquals("Maple", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(row, maple, maple);
        assertTrue(classes.isFinishing());
        // Both pickers finish with the same result code, 10001, and put their choice in the result
        // extras.
        assertEquals(10001, shadowOf(classes).getResultCode());
        assertEquals(classId, shadowOf(classes).getResultIntent().getIntExtra("CLASS_ID", -1));
        assertEquals("Maple", shadowOf(classes).getResultIntent().getStringExtra("CLASS_NAME"));

        // then the child of that class, the teacher's roster coming from the server
        Intent pickChild = new Intent(RuntimeEnvironment.getApplication(), SelectClassStudentActivity.class)
                .putExtra("CLASS_ID", classId).putExtra("IS_TEACHER", true);
        SelectClassStudentActivity students = Robolectric.buildActivity(SelectClassStudentActivity.class, pickChild).setup().get();
        ListView children = rows(students);
        // The teacher's roster loads from the server after setup, so the test waits for the label
        // row plus one child.
        waitUntil(() -> children.getAdapter().getCount() == 2);
        View lilyRow = children.getAdapter().getView(1, null, children);
        assertEquals("Lily", ((TextView) lilyRow.findViewById(R.id.tv_name)).getText().toString());
        // Opened only with a class id and the teacher flag, the row's tv_look marker stays hidden.
        assertEquals(View.GONE, lilyRow.findViewById(R.id.tv_look).getVisibility());
        children.performItemClick(lilyRow, 1, 0);

        assertTrue(students.isFinishing());
        assertEquals(10001, shadowOf(students).getResultCode());
        assertEquals("Lily", shadowOf(students).getResultIntent().getStringExtra("STUDENT_NAME"));
        // The student id comes from the server, so the test only checks that it is positive.
        assertTrue(shadowOf(students).getResultIntent().getIntExtra("STUDENT_ID", 0) > 0);
    }

    @Test
    public void kindergartenTeacherOpensTheChildsGrowthPage() {
        // the class home of a kindergarten class opens the list to look at a child's growth
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Opened through the static helper the class home uses; the intent it starts is then built
        // into a real activity.
        SelectClassStudentActivity.actionLuanch(home, classId, true, true, "Maple");
        SelectClassStudentActivity students = AppTestSupport.open(AppTestSupport.nextStarted(home));
        ListView children = rows(students);
        waitUntil(() -> children.getAdapter().getCount() == 2);
        View lilyRow = children.getAdapter().getView(1, null, children);
        // In this mode the tv_look marker shows, and a click starts the growth page instead of
        // returning a result, so the picker stays open.
        assertEquals(View.VISIBLE, lilyRow.findViewById(R.id.tv_look).getVisibility());
        children.performItemClick(lilyRow, 1, 0);

        Intent growth = AppTestSupport.nextStarted(students);
        assertEquals("com.dravivan.activity.classcontent.GrowingPathActivity", growth.getComponent().getClassName());
        assertEquals("Lily", growth.getStringExtra("STUDENT_NAME"));
        assertEquals(classId, growth.getIntExtra("CLASS_ID", -1));
        assertEquals("Maple", growth.getStringExtra("CLASS_NAME"));
        assertTrue(growth.getBooleanExtra("IS_TEACHER", false));
        assertTrue(!students.isFinishing());
    }

    @Test
    public void parentPicksAmongTheChildrenKeptForTheClass() {
        // Signing in as the parent replaces the teacher; the wait holds until the class's children
        // are stored locally.
        AppTestSupport.login(parent);
        YueyunClient.getClassSercice().syncClassList(null);
        waitUntil(() -> !YueyunClient.getClassSercice().queryInClassStudentAll(classId).isEmpty());

        // a parent's growth album (class role 4) reads the class's children kept on the phone
        Intent pickChild = new Intent(RuntimeEnvironment.getApplication(), SelectClassStudentActivity.class)
                .putExtra("CLASS_ID", classId).putExtra("IS_TEACHER", false);
        SelectClassStudentActivity students = Robolectric.buildActivity(SelectClassStudentActivity.class, pickChild).setup().get();
        ListView children = rows(students);
        // No wait is needed: the parent's list reads the children kept on the phone, so both rows
        // are there straight after setup.
        assertEquals(2, children.getAdapter().getCount());
        View lilyRow = children.getAdapter().getView(1, null, children);
        assertEquals("Lily", ((TextView) lilyRow.findViewById(R.id.tv_name)).getText().toString());
        children.performItemClick(lilyRow, 1, 0);
        assertEquals(10001, shadowOf(students).getResultCode());
        assertEquals("Lily", shadowOf(students).getResultIntent().getStringExtra("STUDENT_NAME"));
    }
}
