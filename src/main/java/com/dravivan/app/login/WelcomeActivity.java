/*
 * Splash screen that requests basic runtime permissions, fetches an advertising response to show a
 * clickable GIF, and then sends the user to the main or login screen. Navigation always runs
 * through the shared mRunnable, which is posted with a 3-second delay once the permission request
 * is settled: granted, denied, or after returning from the settings dialog. Tapping skip, a login
 * error notification, and onDestroy all remove that runnable so the screen is left only once. mUrl
 * is filled by the HTTP callback and read when the GIF is tapped.
 */
package com.dravivan.app.login;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.dravivan.app.R;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionNo;
import com.dravivan.commonlibs.permission.PermissionYes;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.permission.SettingDialog;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.org.UserProtocolActivity;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.UINotify;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.entities.LoginRecord;
import com.dravivan.sdklib.yueyunsdk.common.constant.ErrorCode;
import com.dravivan.sdklib.yueyunsdk.common.constant.RMLibConst;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Tags the permission request; AndPermission routes its outcome to the methods annotated with
     * this same code.
     */
    private static final int REQ_CODE_BASIC_PERMISSION = 100;
    /**
     * Request code of the system settings dialog; its return is handled in onActivityResult.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * Request code of the protocol page opened from the GIF; its return triggers an immediate
     * jump.
     */
    private static final int REQUEST_CODE_WELCOME = 1000;
    private static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    private static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    private GifImageView mGif_picture;
    /**
     * Link taken from the advertising response and passed as the "URL" extra when the GIF is
     * tapped; null until that response arrives.
     */
    private String mUrl;

    /**
     * Registered in onCreate and unregistered in onDestroy under the same id, so notifications
     * reach this screen only while it exists.
     */
    private UINotify mNotify = new UINotify<UIData>() {
        @Override
        public void notify(UIData data) {
             // login result notification: 7 and 261 send the user back to the login screen
             if (data.getFuncId() == 301990144) {
                 int code = (int) data.getData();
                 if (code == ErrorCode.ERRCODE_USERNAMEPWDERR) {
                     ToastUtils.showMessage(ResourceUtil.getErrorString(code));
                     // Cancels the pending delayed jump so that it cannot start a second screen
                     // after the login screen has been opened here.
                     HandlerUtil.getMainHandler().removeCallbacks(mRunnable);
                     LoginRecord record = YueyunClient.getAuthService().queryLastLoginUser();
                     YLog.d("account:" + record.getAccount() + " iid:" + record.getIid());
                     LoginActivity.jump(WelcomeActivity.this, record.getAccount());
                     finish();
                 } else if (code == RMLibConst.ERRCODE_CBK_FORCE_UPGRADE) {
                     ToastUtils.showMessage(ResourceUtil.getErrorString(code));
                     HandlerUtil.getMainHandler().removeCallbacks(mRunnable);
                     LoginRecord record = YueyunClient.getAuthService().queryLastLoginUser();
                     LoginActivity.jump(WelcomeActivity.this, record.getAccount());
                     finish();
                 }
             }
        }
    };

    private OkHttpUtils.ResultCallback<String> mResultCallback = new OkHttpUtils.ResultCallback<String>() {
        @Override
        public void onSuccess(String response) {
            // getAdvertising yields the cloud path of the image and its link, or null when there
            // is nothing to show, which leaves the layout's default picture.
            Pair<String, String> pair = YueyunClient.getAuthService().getAdvertising(response);
            if(pair == null) {
                return;
            }
            String cloudPath = pair.first;
            mUrl = pair.second;
            // Both values are required; without a link, the GIF never gets a click listener.
            if(!TextUtils.isEmpty(cloudPath) && !TextUtils.isEmpty(mUrl)) {
                // The cache file is named after the cloud path plus ".gif", so an image that is
                // already on disk is shown directly and not downloaded again.
                String loacalPath = YFileHelper.getPathByName(cloudPath + ".gif");
                File file = new File(loacalPath);
                if(!file.exists()) {
                    // The download result arrives in fileDownloadObserver, which sets the image
                    // once the file is complete.
                    YueyunClient.getFTransManager().download(cloudPath, "2", 1, loacalPath, fileDownloadObserver);
                } else {
                    mGif_picture.setImageURI(Uri.fromFile(file));
                }
                // Set in both branches, so the GIF is tappable even while its download is still
                // running.
                mGif_picture.setOnClickListener(WelcomeActivity.this);
            }
        }

        @Override
        public void onFailure(Exception e) {

        }
    };

    /**
     * A single instance is kept so that removeCallbacks can cancel the exact posting made by
     * jumpDelay.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            jump();
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher MAIN intent reaching an activity that is not the task root means the app
        // already has a running task; finishing here returns the user to it instead of showing a
        // second splash.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_welcome_layout);
        YueyunClient.getAuthService().registNotifier(301990144, mNotify);
        mGif_picture = (GifImageView) findViewById(R.id.gif_picture);
        findViewById(R.id.next).setOnClickListener(this);
        // The advertising request runs alongside the permission request; the URL is the base
        // advertising address with the product id appended.
        OkHttpUtils.get(OkHttpUtils.getAdvertisingString + YueyunConfigs.PRODUCT_ID, mResultCallback);
        // Nothing else in onCreate schedules navigation; the countdown starts only from the
        // permission outcome.
        requestBaiscPermission();
        YueyunClient.initPushToken(WelcomeActivity.this, XIAOMI_APP_ID, XIAOMI_APP_KEY);
    }

    private void requestBaiscPermission() {
        AndPermission.with(this)
                .requestCode(REQ_CODE_BASIC_PERMISSION)
                .permission(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // Shown when the system asks for an explanation; the Rationale object lets
                        // the user's choice resume or cancel the request.
                        AndPermission.rationaleDialog(WelcomeActivity.this, rationale).show();
                    }
                })
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to AndPermission, which dispatches it to getMultiYes or getMultiNo by
        // request code.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionYes(REQ_CODE_BASIC_PERMISSION)
    private void getMultiYes(List<String> grantedPermissions) {
       jumpDelay();
    }


    private void jumpDelay() {
        // For example, once permissions are granted, the welcome screen stays for 3000 ms before
        // jump runs on the main thread.
        HandlerUtil.getMainHandler().postDelayed(mRunnable, 3000);
    }

    private void jump() {
        // Only a logged-in, non-tourist session goes to the main screen, opened by class name
        // through ActivityRouter; every other case opens the login screen.
        if(YueyunClient.isLoginStatus(this) && !YueyunClient.isTouristLogin()) {
            ActivityRouter.jump(this, "com.dravivan.app.main.MainActivity");
        } else {
            startActivity(new Intent(getBaseContext(), LoginActivity.class));
        }
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish();
    }

    @PermissionNo(REQ_CODE_BASIC_PERMISSION)
    private void getMultiNo(List<String> deniedPermissions) {
        // Permanently denied permissions lead to the settings dialog; cancelling it still
        // continues after the delay, so a denial never blocks navigation.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            SettingDialog dialog = AndPermission.defaultSettingDialog(this, REQUEST_CODE_SETTING);
            dialog.setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    jumpDelay();
                }
            });
            dialog.show();
        } else {
            jumpDelay();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Returning from settings restarts the 3-second wait whatever was granted there. Returning
        // from the protocol page jumps at once, because its timer was already cancelled when the
        // GIF was tapped.
        if(requestCode == REQUEST_CODE_SETTING) {
            jumpDelay();
        } else if(requestCode == REQUEST_CODE_WELCOME) {
            jump();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops a delayed jump from starting an activity after this screen
        // is gone.
        HandlerUtil.getMainHandler().removeCallbacks(mRunnable);
        YueyunClient.getAuthService().unRegistNotifier(301990144, mNotify);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.next) {
            // The skip button cancels the timer and navigates immediately.
            HandlerUtil.getMainHandler().removeCallbacks(mRunnable);
            jump();
        } else if (v.getId() == R.id.gif_picture) {
            // The timer is cancelled so that the splash stays in place while the advertising link
            // is shown; navigation resumes in onActivityResult.
            HandlerUtil.getMainHandler().removeCallbacks(mRunnable);
            Intent intent = new Intent(WelcomeActivity.this, UserProtocolActivity.class);
            intent.putExtra("URL", mUrl);
            intent.putExtra("TITLE", "");
            startActivityForResult(intent, REQUEST_CODE_WELCOME);
        }
    }

    /**
     * Only success changes the screen; failure, cancel, progress and other events leave the
     * default picture in place.
     */
    private FTransObserver fileDownloadObserver = new FTransObserver() {
        @Override
        public void onSuccess(FileTransferParam param, int busiCode) {
            // Clears the finished task from the transfer manager, then shows the file from the
            // path recorded in the transfer parameters.
            YueyunClient.getFTransManager().delelteOneSuccessTask(param.getFilePath());
            mGif_picture.setImageURI(Uri.fromFile(new File(param.getFilePath())));
        }

        @Override
        public void onFailure(FileTransferParam param, int busiCode) {

        }

        @Override
        public void onCancel(FileTransferParam param, int busiCode) {

        }

        @Override
        public void onProgress(FileTransferParam param, long transSize, long totalSize) {

        }

        @Override
        public void onOtherEvent(FileTransferParam param, int busiCode) {

        }
    };
}
