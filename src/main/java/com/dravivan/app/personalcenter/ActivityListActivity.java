/*
 * Lists the titles of the activities the SDK returns and opens the page of the tapped one. The
 * entity list is read once, synchronously, in onCreate and kept for the click handler. Titles are
 * built from it in the same order, so a row position indexes the entity list directly.
 */
package com.dravivan.app.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.UserProtocolActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ActivityDeatilEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表: 收到的活动推送, 点击打开活动页面
 */
public class ActivityListActivity extends BaseActivity {

    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), ActivityListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_list);
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.my_activity));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read on the main thread when the page opens; the list does not refresh while the page is
        // shown.
        final List<ActivityDeatilEntity> activities = YueyunClient.getClassSercice().getActivityList(0);
        List<String> titles = new ArrayList<>();
        for (ActivityDeatilEntity entity : activities) {
            titles.add(entity.getActivityTitle());
        }
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityDeatilEntity entity = activities.get(position);
                // Hands the tapped entity's title and URL to UserProtocolActivity; the two flags
                // are passed as given.
                UserProtocolActivity.actionLuanch(ActivityListActivity.this, entity.getActivityTitle(),
                        entity.getActivityUrl(), true, false);
            }
        });
    }
}
