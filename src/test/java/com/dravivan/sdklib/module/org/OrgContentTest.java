/*
 * Tests what a subscriber and the class and content services see of an organisation's articles. In
 * each test the owner logs in, creates an organisation through OrgServiceTest.create and publishes
 * through ArticalServiceTest.publish. The test then reads the push list, the article list, the
 * read mark, the browsing history, the featured and recommended lists and the paged custom-module
 * list. Lists come from SdkTestSupport.load, and find picks one article out of a list by content
 * id, returning null when it is missing.
 */
package com.dravivan.sdklib.module.org;

import com.dravivan.sdklib.module.artical.ArticalServiceTest;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.classes.IClassService;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.IOrgService;
import com.dravivan.sdklib.yueyunsdk.org.entities.BrowHistory;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.lx.server.LxServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.dravivan.sdklib.module.org.SdkTestSupport.account;
import static com.dravivan.sdklib.module.org.SdkTestSupport.call;
import static com.dravivan.sdklib.module.org.SdkTestSupport.load;
import static com.dravivan.sdklib.module.org.SdkTestSupport.login;
import static com.dravivan.sdklib.module.org.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 2: an organisation's contents as a subscriber sees them, through YueyunClient's services. */
@RunWith(RobolectricTestRunner.class)
public class OrgContentTest {
    private LxServer.Account owner;
    private LxServer.Account reader;

    @Before
    public void setUp() {
        SdkTestSupport.start();
        owner = account("13800000301", "Editor");
        reader = account("13800000302", "Subscriber");
    }

    private static IOrgService org() {
        return YueyunClient.getOrgService();
    }

    @Test
    public void subscriberGetsPushListHistoryFeaturedAndRecommended() {
        login(owner);
        String orgId = OrgServiceTest.create("Weekly News", "News every week");
        login(reader);
        // The reader subscribes before the article is published, so the push is due to them.
        assertEquals(0, call(cb -> org().reqSubOrganize(orgId, cb)).getErrorCode());

        login(owner);
        // The owner publishes after logging back in.
        Artical artical = ArticalServiceTest.publish("First issue", orgId);

        // The new article reaches the subscriber as a push when the subscriber comes online.
        login(reader);
        List<OrgArtical> pushed = new ArrayList<>();
        // The query adds to pushed on every poll and the list is never cleared; repeats do not
        // matter, since find only looks for one id.
        waitUntil(() -> {
            org().queryOrgPushArticalsDown(pushed, "", 0);
            return find(pushed, artical.getContentId()) != null;
        });

        // Page 0 is the first page of the organisation's articles.
        OrgArticalListCallback list = load(cb -> org().getOrgArticalsDown(orgId, 0, cb));
        assertEquals(0, list.getErrorCode());
        OrgArtical listed = find(list.getContents(), artical.getContentId());
        assertNotNull(listed);
        assertEquals("First issue", listed.getTitle());
        // Not read yet; the mark is set only below.
        assertFalse(listed.isReaded());

        // Reading it: the read mark, the detail and the browsing history.
        org().setArticleReaded(artical.getContentId());
        // The detail is looked up by the same content id through the article service.
        assertEquals("First issue", YueyunClient.getArticalService().queryArticleById(artical.getContentId()).getTitle());
        // The history entry is keyed by content id and publish time.
        org().addBrowHistory(artical.getContentId(), artical.getPubTime());
        // Each poll loads a fresh list, so the wait ends only once the read mark shows in the list
        // answer.
        waitUntil(() -> {
            OrgArticalListCallback again = load(cb -> org().getOrgArticalsDown(orgId, 0, cb));
            return find(again.getContents(), artical.getContentId()).isReaded();
        });
        boolean inHistory = false;
        // Starting at 0 reads the history from its beginning; the |= loop passes if any entry
        // matches both id and title.
        for (BrowHistory h : org().queryNextArticals(0)) {
            inHistory |= artical.getContentId().equals(h.getContentId()) && "First issue".equals(h.getTitle());
        }
        assertTrue(inHistory);

        // The featured list's first page: 0 for the numeric arguments and true for the last one.
        ContentArticalListCallback featured = load(cb -> YueyunClient.getContentService().getContentArticals(0, 0, 0, true, cb));
        assertEquals(0, featured.getErrorCode());
        boolean isFeatured = false;
        for (ContentArtical a : featured.getContents()) {
            isFeatured |= artical.getContentId().equals(a.getContentId()) && "First issue".equals(a.getTitle());
        }
        assertTrue(isFeatured);

        // The new organisation must be among the recommended ones.
        UIData recommended = call(cb -> org().reqGetRecommendOrg(cb));
        boolean isRecommended = false;
        for (OrgEntity e : recommended.<List<OrgEntity>>getData()) {
            isRecommended |= orgId.equals(e.getOrgId());
        }
        assertTrue(isRecommended);
    }

    @Test
    public void articlesOfADisbandedOrganisationFail() {
        login(owner);
        String orgId = OrgServiceTest.create("Gone Soon", "to be removed");
        // Deleting passes the subject and the name the organisation was created with.
        assertEquals(0, call(cb -> org().reqDelOrg(orgId, "to be removed", "Gone Soon", cb)).getErrorCode());
        OrgArticalListCallback list = load(cb -> org().getOrgArticalsDown(orgId, 0, cb));
        // The test expects error 21 from the article list of a deleted organisation.
        assertEquals(21, list.getErrorCode());
    }

    @Test
    public void customModuleListsTheArticlesAndKeepsTheFirstPageForAnHour() {
        login(owner);
        String orgId = OrgServiceTest.create("Campus Board", "Notices of the campus");
        Artical older = ArticalServiceTest.publish("Sports day", orgId);
        Artical newer = ArticalServiceTest.publish("Library hours", orgId);
        IClassService classes = YueyunClient.getClassSercice();

        // Cursor 0 with refresh true asks for the first page.
        ContentArticalListCallback page = load(cb -> classes.getProductDataPresenter(0, true, cb));
        List<ContentArtical> first = page.getContents();
        ContentArtical top = find(first, newer.getContentId());
        assertEquals("Library hours", top.getTitle());
        assertEquals("Campus Board", top.getSchoolName());
        // In the first page the newer article comes before the older one.
        assertTrue(first.indexOf(top) < first.indexOf(find(first, older.getContentId())));

        // Within the hour the first page is the kept one; a refresh asks the server again.
        assertFalse(classes.getCustomModuleReq());
        // Published after the first page was kept, so it shows up only after a refresh.
        Artical late = ArticalServiceTest.publish("Late news", orgId);
        // With refresh false the kept page comes back without the late article.
        page = load(cb -> classes.getProductDataPresenter(0, false, cb));
        assertNull(find(page.getContents(), late.getContentId()));
        page = load(cb -> classes.getProductDataPresenter(0, true, cb));
        assertNotNull(find(page.getContents(), late.getContentId()));

        // The next page holds what is older than the last item shown.
        page = load(cb -> classes.getProductDataPresenter(newer.getPubTime(), false, cb));
        // Newer's publish time as the cursor gives the older article and leaves newer out, so the
        // cursor itself is excluded.
        assertNotNull(find(page.getContents(), older.getContentId()));
        assertNull(find(page.getContents(), newer.getContentId()));
    }

    @Test
    public void featuredListGoesOnPastItsFirstPage() {
        login(owner);
        String orgId = OrgServiceTest.create("Daily Notes", "A note a day");
        List<Artical> notes = new ArrayList<>();
        // Sixteen articles, one more than the first page holds, so at least one must come from the
        // next page.
        for (int i = 0; i < 16; i++) {
            notes.add(ArticalServiceTest.publish("Note " + i, orgId));
        }

        // The first page holds 15; the next one goes on from the last item shown, as the list does.
        ContentArticalListCallback first = load(cb -> YueyunClient.getContentService().getContentArticals(0, 0, 0, true, cb));
        List<ContentArtical> shown = new ArrayList<>(first.getContents());
        // The native time of the last item shown is the cursor for the next page.
        long last = shown.get(shown.size() - 1).getNativeTime();
        ContentArticalListCallback next = load(cb -> YueyunClient.getContentService().getContentArticals(0, last, 0, true, cb));
        // Null contents on the second page is treated as no more items.
        if (next.getContents() != null) {
            shown.addAll(next.getContents());
        }
        for (Artical note : notes) {
            // The note's title is the failure message, so a failure names the missing note.
            assertNotNull(note.getTitle(), find(shown, note.getContentId()));
        }
    }

    /**
     * Returns the first article with the content id, or null; a null list is treated as empty, as
     * when an answer has no contents.
     */
    private static <T extends Artical> T find(List<T> list, String contentId) {
        for (T a : list == null ? new ArrayList<T>() : list) {
            if (contentId.equals(a.getContentId())) {
                return a;
            }
        }
        return null;
    }
}
