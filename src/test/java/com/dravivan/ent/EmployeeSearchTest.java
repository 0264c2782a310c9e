/*
 * Opens the enterprise contacts screen from the workbench, then runs the employee search for a
 * colleague. The contacts screen is only checked for its intent extras and its title. The search
 * screen is started directly with only the enterprise id, and the result screen must show the
 * colleague's nickname.
 */
package com.dravivan.ent;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dravivan.app.AppTestSupport;
import com.dravivan.org.OrgScreens;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Job: enterprise contacts from the workbench, then the employee search. The departments and
 * their employees come only from the old enterprise service (see README): the contacts screen
 * opens with its title and an empty list, and the search is opened as a department's employee
 * screen opens it (its enterprise, no department id from that service).
 */
@RunWith(RobolectricTestRunner.class)
public class EmployeeSearchTest {

    @Test
    public void contactsOpenAndTheEmployeeSearchFindsAColleague() {
        LxServer.Account boss = EntScreens.newAccount("Boss Wu");
        // A nickname suffix of up to five digits from nanoTime, such as "Heng42817", makes the
        // searched name very likely unique to this run's account.
        LxServer.Account clerk = EntScreens.newAccount("Heng" + System.nanoTime() % 100000);
        String acme = EntScreens.twoEnterprises("Acme", "Brook", boss, clerk)[0];
        AppTestSupport.login(boss);

        Activity bench = EntScreens.openWorkbench();
        EntScreens.pickEnterprise(bench, "Acme");
        bench.findViewById(R.id.enterprise_contacts).performClick();
        Intent started = AppTestSupport.nextStarted(bench);
        assertEquals(DepartmentActivity.class.getName(), started.getComponent().getClassName());
        // The workbench must pass the picked enterprise's id under "enterprise_id", the first of
        // the two ids created.
        assertEquals(acme, started.getStringExtra("enterprise_id"));
        Activity contacts = AppTestSupport.open(started);
        OrgScreens.waitForText(contacts, contacts.getString(R.string.enterprise_contacts));

        // The search is given ENTERPRISE_ID and no department id.
        Activity search = AppTestSupport.open(new Intent(contacts, SearchToAddDepartEmployees.class)
                .putExtra(DepartmentEmployeeFragment.ENTERPRISE_ID, acme));
        ((EditText) search.findViewById(R.id.search)).setText(clerk.nickName);
        search.findViewById(R.id.search_action).performClick();
        Activity result = EntScreens.next(search);
        assertEquals(SearchEmployeeResult.class, result.getClass());
        OrgScreens.waitForText(result, clerk.nickName);
    }
}
