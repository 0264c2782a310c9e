/*
 * Hosts the friend-search results screen: jump starts it with the search text stored under the
 * "SEARCH_KEY" extra. onCreate sets the layout and adds a title bar whose left icon closes the
 * screen. The extra key must match the key that SearchFriendResultFragment.initData reads from its
 * activity's intent.
 */
package com.dravivan.im.contact.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;

public class SearchFriendResultActivity extends BaseActivity {

    public static void jump(Activity from, String searchKey) {
        from.startActivity(new Intent(from.getBaseContext(), SearchFriendResultActivity.class).putExtra("SEARCH_KEY", searchKey));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend_result);

        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.add_friend_title));

        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
