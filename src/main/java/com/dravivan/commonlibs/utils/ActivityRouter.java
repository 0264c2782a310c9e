package com.dravivan.commonlibs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

public class ActivityRouter {

    private static final String SCHEME = "yueyun";

    public static final String HOST_IM = "HOST_IM";
    public static final String HOST_ORG = "HOST_ORG";
    public static final String HOST_CIRCLE = "HOST_CIRCLE";
    public static final String HOST_ENT = "HOST_ENT";

    // ======================================================================================
    // 1. IM相关的跳转
    // ======================================================================================

    public static void jumpToIm(String path) {
        jumpToIm(path,null);
    }

    public static void jumpToImForResult(Activity activity, String path, int requestCode){
        // The result comes back to activity's onActivityResult with requestCode; this helper
        // cannot pass extras.
        jumpToForResult(activity, HOST_IM, path, requestCode);
    }

    public static void jumpToIm(String path, Bundle bundle) {
        // Launches from the application context, which is not an Activity, so createIntent adds
        // FLAG_ACTIVITY_NEW_TASK for this call.
        jumpTo(YueyunClient.getAppContext(), HOST_IM, path, bundle);
    }

    // ======================================================================================
    // 2. ORG相关的跳转
    // ======================================================================================
    public static void jumpToOrg(String path) {
        jumpToOrg(path,null);
    }

    public static void jumpToOrgForResult(Activity activity, String path, int requestCode){
        jumpToForResult(activity, HOST_ORG, path, requestCode);
    }

    public static void jumpToOrg(String path, Bundle bundle) {
        jumpTo(YueyunClient.getAppContext(), HOST_ORG, path, bundle);
    }

    // ======================================================================================
    // 3. Circle相关的跳转
    // ======================================================================================
    public static void jumpToCircle(String path) {
        jumpToCircle(path,null);
    }
    public static void jumpToCircleForResult(Activity activity,String path, int requestCode){
        jumpToForResult(activity, HOST_CIRCLE, path, requestCode);
    }
    public static void jumpToCircle(String path, Bundle bundle) {
        jumpTo(YueyunClient.getAppContext(), HOST_CIRCLE, path, bundle);
    }

    // ======================================================================================
    // 4. Ent相关的跳转
    // ======================================================================================
    public static void jumpToEnt(String path) {
        jumpToEnt(path,null);
    }
    public static void jumpToEntForResult(Activity activity, String path, int requestCode){
        jumpToForResult(activity, HOST_ENT, path, requestCode);
    }
    public static void jumpToEnt(String path, Bundle bundle) {
        jumpTo(YueyunClient.getAppContext(), HOST_ENT, path, bundle);
    }

    /**
     * 请谨慎使用这个方法
     */
    public static void jumpTo(Context context, String host, String path) {
        // Accepts any host, not only the HOST_* constants, and always uses SCHEME. The path is
        // joined unescaped, so a '?' or '#' in it becomes the URI's query or fragment.
        jumpTo(context, SCHEME, host, path);
    }

    private static void jumpTo(Context context, String scheme, String host, String path) {
        if (context == null) {
            YLog.e("context is null");
            return;
        }
        // The intent is built fully before resolution, so queryActivity matches the same action,
        // category and data that will be started.
        Intent intent = createIntent(context);
        intent.setData(Uri.parse(scheme + "://" + host + "/" + path));
        ResolveInfo resolveInfo = queryActivity(context, intent);
        if (resolveInfo == null) {
            YLog.e("context not found " + intent.toString());
            return;
        }
        // Pinning the resolved package and class makes the start explicit. When several apps match
        // the URI, the one chosen by queryActivity opens instead of the system deciding.
        intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        context.startActivity(intent);
    }

    public static void jumpTo(Context context, String host, String path, Bundle bundle) {
        if (context == null) {
            YLog.e("context is null");
            return;
        }
        Intent intent = createIntent(context);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setData(Uri.parse("yueyun://" + host + "/" + path));
        // Here the match only serves as an existence check. The intent stays implicit, so the
        // system resolves the URI again in startActivity.
        ResolveInfo resolveInfo = queryActivity(context, intent);
        if (resolveInfo == null) {
            YLog.e("context not found " + intent.toString());
            return;
        }
        context.startActivity(intent);
    }


    public static void jumpToMain(Context context) {
        if (context == null) {
            YLog.e("context is null");
            return;
        }
        Intent intent = createMainIntent(context);
        intent.setData(Uri.parse(SCHEME + "://" + "Main" + "/" + "Launcher"));
        ResolveInfo resolveInfo = queryActivity(context, intent);
        if (resolveInfo == null) {
            YLog.e("context not found " + intent.toString());
            return;
        }
        context.startActivity(intent);
    }

    public static void jumpToForResult(Activity activity, String host, String path,
                                       int requestCode) {
        jumpToForResult(activity, SCHEME, host, path, requestCode);
    }

    private static void jumpToForResult(Activity activity, String scheme, String host,
                                        String path, int requestCode) {
        // startActivityForResult exists only on Activity, so a null activity ends the call with a
        // log line.
        if (activity == null) {
            YLog.e("activity is null");
            return;
        }
        // An Activity caller gets no NEW_TASK flag, which keeps the target in the caller's task so
        // the result can be delivered back.
        Intent intent = createIntent(activity);
        intent.setData(Uri.parse(scheme + "://" + host + "/" + path));
        ResolveInfo resolveInfo = queryActivity(activity, intent);
        if (resolveInfo == null) {
            YLog.e("activity not found " + intent.toString());
            return;
        }
        intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void jumpToForResult(Activity activity, String host, String path,
                                       int requestCode, Bundle bundle) {
        // A null path returns early; string concatenation would otherwise produce the literal path
        // "null".
        if (path == null) {
            YLog.e("activity is null");
            return;
        }
        Intent intent = createIntent(activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setData(Uri.parse("yueyun://" + host + "/" + path));
        ResolveInfo resolveInfo = queryActivity(activity, intent);
        if (resolveInfo == null) {
            YLog.e("activity not found " + intent.toString());
            return;
        }
        intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the activity the intent would open, or null when context or intent is null or
     * nothing matches. Only activities accepting CATEGORY_DEFAULT are considered. A single match
     * is returned directly. With several, the first whose package equals this app's package wins,
     * so the app's own screen beats another installed app declaring the same URI. If none is
     * local, the first in the list is used.
     */
    public static ResolveInfo queryActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return null;
        }
        List<ResolveInfo> resolveInfoList = context.getApplicationContext().getPackageManager()
            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfoList == null || resolveInfoList.size() == 0) {
            return null;
        }
        int infoListSize = resolveInfoList.size();
        if (infoListSize == 1) {
            return resolveInfoList.get(0);
        }
        String contextPkgName = context.getApplicationContext().getPackageName();
        for (int index = 0; index < infoListSize; index = index + 1) {
            ResolveInfo resolveInfo = resolveInfoList.get(index);
            String activityPkgName = resolveInfo.activityInfo.packageName;
            if (!TextUtils.isEmpty(activityPkgName) && activityPkgName.equals(contextPkgName)) {
                return resolveInfo;
            }
        }
        return resolveInfoList.get(0);
    }

    private static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // context such as the application context; an Activity caller keeps normal task behaviour.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static Intent createMainIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    // ======================================================================================
    // 5. 使用String来跳转
    // ======================================================================================
    public static void jump(Context context, String activityClassName) {
        jump(context, activityClassName,null);
    }

    public static void jump(Context context, String activityClassName, Bundle bundle) {
        try {
            // Class.forName throws ClassNotFoundException for an unknown name, which is caught and
            // logged below. The explicit intent resolves only if the class is a declared activity.
            Intent intent = new Intent(context, Class.forName(activityClassName));
            if(bundle != null){
                intent.putExtras(bundle);
            }

            ResolveInfo resolveInfo = queryActivity(context, intent);
            if (resolveInfo == null) {
                YLog.e( "context not found " + intent.toString() );
                return;
            }
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            YLog.e( ActivityRouter.class.getSimpleName(), e.toString() );
        }
    }

    public static void jumpForResult(Activity activity, String activityClassName, int requestCode) {
        jumpForResult(activity,activityClassName,requestCode,null);
    }

    public static void jumpForResult(Activity activity, String activityClassName, int requestCode, Bundle bundle) {
        if(activity == null){
            YLog.e("activity is null");
            return;
        }

        try {
            Intent intent = new Intent(activity, Class.forName(activityClassName));
            if(bundle != null){
                intent.putExtras(bundle);
            }
            ResolveInfo resolveInfo = queryActivity(activity, intent);
            if (resolveInfo == null) {
                YLog.e( "activity not found " + intent.toString() );
                return;
            }
            activity.startActivityForResult(intent,requestCode);
        } catch (ClassNotFoundException e) {
            // A class-name miss is logged at debug level here, while jump logs it as an error.
            YLog.d( ActivityRouter.class.getSimpleName(), e.toString() );
        }
    }
}
