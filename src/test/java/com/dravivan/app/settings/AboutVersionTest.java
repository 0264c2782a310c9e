/*
 * Opens "about" from the settings list and checks that the About screen shows the release date
 * followed by the version.
 */
package com.dravivan.app.settings;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.app.AppTestSupport;
import com.dravivan.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dravivan.app.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;

/** Job: "about" in the settings shows the release date and the app's version. */
@RunWith(RobolectricTestRunner.class)
public class AboutVersionTest {

    @Test
    public void aboutFromSettingsShowsTheVersion() {
        AppTestSupport.login(AppTestSupport.newAccount());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.drawer2);
        // Clicks row position 6 with id 6, the entry that must start AboutActivity.
        list.performItemClick(null, 6, 6);
        Intent next = nextStarted(settings);
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        AboutActivity about = AppTestSupport.open(next);
        String shown = ((TextView) about.findViewById(R.id.product_version)).getText().toString();
        // Text before the date is dropped, so "Version 2020-03-09 1.0" compares as "2020-03-09
        // 1.0"; if the date is missing, indexOf gives -1 and substring throws, failing the test.
        assertEquals("2020-03-09 1.0", shown.substring(shown.indexOf("2020-03-09")));
    }
}
