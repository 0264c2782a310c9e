/*
 * Strips every space from an EditText as the user types, keeping the cursor where it was relative
 * to the remaining text.
 */
package com.dravivan.app.regist;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 密码框监听
 */
public class PWDTextWatcher implements TextWatcher {
    private EditText et;

    public PWDTextWatcher(EditText view) {
        this.et = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int nowposition = et.getSelectionStart();
        String editTextStr = s.toString();
        String str = editTextStr.replace(" ", "");
        // Calling setText re-enters this method, but the second pass finds no spaces and does
        // nothing, so the loop ends. Example: cursor 5 in "ab c d" becomes 5-2=3 in "abcd".
        if (!str.equals(s.toString())) {
            et.setText(str);
            // 光标前移被删除的空格数，并保持在文本范围内
            int selection = nowposition - (editTextStr.length() - str.length());
            et.setSelection(Math.max(0, Math.min(selection, str.length())));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
