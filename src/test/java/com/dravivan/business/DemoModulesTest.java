/*
 * Robolectric tests of the demo business modules against the test server. One test sends from the
 * demo screen and reads the shown answer and toast. One sends point to point through the
 * third-party demo service. One exercises the demo DAO's insert, replace, query and delete on its
 * table. Server answers arrive asynchronously, so results are awaited by polling with waitUntil or
 * blocking with AppTestSupport.call.
 */
package com.dravivan.business;

import android.os.Environment;
import android.widget.TextView;

import com.dravivan.app.AppTestSupport;
import com.dravivan.app.R;
import com.dravivan.business.modules.demo.dao.MsgDao;
import com.dravivan.business.modules.demo.ui.DemoActivity;
import com.dravivan.business.modules.thpartdemo.service.ThPartDemoService;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.dravivan.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DemoModulesTest {

    /** The demo screen sends through its own module (mid 0x55) and shows the server's answer. */
    @Test
    public void demoScreenShowsTheAnswer() {
        AppTestSupport.login(AppTestSupport.newAccount());
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        demo.findViewById(R.id.button).performClick();
        TextView text = (TextView) demo.findViewById(R.id.textView);
        // The answer comes back asynchronously, so the test polls until the text view has any
        // content.
        waitUntil(() -> text.getText().length() > 0);
        assertEquals("<r>hello demo</r>", text.getText().toString());
        assertEquals("receive: <r>hello demo</r>", ShadowToast.getTextOfLatestToast());
    }

    /** The third-party demo sends point to point; the answer carries the sent data. */
    @Test
    public void thPartDemoSendsToAnotherUser() {
        // This account is created but never logged in. The login on the next line makes a second
        // account the sender, so the message goes from one account to the other.
        LxServer.Account other = AppTestSupport.newAccount();
        AppTestSupport.login(AppTestSupport.newAccount());
        // AppTestSupport.call passes a callback into the request and returns the UIData that the
        // callback receives.
        UIData answer = AppTestSupport.call(cb -> ThPartDemoService.getInstance().reqSendMsg(other.iid, "hi", cb));
        assertEquals(0, answer.getErrorCode());
        assertEquals("<r>hi</r>", String.valueOf((Object) answer.getData()));

        // Id 1 matches no account created in this test, and the request fails with a nonzero error
        // code.
        UIData noUser = AppTestSupport.call(cb -> ThPartDemoService.getInstance().reqSendMsg(1, "hi", cb));
        assertEquals(14, noUser.getErrorCode());
    }

    /** The demo table keeps one value per id in the business database. */
    @Test
    public void msgDaoStoresOneValuePerId() {
        AppTestSupport.start();
        // External storage is marked mounted before the DAO is first used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MsgDao dao = MsgDao.getInstance();
        dao.deleteAll();
        // Once everything is deleted, queryAll returns null rather than an empty list.
        assertNull(dao.queryAll());
        dao.insertOrUpdateOne(7, "a,b");
        dao.insertOrUpdateOne(8, "c");
        assertEquals("a,b", dao.queryOne(7));
        // A second insert with id 7 replaces the stored value instead of adding a row.
        dao.insertOrUpdateOne(7, "d");
        assertEquals("d", dao.queryOne(7));
        dao.deleteOne(8);
        assertEquals(Arrays.asList("d"), dao.queryAll());
        assertNull(dao.queryOne(8));
    }
}
