/*
 * Lets the user edit an organization's introduction text, capped at 300 characters, and submit it
 * to the org service. The launching activity passes the org id and the current text as extras,
 * which initData reads to prefill the editor and the remaining-characters counter. A text watcher
 * keeps that counter current and trims input past the limit. The title's right action runs
 * editBasicInfo, which checks the length and sends the update with mCallback, and that callback
 * reports the server result through handleEditResult.
 */
package com.dravivan.org.orgdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public class OrgIntroduceEditActivity extends BaseActivity implements View.OnClickListener{

    private static final int MAX_SIGNATURE_LEN=300;
    private String orgId;
    private String orgIntro;

    /**
     * These keys must match between actionLuanch, which writes the extras, and initData, which
     * reads them back.
     */
    private static final String ORG_ID="ord_id";
    private static final String ORG_INTRO="org_intro";

    private TitleModule titleModule;


    private EditText detailText;
    private TextView fontNumText;


    /**
     * The org id and the existing introduction travel as intent extras, so the editor opens
     * already filled with the current text.
     */
    public static void actionLuanch(Activity activity, String orgId, String orgIntro){

        Intent intent=new Intent(activity.getBaseContext(),OrgIntroduceEditActivity.class);
        intent.putExtra(ORG_ID,orgId);
        intent.putExtra(ORG_INTRO,orgIntro);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_org_subject_edit);

        titleModule=new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true,false,true,false,false);
        titleModule.setActionTitle(getString(R.string.str_org_introduce));
        titleModule.setActionRightText(getString(R.string.app_comple));
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleModule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editBasicInfo();
            }
        });
        initCompenent();

        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private void initCompenent(){

        detailText=(EditText)findViewById(R.id.info_detail_edit);
        fontNumText=(TextView)findViewById(R.id.fontNum);

        // The counter shows how many characters remain, for example 120 typed characters display
        // "180/300".
        detailText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged runs before afterTextChanged, so temp holds the same text that
                // afterTextChanged then measures against the limit.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = MAX_SIGNATURE_LEN - s.length();
                fontNumText.setText(len + "/" +MAX_SIGNATURE_LEN);
                selectionStart = detailText.getSelectionStart();
                selectionEnd = detailText.getSelectionEnd();
                // When a keystroke pushes the text past 300 characters, the character just before
                // the cursor is removed, for example with 301 characters and the cursor at 301
                // this deletes the range 300 to 301. The text is then set again and the cursor is
                // put back at its previous end position.
                if (temp.length() > MAX_SIGNATURE_LEN) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    detailText.setText(s);
                    detailText.setSelection(tempSelection);
                }

            }
        });
    }

    private synchronized void initData(){

        Intent intent=getIntent();
        orgId=intent.getStringExtra(ORG_ID);
        orgIntro=intent.getStringExtra(ORG_INTRO);

        int orgIntroLen = 0;

        // An empty or missing introduction shows the prompt hint instead, and the counter then
        // starts at the full "300/300".
        if(TextUtils.isEmpty(orgIntro)){
            detailText.setHint(getResources().getString(R.string.create_org_content));
        }else{
            orgIntroLen=orgIntro.length();
            detailText.setText(orgIntro);
            // The cursor is placed at the end so the user continues typing after the existing
            // text.
            detailText.setSelection(detailText.length());
        }
        fontNumText.setText(MAX_SIGNATURE_LEN - orgIntroLen +"/"+MAX_SIGNATURE_LEN);
    }

    @Override
    public void onClick(View v) {

    }

    private INotifyCallBack mCallback = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object objectData) {
            UIData uiData = (UIData) objectData;
            int mid = uiData.getFuncId();
            int errCode = uiData.getErrorCode();
            // 修改机构简介的回调
            if (mid == 369098847) {
                handleEditResult(errCode);
            }
        }
    };

    private void handleEditResult(int errorCode){

        // A zero error code means success, which is the only case that closes the editor, so after
        // a failure the user keeps the edited text.
        if (errorCode != 0) {
            Toast.makeText(getBaseContext(), R.string.str_edit_org_intro_failed, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getBaseContext(), R.string.str_edit_org_intro_success, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void onTitleRightClick(View view) {

        // Runs the same save path as the title's right button.
        editBasicInfo();
    }

    private void editBasicInfo(){

        orgIntro=detailText.getText().toString();

        // Only text of 2 to 300 characters is sent, and shorter text, including empty text, just
        // shows the prompt string as a toast.
        if (orgIntro.length() >= 2 && orgIntro.length() <= 300) {

           YueyunClient.getOrgService().reqUpdateOrgSubject(orgId,orgIntro,mCallback);
        } else {
            Toast.makeText(getBaseContext(), R.string.create_org_content, Toast.LENGTH_SHORT).show();
        }
    }
}
