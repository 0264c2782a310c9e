/*
 * Exercises the older org screens by building them directly from intents, since no other screen
 * starts them. The old article editor is driven through its title text screen by hand: the
 * for-result intent it starts is popped, run as an InputTextActivity, and its result is fed back
 * to the editor. The old link screen is checked for adding a web view to its holder at run time
 * and loading the given URL, including when a second link screen is opened on top.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dravivan.commonlibs.word.InputTextActivity;
import com.dravivan.org.articaledit.OrgPublishEditActivity;
import com.dravivan.org.orgcontentdetail.OrgContentDetailLinkActivityOld;
import com.lx.server.FileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older org screens that nothing in the first commit starts any more (kept @Deprecated or unused). */
@RunWith(RobolectricTestRunner.class)
public class OrgOldScreensTest {

    /** The old article editor shows its cover header; the title typed on the text screen shows in it. */
    @Test
    public void oldEditorTakesATitle() {
        OrgScreens.loginNew("Writer");
        String orgId = OrgScreens.createOrg("Poetry Club", "Verses");
        // The extras are the ones the editor reads: a publish type and the organisation id under
        // strWorkId.
        Activity editor = Robolectric.buildActivity(OrgPublishEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrgPublishEditActivity.class)
                        .putExtra("PUB_TYPE", 81).putExtra("strWorkId", orgId)).setup().get();
        editor.findViewById(R.id.tv_title).performClick();
        // The click on the title only records the started intent; popping it here gives the intent
        // the text screen is built from.
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        InputTextActivity input = Robolectric.buildActivity(InputTextActivity.class, asked.intent).setup().get();
        ((EditText) input.findViewById(R.id.input_word)).setText("Autumn rhymes");
        input.findViewById(R.id.right_txt_event_layout).performClick();
        // This hands the text screen's result code and data back to the editor as if the text
        // screen had returned, so the typed title reaches onActivityResult.
        shadowOf(editor).receiveResult(asked.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        OrgScreens.waitForText(editor, "Autumn rhymes");
    }

    /** The old article editor, left with nothing in it by its back button, closes. */
    @Test
    public void oldEditorCloses() {
        OrgScreens.loginNew("Writer");
        String orgId = OrgScreens.createOrg("Story Club", "Short stories");
        ActivityController<OrgPublishEditActivity> editor = Robolectric.buildActivity(OrgPublishEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrgPublishEditActivity.class)
                        .putExtra("PUB_TYPE", 81).putExtra("strWorkId", orgId)).setup();
        // With nothing typed, the back button is expected to finish the editor at once, with no
        // confirmation dialog in between.
        editor.get().findViewById(R.id.left_img_event_layout).performClick();
        assertTrue(editor.get().isFinishing());
        // Driving the rest of the lifecycle checks that pausing, stopping and destroying a
        // finishing editor does not throw.
        editor.pause().stop().destroy();
    }

    /** The old link screen puts its web view in its holder and loads the link. */
    @Test
    public void oldLinkScreenLoadsTheLink() {
        OrgScreens.loginNew("Reader");
        String link = FileServer.start().articlePageUrl("none");
        Activity page = Robolectric.buildActivity(OrgContentDetailLinkActivityOld.class,
                new Intent(RuntimeEnvironment.getApplication(), OrgContentDetailLinkActivityOld.class)
                        .putExtra("LINK_URL", link).putExtra("TITLE", "A link")).setup().get();
        // The layout holds no web view of its own; the screen adds one as the holder's first
        // child.
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.webview_contaner)).getChildAt(0);
        // String.valueOf turns a not-yet-loaded null URL into "null", so the check stays false
        // until a load is recorded; startsWith allows extra text after the link.
        OrgScreens.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(link));
    }

    /** A second link screen opened over the first leaves the first its own web view and link. */
    @Test
    public void secondLinkScreenLeavesTheFirstItsPage() {
        OrgScreens.loginNew("Reader");
        String link = FileServer.start().articlePageUrl("first");
        Activity first = linkScreen(link);
        linkScreen(FileServer.start().articlePageUrl("second"));
        // The first screen's holder must still hold exactly one web view after the second screen
        // is set up, and that view must still be loading the first link.
        ViewGroup holder = (ViewGroup) first.findViewById(R.id.webview_contaner);
        assertEquals(1, holder.getChildCount());
        android.webkit.WebView web = (android.webkit.WebView) holder.getChildAt(0);
        OrgScreens.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(link));
    }

    /**
     * Builds and fully sets up an old link screen for the link, with a fixed title.
     */
    private static Activity linkScreen(String link) {
        return Robolectric.buildActivity(OrgContentDetailLinkActivityOld.class,
                new Intent(RuntimeEnvironment.getApplication(), OrgContentDetailLinkActivityOld.class)
                        .putExtra("LINK_URL", link).putExtra("TITLE", "A link")).setup().get();
    }
}
