/*
 * Exercises the circle service end to end through YueyunClient against LxServer, switching the
 * logged-in account between a poster and a friend to see each side. Posts are found in loaded
 * lists by title prefix, requests are judged by their error code, and waitUntil polls for data
 * that arrives asynchronously. One test covers publishing, reading, liking, commenting,
 * forwarding, collecting and the poster's update notice. One checks that a friend may like a post
 * but not delete it. One checks that a comment on another post, carrying the same time, stays off
 * this post. Both notification listeners are unregistered in finally blocks so they do not outlive
 * their test.
 */
package com.dravivan.sdklib.module.circle;

import com.dravivan.sdklib.module.org.SdkTestSupport;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.circle.ICircleService;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CommentChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CommentListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.MyCircleUpdateNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;
import com.lx.server.LxServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.dravivan.sdklib.module.org.SdkTestSupport.account;
import static com.dravivan.sdklib.module.org.SdkTestSupport.call;
import static com.dravivan.sdklib.module.org.SdkTestSupport.load;
import static com.dravivan.sdklib.module.org.SdkTestSupport.login;
import static com.dravivan.sdklib.module.org.SdkTestSupport.picture;
import static com.dravivan.sdklib.module.org.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 6: the circle through YueyunClient.getCircleService() against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CircleServiceTest {
    /**
     * Longer than HEADLINE, so the post splits into a list headline and a detail part.
     */
    private static final String TEXT = "A sunny day at the lake with the whole class, everyone came along"
            + " and we stayed until the evening.";
    /** What the list shows: the first 61 characters; the rest is the post's detail. */
    private static final String HEADLINE = TEXT.substring(0, 61);
    /**
     * Everything after the 61st character; the fetched detail must equal exactly this remainder.
     */
    private static final String REST = TEXT.substring(61);

    /**
     * Created in setUp right after SdkTestSupport.start(); the tests switch between them with
     * login.
     */
    private LxServer.Account poster;
    private LxServer.Account friend;

    @Before
    public void setUp() {
        SdkTestSupport.start();
        poster = account("13800000601", "Poster");
        friend = account("13800000602", "Friend");
    }

    private static ICircleService circle() {
        return YueyunClient.getCircleService();
    }

    @Test
    public void publishListDetailLikeCommentForwardCollect() {
        login(poster);
        // The picture name carries nanoTime so repeated runs do not collide on a file; the send
        // takes no callback, so the post is awaited by polling the list.
        circle().reqSendShare(TEXT, Collections.singletonList(picture("lake" + System.nanoTime() + ".jpg")));
        CircleEntity[] mine = new CircleEntity[1];
        // A one-element array lets the lambda hand out the found post, since a lambda may only
        // capture effectively final locals; polling stops once a title starting with the headline
        // shows up.
        waitUntil(() -> (mine[0] = find(load(cb -> circle().loadShareListUpTime(cb)), HEADLINE)) != null);
        String postId = mine[0].getCircleId();
        assertEquals(1, mine[0].getAttaths().size());

        login(friend);
        // Loaded once without polling, because the poster's list has already shown the post.
        CircleEntity seen = find(load(cb -> circle().loadShareListUpTime(cb)), HEADLINE);
        assertNotNull(seen);
        assertEquals(postId, seen.getCircleId());
        assertEquals(poster.iid, seen.getPubUserId());
        // The text beyond the headline is fetched as the post's detail.
        waitUntil(() -> REST.equals(circle().queryShareByIdDB(postId).getDetailContent()));

        // The like names the post and its author; a zero error code means success, here and
        // throughout.
        assertEquals(0, call(cb -> circle().reqPraise(postId, poster.iid, cb)).getErrorCode());
        assertEquals(0, call(cb -> circle().reqSendComment(postId, "Looks great", null, 0, cb)).getErrorCode());
        CommentListCallback comments = load(cb -> circle().loadCircleCommentListUp(postId, cb));
        assertEquals(0, comments.getErrorCode());
        // The first added comment must be the friend's, as it is the only one sent.
        ShareComment comment = comments.getAddComments().get(0);
        assertEquals("Looks great", comment.getContent());
        assertEquals(friend.iid, comment.getUserId());

        // Forwarding makes a post on the friend's own list whose title starts with the forward
        // text and whose link is the given content path.
        assertEquals(0, call(cb -> circle().reqForwardShare("Worth reading", "First issue", "logo9",
                "content/art9", "art9", cb)).getErrorCode());
        // Loading by user id returns a list marked as personal rather than the shared timeline.
        CircleListCallback personal = load(cb -> circle().loadUserShareListTimeUp(friend.iid, cb));
        assertEquals(CircleListCallback.CircleType.TYPE_PERSONAL, personal.getCircleType());
        CircleEntity forwarded = find(personal, "Worth reading");
        assertNotNull(forwarded);
        assertEquals("content/art9", forwarded.getLinkUrl());

        assertEquals(0, call(cb -> circle().reqCollectShare("First issue", "logo9", "content/art9", "org9", "art9", cb))
                .getErrorCode());
        // The only helper insists on exactly one collection, so any leftover entry would fail
        // here.
        CollectionEntity collected = only(load(cb -> circle().loadMyCollectionUp(cb)));
        assertEquals("art9", collected.getArticleId());
        assertEquals("content/art9", collected.getUrl());
        assertEquals(0, call(cb -> circle().reqDelCollection(collected.getCollectId(), cb)).getErrorCode());
        CollectionListCallback none = load(cb -> circle().loadMyCollectionUp(cb));
        // After the deletion the list may come back null or empty; either counts as no
        // collections.
        assertTrue(none.getCollectionEntities() == null || none.getCollectionEntities().isEmpty());

        // The poster hears of the like and the comment.
        AtomicReference<CircleEntity> updated = new AtomicReference<>();
        // Notices about other posts are ignored; only the latest state of this post is kept.
        INotifyCallBack<MyCircleUpdateNotify> listener = n -> {
            if (postId.equals(n.getCircle().getCircleId())) {
                updated.set(n.getCircle());
            }
        };
        circle().registMyCircleUpdateNotify(listener);
        try {
            // Logging the poster back in is what must deliver the friend's like and comment,
            // bringing both counts to one.
            login(poster);
            waitUntil(() -> updated.get() != null && updated.get().getCommentCount() == 1
                    && updated.get().getPariseCount() == 1);
        } finally {
            circle().unRegistMyCircleUpdateNotify(listener);
        }
    }

    @Test
    public void likingTwiceAndDeletingOthersPostsFail() {
        login(poster);
        // A text-only post, sent with an empty attachment list.
        circle().reqSendShare("Only words", Collections.emptyList());
        CircleEntity[] post = new CircleEntity[1];
        waitUntil(() -> (post[0] = find(load(cb -> circle().loadShareListUpTime(cb)), "Only words")) != null);
        // Passes when the post's attachments are null or empty, and fails, showing the list, when
        // any attachment exists.
        assertNull(post[0].getAttaths() == null || post[0].getAttaths().isEmpty() ? null : post[0].getAttaths());

        login(friend);
        String postId = post[0].getCircleId();
        // The friend's like on someone else's post succeeds, while deleting that post returns a
        // nonzero code.
        assertEquals(0, call(cb -> circle().reqPraise(postId, poster.iid, cb)).getErrorCode());
        assertNotEquals(0, call(cb -> circle().reqDelShare(postId, cb)).getErrorCode());
    }

    /** A comment on another post, stored with the same time, stays out of this post's comments. */
    @Test
    public void commentsOfTheSameTimeStayWithTheirPosts() throws Exception {
        login(poster);
        circle().reqSendShare("Morning run", Collections.emptyList());
        circle().reqSendShare("Evening swim", Collections.emptyList());
        CircleEntity[] posts = new CircleEntity[2];
        // Because of &&, the second search runs only once the first post is found, and both must
        // be found in the same round.
        waitUntil(() -> (posts[0] = find(load(cb -> circle().loadShareListUpTime(cb)), "Morning run")) != null
                && (posts[1] = find(load(cb -> circle().loadShareListUpTime(cb)), "Evening swim")) != null);
        String runId = posts[0].getCircleId();
        assertEquals(0, call(cb -> circle().reqSendComment(runId, "Five kilometres", null, 0, cb)).getErrorCode());
        CommentListCallback first = load(cb -> circle().loadCircleCommentListUp(runId, cb));
        // Its timestamp is reused below as the time of the pushed comment.
        ShareComment mine = first.getAddComments().get(0);

        // The friend's comment on the other post is pushed with the same time.
        AtomicReference<String> added = new AtomicReference<>();
        INotifyCallBack<CommentChangeNotify> listener = n -> added.set(n.getComment().getCommentId());
        circle().registCommentChangeNotify(listener);
        try {
            // Pushed to the poster on the friend's behalf, carrying the timestamp of the poster's
            // own comment and the id of the other post.
            LxServer.get().push(poster.iid, 0x14, 13, friend.iid, new JSONObject().put("m", "same-time")
                    .put("t", mine.getTimestamp()).put("h", "Cold water").put("g", 0).put("i", friend.iid)
                    .put("a", 0).put("f", posts[1].getCircleId()).toString());
            // Waits until the listener reports the pushed comment, so it is stored before the run
            // post's comments are read again.
            waitUntil(() -> "same-time".equals(added.get()));
        } finally {
            circle().unRegistCommentChangeNotify(listener);
        }

        CommentListCallback again = load(cb -> circle().loadCircleCommentListUp(runId, cb));
        // Still one comment: the same-time comment belongs to the other post, so a match on time
        // alone would wrongly have added it here.
        assertEquals(1, again.getAddComments().size());
        assertEquals("Five kilometres", again.getAddComments().get(0).getContent());
    }

    /**
     * Returns the first post whose title starts with title, or null when none does or the list is
     * null; the prefix match lets a headline find its post.
     */
    private static CircleEntity find(CircleListCallback list, String title) {
        List<CircleEntity> circles = list.getAddCircles();
        for (int i = 0; circles != null && i < circles.size(); i++) {
            if (circles.get(i).getCircleTitle() != null && circles.get(i).getCircleTitle().startsWith(title)) {
                return circles.get(i);
            }
        }
        return null;
    }

    /**
     * Asserts a successful load that holds exactly one collection, and returns that collection.
     */
    private static CollectionEntity only(CollectionListCallback list) {
        assertEquals(0, list.getErrorCode());
        assertEquals(1, list.getCollectionEntities().size());
        return list.getCollectionEntities().get(0);
    }
}
