/*
 * Abstract base for a notice-style detail screen. onCreate reads the intent extras, sets the
 * subclass layout and wraps title_container in a TitleModule. It then calls initTitle, initViews,
 * viewData and uploadReadReport in that order, so each hook can rely on the extras and on views
 * found earlier. Text bodies come through mFileCallBack: for a file the subclass accepts,
 * transtype 0 shows the saved text, and any other transtype starts downTxtLoadFile, whose download
 * reports back to the same callback. The back key and the title's left button both finish the
 * screen.
 */
package com.dravivan.commonlibs.baseui;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.component.file.HttpFileUrlHelper;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpCallback;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpProgressor;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.List;

public abstract class DetailBaseActivitiy extends BaseActivity {

    /**
     * Intent extra keys; initArgs reads NOTICE_ID, STYLE and PUBLISHER_ID, giving 0 for a missing
     * int and null for a missing notice id.
     */
    public static final String NOTICE_ID="notice_Id";
    public static final String STYLE="style";
    public static final String IS_FROM_COLLECTION="IS_FROM_COLLECTION";
    protected static final String PUBLISHER_ID="publisher_id";
    protected static final String TAG = "DetailBaseActivitiy";

    protected String noticeId;
    protected int style,publisherId;

    protected TextView mTitle,mTime,mPublisher,mTextConent;

    protected TitleModule titleModule;

    protected List<FileParam> mFileList;



    /**
     * 显示进度条的监听
     */
    FHttpProgressor mProgress = new FHttpProgressor() {
        @Override
        public void publicProgress(String fileId, int progress) {
        }
    };

    /**
     * 文件下载,下载之后的处理
     */
    private FHttpCallback mFileCallBack =new FHttpCallback(){

        @Override
        public void callback(boolean result, String fileId, int transtype) {
            // Callbacks for any file that isCurrentTextFile rejects are ignored.
            if (isCurrentTextFile(fileId)){
                if(transtype==0){
                    // The TextView update goes through runOnUiThread so it runs on the main
                    // thread, whatever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mTextConent is null when the subclass layout has no notice_txt view.
                            if(mTextConent!=null){
                                mTextConent.setVisibility(View.VISIBLE);
                                mTextConent.setText(readTxt(fileId));
                            }
                        }
                    });
                }else {
                    downTxtLoadFile( fileId);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArgs();
        // setContentView must come before the TitleModule lookup and initViews, or every
        // findViewById returns null.
        setContentView(obtainLayoutRes());
        titleModule = new TitleModule(findViewById(com.dravivan.commonlibs.R.id.title_container));
        initTitle();
        initViews();
        viewData();
        uploadReadReport();
    }

    /**
     * 返回页面布局资源ID
     */
    protected abstract int obtainLayoutRes();


    protected abstract void initTitle();
    protected abstract void viewData();
    protected abstract void uploadReadReport();

    /**
     * 根据detail的格式来判断此文件是否是txt格式的，用于在回调的时候确认是否是要查看的文件。
     */
    protected abstract boolean isCurrentTextFile(String fileId);

    protected void initViews(){
        mTitle = (TextView) findViewById(com.dravivan.commonlibs.R.id.notice_title);
        mTime = (TextView) findViewById(com.dravivan.commonlibs.R.id.notice_time);
        mPublisher = (TextView) findViewById(com.dravivan.commonlibs.R.id.notice_publisher);
        mTextConent = (TextView) findViewById(com.dravivan.commonlibs.R.id.notice_txt);
        // A long press offers the whole text in a copy dialog; returning true consumes the event.
        if (mTextConent !=null) {
            mTextConent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogUtil.showCopyDialog(DetailBaseActivitiy.this, mTextConent.getText().toString(), true);
                    return true;
                }
            });
        }
        if (mTextConent != null) {
            // LinkMovementMethod lets links inside the text be tapped.
            mTextConent.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
    public void initArgs(){
        noticeId = getIntent().getStringExtra(DetailBaseActivitiy.NOTICE_ID);
        style = getIntent().getIntExtra(DetailBaseActivitiy.STYLE, 0);
        publisherId = getIntent().getIntExtra(DetailBaseActivitiy.PUBLISHER_ID,0);
    }


    /**
     * 读取txt文件
     */
    protected String readTxt(String fileId){
        // Reads the same file name that downTxtLoadFile saves to through YFileHelper.makeTxtName,
        // so both must keep that naming.
        return FileUtils.readTxtFileContent(YFileHelper.makeTxtName(fileId));
    }

    /**
     * 下载txt文件
     */
    protected void downTxtLoadFile(String fileId){
        String url = HttpFileUrlHelper.getDownloadUrl(fileId, 7, "",
                2);

        String saveFileName = YFileHelper.makeTxtName(fileId);
        String savePath = YFileHelper.getFileByName(saveFileName).getAbsolutePath();
        // Progress goes to mProgress and completion goes to mFileCallBack, which shows the text
        // once the fileId passes isCurrentTextFile.
        YueyunClient.getFileHttpManager().download(fileId,
                savePath, url, mProgress,
                mFileCallBack, false);
    }


    public void onTitleLeftClick(View view){
        finish();
    }

    public void onTitleRightClick(View view){

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is routed through onTitleLeftClick with a null view and then consumed, so
                // overriding that method changes both the back key and the title button.
                onTitleLeftClick(null);
                return true;
        }
        return super.onKeyDown(keyCode,event);
    }

}
