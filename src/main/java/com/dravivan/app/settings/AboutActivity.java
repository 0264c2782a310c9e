/*
 * Shows either the about page or the make-your-own-app page, picked by the integer "type" extra
 * that actionLuanch puts on the intent. onCreate inflates the matching layout, wires the title
 * bar's back icon to finish, and adds a hidden five-tap handler to the logo view when the layout
 * has one. For type 0 it also appends a fixed date and the installed version name to the version
 * label. The static version helpers read package info through whatever Context they are given.
 */
package com.dravivan.app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class AboutActivity extends BaseActivity {

    /**
     * Any type other than 0 opens the make-app layout; the value reaches onCreate only through the
     * "type" extra.
     */
    public static void actionLuanch(Activity activity, int type) {
        activity.startActivity(new Intent(activity.getBaseContext(), AboutActivity.class).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, so a plain intent without the extra shows the about page.
        int type = getIntent().getIntExtra("type", 0);
        TitleModule titleModule;
        if (type == 0) {
            setContentView(R.layout.activity_about);
            titleModule = new TitleModule(findViewById(R.id.title_container));
            titleModule.setActionTitle(getString(R.string.str_about_info));
            // The operator line is only ever switched to visible, and only when the operate_cp
            // string resource is non-empty for the current configuration.
            if (!TextUtils.isEmpty(getString(R.string.operate_cp))) {
                findViewById(R.id.product_operate_line).setVisibility(View.VISIBLE);
            }
        } else {
            setContentView(R.layout.activity_make_app);
            titleModule = new TitleModule(findViewById(R.id.title_container));
            titleModule.setActionTitle(getString(R.string.create_person_app));
        }
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        openMultiTouchTip();
        // The label is looked up in both branches, but text is added only for type 0; append keeps
        // whatever the layout already shows and adds the date and version after it.
        TextView productVsersion = (TextView) ResourceUtil.findViewById(this, R.id.product_version);
        if (type == 0) {
            productVsersion.append("2020-03-09 " + getVersionName(this));
        }
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Asks PackageManager about this app's own package; any exception is logged through YLog and
     * null is returned.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            YLog.e(e);
        }
        return pi;
    }

    // Five taps on the image show the release time
    private void openMultiTouchTip() {
        View view = findViewById(R.id.imageView1);
        // Layouts without imageView1 get no hidden tap handler.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                // The counter lives in this listener instance and resets to 0 on the fifth tap, so
                // taps 5 and 10 each show the dialog while taps 6 to 9 only count.
                int clickCount = 0;

                @Override
                public void onClick(View v) {
                    clickCount++;
                    if (clickCount == 5) {
                        clickCount = 0;
                        DialogUtil.showOneButtonDialog(AboutActivity.this, new DialogUtil.DialogParams(null, "relese_time:ver_relese_time", null));
                    }
                }
            });
        }
    }
}
