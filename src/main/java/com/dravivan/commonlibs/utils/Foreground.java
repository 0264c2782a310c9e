/*
 * Keeps a process-wide list of live activities and the one currently resumed, fed by lifecycle
 * callbacks that init registers once. isForeground compares a class name with the resumed
 * activity, and exitAllActivity finishes every tracked one. Nothing is recorded before init runs,
 * so activities created earlier never appear in the list.
 */
package com.dravivan.commonlibs.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 记录打开的页面和前台页面
 * @details init(Application) 后, 由页面的生命周期回调维护
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static final Foreground sInstance = new Foreground();
    private static boolean sRegistered;

    private final List<Activity> mActivities = new ArrayList<>();
    private Activity mResumed;

    /**
     * The synchronized check of sRegistered stops repeated init calls from registering twice,
     * which would add every activity twice.
     */
    public static synchronized void init(Application application) {
        if (!sRegistered) {
            application.registerActivityLifecycleCallbacks(sInstance);
            sRegistered = true;
        }
    }

    /**
     * @param className 页面的类名, 全名或 getLocalClassName() 的形式
     * @return 该页面在前台时为true
     */
    public static boolean isForeground(String className) {
        Activity resumed = sInstance.mResumed;
        // Either form matches: the full name such as "com.x.MainActivity", or the
        // getLocalClassName form relative to the package.
        return resumed != null && className != null
                && (className.equals(resumed.getClass().getName()) || className.equals(resumed.getLocalClassName()));
    }

    /** 关掉所有打开的页面 */
    public static void exitAllActivity() {
        // onActivityDestroyed removes entries from mActivities, so the loop walks a snapshot
        // rather than the live list.
        for (Activity activity : new ArrayList<>(sInstance.mActivities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mResumed = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears the record only when the paused activity is the recorded one, so a pause never
        // wipes another activity's record.
        if (mResumed == activity) {
            mResumed = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }
}
