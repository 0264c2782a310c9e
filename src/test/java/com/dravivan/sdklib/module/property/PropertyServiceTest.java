/*
 * Checks a logged-in user's property query against the test server. PropertyModule.grant stores
 * records on the server for an account. login switches the SDK session to that account. myProperty
 * then sends reqMyProperty through the shared call helper and returns the parsed PropertyEntity.
 * Paging uses a time cursor: 0 asks for the newest page, and a later call passes the time of the
 * last record loaded. Each test calls SdkTestSupport.start first, so the SDK and server are up
 * before any account is made.
 */
package com.dravivan.sdklib.module.property;

import com.dravivan.sdklib.module.org.SdkTestSupport;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.property.entities.PropertyEntity;
import com.dravivan.sdklib.yueyunsdk.property.entities.PropertyInfo;
import com.lx.server.LxServer;
import com.lx.server.PropertyModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.dravivan.sdklib.module.org.SdkTestSupport.account;
import static com.dravivan.sdklib.module.org.SdkTestSupport.call;
import static com.dravivan.sdklib.module.org.SdkTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: "my property" through YueyunClient.getPropertySercice(), paged as MyPropertyActivity asks. */
@RunWith(RobolectricTestRunner.class)
public class PropertyServiceTest {

    /**
     * Blocks until the callback fires and fails the test on any non-zero error code, so callers
     * only ever get data from a successful answer; before is the time cursor, 0 for the first
     * page.
     */
    private static PropertyEntity myProperty(long before) {
        UIData done = call(cb -> YueyunClient.getPropertySercice().reqMyProperty(before, cb));
        assertEquals(0, done.getErrorCode());
        return done.getData();
    }

    @Test
    public void countsAndRecordsInPages() {
        SdkTestSupport.start();
        LxServer.Account a = account("13800000601", "Rich");
        // Twenty-five grants with times 1000 to 25000; the totals checked below (25, 50 and 75)
        // are the per-grant amounts 1, 2 and 3 each summed over the 25 grants.
        for (int i = 1; i <= 25; i++) {
            PropertyModule.grant(a.iid, 1, 2, 3, 1000L * i, "task" + i, "done task " + i);
        }
        login(a);

        PropertyEntity first = myProperty(0);
        assertEquals(25, first.getGoldCount());
        assertEquals(50, first.getSceatCount());
        assertEquals(75, first.getKlenieMuenzeCount());
        List<PropertyInfo> page = first.getInfoArrayList();
        // A page holds at most 20 records, newest first: grant 25 at 25000 heads it, so entry 19
        // is grant 6 at time 6000.
        assertEquals(20, page.size());
        assertEquals(25000L, page.get(0).getTime());
        assertEquals("task25", page.get(0).getIncident());
        assertEquals("done task 25", page.get(0).getDescribe());

        // the next page starts below the last loaded time
        List<PropertyInfo> rest = myProperty(page.get(19).getTime()).getInfoArrayList();
        // With 6000 as the cursor only grants 5 down to 1 remain, still in descending time order
        // from 5000 to 1000.
        assertEquals(5, rest.size());
        assertEquals(5000L, rest.get(0).getTime());
        assertEquals(1000L, rest.get(4).getTime());
    }

    @Test
    public void userWithoutPropertyGetsZeroAndAnEmptyList() {
        SdkTestSupport.start();
        login(account("13800000602", "Poor"));
        // An account with no grants still gets a successful answer, with zero counts rather than
        // an error.
        PropertyEntity none = myProperty(0);
        assertEquals(0, none.getGoldCount());
        // "k" is empty: the parser leaves the list unset, and the screen appends it as it is
        assertTrue(none.getInfoArrayList().isEmpty());
    }
}
