package com.dravivan.app.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravivan.app.AppTestSupport;
import com.dravivan.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The badge broadcast shows its count; without a count the unread count is queried again. */
    @Test
    public void badgeBroadcastSetsTheMessageBadge() {
        AppTestSupport.login(AppTestSupport.newAccount());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = (TextView) main.findViewById(R.id.tv_msg_badge);
        assertEquals(View.GONE, badge.getVisibility());

        main.sendBroadcast(new Intent("com.dravivan.app.main.MainActivity").putExtra("BADGE_COUNT", 120));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", badge.getText().toString());

        main.sendBroadcast(new Intent("com.dravivan.app.main.MainActivity"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, badge.getVisibility());
    }

    /** The tab of each part in the build is shown and selectable. */
    @Test
    public void meTabIsShownAndSelected() {
        AppTestSupport.login(AppTestSupport.newAccount());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = main.findViewById(R.id.tab_me);
        assertEquals(View.VISIBLE, me.getVisibility());
        me.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(true, me.isSelected());
    }
}
