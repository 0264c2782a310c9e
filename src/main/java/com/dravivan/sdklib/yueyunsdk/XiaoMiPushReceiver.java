/*
 * Receives MiPush callbacks. Only onCommandResult acts on them. A successful register command
 * passes its registration id to YueyunPush.handleGetXiaomiToken. Successful alias, account, topic
 * and accept-time results are copied into instance fields. The other callbacks only log the
 * message. The fields belong to this receiver instance, and no method here reads them back.
 */
package com.dravivan.sdklib.yueyunsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** 接收小米push
 */
public class XiaoMiPushReceiver extends PushMessageReceiver {

    /**
     * The fields below hold the arguments of the last successful command of each kind, and null
     * until that command succeeds.
     */
    private String mRegId;
    /**
     * Starts at -1; no method here changes it.
     */
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v("zhou", "onReceivePassThroughMessage is called. " + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage gMessage) {
        Log.v("zhou", "onNotificationMessageClicked is called. " + gMessage.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v("zhou", "onNotificationMessageArrived is called. " + message.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v("zhou", "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Arguments may be null or shorter than expected; missing positions become null instead of
        // throwing. For register the first argument is the registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Only a successful registration is forwarded; a failed one is dropped, and no token
            // update happens.
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mRegId = cmdArg1;
                YLog.d("zhou", "tuisong xiaomi regId;" + mRegId);
                // Gives the registration id to the SDK's push handling, in the same way the Huawei
                // receiver hands over its token.
                YueyunPush.handleGetXiaomiToken(mRegId);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // unset-alias also stores its argument, so mAlias holds the alias that was last
                // set or unset, not whether one is active.
                mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mAccount = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // As with aliases, mAccount holds the account that was last set or unset.
                mAccount = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // mTopic holds the topic from the latest successful subscribe or unsubscribe
                // result.
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // accept-time carries two arguments, the start and the end of the accepted time
                // window, stored as the strings received.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        } else {
            message.getReason();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Only logs; registration is handled through the register branch of onCommandResult above.
        Log.v("zhou", "onReceiveRegisterResult is called. " + message.toString());
    }

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        // Formats the current time as month-day and hour:minute:second in the default locale and
        // time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }
}
