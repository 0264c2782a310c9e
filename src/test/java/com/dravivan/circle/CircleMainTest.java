/*
 * Logs in a new test account and posts a share through the SDK's circle service. It then opens the
 * circle screen and polls until the post's text appears somewhere in the screen's view tree. The
 * private findText walks the tree depth first and matches any TextView whose text contains the
 * string.
 */
package com.dravivan.circle;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import com.dravivan.circle.circlenew.mvp.circlemain.CircleMainActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dravivan.TestSupport.login;
import static com.dravivan.TestSupport.newAccount;
import static com.dravivan.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/** Job: the circle: a post made by the user shows in the circle screen the chat list opens. */
@RunWith(RobolectricTestRunner.class)
public class CircleMainTest {

    @Test
    public void ownPostShowsInTheCircle() {
        LxServer.Account me = newAccount("me");
        login(me);
        // The post is sent before the screen opens and carries an empty attachment list.
        YueyunClient.getCircleService().reqSendShare("spring picnic photos soon", new ArrayList<>());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleMainActivity.class);
        CircleMainActivity circle = Robolectric.buildActivity(CircleMainActivity.class, intent).setup().get();
        // The post arrives asynchronously, so the test polls from the window's root view rather
        // than checking once.
        waitUntil(() -> findText(circle.getWindow().getDecorView(), "spring picnic photos soon"));
    }

    /**
     * Returns true as soon as a TextView, or any subclass such as a Button or EditText, contains
     * text. ViewGroups are searched child by child in order, and any other view yields false.
     */
    private static boolean findText(View root, String text) {
        if (root instanceof android.widget.TextView) {
            return ((android.widget.TextView) root).getText().toString().contains(text);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (findText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
