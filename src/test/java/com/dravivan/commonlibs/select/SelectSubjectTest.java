/*
 * Each test signs in a new account, because subjects live in that user's tables, then opens
 * SelectSubjectActivity, whose last row is always the add entry. Picking a stored subject finishes
 * with result code 10002 and the subject under "SUBJECT". The add row opens a dialog whose confirm
 * button puts the new subject at the top of the list and into the service's stored subjects.
 */
package com.dravivan.commonlibs.select;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.dravivan.app.AppTestSupport;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.SelectSubjectActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Select subject: the stored subjects with an add row; a pick goes back, an added one is listed first. */
@RunWith(RobolectricTestRunner.class)
public class SelectSubjectTest {

    /** Subjects are kept in the signed-in user's tables. */
    @Before
    public void signIn() {
        AppTestSupport.login(AppTestSupport.newAccount());
    }

    private static String item(ListView list, int position) {
        // The adapter's items are the subject names themselves.
        return (String) list.getAdapter().getItem(position);
    }

    @Test
    public void pickingASubjectReturnsIt() {
        SelectSubjectActivity activity = Robolectric.buildActivity(SelectSubjectActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        int count = list.getAdapter().getCount();
        assertEquals("添加科目", item(list, count - 1));
        // At least four rows: the add row plus the three or more subjects a new account starts
        // with.
        assertTrue(count >= 4);

        // Found by name rather than by position, since the order of the stored subjects is not
        // fixed here.
        int math = -1;
        for (int i = 0; i < count; i++) {
            if ("数学".equals(item(list, i))) {
                math = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(math, null, list), math, math);
        assertTrue(activity.isFinishing());
        assertEquals(10002, shadowOf(activity).getResultCode());
        assertEquals("数学", shadowOf(activity).getResultIntent().getStringExtra("SUBJECT"));
    }

    @Test
    public void addedSubjectIsListedFirstAndKept() {
        SelectSubjectActivity activity = Robolectric.buildActivity(SelectSubjectActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        int add = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(add, null, list), add, add);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_content)).setText("物理");
        dialog.findViewById(R.id.dialog_sure_btn).performClick();
        // Runs what the confirm click posted, so the list and the store are updated before they
        // are read.
        ShadowLooper.idleMainLooper();

        assertEquals("物理", item(list, 0));
        assertTrue(YueyunClient.getClassSercice().getAllSubjects().contains("物理"));
    }
}
