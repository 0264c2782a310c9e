/*
 * End-to-end Robolectric test of the circle. It posts through the SDK, adds a post and a comment
 * through the publish screens, and then opens the user's own post list. The OrgScreens helpers log
 * in, take the next started activity from a screen, and poll until given text shows in a screen,
 * so each step waits for asynchronous server results before the next click. A second test builds
 * the post list directly and clicks its profile header.
 */
package com.dravivan.circle;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dravivan.circle.circlenew.mvp.circlemain.CircleMainActivity;
import com.dravivan.circle.circlenew.mvp.circlepersonal.ShareListActivity;
import com.dravivan.org.OrgScreens;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting in the circle, commenting on a post (which opens its detail) and one's own post list; the
 * post and comment screens ask for no subject.
 */
@RunWith(RobolectricTestRunner.class)
public class CirclePostTest {

    @Test
    public void postCommentAndOwnList() {
        // loginNew creates a named account and logs it in, so every post and comment in this test
        // belongs to that account.
        OrgScreens.loginNew("Hiker");
        YueyunClient.getCircleService().reqSendShare("Boots packed", new ArrayList<>());
        CircleMainActivity circle = Robolectric.buildActivity(CircleMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CircleMainActivity.class)).setup().get();
        // The circle screen must show the first post before its buttons are used.
        OrgScreens.waitForText(circle, "Boots packed");

        circle.findViewById(R.id.right_img_event_layout).performClick();
        // next returns the activity that the click on the circle screen started.
        Activity publish = OrgScreens.next(circle);
        // no subject to choose for a circle post or comment
        assertNull(OrgScreens.findText(publish.getWindow().getDecorView(), publish.getString(R.string.choose_subject_hit)));
        ((EditText) publish.findViewById(R.id.pub_content)).setText("Summit at noon");
        publish.findViewById(R.id.right_txt_event_layout).performClick();
        // Sending finishes the publish screen. The new post then has to appear back on the circle
        // screen.
        OrgScreens.waitUntil(publish::isFinishing);
        OrgScreens.waitForText(circle, "Summit at noon");

        // findViewById returns the first comment button in the view tree, so the comment attaches
        // to whichever post is shown first.
        circle.findViewById(R.id.comment_view).performClick();
        Activity comment = OrgScreens.next(circle);
        assertNull(OrgScreens.findText(comment.getWindow().getDecorView(), comment.getString(R.string.choose_subject_hit)));
        ((EditText) comment.findViewById(R.id.pub_content)).setText("Great view up there");
        comment.findViewById(R.id.right_txt_event_layout).performClick();
        // Sending the comment starts the post's detail screen from the comment screen, not from
        // the circle screen.
        Activity detail = OrgScreens.next(comment);
        OrgScreens.waitForText(detail, "Summit at noon");
        OrgScreens.waitForText(detail, "Great view up there");

        // The head view gets its click listener only after the list has loaded, so the test waits
        // for both the view and its listener before clicking.
        OrgScreens.waitUntil(() -> circle.findViewById(R.id.iv_head) != null && circle.findViewById(R.id.iv_head).hasOnClickListeners());
        circle.findViewById(R.id.iv_head).performClick();
        Activity mine = OrgScreens.next(circle);
        // A partial word is enough, because text matching checks containment.
        OrgScreens.waitForText(mine, "Summit");
    }

    /** A tap on the profile row at the top of a user's post list opens nothing. */
    @Test
    public void profileRowOfThePostListOpensNothing() {
        // The logged-in account's id is passed as USER_ID, so the list shows the user's own posts.
        LxServer.Account me = OrgScreens.loginNew("Rambler");
        ShareListActivity mine = Robolectric.buildActivity(ShareListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareListActivity.class).putExtra("USER_ID", me.iid)).setup().get();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.act_list)).getRefreshableView();
        // the profile row is the last header, below the pull-to-refresh row
        int profile = list.getHeaderViewsCount() - 1;
        // The item click is made with a null view, and the item id is taken from the list's
        // adapter at that position.
        list.performItemClick(null, profile, list.getItemIdAtPosition(profile));
        assertNull(shadowOf(mine).getNextStartedActivity());
    }
}
