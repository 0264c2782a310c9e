/*
 * Shows the read state of a message as text and color; setCurrentStatus sets both, and
 * getCurrentStatus returns the last value passed.
 */
package com.dravivan.im.chat.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dravivan.commonlibs.R;

/**
 * Read receipt mark beside a sent message: nothing while the status is unknown (below 0),
 * "unread" for 0 and "read" above.
 */
public class MessageReceiptStatusView extends TextView {

    /**
     * Stays -1 until the first setCurrentStatus call, which matches the blank state.
     */
    private int currentStatus = -1;

    public MessageReceiptStatusView(Context context) {
        this(context, null);
    }

    public MessageReceiptStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentStatus(int status) {
        currentStatus = status;
        if (status < 0) {
            // Only the text is cleared; the color of the last known state stays until a status of
            // 0 or more arrives.
            setText("");
        } else if (status == 0) {
            setText(R.string.receipt_unread);
            setTextColor(getResources().getColor(R.color.receipt_unread_color));
        } else {
            setText(R.string.receipt_read);
            setTextColor(getResources().getColor(R.color.receipt_read_color));
        }
    }

    public int getCurrentStatus() {
        return currentStatus;
    }
}
