/*
 * Turns instant-message broadcasts into one status-bar notification and a launcher badge.
 * onReceive ignores broadcasts whose product id extra differs from YueyunConfigs.PRODUCT_ID, then
 * on a pool thread hands the parcelled ImMessage to the static handler with a 200 ms delay. The
 * handler builds the notification, picking the group or single-chat title, text and tap target,
 * plays a sound unless the chat is set to no-bother, and showBadge posts it and refreshes the
 * unread badge. The static mWh is computed once and shared by every text formatting call.
 */
package com.dravivan.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ProcessUtils;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.SPUtils;
import com.dravivan.commonlibs.utils.SoundUtil;
import com.dravivan.commonlibs.utils.YBadgeUtils;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;

public class MessageReceiver extends BroadcastReceiver {
	private static final int MESSAGE_NOTIFY = 1000;
	private static final long NOTIFY_MESSAGE_DELAY = 200;

	/**
	 * Pixel value of 16 density-independent units, rounded, filled on the first broadcast and
	 * passed as the size argument of every ResourceUtil.getChatInfo call; for density 2.0 it is
	 * (int)(32 + 0.5) = 32, and zero means not yet computed.
	 */
	static int mWh;


	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Broadcasts carrying another product id, or none, stop here; calling equals on the
		// constant avoids a null receiver.
		if (!YueyunConfigs.PRODUCT_ID.equals(intent.getStringExtra("EXTRA_PRODUCTID"))) {
			return;
		}

		ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
			@Override
			public void run() {
				if(mWh == 0) {
					mWh = (int)(context.getResources().getDisplayMetrics().density * 16.0f + 0.5f);
				}
				if ("com.dravivan.basePro.service.ACTION_MESSAGE".equals(intent.getAction())) {
					ImMessage msg = intent.getParcelableExtra("EXTRA_INSTANTMESSAGE");
					// Removing the pending message before posting makes this a debounce: messages
					// arriving at 0, 50 and 120 ms leave only the third, shown at about 320 ms.
					mHandle.removeMessages(MESSAGE_NOTIFY);
					Message message = mHandle.obtainMessage(MESSAGE_NOTIFY);
					message.obj = msg;
					mHandle.sendMessageDelayed(message, NOTIFY_MESSAGE_DELAY);
				}
			}
		});
	}

	static Handler mHandle = new Handler() {
		public void dispatchMessage(Message msg) {
			if (msg.what == MESSAGE_NOTIFY) {
				showImMessageNotification((ImMessage) msg.obj);
			}

			super.dispatchMessage(msg);
		};
	};

	private static void showImMessageNotification(ImMessage message) {
		Context context = YueyunClient.getAppContext();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notification uses the same id, so cancelling it first leaves at most one message
		// notification visible.
		nm.cancel(R.id.lv_msg);
		Notification notification = new Notification();
		notification.icon = R.drawable.qidongshiyou_logo;
		notification.tickerText = context.getString(R.string.new_message);
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.message_notify_view);

		contentView.setTextViewText(R.id.tv_content, ResourceUtil.getChatInfo(message.getMsgType(), message.getMsgContent(), mWh));

		notification.contentView = contentView;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// The sound plays as soon as the message is handled, even when showBadge later skips
		// posting the notification.
		if (!YueyunClient.getImService().isNobother(message.getChatId(), message.getChatType())) {
			SoundUtil.ins.play(YueyunClient.getAppContext(),R.raw.xh);
		}
		Intent notificationIntent;
		// 2 为群聊
		if (2 == message.getChatType()) {
			String groupName = context.getString(R.string.group_message);
			GroupEntity group = YueyunClient.getGroupService().queryGroup(message.getChatId());
			if (null != group) {
				groupName = group.getGroupName();
			}

			CharSequence contentStr = null;
			// A sender id of 0 gets the bare message text; otherwise a found member name is
			// prefixed with a full-width colon, so nick "abc" gives "abc：" followed by the text.
			if (message.getSenderId() == 0) {
				contentStr = ResourceUtil.getChatInfo(message.getMsgType(), message.getMsgContent(), mWh);
			} else {
				String nick = YueyunClient.getGroupService().getMemberUserName(message.getChatId(), message.getSenderId());
				if (!TextUtils.isEmpty(nick)) {
					contentStr = new StringBuilder(nick).append("：").append(ResourceUtil.getChatInfo(message.getMsgType(), message.getMsgContent(), mWh));
				} else {
					contentStr = YueyunClient.getFriendService().getUserNick(message.getSenderId());
				}
			}
			contentView.setTextViewText(R.id.tv_title, groupName);
			contentView.setTextViewText(R.id.tv_content, contentStr);
			notificationIntent = GroupChatActivity.createIntent(context, message.getChatId(), groupName, message.getSenderId());

		} else {
			String nick = YueyunClient.getFriendService().getUserNick(message.getSenderId());

			contentView.setTextViewText(R.id.tv_title, nick);
			contentView.setTextViewText(R.id.tv_content, ResourceUtil.getChatInfo(message.getMsgType(), message.getMsgContent(), mWh));
			notificationIntent = SingleChatActivity.createIntent(context, message.getSenderId(), nick);
		}

		// A fixed request code with FLAG_CANCEL_CURRENT replaces the previous pending intent, so a
		// tap opens the chat of the latest message rather than stale extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, R.id.tv_msg, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.contentIntent = contentIntent;

		showBadge(context, nm, notification);

	}

	/**
	 * 显示角标
	 */
	private static void showBadge(Context context, NotificationManager nm, Notification notification) {
		// The notification is posted only while the app process is in the background; in the
		// foreground only the badge changes.
		if (ProcessUtils.isBackground(YueyunClient.getAppContext())) {
			nm.notify(R.id.lv_msg, notification);
		}
		int msgCount = YueyunClient.getImService().queryChatBoxUnReadCount();
		// A positive unread count is shown on the badge together with the notification; zero
		// clears it.
		if (msgCount > 0) {
			YBadgeUtils.showBadge(context, msgCount, notification, R.id.lv_msg);
		} else {
			YBadgeUtils.hideBadge(context);
		}
	}

	private static void attachSoundAndVibrant(Notification notification, Context context) {
		// Vibration defaults to off and voice to on when the settings are absent; the pattern
		// waits 100 ms, vibrates 400, pauses 100 and vibrates 400, while an empty array gives no
		// vibration.
		if ((Boolean) SPUtils.get("user_setting_shake", false)) {// 如果振动打开
			notification.vibrate = new long[] { 100, (400), 100, (400), };
		} else {
			notification.vibrate = new long[] {};
		}

		if (!(Boolean) SPUtils.get("user_setting_voice", true)) {
			notification.sound = null;
		} else {
			RingtoneManager manager = new RingtoneManager(context);
			manager.setType(RingtoneManager.TYPE_NOTIFICATION);
			SharedPreferences sp = context.getSharedPreferences("ring", 0);
			int which_ring = sp.getInt("ring", 0);
			// 0 为应用自带铃声，其余为系统铃声序号加一
			if (which_ring == 0) {
				if (ProductConfig.isGreenUI()) {
					notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.xh);
				} else {
					notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.xh);
				}
			} else {
				// A stored value of 3 selects the ringtone at position 2 of the notification
				// ringtone list.
				notification.sound = manager.getRingtoneUri(which_ring - 1);
			}
		}
	}

}
