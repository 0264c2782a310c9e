/*
 * Lets the user pick the new-message ringtone. The list starts with the app's own entry, followed
 * by the titles of the system notification ringtones read through RingtoneManager. The checked row
 * is loaded from and saved to the private ring preferences as a row index. The stored number is
 * therefore a list position and points elsewhere if the system ringtone list changes.
 */
package com.dravivan.app.settings.soundsettings;

import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 新消息铃声选择: 第0项为应用自带铃声, 其余为系统通知铃声(序号加一), 存在 ring 配置中,
 * 通知栏消息按它取铃声
 */
public class SoundSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_settings);
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.sound_settings));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        List<String> rings = new ArrayList<>();
        rings.add(getString(R.string.ring_app_default));
        RingtoneManager manager = new RingtoneManager(this);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = manager.getCursor();
        // With no cursor, only the app's own ringtone is offered.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                rings.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
            }
        }
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, rings));
        // When nothing has been saved yet the index is 0, the app ringtone.
        listView.setItemChecked(getSharedPreferences("ring", 0).getInt("ring", 0), true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved on every tap with no confirm step; apply writes in the background.
                getSharedPreferences("ring", 0).edit().putInt("ring", position).apply();
            }
        });
    }
}
