/*
 * Receives callbacks from the HMS push library. A new token goes to
 * YueyunPush.handleGetHuaweiToken. An opened notification or a tapped notification button cancels
 * the shown notification by id and logs its content before the event reaches the base class.
 * Pass-through messages and push-state changes are only logged.
 */
package com.dravivan.sdklib.yueyunsdk;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 接收华为push消息
 */
public class HuaweiPushReceiver extends PushReceiver {
    private static final String TAG = HuaweiPushReceiver.class.getSimpleName();

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        Log.d(TAG, "tuisong token:"+token+",bundle:"+extras);
        String msg = "-----tuisong --onToken： " + token;
        // Apart from logging, forwarding the token to YueyunPush is the only thing this callback
        // does.
        YueyunPush.handleGetHuaweiToken(token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // Decodes the payload as UTF-8 for the log; any failure here, such as a null array, is
            // caught and only printed, so the callback still returns normally.
            String expandInfo = "-----tuisong --Receive a Push pass-by message： " + new String(msg, "UTF-8");
            Log.e(TAG, expandInfo + ",bundle:" + bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Log.e(TAG, "tuisong onEvent");
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing key yields 0, which the check below treats as no notification to cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                // Removes the notification with that id from the status bar so it does not stay
                // after being opened.
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = extras.getString("pushMsg");
            String expandInfo = "-------tuisong -receive extented notification message: " + content;
            Log.e(TAG, expandInfo);
        }
        // The base class receives every event, including those not matched above.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            String msg = "------tuisong ---The current push status： " + (pushState ? "Connected":"Disconnected");
           Log.e(TAG, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
