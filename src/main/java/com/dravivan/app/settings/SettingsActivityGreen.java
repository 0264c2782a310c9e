/*
 * Builds the green-themed settings screen: a list of rows from a string array plus a footer exit
 * button, with each row tap routed to another screen or action. The list content and position
 * handling depend on YueyunConfigs.isAreaCustomization(), which picks both the title array and the
 * meaning of the last two positions. Logout runs through doExit, reached from the exit button or a
 * successful password change. The released and logoutMsgId fields keep a single logout request in
 * flight and let onDestroy pass it to removeReq. Update-check notifications arrive through
 * notifyCallBack and either open the update URL or show a "no new version" tip.
 */
package com.dravivan.app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.helper.LoginHelper;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.SoundUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.org.UserProtocolActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SettingsActivityGreen extends BaseActivity implements
        INotifyCallBack {

    /**
     * Request code for the password screen; onActivityResult matches on it together with result
     * code 11.
     */
    private static final int CHANGE_PWD_REQ_CODE = 22;

    private SettingsAdapterGreen mAdapter; // adapter

    private ListView listView;

    private View footerView;

    private TextView exitBtn;

    /**
     * Set to true once a logout request has been issued so later doExit calls do nothing; the
     * failure callback resets it to allow a retry.
     */
    private boolean released = false;

    /**
     * Id returned by reqLogout, zeroed when the callback runs and handed to removeReq in
     * onDestroy.
     */
    long logoutMsgId;

    public static void actionLuanch(Activity activity) {
        // The intent is built from the caller's base context but started from the caller activity.
        activity.startActivity(new Intent(activity.getBaseContext(),
                SettingsActivityGreen.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_yueyun);

        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.app_edit));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Must run before the adapter setup below, which uses listView, footerView and exitBtn.
        initCompenent();

        // The customization array is paired with the POSITION_ABOUT and POSITION_MY_SCHOOL
        // branches below, which swap meaning on the same flag.
        if (YueyunConfigs.isAreaCustomization()) {
            mAdapter = new SettingsAdapterGreen(getResources()
                    .getStringArray(R.array.yueyun_settings_green_customization));
        } else {
            mAdapter = new SettingsAdapterGreen(getResources()
                    .getStringArray(R.array.yueyun_settings_green_two));
        }

        // The footer is added before setAdapter because older ListView versions only accept
        // footers before an adapter is set.
        listView.addFooterView(footerView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are compared against SettingsAdapterGreen's constants; the footer's
                // exit button handles its own clicks, so only rows from the title array reach
                // these cases.
                switch (position) {
                    case SettingsAdapterGreen.POSITION_MSG_TIP:
                        // 消息提示设置
                        startActivity(new Intent(SettingsActivityGreen.this,
                                RingModeSettingActivity.class));
                        break;
                    case SettingsAdapterGreen.POSITION_RING:
                        // 清除聊天记录
                        clearChat();
                        break;
                    case SettingsAdapterGreen.POSITION_CHANGE_PWD:
                        // 修改密码
                        ActivityRouter.jumpForResult(SettingsActivityGreen.this, "com.dravivan.app.regist.ModifyPasswordActivity", CHANGE_PWD_REQ_CODE, null);
                        break;
                    case SettingsAdapterGreen.POSITION_CHECK_UPDATE:
                        // 常见问题
                        UserProtocolActivity.actionLuanch(SettingsActivityGreen.this, "常见问题",
                                OkHttpUtils.getCommonProblem, false, false);
                        break;
                    // With customization, position 4 opens the school screen and position 5 opens
                    // About; without it, position 4 opens About and position 5 does nothing.
                    case SettingsAdapterGreen.POSITION_ABOUT:
                        if (YueyunConfigs.isAreaCustomization()) {
                            // 我的学校
                            SchoolInfoActivity.actionLuanch(SettingsActivityGreen.this);
                        } else {
                            // 关于
                            AboutActivityGreen.actionLuanch(SettingsActivityGreen.this, 0);
                        }
                        break;
                    case SettingsAdapterGreen.POSITION_MY_SCHOOL:
                        if (YueyunConfigs.isAreaCustomization()) {
                            // 关于
                            AboutActivityGreen.actionLuanch(SettingsActivityGreen.this, 0);
                        }
                        break;
                    default: // do nothing
                        break;
                }
            }
        });

        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_exit) {
                    doExit();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 11 from the password screen logs the user out so they sign in again with the
        // new password.
        if (requestCode == CHANGE_PWD_REQ_CODE
                && resultCode == 11) {
            // 修改成功 注销
            doExit();
        }
    }

    /**
     * Returns hasUpdate() whether or not a browser was launched; when there is an update with a
     * non-empty URL, an ACTION_VIEW intent opens it.
     */
    private boolean isHaveUpdate() {
        boolean flag = YueyunClient.getAuthService().hasUpdate();
        if (flag) {
            String url = YueyunClient.getAuthService().getUpdateUrl(
                    getBaseContext());
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
        return flag;
    }

    /**
     * 清除聊天记录
     */
    private synchronized void clearChat() {
        // Only a click on the dialog's confirm button deletes data and shows the toast; any other
        // button just closes the dialog.
        DialogUtil.showTwoButtonDialog(SettingsActivityGreen.this, new DialogUtil.DialogParams(null, getString(R.string.delete_caches), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_sure_btn) {
                    delete();
                    ToastUtils.showMessage("清理成功");
                }
            }
        }));
    }

    private void initCompenent() {
        listView = (ListView) findViewById(R.id.drawer2);
        // Inflated with the ListView as parent so list layout params apply, but not attached;
        // addFooterView attaches it later.
        footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_footer, listView, false);
        exitBtn = (TextView) footerView.findViewById(R.id.btn_exit);
    }

    private void doExit() {
        // Guards against a second logout while one is pending, for example the exit button being
        // tapped twice.
        if (released) {
            return;
        }

        MobclickAgent.onProfileSignOff();
        // 退出
        showProgress(getResources().getString(R.string.app_isexit));
       // The callback clears logoutMsgId and hides the progress; on success it switches account,
       // on failure it reopens doExit and shows the error code.
       logoutMsgId = YueyunClient.getAuthService().reqLogout(new UICallback<UIData>() {

            @Override
            public void callback(UIData uiData) {
                logoutMsgId = 0;
                dismissProgress();
                if (uiData.isRspSuccess()) {
                    // 退出成功
                    LoginHelper.switchAccount(SettingsActivityGreen.this, false);
                } else {
                    released = false;
                    showErrorToast(uiData.getErrorCode());
                }
            }

        });
        // Set only after reqLogout returns, so the guard above covers every later call.
        released = true;
        SoundUtil.ins.stopPlay();
    }

    private void delete() {

        // The org service clears its data first; the file sweep below then removes cached media.
        YueyunClient.getOrgService().deleteSubActical();

        String path = YFileHelper.getUserDir();// 用户目录
        if (!TextUtils.isEmpty(path)) {
            File parent = new File(path);
            // listFiles returns null when the path is not a directory or cannot be read, which
            // ends the cleanup early.
            File[] files = parent.listFiles();
            if (files == null) {
                return;
            }

            // Only direct children are checked: names ending in ".jpgt" or ".mp4t" are deleted and
            // everything else is left.
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(".jpgt") || name.endsWith(".mp4t")) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public void notifyCallBack(Object object) {

        // Assumes every notification is a UIData; any other type would throw ClassCastException
        // here.
        UIData uiData = (UIData) object;
        // 检查更新结果
        if (301989895 == uiData.getFuncId()) {
            if (uiData.getErrorCode() == 0) {
                // 有新版本的话
                mAdapter.notifyDataSetChanged();

                // If isHaveUpdate found an update it has already opened the URL; otherwise the
                // user gets the "no new version" tip.
                final boolean flag = isHaveUpdate();
                if (!flag) {
                    DialogHelper.showTip(SettingsActivityGreen.this,
                            getString(R.string.no_new_version));
                    return;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even when no logout was sent or it already finished, in which case the id is 0.
        YueyunClient.getAuthService().removeReq(logoutMsgId);
    }
}
