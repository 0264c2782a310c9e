/*
 * These tests cover the class tab's add-class screen from end to end. A teacher fills the create
 * form by walking through its school, enrollment-year, grade and name screens. A parent then
 * searches for the class by its code and joins it with a child. Screens started for a result are
 * opened by hand, and fillFrom hands their result back; wheel popups are accepted with
 * confirmPopup. A second test checks that both forms stop at a missing field and show a toast,
 * sending nothing.
 */
package com.dravivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dravivan.activity.createclass.CreateNewClassActivity;
import com.dravivan.app.main.MainActivity;
import com.dravivan.classuilib.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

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
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job: create a class, search it by its code and join it, from the class tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ClassJoinTest {

    /** Opens a screen the parent starts for a result, lets act work it, and hands its result back. */
    private static void fillFrom(Activity parent, ScreenAction act) {
        // The intent is taken before the child is built, so the same intent is passed back to
        // receiveResult as the request being answered.
        Intent started = nextIntent(parent);
        Activity child = ClassScreens.open(started);
        act.run(child);
        // The child's result code and intent are read only after it finishes, since finishing is
        // when the screen has set them.
        waitUntil(child::isFinishing);
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * A one-method interface, so each screen's steps can be written inline as a lambda at the
     * call.
     */
    interface ScreenAction {
        void run(Activity screen);
    }

    /** Presses OK on the wheel popup the screen shows last. */
    private static void confirmPopup() {
        // This reads the popup the application last recorded, so the click that shows the popup
        // must come just before.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // It relies on the popup's layout: the first child of the content view holds the buttons,
        // and the one at index 1 is pressed as OK.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        buttons.getChildAt(1).performClick();
    }

    /**
     * This scans the SDK's local class list for the name and returns the first match, or null when
     * nothing matches; the caller asserts it is not null.
     */
    private static ClassEntity myClass(String name) {
        List<ClassEntity> mine = new ArrayList<>();
        YueyunClient.getClassSercice().queryMyClass(mine);
        for (ClassEntity e : mine) {
            if (name.equals(e.getClassName())) {
                return e;
            }
        }
        return null;
    }

    private static Activity classTabScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.dravivan.app.R.id.tab_class).performClick();
        ShadowLooper.idleMainLooper();
        View tab = main.findViewById(R.id.add_class);
        // Fails with a message when the class tab did not show, instead of a NullPointerException
        // on the click.
        assertNotNull("class tab shown", tab);
        tab.performClick();
        // Returns the screen that the add-class button started.
        return next(main);
    }

    @Test
    public void teacherCreatesAClassAndAParentFindsAndJoinsIt() {
        LxServer.Account teacher = newAccount("Ms Zhou");
        LxServer.Account parent = newAccount("Mr Qian");
        login(teacher);

        Activity addClass = classTabScreen();
        click(addClass, R.id.ll_create_new_class);
        CreateNewClassActivity create = next(addClass);
        click(create, R.id.ll_select_school);
        fillFrom(create, school -> {
            type(school, R.id.edit_search, "Primary");
            click(school, R.id.tv_search);
            ListView list = (ListView) school.findViewById(R.id.listview);
            // The test waits until the search gives more than one row, then picks the first.
            waitUntil(() -> list.getAdapter().getCount() > 1);
            list.performItemClick(null, 0, 0);
        });
        click(create, R.id.rl_enrollment_year);
        // Accepts the value the year wheel shows, with no scrolling.
        confirmPopup();
        click(create, R.id.rl_class);
        fillFrom(create, grade -> ((ListView) grade.findViewById(R.id.grade_list)).performItemClick(null, 0, 0));
        click(create, R.id.rl_writer_class_name);
        fillFrom(create, name -> {
            type(name, R.id.et_class, "Sunflower");
            titleRight(name);
        });
        // Sends the form, which then starts MyClassActivity.
        titleRight(create);
        assertEquals(MyClassActivity.class.getName(), nextIntent(create).getComponent().getClassName());
        ClassEntity made = myClass("Sunflower");
        assertNotNull(made);
        // The school name must be the first hit for "Primary" that the school screen picked.
        assertEquals("First Primary School", made.getSchoolName());

        login(parent);
        Activity search = classTabScreen();
        click(search, R.id.search_view);
        Activity byCode = next(search);
        type(byCode, R.id.edit_search, made.getClassCode());
        click(byCode, R.id.tv_search);
        waitForText(byCode, "Sunflower");
        ListView found = (ListView) byCode.findViewById(R.id.act_list);
        // Searching by the class code must give exactly one row.
        assertEquals(1, found.getAdapter().getCount());
        // The row is bound through the adapter, with no reused view, to reach its join button.
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("加入班级", ((android.widget.TextView) row.findViewById(R.id.bt_add_class)).getText().toString());
        row.findViewById(R.id.bt_add_class).performClick();
        Activity child = next(byCode);
        type(child, R.id.ed_baby_name, "Lily");
        click(child, R.id.ed_relative_name);
        // Accepts the relation wheel's shown value.
        confirmPopup();
        click(child, R.id.btn_finsh);
        assertEquals(MyClassActivity.class.getName(), nextIntent(child).getComponent().getClassName());
        // The add-child screen must also hold result code 1005 when it starts MyClassActivity.
        assertEquals(1005, shadowOf(child).getResultCode());
    }

    /** The create form names the first missing field and sends nothing; so does the add-child form. */
    @Test
    public void formsWithAFieldMissingAreNotSent() {
        login(newAccount("Ms Fang"));
        CreateNewClassActivity create = Robolectric.buildActivity(CreateNewClassActivity.class).setup().get();
        // An empty create form is sent; the toast must name the school as the first missing field.
        titleRight(create);
        assertEquals(create.getString(R.string.school_name_no), ShadowToast.getTextOfLatestToast());
        assertEquals(false, create.isFinishing());

        Activity child = Robolectric.buildActivity(AddChildActivity.class,
                new Intent().putExtra("CLASS_ID", 1)).setup().get();
        type(child, R.id.ed_baby_name, "Lily");
        click(child, R.id.btn_finsh);
        // Only the child's name is typed, so the missing relative gives this toast.
        assertEquals("孩子姓名或家长姓名不能为空哦", ShadowToast.getTextOfLatestToast());
        assertEquals(false, child.isFinishing());
        // No screen is started when the form is held back.
        assertEquals(null, shadowOf(child).getNextStartedActivity());
    }
}
