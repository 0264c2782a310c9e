/*
 * Lets the user type text, saves it as a timestamped .txt file under the org and directory ids
 * given at launch, and returns the file name to the launching activity. The title bar's right text
 * triggers complete, which writes the file and finishes. The left icon and the back key both go
 * through onBackPressed, which asks for confirmation when text has been entered.
 */
package com.dravivan.org.mvp.fileshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.io.File;

public class ShareFileInputActivity extends BaseActivity implements View.OnClickListener {

    private TitleModule titleModule;
    private EditText editView;

    public static void actionLunch(Activity activity, int requestCode, String orgId, String dirId){
        activity.startActivityForResult(
            new Intent(activity, ShareFileInputActivity.class)
                    .putExtra("ORG_ID", orgId)
                    .putExtra("ORG_SHARE_FILE_DIR_ID",dirId),
            requestCode
        );
    }

    /**
     * Starts the screen without the ORG_ID and ORG_SHARE_FILE_DIR_ID extras that complete reads.
     */
    public static void actionLunch(Activity activity, int requestCode){
        activity.startActivityForResult(
            new Intent(activity, ShareFileInputActivity.class), requestCode
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharefileinput_layout);

        initTitle();
        editView = (EditText) findViewById(R.id.txt_edit);
    }

    private void initTitle(){

        titleModule = new TitleModule(findViewById(R.id.title_container));

        titleModule.setActionTitle(getString(R.string.str_sharefile_title));
        titleModule.setActionRightText(getString(R.string.app_comple));
        titleModule.setActionLeftIcon(R.drawable.icon_back);

        // Routes title clicks to onClick, which tells the left and right areas apart by view id.
        titleModule.setEvent(this);
    }

    private void complete(){

        // Only this name, not the full path, is returned to the caller.
        String time = DateUtil.formatYMDHMS(DateUtil.currentTime()) + ".txt";

        String content = editView.getText().toString();

        // The relative path is orgId/dirId/name. content.getBytes() encodes with the platform
        // default charset.
        YFileHelper.createWriteFileContent(getIntent().getStringExtra("ORG_ID") + File.separator +
                getIntent().getStringExtra("ORG_SHARE_FILE_DIR_ID") + File.separator + time, content.getBytes());

        // Reuses the launch intent, so the result also carries back the original org and directory
        // extras.
        Intent intent = getIntent();

        intent.putExtra("ORG_SHARE_FILE_FILE_NAME", time );

        setResult(RESULT_OK,intent);

        finish();
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.left_img_event_layout){
            onBackPressed();
        }
        else if (v.getId() == R.id.right_txt_event_layout){
            complete();
        }
    }

    @Override
    public void onBackPressed() {
        // Non-empty text opens a two-button dialog, and only the sure button leaves the screen.
        if(!TextUtils.isEmpty(editView.getText().toString()))
            DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(
                    null, getString(R.string.str_exit_input_file),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int viewId = v.getId();
                            if (viewId == R.id.dialog_sure_btn) {
                                // The qualified super call skips this override, so the dialog is
                                // not shown again and the activity finishes.
                                ShareFileInputActivity.super.onBackPressed();
                            }
                        }
                    }
            ));
        else
            super.onBackPressed();
    }
}
