/*
 * Runs the whole flow against the in-process server. A teacher makes two classes, and a parent
 * binds a child to the first. The parent then joins the second class through search by class code
 * and picks the existing child on the child picker. The teacher's student list for the second
 * class then has to show that child's id, proving no new child was made.
 */
package com.dravivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dravivan.classuilib.R;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.dravivan.activity.ClassScreens.call;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: a parent whose child is in one class picks that child to join a second class. */
@RunWith(RobolectricTestRunner.class)
public class ChildSelectTest {

    /**
     * queryMyAboutUser fills the list it is given from what the client holds, so callers poll it
     * after a sync rather than read it once.
     */
    private static List<MyAboutUser> myChildren() {
        List<MyAboutUser> children = new ArrayList<>();
        YueyunClient.getClassSercice().queryMyAboutUser(children);
        return children;
    }

    @Test
    public void parentPicksTheChildItHasForASecondClass() {
        LxServer.Account teacher = newAccount("Ms Han");
        LxServer.Account parent = newAccount("Mr Yang");
        login(teacher);
        int first = ClassHomeTest.createClass("Daisy");
        int second = ClassHomeTest.createClass("Tulip");
        // The class code is what the parent later types into the search box.
        String code = YueyunClient.getClassSercice().queryClassDetail(second).getClassCode();

        login(parent);
        // Binding puts Lily in the first class only, which gives the parent a child before the
        // second class is joined.
        assertEquals(0, ClassScreens.<UIData>call(cb -> YueyunClient.getClassSercice().bindingNewStudent(first, "Lily", "Mum", cb)).getErrorCode());
        // Starts a class list sync with no callback; the wait below polls the local children
        // instead.
        YueyunClient.getClassSercice().syncClassList(null);
        waitUntil(() -> myChildren().size() == 1);
        // Lily's id, kept to compare with the second class's student at the end.
        int lily = myChildren().get(0).getUserIDD();

        // setup() creates, starts and resumes the search screen.
        Activity search = Robolectric.buildActivity(SearchClassActivity.class).setup().get();
        type(search, R.id.edit_search, code);
        click(search, R.id.tv_search);
        // Search results arrive asynchronously, so the row is awaited before it is used.
        waitForText(search, "Tulip");
        ListView found = (ListView) search.findViewById(R.id.act_list);
        // Builds the first result row through the adapter and clicks its add button directly, with
        // no laid-out list.
        found.getAdapter().getView(0, null, found).findViewById(R.id.bt_add_class).performClick();
        // with a child already, the parent picks among its children (the last row makes a new one)
        Intent pick = nextIntent(search);
        assertEquals(AddChildTwoActivity.class.getName(), pick.getComponent().getClassName());
        Activity children = ClassScreens.open(pick);
        ListView rows = (ListView) children.findViewById(R.id.act_list);
        assertEquals(2, rows.getAdapter().getCount());
        View lilyRow = rows.getAdapter().getView(0, null, rows);
        // Clicking the rl area of row 0 picks Lily, and titleRight confirms the choice.
        lilyRow.findViewById(R.id.rl).performClick();
        titleRight(children);
        assertEquals(MyClassActivity.class.getName(), nextIntent(children).getComponent().getClassName());
        // The picker also leaves result code 1007 for the screen that started it.
        assertEquals(1007, shadowOf(children).getResultCode());

        // the same child is now in the second class
        login(teacher);
        List<StudentEntity> kids = ClassScreens.<UIData>call(cb -> YueyunClient.getClassSercice().reqClassStudent(second, cb)).getData();
        assertEquals(1, kids.size());
        assertEquals(lily, kids.get(0).getStudentID());
    }
}
