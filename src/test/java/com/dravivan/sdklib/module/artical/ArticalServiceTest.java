/*
 * Exercises the article service with two accounts that are created afresh before each test: an
 * author and a reader. publish sends an article with a cover, a picture part and a text part, then
 * checks that the cover reached FileServer. The first test then pulls the article into local
 * storage, has the reader comment and the author reply, and reads both comments back. The other
 * tests check that an unknown article gives no comments and refuses one, and that org-service
 * drafts follow insert, rename and delete with the count. Each login decides which account the
 * calls after it act as.
 */
package com.dravivan.sdklib.module.artical;

import com.dravivan.sdklib.module.org.SdkTestSupport;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.IArticalService;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleCommentListCallback;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.org.entities.DraftEntity;
import com.lx.server.FileServer;
import com.lx.server.LxServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dravivan.sdklib.module.org.SdkTestSupport.account;
import static com.dravivan.sdklib.module.org.SdkTestSupport.call;
import static com.dravivan.sdklib.module.org.SdkTestSupport.load;
import static com.dravivan.sdklib.module.org.SdkTestSupport.login;
import static com.dravivan.sdklib.module.org.SdkTestSupport.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 5: articles through YueyunClient.getArticalService() against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArticalServiceTest {
    private LxServer.Account author;
    private LxServer.Account reader;

    /**
     * start() runs before the accounts are made, and both fields are reassigned for every test, so
     * no account carries over from one test to the next.
     */
    @Before
    public void setUp() {
        SdkTestSupport.start();
        author = account("13800000201", "Author");
        reader = account("13800000202", "Reader");
    }

    private static IArticalService articals() {
        return YueyunClient.getArticalService();
    }

    /**
     * Publishes an article with a cover, a picture and a paragraph of text as the logged-in user;
     * returns it as the publish answer gives it.
     */
    public static Artical publish(String title, String orgId) {
        // The nanosecond stamp keeps cover and picture file names distinct when publish is called
        // more than once in a run.
        long now = System.nanoTime();
        FileParam cover = picture("cover" + now + ".jpg");
        FileParam pic = picture("pic" + now + ".jpg");
        OrgPublishFileParam photo = new OrgPublishFileParam();
        // The photo part refers to the picture only by the file name the picture helper produced,
        // so both must stay the same.
        photo.setFileName(pic.getFileName());
        photo.setFileType(1);
        OrgPublishFileParam text = new OrgPublishFileParam();
        // Unlike the photo part, this part carries words instead of a file name; it goes into the
        // part list after the photo.
        text.setFileType(9);
        text.setWord("The body of " + title);
        // Only the title, cover, part list, orgId and author name vary here; the answer's data is
        // read back as an Artical, and error code 0 is required.
        UIData done = call(cb -> articals().reqPubArticle(1, title, cover, Arrays.<FileParam>asList(photo, text), 0,
                orgId, "", "Author", cb));
        assertEquals(0, done.getErrorCode());
        Artical artical = done.getData();
        assertNotNull(artical.getContentId());
        // The cover went to the file server first; the article names it by the id it got there.
        assertNotNull(FileServer.start().get(artical.getLogo()));
        return artical;
    }

    @Test
    public void publishCommentAndListComments() {
        login(author);
        Artical artical = publish("Spring outing", "");
        // The null callback means nothing reports completion, so the test waits for
        // queryArticleById to find the article in local storage.
        articals().reqArticleOne(artical.getContentId(), artical.getPubTime(), null);
        SdkTestSupport.waitUntil(() -> articals().queryArticleById(artical.getContentId()) != null);
        Artical stored = articals().queryArticleById(artical.getContentId());
        assertEquals("Spring outing", stored.getTitle());
        // The count is a String; one picture part plus one text part gives "1", so the text part
        // is not counted.
        assertEquals("1", stored.getPhotoCount());

        login(reader);
        // A top-level comment passes null for the target id, target text and target author name.
        assertEquals(0, call(cb -> articals().reqPubComment(artical.getContentId(), "Count me in", null, null, null, cb))
                .getErrorCode());
        ArticleCommentListCallback first = load(cb -> articals().getCommentsDown(artical.getContentId(), 0, cb));
        assertEquals(1, first.getData().size());
        ArticalComment mine = first.getData().get(0);
        assertEquals("Count me in", mine.getCommentData());
        assertEquals(reader.iid, mine.getPubUserId());

        login(author);
        // A reply passes the target comment's id, its text and its author's name; the stored reply
        // must keep that id as getTargetCommentId.
        assertEquals(0, call(cb -> articals().reqPubComment(artical.getContentId(), "See you there",
                mine.getCommentId(), mine.getCommentData(), "Reader", cb)).getErrorCode());
        ArticleCommentListCallback both = load(cb -> articals().getCommentsDown(artical.getContentId(), 0, cb));
        assertEquals(2, both.getData().size());
        // The list order of the two comments is not fixed, so the loop checks the reply by its
        // text instead of by position.
        List<String> texts = new ArrayList<>();
        for (ArticalComment c : both.getData()) {
            texts.add(c.getCommentData());
            if ("See you there".equals(c.getCommentData())) {
                assertEquals(mine.getCommentId(), c.getTargetCommentId());
                assertEquals(author.iid, c.getPubUserId());
            }
        }
        assertTrue(texts.containsAll(Arrays.asList("Count me in", "See you there")));
    }

    @Test
    public void commentOnMissingArticleFails() {
        login(reader);
        // An unknown id gives null data, not an empty list, and the comment request then fails
        // with a non-zero code.
        ArticleCommentListCallback none = load(cb -> articals().getCommentsDown("no-such-article", 0, cb));
        assertNull(none.getData());
        assertNotEquals(0, call(cb -> articals().reqPubComment("no-such-article", "hello", null, null, null, cb))
                .getErrorCode());
    }

    @Test
    public void draftsAreKeptEditedAndDeleted() {
        login(author);
        // The count is taken first so that drafts from other tests do not upset the checks below.
        int before = YueyunClient.getOrgService().queryDraftsCount();
        DraftEntity draft = new DraftEntity();
        draft.setTitle("Half written");
        draft.setJsonContent("[]");
        draft.setDate(1000);
        int id = YueyunClient.getOrgService().insertDraft(draft);
        assertEquals(before + 1, YueyunClient.getOrgService().queryDraftsCount());

        // The same object is reused; setting the id returned by insertDraft ties it to the stored
        // draft before updateDraft.
        draft.setDraftId(id);
        draft.setTitle("Nearly done");
        YueyunClient.getOrgService().updateDraft(draft);
        List<DraftEntity> drafts = new ArrayList<>();
        YueyunClient.getOrgService().queryDraftsDB(drafts);
        boolean edited = false;
        for (DraftEntity d : drafts) {
            // The OR-assignment makes edited true if any row has this id with the new title,
            // whatever order queryDraftsDB fills the list in.
            edited |= d.getDraftId() == id && "Nearly done".equals(d.getTitle());
        }
        assertTrue(edited);

        YueyunClient.getOrgService().deleteDraft(id);
        assertEquals(before, YueyunClient.getOrgService().queryDraftsCount());
        drafts.clear();
        YueyunClient.getOrgService().queryDraftsDB(drafts);
        // After deleteDraft the count is back to its old value, and no remaining row may carry the
        // deleted id.
        for (DraftEntity d : drafts) {
            assertFalse(d.getDraftId() == id);
        }
    }
}
