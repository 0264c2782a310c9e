/*
 * Ends the signed-in session in two ways. switchAccount resets the client, clears the app badge
 * and the image memory cache, then opens the login screen with the last account before
 * broadcasting the finish action and removing the notification. exitAccount does the same cleanup
 * after releasing the client, but opens no screen.
 */
package com.dravivan.commonlibs.helper;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.YBadgeUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.entities.LoginRecord;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class LoginHelper {

    public static void switchAccount(Context ctx,boolean kickedOut){

        YueyunClient.switchAccount(ctx);
        YBadgeUtils.hideBadge(ctx);
        YImageLoader.getInstance().clearMemCache();
        // Queried after the client has switched; the result is used without a null check, so a
        // last login record must exist.
        LoginRecord lastLoginUser =  YueyunClient.getAuthService().queryLastLoginUser();
        YLog.d("account:"+lastLoginUser.getAccount()+" iid:"+lastLoginUser.getIid());
        Bundle bundle = new Bundle();
        bundle.putString("", lastLoginUser.getAccount());
        if(kickedOut){
            // The "kicked" key is present only when kickedOut is true and is absent otherwise.
            bundle.putBoolean("kicked",true);
        }
        ActivityRouter.jump(ctx, "com.dravivan.app.login.LoginActivity",bundle);
        ctx.sendBroadcast(new Intent(YueyunConfigs.ACTION_FINISH));
        cancelNotification(ctx);
    }

    public static void exitAccount(Context ctx){
        YueyunClient.release();
        YBadgeUtils.hideBadge(ctx);
        YImageLoader.getInstance().clearMemCache();
        ctx.sendBroadcast(new Intent(YueyunConfigs.ACTION_FINISH));
        cancelNotification(ctx);
    }

    private static void cancelNotification(Context ctx){
        NotificationManager notificationManager =
                (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification posted under the R.id.lv_msg id; other notifications stay.
        notificationManager.cancel(R.id.lv_msg);
    }
}
