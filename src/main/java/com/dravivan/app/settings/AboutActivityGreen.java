/*
 * Opens the green about page for type 0 and the make-app page otherwise, using the same "type"
 * extra, back-icon wiring, operator-line check and hidden five-tap dialog as the plain about
 * screen. It differs in layout, in keeping the title bar in a field, and in appending only the
 * fixed date to the version label, without the version name. The static helpers report versionName
 * and versionCode from the package info of the given Context.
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

/**
 * Green-layout variant of the about page: shows the about page (type 0) or the personal-app page
 * (any other type), chosen in onCreate from the "type" extra.
 */
public class AboutActivityGreen extends BaseActivity {

    private static final int QR_WIDTH = 250;
    private static final int QR_HEIGHT = 250;
    private TitleModule titleModule;

    /**
     * The type travels as the "type" extra; 0 selects the about layout and anything else the
     * make-app layout.
     */
    public static void actionLuanch(Activity activity, int type) {
        activity.startActivity(new Intent(activity.getBaseContext(), AboutActivityGreen.class).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra this defaults to 0, the about page.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            setContentView(R.layout.activity_about_green);
            titleModule = new TitleModule(findViewById(R.id.title_container));
            titleModule.setActionTitle(getString(R.string.str_about_info));
            // The operator line is only made visible when the operate_cp string is non-empty;
            // otherwise the layout's own visibility stands.
            if (!TextUtils.isEmpty(getString(R.string.operate_cp))) {
                findViewById(R.id.product_operate_line).setVisibility(View.VISIBLE);
            }
        } else {
            setContentView(R.layout.activity_make_app);
            titleModule = new TitleModule(findViewById(R.id.title_container));
            titleModule.setActionTitle(getString(R.string.create_person_app));
        }

        // Runs for both branches, because each branch assigned titleModule from its own layout's
        // title_container.
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        openMultiTouchTip();

        // Looked up for either type, but changed only for type 0, where append keeps existing
        // label text and adds the date after it.
        TextView productVsersion = (TextView) ResourceUtil.findViewById(this, R.id.product_version);
        if (type == 0) {
            productVsersion.append("2020-03-09");
        }
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Lookup failures of any kind are logged via YLog and leave the result null, which
     * getVersionName and getVersionCode then read fields from.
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
        // No handler is attached when the current layout has no imageView1.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                // Per-listener tap count: the fifth tap shows the dialog and resets it, so taps 5,
                // 10, 15 show it and the taps between only count.
                int clickCount = 0;

                @Override
                public void onClick(View v) {
                    clickCount++;
                    if (clickCount == 5) {
                        clickCount = 0;
                        DialogUtil.showOneButtonDialog(AboutActivityGreen.this, new DialogUtil.DialogParams(null, "relese_time:ver_relese_time", null));
                    }
                }
            });
        }
    }
}
