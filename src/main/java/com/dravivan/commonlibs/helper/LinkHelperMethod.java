/*
 * Movement method that passes only touch release to the link handling of LinkMovementMethod. Every
 * other action is reported as unhandled, so down and move events fall through to the view.
 * getInstance shares one lazily created instance.
 */
package com.dravivan.commonlibs.helper;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkHelperMethod extends LinkMovementMethod {

	private static LinkMovementMethod sInstance;

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			return super.onTouchEvent(widget, buffer, event);
		} else {
			return false;
		}
	}

	public static MovementMethod getInstance() {
		if (sInstance == null) {
			sInstance = new LinkHelperMethod();
		}
		return sInstance;
	}
}
