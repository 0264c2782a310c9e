/*
 * Builds and shows the library's Android dialogs: bottom-sheet and positioned menus, one-, two-
 * and three-button message dialogs, text input, login, share and price-confirmation dialogs, an
 * image viewer and a progress dialog that belongs to an instance. Most public static show methods
 * check their arguments, call a private initialize builder that inflates a layout and sizes its
 * window through one of the sizing helpers, wire the buttons, and then pass the dialog to show(),
 * which logs and swallows failures. DialogParams carries title, message, menu labels and listeners
 * into a builder. The builder writes the created dialog back into it, so that
 * DialogParams.dismiss() can close that dialog. Button wrappers usually dismiss first and then
 * forward the clicked view to params.clickListener. Input dialogs also store the typed text as the
 * view's tag. The progress dialog keeps its views in fields, so showProgressDialog must run before
 * either progressComplete.
 */
package com.dravivan.commonlibs.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;

/**
 * Mixes static dialog factories with instance state. Only the progress-dialog methods need an
 * instance, and each instance tracks one progress dialog at a time.
 */
public class DialogUtil {

	/**
	 * Set by showProgressDialog and read later by progressComplete. They stay null until a
	 * progress dialog has been shown on this instance.
	 */
	private View  progressbar;
	private View  iv_complete;
	private TextView show_text;

	/**
	 * Wraps the listener and the varargs labels into a DialogParams. isDismiss decides whether
	 * tapping a menu item also closes the menu before the listener runs.
	 */
	public static Dialog showMenuDialog(Context context, View.OnClickListener clickListener, boolean isDismiss, String... menu) {

		return showMenuDialog(context, new DialogParams(clickListener, menu), isDismiss);
	}

	/**
	 * Passes isDismiss as false. Item taps leave the menu open, and only the cancel button, an
	 * outside touch or back closes it.
	 */
	public static Dialog showMenuDialog(Context context, View.OnClickListener clickListener, String... menu) {
		return showMenuDialog(context, clickListener, false, menu);
	}

	/**
	 * Delegates unchanged to showYMenuDialog, which both builds and shows the bottom menu.
	 */
	public static Dialog showMenuDialog(Context context, DialogParams params, boolean isDismiss) {
			return showYMenuDialog(context,params,isDismiss);
	}

	/**
	 * Public builder that does not show the dialog; showInfoDialog adds the show step. params must
	 * be non-null because params.title is read right away. params.title is displayed as a phone
	 * number.
	 */
	public static Dialog initializeInfoDialog(final Context context, final DialogParams params) {
		Dialog dialog = initializeDialogVersion(context, R.layout.show_info_layout);
		String phone = params.title;
		final TextView tv_phone = (TextView) dialog.findViewById(R.id.tv_know);
		LinearLayout ll_phone = (LinearLayout) dialog.findViewById(R.id.ll_phone);
		TextView tv_phone2 = (TextView) dialog.findViewById(R.id.tv_phone);
		tv_phone2.setText(phone);
		// Final alias so that the anonymous listener below can capture the phone TextView.
		final TextView textView = tv_phone2;
		ll_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_DIAL);
				// Reads the label at click time, so the dial intent always carries the text
				// currently shown. A title of "123" produces the URI "tel:123".
				intent.setData(Uri.parse("tel:" + textView.getText().toString()));
				context.startActivity(intent);
			}
		});

		// params.dialog is never assigned in this builder. params.dismiss() only affects a dialog
		// that params already held, so closing this dialog relies on the direct dialog2.dismiss().
		final Dialog dialog2 = dialog;
		tv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
				params.dismiss();
				if (params.clickListener != null) {
					params.clickListener.onClick(v);
				}
			}
		});
		return dialog;
	}

    /**
     * Builds a full-width sheet from ydialog_layout with up to six item buttons plus a cancel
     * button. Labels come from params.menus, and one shared listener is wired to every item. The
     * dialog is shown immediately and shown again through show() at the end.
     */
    public static Dialog showYMenuDialog(Context context, DialogParams params, boolean isDismiss){
		View rootView = View.inflate(context, R.layout.ydialog_layout, null);
		final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		dialog.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.menu_dialog_anim_style);
		LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		// Offsets the window by a full screen height, which pushes the sheet toward the bottom
		// edge. A zero x keeps it flush horizontally.
		lp.y = context.getResources().getDisplayMetrics().heightPixels;
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		// Pushes the edited attributes to the dialog's window so the new position and size take
		// effect.
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// The layout holds exactly six items. Labels past index five are never displayed, because
		// the loop below only handles indices 0 to 5.
		Button item1 = (Button) dialog.findViewById(R.id.item1);
		Button item2 = (Button) dialog.findViewById(R.id.item2);
		Button item3 = (Button) dialog.findViewById(R.id.item3);
		Button item4 = (Button) dialog.findViewById(R.id.item4);
		Button item5 = (Button) dialog.findViewById(R.id.item5);
		Button item6 = (Button) dialog.findViewById(R.id.item6);
		Button cancelButton = (Button) dialog.findViewById(R.id.item_cancel);

		View divider1 = dialog.findViewById(R.id.divider1);
		View divider2 = dialog.findViewById(R.id.divider2);
		View divider3 = dialog.findViewById(R.id.divider3);
		View divider4 = dialog.findViewById(R.id.divider4);
		View divider5 = dialog.findViewById(R.id.divider5);

		// With null params every layout item stays visible with its default text and no listener.
		// Only the outside touch or back can close the sheet.
		if (params != null) {
			String[] menu = params.menus;
			if (menu != null) {
				int len = params.menus.length;
				// When there is only one label, item1 gets its own background drawable, which is
				// used only for the single-item case.
				if (len == 1){
					item1.setBackgroundResource(R.drawable.dialog_top_single_selector);
				}
				// Writes each label into its item. Whichever item holds the last label, from index
				// 1 up, switches to the bottom-corner background. For example, with three labels
				// item3 gets dialog_bottom_selector.
				for (int i = 0; i < len; i++) {
					if (i == 0) {
						item1.setText(menu[i]);

					}else if (i == 1) {
						item2.setText(menu[i]);
						//最后一项设置为下边圆角
						if (i== len-1){
							item2.setBackgroundResource(R.drawable.dialog_bottom_selector);
						}

					}else if (i == 2) {
						item3.setText(menu[i]);
						//最后一项设置为下边圆角
						if (i== len-1){
							item3.setBackgroundResource(R.drawable.dialog_bottom_selector);
						}

					}else if (i == 3) {
						item4.setText(menu[i]);
						//最后一项设置为下边圆角
						if (i== len-1){
							item4.setBackgroundResource(R.drawable.dialog_bottom_selector);
						}

					}else if (i == 4) {
						item5.setText(menu[i]);
						//最后一项设置为下边圆角
						if (i== len-1){
							item5.setBackgroundResource(R.drawable.dialog_bottom_selector);
						}

					}else if (i == 5) {
						item6.setText(menu[i]);
						//最后一项设置为下边圆角
						if (i== len-1){
							item6.setBackgroundResource(R.drawable.dialog_bottom_selector);
						}

					}
				}
				 // Hides unused rows. For n labels, items n+1 to 6 and dividers n to 5 are set to
				 // GONE; with three labels, that hides item4 to item6 and divider3 to divider5.
				 // With zero labels, or six or more, nothing is hidden.
				 if (len == 1) {
                    	 item2.setVisibility(View.GONE);
                     item3.setVisibility(View.GONE);
                     item4.setVisibility(View.GONE);
                     item5.setVisibility(View.GONE);
                     item6.setVisibility(View.GONE);
                     divider1.setVisibility(View.GONE);
                     divider2.setVisibility(View.GONE);
                     divider3.setVisibility(View.GONE);
                     divider4.setVisibility(View.GONE);
                     divider5.setVisibility(View.GONE);

                 }else if (len == 2) {
					item3.setVisibility(View.GONE);
					item4.setVisibility(View.GONE);
					item5.setVisibility(View.GONE);
					item6.setVisibility(View.GONE);

					divider2.setVisibility(View.GONE);
					divider3.setVisibility(View.GONE);
					divider4.setVisibility(View.GONE);
					divider5.setVisibility(View.GONE);
				 }else if (len == 3) {
					item4.setVisibility(View.GONE);
					item5.setVisibility(View.GONE);
					item6.setVisibility(View.GONE);

					divider3.setVisibility(View.GONE);
					divider4.setVisibility(View.GONE);
					divider5.setVisibility(View.GONE);
				 }else if (len == 4) {
					item5.setVisibility(View.GONE);
					item6.setVisibility(View.GONE);

					divider4.setVisibility(View.GONE);
					divider5.setVisibility(View.GONE);
				 }else if (len == 5) {
					item6.setVisibility(View.GONE);

					divider5.setVisibility(View.GONE);
				 }

			}
			// One listener serves all six items, so callers tell the items apart with v.getId(),
			// as showCopyDialog does with R.id.item1. isDismiss is captured when the dialog is
			// built.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isDismiss) {
						params.dismiss();
					}
					if (params.clickListener != null) {
						params.clickListener.onClick(v);
					}
				}
			};
			// Set only when provided. It then fires on every dismissal path, including cancel,
			// outside touch and item taps with isDismiss set.
			if (params.onDismissListener != null) {
				dialog.setOnDismissListener(params.onDismissListener);
			}

			// Stored before the listeners can run, so that params.dismiss() inside them closes
			// this sheet.
			params.dialog = dialog;
			item1.setOnClickListener(listener);
			item2.setOnClickListener(listener);
			item3.setOnClickListener(listener);
			item4.setOnClickListener(listener);
			item5.setOnClickListener(listener);
			item6.setOnClickListener(listener);
			// The cancel button only dismisses; params.clickListener is not called for it.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					params.dismiss();
				}
			});
		}
		return show(dialog);
	}

	/**
	 * Shows a menu dialog at the given window position.
	 */
	public static Dialog showPopMenu(Context context, DialogParams params, boolean isDismiss,int x,int y){
		// Inflates popmenu_layout with the same six-item scheme as the bottom sheet. It omits the
		// last-item background handling and uses TextView items. The dialog is placed at the given
		// coordinates and shown before its views are wired.
		View rootView = View.inflate(context, R.layout.popmenu_layout, null);
		final Dialog dialog = new Dialog(context, R.style.popmenu_style);
		dialog.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		// With top gravity, lp.y is an offset down from the top edge of the screen.
		dialogWindow.setGravity(Gravity.TOP);
		//指定坐标
		lp.x=x;
		lp.y=y;
		// Applies the position change to the already-created window, before the dialog is shown.
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		TextView item1 = (TextView) dialog.findViewById(R.id.item1);
		TextView item2 = (TextView) dialog.findViewById(R.id.item2);
		TextView item3 = (TextView) dialog.findViewById(R.id.item3);
		TextView item4 = (TextView) dialog.findViewById(R.id.item4);
		TextView item5 = (TextView) dialog.findViewById(R.id.item5);
		TextView item6 = (TextView) dialog.findViewById(R.id.item6);
		Button cancelButton = (Button) dialog.findViewById(R.id.item_cancel);

		View divider1 = dialog.findViewById(R.id.divider1);
		View divider2 = dialog.findViewById(R.id.divider2);
		View divider3 = dialog.findViewById(R.id.divider3);
		View divider4 = dialog.findViewById(R.id.divider4);
		View divider5 = dialog.findViewById(R.id.divider5);

		// When params is null, all six items keep their layout text and have no click handling.
		if (params != null) {
			String[] menu = params.menus;
			if (menu != null) {
				int len = params.menus.length;
				for (int i = 0; i < len; i++) {
					if (i == 0) {
						item1.setText(menu[i]);

					}else if (i == 1) {
						item2.setText(menu[i]);

					}else if (i == 2) {
						item3.setText(menu[i]);

					}else if (i == 3) {
						item4.setText(menu[i]);

					}else if (i == 4) {
						item5.setText(menu[i]);

					}else if (i == 5) {
						item6.setText(menu[i]);
					}
				}
				// Uses the same hiding rule as the bottom sheet: for n labels, items after n and
				// dividers n to 5 are hidden.
				if (len == 1) {
					item2.setVisibility(View.GONE);
					item3.setVisibility(View.GONE);
					item4.setVisibility(View.GONE);
					item5.setVisibility(View.GONE);
					item6.setVisibility(View.GONE);
					divider1.setVisibility(View.GONE);
					divider2.setVisibility(View.GONE);
					divider3.setVisibility(View.GONE);
					divider4.setVisibility(View.GONE);
					divider5.setVisibility(View.GONE);

				}else if (len == 2) {
					item3.setVisibility(View.GONE);
					item4.setVisibility(View.GONE);
					item5.setVisibility(View.GONE);
					item6.setVisibility(View.GONE);

					divider2.setVisibility(View.GONE);
					divider3.setVisibility(View.GONE);
					divider4.setVisibility(View.GONE);
					divider5.setVisibility(View.GONE);
				}else if (len == 3) {
					item4.setVisibility(View.GONE);
					item5.setVisibility(View.GONE);
					item6.setVisibility(View.GONE);

					divider3.setVisibility(View.GONE);
					divider4.setVisibility(View.GONE);
					divider5.setVisibility(View.GONE);
				}else if (len == 4) {
					item5.setVisibility(View.GONE);
					item6.setVisibility(View.GONE);

					divider4.setVisibility(View.GONE);
					divider5.setVisibility(View.GONE);
				}else if (len == 5) {
					item6.setVisibility(View.GONE);

					divider5.setVisibility(View.GONE);
				}

			}
			// Shared item listener. It optionally closes through params.dismiss(), then forwards
			// the tapped view so the caller can switch on its id.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isDismiss) {
						params.dismiss();
					}
					if (params.clickListener != null) {
						params.clickListener.onClick(v);
					}
				}
			};
			if (params.onDismissListener != null) {
				dialog.setOnDismissListener(params.onDismissListener);
			}

			params.dialog = dialog;
			item1.setOnClickListener(listener);
			item2.setOnClickListener(listener);

			item3.setOnClickListener(listener);
			item4.setOnClickListener(listener);
			item5.setOnClickListener(listener);
			item6.setOnClickListener(listener);
		}
		return show(dialog);
	}

	
	/**
	 * Each of the three two-argument helpers applies the normal_dialog style and delegates to the
	 * sizing variant with the same name.
	 */
	private static Dialog initializeDialog(Context context, int contentXml) {
		return initializeDialog(context, contentXml, R.style.normal_dialog);
	}
	private static Dialog initializeDialogVersion(Context context, int contentXml) {
		return initializeDialogVersion(context, contentXml, R.style.normal_dialog);
	}
	private static Dialog initializeWordDialog(Context context, int contentXml) {
		return initializeWordDialog(context, contentXml, R.style.normal_dialog);
	}

	/**
	 * Width is the screen width minus a 30dp margin on each side. For example, a 1080px-wide
	 * screen at density 3 gives 1080 - 3*30*2 = 900px. Returns an unshown dialog that closes on an
	 * outside touch.
	 */
	private static Dialog initializeDialog(Context context, int contentXml, int style) {
		Dialog dialog = new Dialog(context, style);
		dialog.setContentView(contentXml);
		Window window = dialog.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = Math.round(context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDisplayMetrics().density * 30 * 2);
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	/**
	 * Like initializeDialog but with 50dp side margins. At 1080px and density 3, that gives 1080 -
	 * 300 = 780px.
	 */
	private static Dialog initializeDialogVersion(Context context, int contentXml, int style) {
		Dialog dialog = new Dialog(context, style);
		dialog.setContentView(contentXml);
		Window window = dialog.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = Math.round(context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDisplayMetrics().density * 50 * 2);
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	/**
	 * Wraps the content both ways and centers the window, with no fixed margin.
	 */
	private static Dialog initializeContentDialog(Context context, int contentXml, int style) {
		Dialog dialog = new Dialog(context, style);
		dialog.setContentView(contentXml);
		Window window = dialog.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(layoutParams);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	/**
	 * Stretches the window to the full screen width, so only the layout's own padding separates it
	 * from the edges.
	 */
	private static Dialog initializeWordDialog(Context context, int contentXml, int style) {
		Dialog dialog = new Dialog(context, style);
		dialog.setContentView(contentXml);
		Window window = dialog.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * Builds a single-button message dialog whose message scrolls when it is long. The button's
	 * listener dereferences params, so callers must supply it. The button closes the dialog first
	 * and then forwards the clicked view.
	 */
	private static Dialog initializeOneButtonDialog(Context context, final DialogParams params) {
		Dialog dialog = initializeDialog(context, R.layout.dialog_one_button_layout);
		TextView tv_msg = (TextView) dialog.findViewById(R.id.dialog_content);
		tv_msg.setMovementMethod(ScrollingMovementMethod.getInstance());
		Button btn = (Button) dialog.findViewById(R.id.dialog_sure_btn);

		if (params != null) {
			tv_msg.setText(params.messageText);
			params.dialog = dialog;
			// Passing a null onKeyListener clears any key listener, so back-key handling stays
			// with the dialog's default behavior.
			dialog.setOnKeyListener(params.onKeyListener);

			if (params.onDismissListener != null) {
				dialog.setOnDismissListener(params.onDismissListener);
			}
		}

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				params.dismiss();
				if (params.clickListener != null) {
					params.clickListener.onClick(v);
				}
			}
		});

		return dialog;
	}
	/**
	 * Uses the 50dp-margin window. The confirm button dismisses through params and then notifies
	 * the caller. The cancel label closes this dialog directly and does not call clickListener.
	 */
	private static Dialog initializeUpdateVersionDialog(Context context, final DialogParams params) {
		Dialog dialog = initializeDialogVersion(context, R.layout.dialog_update_version_layout);
		TextView tv_msg = (TextView) dialog.findViewById(R.id.dialog_content);
		tv_msg.setMovementMethod(ScrollingMovementMethod.getInstance());
		TextView btn = (TextView) dialog.findViewById(R.id.dialog_sure_btn);
		final Dialog dialog2 = dialog;
		TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);

		if (params != null) {
			tv_msg.setText(params.messageText);
			params.dialog = dialog;
			dialog.setOnKeyListener(params.onKeyListener);

			if (params.onDismissListener != null) {
				dialog.setOnDismissListener(params.onDismissListener);
			}
		}

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				params.dismiss();
				if (params.clickListener != null) {
					params.clickListener.onClick(v);
				}
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Shows a title with a fixed prefix and a registration number built from messageText. A
	 * non-empty messageText must be a decimal integer, because Integer.parseInt throws otherwise.
	 * An empty one leaves the number view at its layout text.
	 */
	private static Dialog initializeSchoolApplyDialog(Context context, final DialogParams params) {
		Dialog dialog = initializeDialogVersion(context, R.layout.dialog_school_apply_layout);
		TextView btn = (TextView) dialog.findViewById(R.id.dialog_sure_btn);
		TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_name);
		TextView tv_number = (TextView) dialog.findViewById(R.id.tv_number);

		if (params != null) {
			tv_msg.setText("已成功报名" + params.title);
			String value = params.messageText;
			if(!TextUtils.isEmpty(value)) {
				int num = Integer.parseInt(value);
				// Pads to three digits: 7 becomes "007", 42 becomes "042", and 123 or more is
				// shown as is.
				if(num < 10) {
					tv_number.setText("00" + num);
				}else if(num < 100) {
					tv_number.setText("0" + num);
				}else{
					tv_number.setText("" + num);
				}
			}
			params.dialog = dialog;
			dialog.setOnKeyListener(params.onKeyListener);

			if (params.onDismissListener != null) {
				dialog.setOnDismissListener(params.onDismissListener);
			}
		}

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				params.dismiss();
				if (params.clickListener != null) {
					params.clickListener.onClick(v);
				}
			}
		});

		return dialog;
	}
	/**
	 * Same as the two-argument one-button builder, plus setCancelable. Passing false blocks both
	 * back-key and outside-touch cancellation, so only the button or code can close the dialog.
	 */
	private static Dialog initializeOneButtonDialog(Context context, final DialogParams params, boolean isCancelable) {
		Dialog dialog = initializeDialog(context, R.layout.dialog_one_button_layout);
		dialog.setCancelable(isCancelable);
		TextView tv_msg = (TextView) dialog.findViewById(R.id.dialog_content);
		tv_msg.setMovementMethod(ScrollingMovementMethod.getInstance());
		Button btn = (Button) dialog.findViewById(R.id.dialog_sure_btn);

		if (params != null) {
			tv_msg.setText(params.messageText);
			params.dialog = dialog;
			dialog.setOnKeyListener(params.onKeyListener);

			if (params.onDismissListener != null) {
				dialog.setOnDismissListener(params.onDismissListener);
			}
		}

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				params.dismiss();
				if (params.clickListener != null) {
					params.clickListener.onClick(v);
				}
			}
		});

		return dialog;
	}
	/**
	 * Two-button message dialog. The title view is hidden when params.title is empty, and the
	 * caller distinguishes the sure and cancel buttons by v.getId().
	 */
	private static Dialog initializeTwoButtonDialog(Context context, DialogParams params) {
		Dialog dialog = initializeDialog(context, R.layout.dialog_two_button_layout);
		TextView tv_title = (TextView) dialog.findViewById(R.id.dialog_title);
		TextView tv_msg = (TextView) dialog.findViewById(R.id.dialog_content);
		Button btn1 = (Button) dialog.findViewById(R.id.dialog_sure_btn);
		Button btn2 = (Button) dialog.findViewById(R.id.dialog_cancel_btn);

		if (params != null) {
			tv_title.setText(params.title);
			if (TextUtils.isEmpty(params.title)) {
				tv_title.setVisibility(View.GONE);
			}
			tv_msg.setText(params.messageText);
			// These direct assignments are replaced at the end of the method by the dismissing
			// wrapper, so only that wrapper is active on the buttons.
			btn1.setOnClickListener(params.clickListener);
			btn2.setOnClickListener(params.clickListener);
			params.dialog = dialog;
			dialog.setOnKeyListener(params.onKeyListener);

			if (params.onDismissListener != null) {
				dialog.setOnDismissListener(params.onDismissListener);
			}
		}

		final DialogParams dialogParams = params;
		
		// Closes first and then forwards the view. Because clickListener is read at click time, a
		// later setConfirmListener takes effect.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogParams.dismiss();
				if (dialogParams.clickListener != null) {
					dialogParams.clickListener.onClick(v);
				}
			}
		};
		btn1.setOnClickListener(clickListener);
		btn2.setOnClickListener(clickListener);

		return dialog;
	}
	
	/**
	 * Centered, wrap-content dialog with no buttons. It closes only by outside touch, back, or a
	 * call to params.dismiss().
	 */
	private static Dialog showContentDialog(Context context, final DialogParams params) {
		Dialog dialog = initializeContentDialog(context, R.layout.dialog_show_content_layout, R.style.normal_dialog);
		TextView tv_msg = (TextView) dialog.findViewById(R.id.dialog_content);
		if (params != null) {
			tv_msg.setText(params.messageText);
			params.dialog = dialog;
			dialog.setOnKeyListener(params.onKeyListener);

			if (params.onDismissListener != null) {
				dialog.setOnDismissListener(params.onDismissListener);
			}
		}
		
		return dialog;
	}

	/**
	 * Three buttons share one wrapper that dismisses and then forwards the view. The caller
	 * identifies dialog_btn1 to dialog_btn3 by id.
	 */
	private static Dialog initializethreeButtonDialog(Context context, DialogParams params) {
		Dialog dialog = initializeDialog(context, R.layout.dialog_three_button_layout);
		Button btn1 = (Button) dialog.findViewById(R.id.dialog_btn1);
		Button btn2 = (Button) dialog.findViewById(R.id.dialog_btn2);
		Button btn3 = (Button) dialog.findViewById(R.id.dialog_btn3);

		if (params != null) {
			btn1.setOnClickListener(params.clickListener);
			btn2.setOnClickListener(params.clickListener);
			btn3.setOnClickListener(params.clickListener);
			params.dialog = dialog;
			dialog.setOnKeyListener(params.onKeyListener);

			if (params.onDismissListener != null) {
				dialog.setOnDismissListener(params.onDismissListener);
			}
		}

		final DialogParams dialogParams = params;
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogParams.dismiss();
				if (dialogParams.clickListener != null) {
					dialogParams.clickListener.onClick(v);
				}
			}
		};
		btn1.setOnClickListener(clickListener);
		btn2.setOnClickListener(clickListener);
		btn3.setOnClickListener(clickListener);
		
		return dialog;
	}

	/**
	 * Login dialog. params must be non-null, since params.dialog is assigned immediately. The
	 * username is limited to 24 characters and the password to 32; going over shows a toast and
	 * restores the previous text.
	 */
	private static Dialog initializeAuthDialog(final Context context, final DialogParams params) {
		Dialog dialog = initializeDialog(context, R.layout.authority_dialog_layout2);
		params.dialog = dialog;
		final EditText input_username = (EditText) dialog.findViewById(R.id.input_username);
		final EditText input_password = (EditText) dialog.findViewById(R.id.input_password);

		input_username.addTextChangedListener(new InputlenthLimit(context, input_username, 24));
		input_password.addTextChangedListener(new InputlenthLimit(context, input_password, 32));

		TextView tv_title = (TextView) dialog.findViewById(R.id.title_string);
		tv_title.setText(params.title);
		if (TextUtils.isEmpty(params.title)) {
			tv_title.setVisibility(View.GONE);
		}
		Button sureBtn = (Button) dialog.findViewById(R.id.dialog_sure_btn);
		Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cancel_btn);

		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String username = input_username.getText().toString();
				String password = input_password.getText().toString();
				// Both values are attached under keyed tags before validation, so the listener
				// reads them with v.getTag(R.id.tag_username) and v.getTag(R.id.tag_password).
				v.setTag(R.id.tag_username, username);
				v.setTag(R.id.tag_password, password);
				// If either field is empty, a toast is shown and the dialog stays open, and the
				// listener is not called.
				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
					ToastUtils.showMessage(R.string.no_username_or_password);
					return;
				}
				// Unlike the other dialogs, the listener runs before the dismissal, while the
				// dialog is still showing.
				if (params.clickListener != null) {
					params.clickListener.onClick(v);
				}
				params.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				params.dismiss();
			}
		});

		return dialog;
	}

	/**
	 * Share preview. The image is loaded through MediaFileHelper, with imgurl used as the file id
	 * and file type 1. The confirm button runs onSure and then closes the dialog; cancel just
	 * closes it. isCancelable controls back-key cancellation.
	 */
	private static Dialog initializeShareDialog(Context context, String title, String imgurl, String summary, boolean isCancelable, final View.OnClickListener onSure){
		final Dialog dialog = initializeDialog(context, R.layout.dialog_share_layout);
		dialog.setCancelable(isCancelable);
		TextView tv_title = (TextView) dialog.findViewById(R.id.title_string);
		tv_title.setText(title);
		ImageView iv_logo = (ImageView) dialog.findViewById(R.id.iv_logo);
		MediaFileHelper mediaFileHelper = new MediaFileHelper(context);
		FileParam fileParam = new FileParam();
		fileParam.setFileId(imgurl);
		fileParam.setFileType(1);
		mediaFileHelper.showFileParamDownload(fileParam, iv_logo, 0, ResourceUtil.getOccupyRes(0), false);
		TextView tv_summary = (TextView) dialog.findViewById(R.id.share_summary);
		tv_summary.setText(summary);
		Button sureBtn = (Button) dialog.findViewById(R.id.dialog_sure_btn);
		Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cancel_btn);

		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onSure != null){
					onSure.onClick(v);
				}
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		return dialog;
	}

	/**
	 * Variant without a summary that loads imgurl as a thumbnail through YImageLoader. Its buttons
	 * behave exactly like initializeShareDialog.
	 */
	private static Dialog initializeShareDialog2(Context context, String title, String imgurl, boolean isCancelable, final View.OnClickListener onSure){
		final Dialog dialog = initializeDialog(context, R.layout.dialog_share_layout2);
		dialog.setCancelable(isCancelable);
		TextView tv_title = (TextView) dialog.findViewById(R.id.title_string);
		tv_title.setText(title);
		ImageView iv_logo = (ImageView) dialog.findViewById(R.id.iv_logo);
        YImageLoader.getInstance().displayThumbImage(imgurl,iv_logo);
		Button sureBtn = (Button) dialog.findViewById(R.id.dialog_sure_btn);
		Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cancel_btn);

		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onSure != null){
					onSure.onClick(v);
				}
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		return dialog;
	}

	/**
	 * Input dialog prefilled with messageText. Outside-touch dismissal is turned off, overriding
	 * the helper's default, so the text is not lost by a stray tap. Over-length input is reverted
	 * with a toast.
	 */
	private static Dialog initializeInputDialog(Context context, final DialogParams params, boolean isSingleLine, int maxLength) {
		Dialog dialog = initializeDialog(context, R.layout.dialog_input_layout);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv_title = (TextView) dialog.findViewById(R.id.dialog_title);
		final EditText msg = (EditText) dialog.findViewById(R.id.dialog_content);
		msg.setSingleLine(isSingleLine);
		msg.addTextChangedListener(new InputlenthLimit(context, msg, maxLength));
		Button sureBtn = (Button) dialog.findViewById(R.id.dialog_sure_btn);
		Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cancel_btn);

		if (params != null) {
			tv_title.setText(params.title);
			if (TextUtils.isEmpty(params.title)) {
				tv_title.setVisibility(View.GONE);
			}
			msg.setText(params.messageText);
			msg.setBackgroundColor(Color.TRANSPARENT);/*在这里将含有背景色去除掉*/
			sureBtn.setOnClickListener(params.clickListener);
			cancelBtn.setOnClickListener(params.clickListener);
			params.dialog = dialog;
			dialog.setOnKeyListener(params.onKeyListener);

			if (params.onDismissListener != null) {
				dialog.setOnDismissListener(params.onDismissListener);
			}
		}

		// Both buttons use this wrapper. It stores the current text as the clicked view's tag, and
		// the caller reads it back with (String) v.getTag(), checking the id to tell confirm from
		// cancel.
		final DialogParams dialogParams = params;
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogParams.dismiss();
				v.setTag(msg.getText().toString());
				if (dialogParams.clickListener != null) {
					dialogParams.clickListener.onClick(v);
				}
			}
		};
		sureBtn.setOnClickListener(clickListener);
		cancelBtn.setOnClickListener(clickListener);

		return dialog;
	}

	/**
	 * params.title becomes the initial editable text, and the title view is hidden. Only the
	 * confirm button stores the text in the tag and calls back; cancel closes this dialog without
	 * a callback.
	 */
	private static Dialog initializeEditDialog(Context context, final DialogParams params, int maxLength, boolean isPwd) {
		Dialog dialog = initializeDialog(context, R.layout.dialog_edit_layout);
		dialog.setCanceledOnTouchOutside(false);
		((TextView) dialog.findViewById(R.id.dialog_title)).setVisibility(View.GONE);
		final EditText msg = (EditText) dialog.findViewById(R.id.dialog_content);
		msg.setText(params.title);
		if (isPwd) {
			// Password masking needs the text class combined with the password variation; the
			// variation alone would not mask input.
			msg.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		msg.addTextChangedListener(new InputlenthLimit(context, msg, maxLength));

		params.dialog = dialog;
		Button sureBtn = (Button) dialog.findViewById(R.id.dialog_sure_btn);
		Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cancel_btn);


		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				params.dismiss();
				v.setTag(msg.getText().toString());
				if (params.clickListener != null) {
					params.clickListener.onClick(v);
				}
			}

		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		return dialog;
	}

	/**
	 * params.title is used as the heading, and the EditText starts empty. As in
	 * initializeEditDialog, only confirm reports the tagged text, and cancel closes silently.
	 */
	private static Dialog initializeInputDialog(Context context, final DialogParams params, int maxLength, boolean isPwd) {
		Dialog dialog = initializeDialog(context, R.layout.dialog_input_layout);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv_title = (TextView) dialog.findViewById(R.id.dialog_title);
		tv_title.setText(params.title);
		if (TextUtils.isEmpty(params.title)) {
			tv_title.setVisibility(View.GONE);
		}
		final EditText msg = (EditText) dialog.findViewById(R.id.dialog_content);
		if (isPwd) {
			msg.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		msg.addTextChangedListener(new InputlenthLimit(context, msg, maxLength));

		params.dialog = dialog;
		Button sureBtn = (Button) dialog.findViewById(R.id.dialog_sure_btn);
		Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cancel_btn);


		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				params.dismiss();
				v.setTag(msg.getText().toString());
				if (params.clickListener != null) {
					params.clickListener.onClick(v);
				}
			}

		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		return dialog;
	}

	/**
	 * Full-width input dialog. A LengthFilter silently truncates over-long input instead of
	 * reverting it with a toast. For example, with maxLength 10, a 15-character paste keeps the
	 * first 10 characters.
	 */
	private static Dialog initializeWordInputDialog(Context context, final DialogParams params, int maxLength) {
		Dialog dialog = initializeWordDialog(context, R.layout.dialog_input_layout);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv_title = (TextView) dialog.findViewById(R.id.dialog_title);
		final EditText msg = (EditText) dialog.findViewById(R.id.dialog_content);
		msg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		Button sureBtn = (Button) dialog.findViewById(R.id.dialog_sure_btn);
		Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cancel_btn);

		if (params != null) {
			tv_title.setText(params.title);
			if (TextUtils.isEmpty(params.title)) {
				tv_title.setVisibility(View.GONE);
			}
			msg.setText(params.messageText);
			msg.setBackgroundColor(Color.TRANSPARENT);/*在这里将含有背景色去除掉*/
			sureBtn.setOnClickListener(params.clickListener);
			cancelBtn.setOnClickListener(params.clickListener);
			params.dialog = dialog;
			dialog.setOnKeyListener(params.onKeyListener);

			if (params.onDismissListener != null) {
				dialog.setOnDismissListener(params.onDismissListener);
			}
		}

		final DialogParams dialogParams = params;
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogParams.dismiss();
				v.setTag(msg.getText().toString());
				if (dialogParams.clickListener != null) {
					dialogParams.clickListener.onClick(v);
				}
			}
		};
		sureBtn.setOnClickListener(clickListener);
		cancelBtn.setOnClickListener(clickListener);

		return dialog;
	}
	
	/*************************Dialog Interface****************************/
	public static Dialog showOneButtonDialog(Context context, DialogParams params) {
		// Returns null without building anything when context is null; otherwise it builds the
		// dialog and shows it through show().
		if (context == null) {
			return null;
		}
		Dialog dialog = initializeOneButtonDialog(context, params);
		return show(dialog);
	}
	public static Dialog showUpdateVersionDialog(Context context, DialogParams params) {
		if (context == null) {
			return null;
		}
		Dialog dialog = initializeUpdateVersionDialog(context, params);
		return show(dialog);
	}
	public static Dialog showSchoolApplyDialog(Context context, DialogParams params) {
		if (context == null) {
			return null;
		}
		Dialog dialog = initializeSchoolApplyDialog(context, params);
		return show(dialog);
	}
	public static Dialog showInfoDialog(Context context, DialogParams params) {
		if (context == null) {
			return null;
		}
		Dialog dialog = initializeInfoDialog(context, params);
		return show(dialog);
	}
	public static Dialog showOneButtonDialog(Context context, DialogParams params, boolean isCancelable) {
		if (context == null) {
			return null;
		}
		Dialog dialog = initializeOneButtonDialog(context, params, isCancelable);
		return show(dialog);
	}
	public static Dialog showTwoButtonDialog(Context context, DialogParams params) {
		// Also rejects null params, since the button wrapper built for this dialog dereferences
		// them on click.
		if (context == null || params == null) {
			return null;
		}

		Dialog dialog = initializeTwoButtonDialog(context, params);
		return show(dialog);
	}
	
	public static Dialog showContentOnDialog(Context context, DialogParams params) {
		if(context == null || params == null){
			return null;
		}

		Dialog dialog = showContentDialog(context, params);
		return show(dialog);
	}
	
	public static Dialog showthreeButtonDialog(Context context, DialogParams params) {
		if (context == null || params == null) {
			return null;
		}

		Dialog dialog = initializethreeButtonDialog(context, params);
		return show(dialog);
	}
	
	public static Dialog showAuthDialog(Context context, DialogParams params) {
		if (context == null || params == null) {
			return null;
		}
		// initializeAuthDialog assigns params.dialog on its first line, so the null check above is
		// what keeps this call from failing.
		Dialog dialog = initializeAuthDialog(context, params);
		
		return show(dialog);
	}
	
	public static Dialog showShareDialog(Context context, String title, String imgUrl, String summary, boolean isCancelable, View.OnClickListener onSure) {
		if (context == null) {
			return null;
		}

		Dialog dialog = initializeShareDialog(context, title, imgUrl, summary, isCancelable, onSure);
		return show(dialog);
	}

	public static Dialog showShareDialog2(Context context, String title, String imgUrl, boolean isCancelable, View.OnClickListener onSure) {
		if (context == null) {
			return null;
		}

		Dialog dialog = initializeShareDialog2(context, title, imgUrl, isCancelable, onSure);
		return show(dialog);
	}
	
	public static Dialog showInputDialog(Context context, DialogParams params, boolean isSingleLine, int maxLength) {
		if (context == null || params == null) {
			return null;
		}

		Dialog dialog = initializeInputDialog(context, params, isSingleLine, maxLength);
		return show(dialog);
	}

	/**
	 * message becomes the dialog title, and the EditText starts empty. onSure runs only for the
	 * confirm button and finds the entered text in v.getTag(). Returns null if cx or onSure is
	 * null.
	 */
	public static Dialog showInputDialog(Context cx, String message, final View.OnClickListener onSure, int maxLens) {
		if (cx != null && onSure != null) {
			DialogUtil.DialogParams params = new DialogParams(message, "", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSure.onClick(v);
				}
			});
			Dialog dialog = initializeInputDialog(cx, params, maxLens, false);
			return show(dialog);
		}
		return null;
	}

	/**
	 * message is placed in the EditText as editable starting text. onSure receives the edited
	 * value as the confirm button's tag.
	 */
	public static Dialog showEditDialog(Context cx, String message, final View.OnClickListener onSure, int maxLens) {
		if (cx != null && onSure != null) {
			DialogParams params = new DialogParams(message, "", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSure.onClick(v);
				}
			});
			Dialog dialog = initializeEditDialog(cx, params, maxLens, false);
			return show(dialog);
		}
		return null;
	}
	

	/**
	 * Same as the message-based showInputDialog, but the field masks its characters as a password.
	 */
	public static Dialog showInputPwdDialog(Context cx, String message, final View.OnClickListener onSure, int maxLens) {
		if (cx != null && onSure != null) {
			DialogUtil.DialogParams params = new DialogParams(message, "", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSure.onClick(v);
				}
			});
			Dialog dialog = initializeInputDialog(cx, params, maxLens, true);
			return show(dialog);
		}
		return null;
	}

	public static Dialog showWordInputDialog(Context context, DialogParams params, int maxLength) {
		if (context == null || params == null) {
			return null;
		}
		Dialog dialog = initializeWordInputDialog(context, params, maxLength);
		return show(dialog);
	}

	/**
	 * Shows a one-item menu whose item closes the menu. Tapping item1 copies content to the
	 * clipboard and, when isShowCopyTip is set, shows a confirmation toast.
	 */
	public static void showCopyDialog(final Context context, final String content,
			final boolean isShowCopyTip) {

		showMenuDialog(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.item1) {
					StringCommonUtil.copyToClipboard(context, content);
					if (isShowCopyTip) {
						showTip(context, R.string.str_copy_ok);
					}
				}
			}
		}, true, ResourceUtil.getString(R.string.str_copy));

	}

	/**
	 * One-button dialog with no title whose button finishes the given activity. isCancel false
	 * stops back and outside taps from closing it without that finish.
	 */
	public static void showSuccessDialog(final Activity context, String message, boolean isCancel) {
		showOneButtonDialog(context, new DialogParams(null, message, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.finish();
			}
		}), isCancel);
	}

	/**
	 * Resolves the string resource and shows it as a toast.
	 */
	public static void showTip(Context context, int id) {
		ToastUtils.showMessage(ResourceUtil.getString(id));
	}
	public static void showTip(Context context, String str) {
		ToastUtils.showMessage(str);
	}

	/**
	 * Catches any exception from Dialog.show(), such as a window-token failure after the host
	 * activity has gone. It still returns the dialog, so a non-null result does not prove the
	 * dialog is visible.
	 */
	private static Dialog show(Dialog dialog){
		try {
			dialog.show();
		} catch (Exception e) {
			YLog.e(e);
		}
		return dialog;
	}

	private static Dialog show(Dialog dialog,boolean cancelable){
		try {
			dialog.show();
		} catch (Exception e) {
			YLog.e(e);
		}
		return dialog;
	}

	/**
	 * Null-safe, and swallows any exception from dismiss(). DialogParams.dismiss() relies on this,
	 * so calling it before a dialog is stored does nothing.
	 */
	public static void dismiss(Dialog dialog) {
		if (dialog == null) {
			return;
		}
		try {
			dialog.dismiss();
		} catch (Exception e) {}
	}

	/**
	 * Treats url as a local file path and wraps it with Uri.fromFile. The dialog closes on an
	 * outside touch.
	 */
	public static void showImageDialog(Context context, String url) {
		Dialog dialog = new Dialog(context, R.style.normal_dialog);
		dialog.setContentView(R.layout.dialog_img_layout);
		ImageView img = (ImageView) dialog.findViewById(R.id.img_dialog_view);
		img.setImageURI(Uri.fromFile(new File(url)));
		dialog.setCanceledOnTouchOutside(true);
		show(dialog);
	}


    /**
     * Passing null keeps the status text defined in the layout.
     */
    public void showProgressDialog(Context context){
		showProgressDialog(context,null);
	}
	/**
	 * Replaced on every showProgressDialog call, so only the most recent progress dialog can be
	 * completed or dismissed through this instance.
	 */
	Dialog progressDialog;
	/**
	 * Builds a top-aligned, wrap-content progress dialog and keeps its spinner, completion icon
	 * and label in fields for progressComplete. It closes on an outside touch.
	 */
	public void showProgressDialog(Context context,String text) {
		View rootView = View.inflate(context, R.layout.progress_dialog_layout, null);
		progressbar = rootView.findViewById(R.id.progressbar);
		iv_complete = rootView.findViewById(R.id.iv_complete);
		show_text= (TextView) rootView.findViewById(R.id.show_text);
		if (!TextUtils.isEmpty(text)){
			show_text.setText(text);
		}
		progressDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		progressDialog.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = progressDialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setGravity(Gravity.TOP);
		dialogWindow.setAttributes(lp);
		progressDialog.onWindowAttributesChanged(lp);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();
	}

	public void progressComplete(final String completeText){
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, normally the main thread.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Swaps the spinner for the completion icon and shows completeText, then dismisses
				// 800 ms later.
				progressbar.setVisibility(View.GONE);
				iv_complete.setVisibility(View.VISIBLE);
				show_text.setText(completeText);
				Handler handler2 = new Handler();
				handler2.postDelayed(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();

					}
				}, 800);

			}
		});
	}
	public void progressComplete(final String completeText, final OnProgressDismissListener listener){
		// An empty text with an existing dialog closes it immediately and calls the listener right
		// away. Otherwise the dialog shows the completion state and closes 800 ms later, and the
		// listener runs after that dismissal.
		if (TextUtils.isEmpty(completeText)&&progressDialog!=null){
			progressDialog.dismiss();
			if (listener!=null){
				listener.onProgressDismiss();
			}
		}else {
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressbar.setVisibility(View.GONE);
					iv_complete.setVisibility(View.VISIBLE);
					show_text.setText(completeText);
					Handler handler2 = new Handler();
					handler2.postDelayed(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							if (listener!=null){
								listener.onProgressDismiss();
							}

						}
					}, 800);

				}
			});
		}

	}


	/**
	 * Shared between the caller and one builder. The builder reads the text, labels and listeners,
	 * and writes the created dialog back. Reusing one instance for a second dialog makes dismiss()
	 * and getContent() refer to the newer dialog.
	 */
	public static class DialogParams {

		private String title;
		private String messageText;
		private String[] menus;
		private View.OnClickListener clickListener;
		private DialogInterface.OnKeyListener onKeyListener;
		private DialogInterface.OnDismissListener onDismissListener;
		private Dialog dialog;

		public DialogParams() {
			super();
		}

		public DialogParams(String title, String messageText, View.OnClickListener clickListener) {
			super();
			this.title = title;
			this.messageText = messageText;
			this.clickListener = clickListener;
		}

		public DialogParams(String title, String messageText, View.OnClickListener clickListener, DialogInterface.OnDismissListener onDismissListener) {
			super();
			this.title = title;
			this.messageText = messageText;
			this.clickListener = clickListener;
			this.onDismissListener = onDismissListener;
		}

		/**
		 * Stores the varargs array reference itself as menus. A caller that passes an existing
		 * array and later changes it alters the labels of any menu built afterwards.
		 */
		public DialogParams(View.OnClickListener clickListener, String... menu) {
			super();
			this.menus = menu;
			this.clickListener = clickListener;
		}

		public DialogParams(View.OnClickListener clickListener, DialogInterface.OnDismissListener onDismissListener, String... menu) {
			super();
			this.menus = menu;
			this.clickListener = clickListener;
			this.onDismissListener = onDismissListener;
		}

		public DialogParams setMsg(String msg) {
			this.messageText = msg;
			return this;
		}

		public DialogParams setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Reads the R.id.dialog_content view of the stored dialog. For input dialogs this is the
		 * EditText, since EditText extends TextView. Returns "" when no dialog is stored or its
		 * layout lacks that id.
		 */
		public String getContent() {
			if (dialog != null) {
				TextView tv_msg = (TextView) dialog.findViewById(R.id.dialog_content);
				if (tv_msg != null) {
					return tv_msg.getText().toString();
				}
			}

			return "";
		}


		/**
		 * Builder wrappers read clickListener at click time, so a replacement set after showing
		 * takes effect on the next tap.
		 */
		public void setConfirmListener(View.OnClickListener clickListener) {
			this.clickListener = clickListener;
		}

		/**
		 * Builders copy onKeyListener into the dialog at build time, so it must be set before the
		 * show call.
		 */
		public void setKeyListener(DialogInterface.OnKeyListener onKeyListener) {
			this.onKeyListener = onKeyListener;
		}

		/**
		 * Closes the dialog most recently stored by a builder. Without one it does nothing.
		 */
		public void dismiss() {
			DialogUtil.dismiss(dialog);
		}

	}

	/**
	 * TextWatcher that undoes any edit pushing the text past limitLen. beforeTextChanged snapshots
	 * the text, and afterTextChanged restores that snapshot with a toast when the limit is
	 * exceeded.
	 */
	private static class InputlenthLimit implements TextWatcher {

		private EditText editText;
		private int limitLen;
		private CharSequence charSequence;
		private String oldString = new String();
		private int editStart, editEnd;
		private Context context;

		/**
		 * @param editText 监听的edittext
		 * @param limitLen 限制的最大长度
		 */
		public InputlenthLimit(Context cx, EditText editText, int limitLen) {

			context = cx;
			this.editText = editText;
			this.limitLen = limitLen;
		}

		@Override
		public void beforeTextChanged(CharSequence text, int start, int count, int after) {
			// Captures the text before every change, including the restoring replace. That run
			// stores the over-long text, but the restored length is then within the limit, so
			// there is no loop.
			charSequence = text;
			oldString = text.toString();
		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			editStart = editText.getSelectionStart();
			editEnd = editText.getSelectionEnd();

			// True when the length exceeds limitLen. With a limit of 24, typing a 25th character
			// gives 25 - 24 = 1 > 0, and the whole field reverts to the previous 24 characters.
			if (editable.toString().length() - limitLen > 0) {
				ToastUtils.showMessage(context.getString(R.string.max_length_limit));
				editable.replace(0, editable.length(), oldString);
			}
		}
	}

	/**
	 * Payment confirmation that shows a content name and a price formatted with the yuan unit. The
	 * confirm button's tag records the chosen payment mode: 0 initially, flipped between 0 and 1
	 * by each tap on the change label. onSure receives the button, reads (Integer) v.getTag(), and
	 * then the dialog closes.
	 */
	public static Dialog showPriceDialog(final Context context, String content_name, int price, boolean isCancelable, final View.OnClickListener onSure){
		if (context == null) {
			return null;
		}
		final Dialog dialog = initializeDialog(context, R.layout.pay_confim_dialog_layout);
		dialog.setCancelable(isCancelable);
		TextView tv_title = (TextView) dialog.findViewById(R.id.dailog_content_name);
		tv_title.setText(content_name);
		final TextView purse_change = (TextView) dialog.findViewById(R.id.dailog_hit_pay_type_change);
		final TextView purse_hint_text = (TextView) dialog.findViewById(R.id.dailog_hit_pay_type);
		TextView tv_summary = (TextView) dialog.findViewById(R.id.share_summary);
		tv_summary.setText(ResourceUtil.getPriceView(context, price, R.string.yuan));
		final Button confim_btn = (Button) dialog.findViewById(R.id.dialog_confim_btn);

		confim_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onSure != null){
					onSure.onClick(v);
				}
				dialog.dismiss();
			}
		});
		confim_btn.setTag(0);
		purse_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is set to 0 before this listener can fire, so the null check always
				// passes. Each tap flips the value and shows the matching hint text.
				if(confim_btn.getTag() != null && (Integer) confim_btn.getTag() == 0){
					confim_btn.setTag(1);
					purse_hint_text.setText(R.string.recharge_hint);
				}else{
					confim_btn.setTag(0);
					purse_hint_text.setText(R.string.recharge_hint_purse);
				}
			}
		});

		return show(dialog);
	}

	/**
	 * Called after progressComplete has dismissed the progress dialog, either immediately or after
	 * the 800 ms completion display.
	 */
	public interface OnProgressDismissListener{
		public void onProgressDismiss();
	}

}
