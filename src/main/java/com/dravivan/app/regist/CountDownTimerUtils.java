/*
 * Drives a countdown on a get-code TextView. Each tick disables the view and shows the whole
 * seconds left. When time runs out, the view is re-enabled with a retry label and a different
 * background.
 */
package com.dravivan.app.regist;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dravivan.app.R;

public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false); //设置不可点击
        // Integer division truncates, so 119500 ms left shows as "119s".
        mTextView.setText(millisUntilFinished / 1000 + "s");
        mTextView.setTextColor(Color.WHITE);
        mTextView.setBackgroundResource(R.drawable.regist_get_code_bg);
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
        // Colors the first two characters white; with "119s" that is "11", the same color already
        // set on the whole view.
        spannableString.setSpan(colorSpan, 0,2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setClickable(true);//重新获得点击
        mTextView.setTextColor(Color.WHITE);
        mTextView.setBackgroundResource(R.drawable.bottom_button_selector_blue_little);

    }
}
