/*
 * Base activity that supplies shared behaviour to every screen. onCreate tints the status bar on
 * API 19 and later, creates the DialogHelper behind the progress methods, and registers a receiver
 * that stays active until onDestroy. Each onResume clears one notification, starts Umeng session
 * tracking and registers a meeting invite receiver that onPause unregisters again, so invites are
 * shown only by the visible activity. Start and finish calls add slide or zoom transitions. A
 * static activity list lets finishAll close every registered screen at once.
 */
package com.dravivan.commonlibs.baseui.mvp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.im.custom.fenratia.meeting.MeetingDialogHelper;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * 用于add ,remove 和finish所有ACTIVITY
     */
    public static List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        Iterator<Activity> iterator = activities.iterator();
        // Activities that are already finishing are skipped, so calling finish twice on one
        // activity is avoided.
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }


    public String ACTION_FINISH = YueyunConfigs.ACTION_FINISH;
    /**
     * Set to this activity's full class name in registReceiver, so a broadcast whose action is
     * that class name reaches this activity only and is handed to doOtherAction.
     */
    public String ACTION_REFRESH = null;

    private ActivityReceiver receiver;
    private MeetingInviteReceiver meetingInviteReceiver;

    @TargetApi(19)
    protected void translucentBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }


    protected SystemBarTintManager tintManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        YLog.d("[onCreate]" + getClass().getName());
        super.onCreate(savedInstanceState);

        initWindow();
        mDialogHelper = new DialogHelper();
        registReceiver();
    }

    @TargetApi(19)
    protected void initWindow() {
        // Below API 19 tintManager stays null, which turns setStatusBarColor and
        // disableSystemBarTint into no-ops.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            setStatusBarColor(getResources().getColor(
                    R.color.title_module_color));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    protected void disableSystemBarTint() {
        if (tintManager != null) {
            tintManager.setStatusBarTintEnabled(false);
        }
    }

    protected void setStatusBarColor(int color) {
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(color);
        }
    }


    protected DialogHelper mDialogHelper;

    @Override
    protected void onResume() {
        NotificationManager notiManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (notiManager != null) {
            // The notification is cancelled by the id R.id.lv_msg, so it must be posted with that
            // same id for this to clear it.
            notiManager.cancel(R.id.lv_msg);
        }
        reigstMeetingInviteReceiver();
        super.onResume();
        MobclickAgent.onResume(this);
    }


    /**
     * A new receiver object is created on every resume; onPause unregisters the current one, so
     * each registration is paired with exactly one unregistration.
     */
    private void reigstMeetingInviteReceiver() {
        // 在onResume中注册广播接收器
        meetingInviteReceiver = new MeetingInviteReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dravivan.action.MEETING_INVITE");
        registerReceiver(meetingInviteReceiver, filter);
    }

    class MeetingInviteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收并处理广播，弹出邀请对话框
            if ("com.dravivan.action.MEETING_INVITE".equals(intent.getAction())) {
                MeetingDialogHelper.showMeetingInviteDialog(BaseActivity.this, intent);
            }
        }
    }

    @Override
    protected void onPause() {
        unRegistMeetingInviteReceiver();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void unRegistMeetingInviteReceiver() {
        // 在onPause中注销广播接收器
        this.unregisterReceiver(meetingInviteReceiver);
    }

    public void showProgress(String tips) {
        mDialogHelper.showProgress(this, tips);
    }

    public void showProgress(int resId) {
        showProgress(getString(resId));
    }

    public void dismissProgress() {
        mDialogHelper.dismissProgress();
    }

    public void showProgress() {
        mDialogHelper.showProgress(this, R.string.load_wait);
    }

    public void showTip(int resId) {
        mDialogHelper.showProgress(this, resId);
    }


    protected <T extends View> T findView(int id) {
        View view = findViewById(id);
        return (T) view;
    }

    @Override
    public void startActivity(Intent intent) {
        // Opening an activity whose class name ends in PhotoDisplayActivity uses a zoom-in with no
        // exit animation; other targets slide in from the right, unless the current screen is
        // WelcomeActivity, which keeps the default transition.
        if (intent.getComponent() != null && intent.getComponent().getClassName().endsWith("PhotoDisplayActivity")) {
            super.startActivity(intent);
            overridePendingTransition(R.anim.pic_zoom_in, 0);
        } else {
            super.startActivity(intent);
            if (!getClass().getSimpleName().equals("WelcomeActivity")) {
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Same transition rules as startActivity, applied to screens that return a result.
        if (intent.getComponent() != null && intent.getComponent().getClassName().endsWith("PhotoDisplayActivity")) {
            super.startActivityForResult(intent, requestCode);
            overridePendingTransition(R.anim.pic_zoom_in, 0);
        } else {
            super.startActivityForResult(intent, requestCode);
            if (!getClass().getSimpleName().equals("WelcomeActivity")) {
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The reverse slide is applied on every finish, including finishes triggered by
        // ACTION_FINISH and finishAll.
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }


    // 构建activity的receiver
    class ActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The finish action comes first, so a broadcast matching it closes the activity; a
            // meeting invite reaching this receiver opens the same dialog as
            // MeetingInviteReceiver, and any other registered action goes to doOtherAction.
            if (ACTION_FINISH.equals(action)) {
                finish();
            } else if ("com.dravivan.action.MEETING_INVITE".equals(action)) {
                MeetingDialogHelper.showMeetingInviteDialog(BaseActivity.this, intent);
            } else {
                doOtherAction(intent);
            }
        }
    }


    /**
     * The filter always holds ACTION_FINISH and this class's ACTION_REFRESH, plus whatever actions
     * a subclass adds in addAction, which runs before registration so those actions are included.
     */
    private void registReceiver() {
        receiver = new ActivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FINISH);
        ACTION_REFRESH = getClass().getName();
        filter.addAction(ACTION_REFRESH);
        addAction(filter);
        // add other broadcastreceiver
        registerReceiver(receiver, filter);
    }

    private void unRegistReceiver() {
        unregisterReceiver(receiver);
    }

    /**
     * Hook for subclasses to add extra actions to the onCreate receiver; matching broadcasts
     * arrive in doOtherAction.
     */
    protected void addAction(IntentFilter filter) {

    }

    protected void doOtherAction(Intent intent) {

    }

    @Override
    protected void onDestroy() {
        YLog.d("[onDestory]" + getClass().getName());
        // Unregistering here pairs with registReceiver in onCreate; the receiver therefore also
        // runs while the activity is paused or stopped.
        unRegistReceiver();
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to AndPermission so its request callbacks fire for this
        // activity.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
