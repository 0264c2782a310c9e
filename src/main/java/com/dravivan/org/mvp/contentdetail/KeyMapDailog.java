/*
 * Builds the comment dialog entirely in code, with no layout file: a horizontal row holding the
 * input field and the send button, in a window pinned to the bottom of the screen at full width.
 * The two-argument constructor is the only place the hint and listener are set. onCreate runs
 * before onCreateDialog, so an instance without a listener is already being dismissed by the time
 * its views are built. Tapping send passes the field's current text to the listener and does
 * nothing else.
 */
package com.dravivan.org.mvp.contentdetail;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dravivan.org.R;

/**
 * Bottom input dialog for a comment: a text box with the given hint (140 characters at most)
 * and a send button that hands the text to the listener; the listener closes the dialog. A dialog
 * the system recreates has no listener, so it closes itself.
 */
public class KeyMapDailog extends DialogFragment {

    public interface SendBackListener {
        void sendBack(String data);
    }

    private static final int MAX_LENGTH = 140;

    private String hintText;
    private SendBackListener sendBackListener;

    /**
     * The fragment framework needs a public no-argument constructor to recreate the fragment. An
     * instance made this way has a null hint and a null listener.
     */
    public KeyMapDailog() {
    }

    /**
     * Both values live only in fields and are not put into the arguments bundle, so a recreated
     * instance does not get them back.
     */
    public KeyMapDailog(String hintText, SendBackListener sendBackListener) {
        this.hintText = hintText;
        this.sendBackListener = sendBackListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null listener is how an instance made by the no-argument constructor is recognised.
        // The state-loss variant lets the dismiss go through even after the host's state has been
        // saved.
        if (sendBackListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.HORIZONTAL);
        final EditText input = new EditText(getActivity());
        input.setHint(hintText);
        // LengthFilter cuts off any input past MAX_LENGTH characters, so sendBack never receives
        // more than 140 characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        Button send = new Button(getActivity());
        send.setText(R.string.send);
        // A width of 0 with weight 1 gives the field all the width that the wrap-content button
        // leaves free.
        root.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard matters for a recreated instance whose dialog is built before its
                // dismiss takes effect. An empty field is still sent, as an empty string.
                if (sendBackListener != null) {
                    sendBackListener.sendBack(input.getText().toString());
                }
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // getWindow can return null. In that case the dialog keeps its default placement and size.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Keeps the soft keyboard open when the dialog appears, so the user can type at once.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        return dialog;
    }
}
