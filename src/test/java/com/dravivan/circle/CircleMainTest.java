package com.dravivan.circle;

import android.content.Intent;
import android.view.View;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.lx.server.FileServer;
import java.util.ArrayList;
import com.dravivan.circle.circlenew.mvp.circlemain.CircleMainActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.fail;
import static org.junit.Assert.assertEquals;

/** Job: the circle: a post made by the user shows in the circle screen the chat list opens. */
@RunWith(RobolectricTestRunner.class)
public class CircleMainTest {

    @Test
    public void ownPostShowsInTheCircle() {
        LxServer.Account me = newAccount();
        login(me);
        YueyunClient.getCircleService().reqSendShare("spring picnic photos soon", new ArrayList<>());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleMainActivity.class);
        CircleMainActivity circle = Robolectric.buildActivity(CircleMainActivity.class, intent).setup().get();
        waitUntil(() -> findText(circle.getWindow().getDecorView(), "spring picnic photos soon"));
    }

    static LxServer.Account newAccount() {
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", false);
        FileServer.start();
        String phone = String.valueOf(13900000000L + (System.nanoTime() % 100000000L));
        return LxServer.get().createAccount(phone, "pass1234", "u" + phone.substring(7));
    }

    static void login(LxServer.Account a) {
        if (LxServer.get().currentUser() != 0) {
            AtomicReference<UIData> out = new AtomicReference<>();
            INotifyCallBack<UIData> outCb = out::set;
            YueyunClient.getAuthService().reqLogout(outCb);
            waitUntil(() -> out.get() != null);
            YueyunClient.switchAccount(RuntimeEnvironment.getApplication());
        }
        AtomicReference<UIData> done = new AtomicReference<>();
        INotifyCallBack<UIData> cb = done::set;
        YueyunClient.getAuthService().reqLogin(a.loginId, "pass1234", true, false, cb);
        waitUntil(() -> done.get() != null && YueyunClient.getSelfId() == a.iid);
    }

    interface Condition {
        boolean holds();
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds. */
    static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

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
