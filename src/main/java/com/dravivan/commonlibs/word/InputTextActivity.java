/*
 * Collects one block of text from the user in a full-screen editor and returns it to a calling
 * fragment as an activity result. Callers start it through launch with a request code and a Bundle
 * whose String and Integer values become intent extras. onCreate reads those extras in initParams,
 * then initViews sets the title, the length filter and the confirm and back actions. Confirming
 * with non-empty text puts the content, its length and any list position into a RESULT_OK result.
 * Backing out, after a confirm dialog when text is present, finishes without this class setting a
 * result.
 */
package com.dravivan.commonlibs.word;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;

public class InputTextActivity extends BaseActivity {
    /**
     * Intent extra keys shared by caller and result; REQUESTER must hold one of the REQ_CODE_*
     * values for a title and mode to be chosen.
     */
    public final static String REQUESTER = "REQUESTER";
    public final static String POSITION = "POSITION";
    public final static String EDIT_CONTENT = "EDIT_CONTENT";
    public final static String EDIT_WORD_COUNT = "EDIT_WORD_COUNT";
    public final static String LIST_WORD_COUNT = "LIST_WORD_COUNT";
    public final static int REQ_CODE_NEW_WORD = 200;
    public final static int REQ_CODE_ITEM_DESC = 201;
    public final static int REQ_CODE_TITLE = 2002;
    public final static int REQ_CODE_ITEM_WORD = 2003;
    /**
     * Character cap shared with the caller's list: the filter allows MAX_INPUT_LENTH minus
     * LIST_WORD_COUNT, so a count of 9500 leaves 500 characters to type.
     */
    private static final int MAX_INPUT_LENTH = 10000;
    /**
     * Budget for title mode, measured in encoded bytes of the text, not in characters.
     */
    private final static int TITLE_WORD_LIMIT = 90;

    private EditText inputWord;
    private int mRequester;
    private int position;
    private int mListWordCount;
    private String editContent;

    /**
     * Only String and Integer values are copied into the intent, and values of any other type in
     * params are dropped. The result comes back to the fragment's onActivityResult with reqCode.
     */
    public static void launch(Fragment fragment, int reqCode, Bundle params) {
        Intent intent = new Intent(fragment.getActivity(), InputTextActivity.class);
        for (String key : params.keySet()) {
            Object obj = params.get(key);
            if (obj instanceof String) {
                intent.putExtra(key, (String) params.get(key));
            } else if (obj instanceof Integer) {
                intent.putExtra(key, ((Integer) params.get(key)).intValue());
            }
        }
        fragment.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_text);
        initParams();
        initViews();
        showSoftKeyboard();
    }

    private void initParams() {
        // When REQUESTER is absent, editContent stays null and position keeps its field default of
        // 0 rather than -1.
        mRequester = getIntent().getIntExtra(REQUESTER, -1);
        if (mRequester == -1) {//未获取到requester，无法判断当前是哪个状态的编辑入口，不再读取其他参数
            return;
        }
        // Defaults: a list count of 0 leaves the full MAX_INPUT_LENTH, and a position of -1 means
        // no position is echoed back in the result.
        mListWordCount = getIntent().getIntExtra(LIST_WORD_COUNT, 0);
        editContent = getIntent().getStringExtra(EDIT_CONTENT);
        position = getIntent().getIntExtra(POSITION, -1);
    }

    private void initViews() {
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        String title = "";
        inputWord = (EditText) findViewById(R.id.input_word);
        inputWord.setText(editContent);
        // Puts the cursor after the prefilled text; skipped when editContent is null or empty.
        if (!TextUtils.isEmpty(editContent)) inputWord.setSelection(editContent.length());
        inputWord.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_LENTH - mListWordCount)});
        if (mRequester == REQ_CODE_TITLE) {
            title = getString(R.string.input_content_title);
            // In title mode a byte-count watcher runs in addition to the character filter.
            inputWord.addTextChangedListener(new InputlenthLimit(InputTextActivity.this, inputWord, TITLE_WORD_LIMIT));

        } else if (mRequester == REQ_CODE_NEW_WORD) {
            title = getString(R.string.input_content);
        } else if (mRequester == REQ_CODE_ITEM_DESC) {
            title = getString(R.string.input_desc);
        } else if (mRequester == REQ_CODE_ITEM_WORD) {
            title = getString(R.string.input_content);
        }

        // A requester that matches none of the branches leaves the title empty.
        titleModule.setActionTitle(title);
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first because onBackPressed may show a dialog or finish
                // at once.
                hideSoftKeyboard();
                onBackPressed();
            }
        });
        titleModule.showActionRightText(true);
        titleModule.setActionRightText(getString(R.string.sure));
        titleModule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is refused with an alert, so a RESULT_OK result always carries
                // non-empty content.
                if (TextUtils.isEmpty(inputWord.getText().toString())) {
                    showAlertConfirmTip(getString(R.string.please_input_word), null);
                    return;
                }
                finishActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With text present, only the dialog button with id dialog_sure_btn closes the screen;
        // other clicks leave the activity open.
        if (!TextUtils.isEmpty(inputWord.getText().toString())) {
            DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string.publish_exit_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_sure_btn) {
                        finish();
                    }
                }
            }));
        } else {
            finish();
        }
    }

    /**
     * EDIT_WORD_COUNT is the character length of the returned string, so "abc" gives 3. POSITION
     * is added only when it is not -1.
     */
    protected void finishActivity() {
        hideSoftKeyboard();
        Intent intent = new Intent();
        intent.putExtra(EDIT_CONTENT, inputWord.getText().toString());
        intent.putExtra(EDIT_WORD_COUNT, inputWord.getText().toString().length());
        if (position != -1) intent.putExtra(POSITION, position);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Rolls back any edit that pushes the encoded byte length over limitLen. beforeTextChanged
     * snapshots the text, and afterTextChanged checks the new length and restores the snapshot.
     */
    private class InputlenthLimit implements TextWatcher {

        private int editStart;
        private int editEnd;
        private Context context;
        private EditText editText;
        private int limitLen;
        private CharSequence charSequence;
        private String oldString = new String();

        public InputlenthLimit(Context context, EditText editText, int limitLen) {
            this.context = context;
            this.editText = editText;
            this.limitLen = limitLen;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // A snapshot is taken before every change so that afterTextChanged always has the
            // prior text to restore.
            charSequence = s;
            oldString = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            /** 得到光标开始和结束位置 */
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();
            // 超过字节数限制时恢复为修改前的内容
            if ((s.toString().getBytes().length - limitLen) > 0) {
                ToastUtils.showMessage(InputTextActivity.this, getString(R.string.max_length_limit));
                // Replacing the whole Editable fires this watcher again, this time with the old
                // text as the new content.
                s.replace(0, s.length(), oldString);
            }
        }
    }
}
