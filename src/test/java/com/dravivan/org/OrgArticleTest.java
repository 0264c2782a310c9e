/*
 * Exercises the organisation article screens end to end through OrgScreens helpers. An editor
 * account publishes a text article with a cover picture through the article service, then a new
 * reader account works through the screens. The first test subscribes from the organisation's
 * menu, follows the home tab to the list, the article, the comment box and the organisation link,
 * and reads the page the web view loaded to find the article body. The other two check that the
 * home search lists a published article and that a comment dialog is gone after the detail screen
 * is recreated.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Intent;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dravivan.app.main.MainActivity;
import com.dravivan.org.mvp.contentdetail.OrgArticleDetailActivity;
import com.dravivan.org.mvp.contentlist.OrgArticalListActivity;
import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrgArticleTest {

    /**
     * A subscriber opens the organisation's article list from the home tab, then the article (its
     * page shows the text), comments on it, and goes on to the organisation.
     */
    @Test
    public void subscriberReadsAnArticleFromTheList() {
        OrgScreens.loginNew("Editor");
        String orgId = OrgScreens.createOrg("Weekly News", "News every week");
        OrgPublishFileParam text = new OrgPublishFileParam();
        text.setFileType(9);
        text.setWord("The body of the first issue");
        // The returned data later supplies the content id that the article page's URL must
        // contain.
        UIData done = OrgScreens.call(cb -> YueyunClient.getArticalService().reqPubArticle(1, "First issue", OrgScreens.picture("cover.jpg"),
                Collections.<FileParam>singletonList(text), 0, orgId, "", "Editor", cb));
        assertEquals(0, done.getErrorCode());
        // loginNew switches to a fresh account, so the reader starts out separate from the editor.
        OrgScreens.loginNew("Reader");
        // The reader subscribes from the organisation's page, as the page's menu does it.
        OrgDetailActivity.actionLuanch(RuntimeEnvironment.getApplication(), orgId);
        Activity detail = OrgScreens.next(RuntimeEnvironment.getApplication());
        OrgScreens.waitForText(detail, "Weekly News");
        detail.findViewById(R.id.right_img_event_layout).performClick();
        // The dialog's first item is clicked, and the wait on isSubed confirms that the reader is
        // now subscribed.
        ShadowDialog.getLatestDialog().findViewById(R.id.item1).performClick();
        OrgScreens.waitUntil(() -> YueyunClient.getOrgService().isSubed(orgId));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_propaganda_number).performClick();
        Activity list = OrgScreens.next(main);
        OrgScreens.clickRow(OrgScreens.waitForText(list, "Weekly News"));
        Activity articles = OrgScreens.next(list);
        OrgScreens.clickRow(OrgScreens.waitForText(articles, "First issue"));
        Activity article = OrgScreens.next(articles);
        // The web view is the first child of the wv_content container, not the container itself.
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) article.findViewById(R.id.wv_content)).getChildAt(0);
        String contentId = done.<Artical>getData().getContentId();
        // String.valueOf turns a URL that is still null into text, so the check keeps polling
        // instead of throwing before the page loads.
        OrgScreens.waitUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains(contentId));
        // read fetches that URL directly, so the article body must be in the page the server
        // returns.
        assertTrue(read(shadowOf(page).getLastLoadedUrl()).contains("The body of the first issue"));

        article.findViewById(R.id.tv_comment).performClick();
        DialogFragment input = (DialogFragment) ((FragmentActivity) article).getSupportFragmentManager()
                .findFragmentByTag("dialog");
        // The test relies on the dialog's layout order: its first child is a row whose first child
        // is the text field and whose second is the send button.
        ViewGroup bar = (ViewGroup) input.getDialog().findViewById(android.R.id.content);
        ViewGroup row = (ViewGroup) bar.getChildAt(0);
        ((EditText) row.getChildAt(0)).setText("Count me in");
        // Sends the comment, which must then show up on the article screen.
        row.getChildAt(1).performClick();
        OrgScreens.waitForText(article, "Count me in");

        article.findViewById(R.id.rl_come_org).performClick();
        Activity org = OrgScreens.next(article);
        // The ORG_ID extra of the started screen must be the organisation that published the
        // article.
        assertEquals(orgId, org.getIntent().getStringExtra("ORG_ID"));
        OrgScreens.waitForText(org, "Weekly News");
    }

    /** The home's Articles button opens the search; a search on the articles tab lists the article. */
    @Test
    public void articlesButtonSearchesTheArticles() {
        OrgScreens.loginNew("Editor");
        String orgId = OrgScreens.createOrg("Bird Watch", "Birds of the lake");
        OrgPublishFileParam text = new OrgPublishFileParam();
        text.setFileType(9);
        text.setWord("Herons are back");
        assertEquals(0, OrgScreens.<UIData>call(cb -> YueyunClient.getArticalService().reqPubArticle(1, "Heron season",
                OrgScreens.picture("heron.jpg"), Collections.<FileParam>singletonList(text), 0, orgId, "", "Editor", cb)).getErrorCode());
        OrgScreens.loginNew("Reader");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_expert_consultation).performClick();
        Activity search = OrgScreens.next(main);
        ((EditText) search.findViewById(R.id.edit_search)).setText("Heron");
        // The articles tab is selected before the search is sent, so the results are articles.
        search.findViewById(R.id.tv_artical).performClick();
        search.findViewById(R.id.tv_search).performClick();
        OrgScreens.waitForText(search.findViewById(R.id.list), "Heron season");
    }

    /** The comment box open while the screen is turned: the recreated screen shows no box whose send does nothing. */
    @Test
    public void commentBoxDoesNotOutliveARotation() {
        OrgScreens.loginNew("Editor");
        String orgId = OrgScreens.createOrg("Tide Tables", "When the sea comes in");
        OrgPublishFileParam text = new OrgPublishFileParam();
        text.setFileType(9);
        text.setWord("High water at noon");
        UIData done = OrgScreens.call(cb -> YueyunClient.getArticalService().reqPubArticle(1, "Spring tides",
                OrgScreens.picture("tide.jpg"), Collections.<FileParam>singletonList(text), 0, orgId, "", "Editor", cb));
        assertEquals(0, done.getErrorCode());
        Activity articles = Robolectric.buildActivity(OrgArticalListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrgArticalListActivity.class).putExtra("ORG_ID", orgId).putExtra("ORG_NAME", "Tide Tables")).setup().get();
        OrgScreens.clickRow(OrgScreens.waitForText(articles, "Spring tides"));
        // The intent from the row click is taken and used to build the detail screen under a
        // controller, so that the screen can be recreated.
        Intent open = shadowOf(articles).getNextStartedActivity();
        ActivityController<OrgArticleDetailActivity> screen = Robolectric.buildActivity(OrgArticleDetailActivity.class, open).setup();
        screen.get().findViewById(R.id.tv_comment).performClick();

        screen.recreate();
        // Runs the main looper, so that fragment work queued by the recreation completes before
        // the check.
        ShadowLooper.idleMainLooper();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    /** The page at the URL, as the web view would load it. */
    private static String read(String url) {
        // Fetches the page with plain java.net outside the web view, and any IO failure becomes an
        // AssertionError that fails the test.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
