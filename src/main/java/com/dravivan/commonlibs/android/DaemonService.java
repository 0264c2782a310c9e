/*
 * Declares a service that, when created, asks ServiceHelper whether the core service is running
 * and, if it is not, broadcasts ACTION_YUEYUN_RUN so that a receiver can start it. Neither this
 * service nor the nested InnerService supports binding. InnerService enters the foreground
 * briefly, leaves it again and stops itself within a single start command.
 */
package com.dravivan.commonlibs.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.dravivan.sdklib.yueyunsdk.utils.ServiceHelper;

public class DaemonService extends Service {
    private static final int NOTIFICATION_ID = 101;
    private static final String CHANNEL_ID = "daemon";

    public static final String ACTION_YUEYUN_RUN = "com.dravivan.action.YUEYUN_RUN";

    @Override
    public void onCreate() {
        super.onCreate();
        // The broadcast is sent only when ServiceHelper reports the core service as not running.
        // FLAG_INCLUDE_STOPPED_PACKAGES lets it also reach apps in the stopped state, which
        // ordinary broadcasts skip.
        if (!ServiceHelper.isCoreServiceRunning(this)) {
            Intent intent = new Intent(ACTION_YUEYUN_RUN);
            sendBroadcast(intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start this service.
        return null;
    }

    public static class InnerService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Enters the foreground with NOTIFICATION_ID and leaves it again at once, removing the
            // notification, then stops this service in the same call. From Android 8 the
            // notification must name a channel.
            Notification notification = new Notification();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_MIN));
                notification = new Notification.Builder(this, CHANNEL_ID).build();
            }
            startForeground(NOTIFICATION_ID, notification);
            stopForeground(true);
            stopSelf();//停止服务
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
