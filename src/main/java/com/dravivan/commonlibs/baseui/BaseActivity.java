/*
 * Base class for the app's screens that sets up the tinted status bar, dialog helper, broadcast
 * receivers, slide transitions and back-key handling shared by subclasses. onCreate runs its hooks
 * in a fixed order: registNotifiers, initWindow, dialog helper creation, initLayout, then receiver
 * registration; onDestroy undoes the notifier and receiver steps. A finish broadcast closes the
 * activity, and a broadcast whose action is the activity's class name calls doRefresh. Extra
 * actions added in addAction go to doOtherAction. The meeting invite receiver is registered only
 * between onResume and onPause, so only a resumed activity shows invite dialogs.
 */
package com.dravivan.commonlibs.baseui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.im.custom.fenratia.meeting.MeetingDialogHelper;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity类扩展基类</br>
 * 
 * 
 */
public class BaseActivity extends AppCompatActivity {
	/**
	 * Registered in onCreate after initLayout and unregistered in onDestroy.
	 */
	private ActivityReceiver receiver;
	private MeetingInviteReceiver meetingInviteReceiver;
	/**
	 * Shared static list; entries change only through addActivity and removeActivity, and
	 * finishAll does not empty it.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();
	protected DialogHelper mDialogHelper;

	public String ACTION_FINISH = YueyunConfigs.ACTION_FINISH;
	/**
	 * Filled in registReceiver with the runtime class name, so it stays null until onCreate has
	 * run.
	 */
	public String ACTION_REFRESH = null;

	public static void addActivity(Activity activity){
		activities.add(activity);
	}

	/**
	 * Finishes every listed activity not already finishing; finished ones stay in the list until
	 * removeActivity is called.
	 */
	public static void finishAll(){
		for(Activity activity:activities){
			if(!activity.isFinishing()){
				activity.finish();
			}
		}
	}

	public static void removeActivity(Activity activity){
		activities.remove(activity);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		YLog.d("[onCreate]" + getClass().getName());
		super.onCreate(arg0);
		this.registNotifiers();
		initWindow();
		// Created before initLayout so subclass layout code can already show dialogs and progress.
		mDialogHelper = new DialogHelper();
		initLayout();

		registReceiver();
	}

	/**
	 * Set only by showSoftKeyboard and cleared by hideSoftKeyboard; the isSoftShowing method does
	 * not read it.
	 */
	private boolean isSoftShowing = false;
	protected SystemBarTintManager tintManager;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * On API 19 and above, makes the status bar translucent and tints it with the title colour;
	 * below that tintManager stays null and the tint methods do nothing.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void initWindow() {
		if (Build.VERSION.SDK_INT >= 19) {
			// 设置状态栏背景颜色
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			tintManager = new SystemBarTintManager(this);
			setStatusBarColor(getResources().getColor(R.color.title_module_color));
			tintManager.setStatusBarTintEnabled(true);
		}
	}

	protected void disableSystemBarTint(){
		if(this.tintManager != null){
			tintManager.setStatusBarTintEnabled(false);
		}
	}

	/**
	 * 设置状态栏背景色
	 * @param color
     */
	protected void setStatusBarColor(int color){
		if(tintManager != null){
			tintManager.setStatusBarTintColor(color);
		}
	}

	protected void registNotifiers() {

	}

	protected void unRegistNotifiers() {

	}

	private void registReceiver() {
		receiver = new ActivityReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_FINISH);
		// Each class gets its own refresh action, so a broadcast named after a class refreshes
		// every registered instance of that class and no other screen.
		ACTION_REFRESH = this.getClass().getName();
		filter.addAction(ACTION_REFRESH);
		// Subclass hook that adds actions before registration; those actions reach doOtherAction.
		this.addAction(filter);
		this.registerReceiver(receiver, filter);
	}

	private void reigstMeetingInviteReceiver(){
		meetingInviteReceiver = new MeetingInviteReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dravivan.action.MEETING_INVITE");
		this.registerReceiver(meetingInviteReceiver, filter);
	}

	protected void addAction(IntentFilter filter) {

	}

	class ActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any action that passes the filter but is neither the refresh nor the finish action
			// goes to doOtherAction.
			if (ACTION_REFRESH.equals(action)) {
				doRefresh(intent);
			} else if (ACTION_FINISH.equals(action)) {
				finish();
			} else {
				doOtherAction(intent);
			}
		}

	}

	class MeetingInviteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.dravivan.action.MEETING_INVITE".equals(action)){
				MeetingDialogHelper.showMeetingInviteDialog(BaseActivity.this, intent);
			}
		}
	}

	protected void doRefresh(Intent intent) {

	}

	protected void doOtherAction(Intent intent) {

	}

	/**
	 * Reports InputMethodManager.isActive() rather than the field of the same name.
	 */
	protected boolean isSoftShowing() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return imm.isActive();
	}

	protected void showSoftKeyboard() {
		View view = getCurrentFocus();
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		isSoftShowing = true;
	}

	/**
	 * Acts only when showSoftKeyboard has set the flag; hideSoftKeyboards hides regardless of it.
	 */
	public void hideSoftKeyboard() {
		if (!isSoftShowing) {
			return;
		}
		View view = getCurrentFocus();
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		isSoftShowing = false;
	}
	
	public void hideSoftKeyboards() {
		View view = getCurrentFocus();
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private void unRegistReceiver() {
		this.unregisterReceiver(receiver);
	}

	private void unRegistMeetingInviteReceiver() {
		this.unregisterReceiver(meetingInviteReceiver);
	}

	protected void initLayout() {

	}

	protected void showAlertTip(String tip, DialogListener positiveListener,
								DialogListener negativeListener) {
		mDialogHelper.showAlertTip(this, tip, positiveListener,
				negativeListener, true);
	}

	protected void showAlertTip(String tip, DialogListener positiveListener,
			DialogListener negativeListener, boolean isDiss) {
		mDialogHelper.showAlertTip(this, tip, positiveListener,
				negativeListener, isDiss);
	}

	protected void showErrorToast(int result) {
		String errorStr = ResourceUtil.getErrorString(result);
		ToastUtils.showMessage(errorStr);
	}

	protected void showAlertConfirmTip(String msg, DialogListener listener) {
		mDialogHelper.showAlertConfirmTip(this, msg, listener);
	}

	protected void showAlertConfirmTip(String msg, DialogListener listener,
			boolean isDiss) {
		mDialogHelper.showAlertConfirmTip(this, msg, listener, isDiss);
	}

	public void showProgress(String message) {
		mDialogHelper.showProgress(this, message);
	}

	public void showProgress(int messageId) {
		this.showProgress(getString(messageId));
	}

	public void showProgress(String message, DialogInterface.OnCancelListener listener) {
		mDialogHelper.showProgress(this, message, listener);
	}

	public void dismissProgress() {
		mDialogHelper.dismissProgress();
	}

	@Deprecated
	public int dp2px(int dp) {
		return mDialogHelper.dp2px(this, dp);
	}

	@Override
	protected void onDestroy() {
		YLog.d("[onDestory]" + getClass().getName());
		this.unRegistNotifiers();
		unRegistReceiver();
		super.onDestroy();
	}

	public void showTip(String message) {
		DialogHelper.showTip(this, message);
	}

	public void showMemu(String[] items, DialogInterface.OnClickListener listener) {
		mDialogHelper.showMemu(this, items, listener);
	}

	public void showMemu(int itemsId, DialogInterface.OnClickListener listener) {
		mDialogHelper.showMemu(this, itemsId, listener);
	}

	@Override
	protected void onResume() {
		// Clears the notification posted under the R.id.lv_msg id each time a screen comes to the
		// front.
		NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null){
			manager.cancel(R.id.lv_msg);
		}
		// Balanced by the unregistration in onPause, so the receiver is registered once per
		// resume.
		reigstMeetingInviteReceiver();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		unRegistMeetingInviteReceiver();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Launches of a class whose name ends in PhotoDisplayActivity zoom in, even from
	 * WelcomeActivity. Other launches slide in from the left, except from WelcomeActivity, which
	 * keeps the default animation.
	 */
	@Override
	public void startActivity(Intent intent) {
		if (intent.getComponent() != null
				&& intent.getComponent().getClassName()
						.endsWith("PhotoDisplayActivity")) {
			super.startActivity(intent);
			overridePendingTransition(R.anim.pic_zoom_in, 0);
		} else if (!getClass().getSimpleName().equals("WelcomeActivity")) {
			super.startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else {
			super.startActivity(intent);
		}
	}

	/**
	 * Uses the same animation rules as startActivity.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (intent.getComponent() != null
				&& intent.getComponent().getClassName()
						.endsWith("PhotoDisplayActivity")) {
			super.startActivityForResult(intent, requestCode);
			overridePendingTransition(R.anim.pic_zoom_in, 0);
		} else if (!getClass().getSimpleName().equals("WelcomeActivity")) {
			super.startActivityForResult(intent, requestCode);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Every finish slides the screen out to the right unless super.finish is called directly, as
	 * onBackPressed does for two screens.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is routed to onBackPressed and consumed; auto-repeated
		// events go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		String className = getClass().getSimpleName();
		// These two screens call super.finish to close without the right-slide animation set in
		// finish.
		if (className.equals("MainActivity") || className.equals("LoginActivity")) {
			super.finish();
		} else {
			this.finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Also passes the result to AndPermission so it handles the outcome as well.
		AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

}
