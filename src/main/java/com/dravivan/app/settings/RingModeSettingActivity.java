/*
 * Lets the user switch message sound and vibration on or off, persisted through SPUtils under
 * "user_setting_voice" (default true) and "user_setting_shake" (default false). initCompenent
 * seeds both checkboxes from storage, then a tap on either row reads the stored flag, writes its
 * opposite, updates the checkbox to match and toasts the new state. Storage, not the checkbox,
 * decides each flip.
 */
package com.dravivan.app.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.SPUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;

public class RingModeSettingActivity extends BaseActivity {

    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), RingModeSettingActivity.class));
    }

    /**
     * The two rows are the tap targets; the checkboxes only mirror the stored flags.
     */
    RelativeLayout ralave1, ralave2;
    CheckBox checkaudio, checkshake;
    private TitleModule titleModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_voice_edit);
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setActionTitle(getString(R.string.str_voice_edit));
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run before the listeners are set, since ralave1 and ralave2 stay null until it
        // assigns them.
        initCompenent();
        ralave1.setOnClickListener(new ClickListenr());
        ralave2.setOnClickListener(new ClickListenr2());
    }

    class ClickListenr implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The default true matches initCompenent, so with nothing stored the first tap writes
            // false and shows sound_off; a second tap writes true again.
            if (!(Boolean) SPUtils.get("user_setting_voice", true)) {
                ToastUtils.showMessage(R.string.sound_on);
                checkaudio.setChecked(true);
                SPUtils.put("user_setting_voice", true);
            } else {
                ToastUtils.showMessage(R.string.sound_off);
                checkaudio.setChecked(false);
                SPUtils.put("user_setting_voice", false);
            }
        }
    }

    class ClickListenr2 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Here the default is false, so the first tap with nothing stored turns vibration on
            // and writes true.
            if (!(Boolean) SPUtils.get("user_setting_shake", false)) {
                ToastUtils.showMessage(R.string.vibration_on);
                checkshake.setChecked(true);
                SPUtils.put("user_setting_shake", true);
            } else {
                ToastUtils.showMessage(R.string.vibration_off);
                checkshake.setChecked(false);
                SPUtils.put("user_setting_shake", false);
            }
        }
    }

    private void initCompenent() {
        ralave1 = (RelativeLayout) findViewById(R.id.my_audioRl);
        ralave2 = (RelativeLayout) findViewById(R.id.my_zhendongRl);
        checkaudio = (CheckBox) findViewById(R.id.checkbox1);
        // The cast requires the stored value under this key to be a Boolean, as the listeners
        // write it.
        checkaudio.setChecked((Boolean) SPUtils.get("user_setting_voice", true));
        checkshake = (CheckBox) findViewById(R.id.checkbox2);
        checkshake.setChecked((Boolean) SPUtils.get("user_setting_shake", false));
        // Both tag views are hidden on every open, regardless of the stored settings.
        findViewById(R.id.my_message_tag).setVisibility(View.GONE);
        findViewById(R.id.my_zhendong_tag).setVisibility(View.GONE);
    }

}
