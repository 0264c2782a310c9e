/*
 * Shared steps for the chat and contact screen tests, built on TestSupport's login, call,
 * waitUntil and findText. They cover creating a group, making two accounts friends, long-pressing
 * a view, opening the group list and the messages tab, and opening activities. Helpers that switch
 * login leave the first account logged in again at the end, so callers can go on as that user.
 */
package com.dravivan.im;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.ListView;

import com.dravivan.TestSupport;
import com.dravivan.app.main.MainActivity;
import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.session.GroupListActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lx.server.LxServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** For the chat and contact screen tests (the SDK, accounts and waiting are TestSupport's). */
public final class ImScreens extends TestSupport {
    /**
     * Only static helpers; never instantiated.
     */
    private ImScreens() {
    }

    /** A group made by the logged-in user with one member, as the group screens create it. */
    public static GroupEntity newGroup(LxServer.Account me, LxServer.Account member, String name) {
        AtomicReference<UIData> created = new AtomicReference<>();
        // The callback may see several replies; only one whose func id equals this constant is
        // kept, and the wait below ends on it.
        INotifyCallBack<UIData> cb = data -> {
            if (data.getFuncId() == 385875969) {
                created.set(data);
            }
        };
        YueyunClient.getGroupService().reqCreateGroup(me.iid, me.nickName, name,
                Collections.singletonList(member.iid), 0, cb);
        waitUntil(() -> created.get() != null);
        assertEquals(0, created.get().getErrorCode());
        // The created group comes back as the reply's data, after the error code was checked to be
        // 0.
        return created.get().getData();
    }

    /** The logged-in user asks the friend, who accepts; the user is logged in again once they are friends. */
    public static void befriend(LxServer.Account me, LxServer.Account friend) {
        // The order matters: the invite is sent as me, the friend waits until the invite is
        // pending before replying, and me is logged in again only to wait until the friendship
        // shows on that side.
        call(cb -> YueyunClient.getFriendService().reqAddFriend(friend.iid, me.nickName, cb));
        login(friend);
        waitUntil(() -> YueyunClient.getFriendService().haveUnAgree(me.iid));
        call(cb -> YueyunClient.getFriendService().reqReplyFriendInvite(true, me.iid, me.nickName, friend.nickName, cb));
        login(me);
        waitUntil(() -> YueyunClient.getFriendService().isFriend(friend.iid));
    }

    /** A finger held on the view past the long-press time, then lifted (views that time the press themselves). */
    public static void longPress(View view) {
        // The press is held by idling the main looper past long-press timeout plus tap timeout
        // plus 100 ms; with 500 and 100 ms that is 700 ms. Views that post their own long-press
        // checks therefore fire them before the finger lifts.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100,
                TimeUnit.MILLISECONDS);
        long up = SystemClock.uptimeMillis();
        // The up event keeps the down time, so it ends the same gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The group list, opened from the contacts tab's 群聊 entry. */
    public static GroupListActivity groupList() {
        // A fresh main screen; the contacts tab must be shown before its group chat entry can be
        // clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.dravivan.app.R.id.tab_contact).performClick();
        main.findViewById(R.id.contact_id_group_chat).performClick();
        return next(GroupListActivity.class);
    }

    /** Opens the main screen's messages tab and scrolls its list down until a row shows the text. */
    public static void messagesRowShows(String text) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.dravivan.app.R.id.tab_msg).performClick();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.msg_list_view)).getRefreshableView();
        // Each poll selects the last row so the list lays out rows further down, then looks for
        // the text among the laid-out views.
        waitUntil(() -> {
            list.setSelection(list.getCount() - 1);
            return findText(list, text) != null;
        });
    }

    /** The activity the screens started last, opened as the system would. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A missing intent is compared as null, so the assertion fails naming the expected screen
        // instead of throwing a NullPointerException.
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity with the intent's extras. */
    public static <T extends Activity> T open(Class<T> type, Intent extras) {
        // An explicit intent to the type carrying the given extras, as another screen would start
        // it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
