/*
 * Covers publishing an organisation article three ways. The first test goes through the detail
 * screen's menu into the editor. Its title and body text screens, the cover picker and the preview
 * are answered by popping each for-result intent and feeding a result back. The result is checked
 * on the server's article list. The second test saves a titled article as a local draft, and the
 * third checks that an article published through the SDK reaches a subscriber's home screen.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dravivan.app.main.MainActivity;
import com.dravivan.commonlibs.word.InputTextActivity;
import com.dravivan.org.mvp.newcontentpub.OrgArticalEditActivity;
import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.org.entities.DraftEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrgPublishTest {

    /** The creator writes an article in the editor (title, text, cover), previews it and publishes. */
    @Test
    public void creatorPublishesAnArticleFromTheEditor() {
        OrgScreens.loginNew("Editor");
        String orgId = OrgScreens.createOrg("Photo Club", "Pictures of the town");
        OrgDetailActivity.actionLuanch(RuntimeEnvironment.getApplication(), orgId);
        Activity detail = OrgScreens.next(RuntimeEnvironment.getApplication());
        OrgScreens.waitForText(detail, "Photo Club");
        // The right header button opens a dialog whose first item opens the article editor.
        detail.findViewById(R.id.right_img_event_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item1).performClick();
        Activity editor = OrgScreens.next(detail);
        // getNextStartedActivityForResult removes each intent it returns, so the queue is emptied
        // here. Without this, the next waitAsked could answer an earlier request instead of the
        // title screen.
        while (shadowOf(editor).getNextStartedActivityForResult() != null) {
            // the screens started so far; the editor's own requests come next
        }

        editor.findViewById(R.id.title_layout).performClick();
        typeAnswer(editor, "First outing");
        // action5 opens the text screen for the body text, answered the same way as the title.
        editor.findViewById(R.id.action5).performClick();
        typeAnswer(editor, "We met at nine");
        OrgScreens.waitForText(editor, "We met at nine");

        // The cover tap starts a picker; the answer is a RESULT_OK intent listing one local path
        // under photos.
        editor.findViewById(R.id.iv_cover).performClick();
        // The nanoTime suffix keeps the file name unique across runs, so the cover never reuses an
        // existing file.
        String cover = YFileHelper.getPathByName(OrgScreens.picture("cover" + System.nanoTime() + ".jpg").getFileName());
        answer(editor, Activity.RESULT_OK,
                new Intent().putExtra("photos", new ArrayList<>(Collections.singletonList(cover))));

        // The preview is answered with RESULT_OK and template style 0. The test expects that
        // answer to publish the article.
        editor.findViewById(R.id.tv_preview).performClick();
        answer(editor, Activity.RESULT_OK, new Intent().putExtra("template_style", 0));

        // This polls the organisation's article list until one titled First outing appears; a null
        // content list counts as empty.
        OrgScreens.waitUntil(() -> {
            OrgArticalListCallback list = OrgScreens.call(cb -> YueyunClient.getOrgService().getOrgArticalsDown(orgId, 0, cb));
            for (OrgArtical a : list.getContents() == null ? new ArrayList<OrgArtical>() : list.getContents()) {
                if ("First outing".equals(a.getTitle())) {
                    return true;
                }
            }
            return false;
        });
        // The editor is expected to finish once the article is published.
        OrgScreens.waitUntil(editor::isFinishing);
    }

    /** The editor's drafts button keeps the titled article as a draft of the user's. */
    @Test
    public void draftsButtonSavesTheArticleAsADraft() {
        OrgScreens.loginNew("Editor");
        String orgId = OrgScreens.createOrg("Film Club", "Films on Mondays");
        Activity editor = Robolectric.buildActivity(OrgArticalEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrgArticalEditActivity.class)
                        .putExtra("PUB_TYPE", 81).putExtra("strWorkId", orgId)).setup().get();
        editor.findViewById(R.id.title_layout).performClick();
        typeAnswer(editor, "Half-written review");
        // The count is taken before saving, so the check holds however many drafts earlier tests
        // left behind.
        int before = YueyunClient.getOrgService().queryDraftsCount();

        editor.findViewById(R.id.tv_save_draft).performClick();
        // This waits for exactly one new draft, then searches all stored drafts for the title.
        OrgScreens.waitUntil(() -> YueyunClient.getOrgService().queryDraftsCount() == before + 1);
        List<DraftEntity> drafts = new ArrayList<>();
        YueyunClient.getOrgService().queryDraftsDB(drafts);
        boolean saved = false;
        for (DraftEntity d : drafts) {
            saved |= "Half-written review".equals(d.getTitle());
        }
        assertTrue(saved);
    }

    /** A subscriber finds the article the organisation published on the home tab's article grid. */
    @Test
    public void subscriberSeesThePublishedArticleOnTheHome() {
        LxServer.Account admin = OrgScreens.loginNew("Admin");
        String orgId = OrgScreens.createOrg("Garden Club", "Plants and seeds");
        LxServer.Account visitor = OrgScreens.loginNew("Visitor");
        // The visitor subscribes while logged in; the admin then logs back in to publish.
        assertEquals(0, OrgScreens.<UIData>call(cb -> YueyunClient.getOrgService().reqSubOrganize(orgId, cb)).getErrorCode());
        OrgScreens.login(admin);
        // The article body is one text part, built as a file parameter whose word is the text.
        OrgPublishFileParam text = new OrgPublishFileParam();
        text.setFileType(9);
        text.setWord("Tomatoes go in now");
        assertEquals(0, OrgScreens.<UIData>call(cb -> YueyunClient.getOrgService().reqOrgArticalPub(1, "Spring sowing",
                OrgScreens.picture("sow" + System.nanoTime() + ".jpg"), Collections.<FileParam>singletonList(text), 0, orgId, cb)).getErrorCode());

        OrgScreens.login(visitor);
        // The main screen is built only after the visitor logs in, so its home tab loads the
        // visitor's subscribed content.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrgScreens.waitForText(main, "Spring sowing");
    }

    /** Answers the text screen the editor opened with the typed text. */
    private static void typeAnswer(Activity editor, String text) {
        // Pops the editor's pending text request, runs it as an InputTextActivity with the given
        // text and confirms it. The confirmed result is then delivered back to the editor.
        ShadowActivity.IntentForResult asked = waitAsked(editor);
        InputTextActivity input = Robolectric.buildActivity(InputTextActivity.class, asked.intent).setup().get();
        ((EditText) input.findViewById(R.id.input_word)).setText(text);
        input.findViewById(R.id.right_txt_event_layout).performClick();
        shadowOf(editor).receiveResult(asked.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        OrgScreens.waitUntil(() -> true);
    }

    /**
     * Answers the editor's next pending for-result request with a ready-made result, without
     * building the screen it asked for.
     */
    private static void answer(Activity editor, int resultCode, Intent result) {
        ShadowActivity.IntentForResult asked = waitAsked(editor);
        shadowOf(editor).receiveResult(asked.intent, resultCode, result);
    }

    /**
     * Polls until the editor has started a for-result intent, then returns it. Each poll pops at
     * most one intent, and the one-element array carries it out of the lambda.
     */
    private static ShadowActivity.IntentForResult waitAsked(Activity editor) {
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        OrgScreens.waitUntil(() -> (asked[0] = shadowOf(editor).getNextStartedActivityForResult()) != null);
        return asked[0];
    }
}
