/*
 * Shows the main settings list, routes each tapped row to a sub-screen or action, and logs the
 * user out from a footer button. Rows 0 to 6 open ring mode, sound settings, the clear-chat
 * dialog, clear cache, password change, the version check and the about page. Logout runs through
 * doExit, reached from the exit button or from the password screen's result, and is guarded by the
 * released flag. As the INotifyCallBack passed to reqCheckVersion, the activity gets notifications
 * in notifyCallBack, where a successful version-check reply refreshes the list and reports when no
 * update exists.
 */
package com.dravivan.app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.app.settings.clearcache.ClearCacheActivity;
import com.dravivan.app.settings.soundsettings.SoundSettingsActivity;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.SoundUtil;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public class SettingsActivity extends BaseActivity implements INotifyCallBack {
    private static final int CHANGE_PWD_REQUEST = 123;
    /**
     * Static, so the latest onCreate's views are the ones every instance sees; initCompenent
     * reassigns both.
     */
    private static ListView listView;
    private SettingsAdapter mAdapter;
    private View footerView;

    private static TextView exitBtn;

    /**
     * Becomes true once doExit starts logout; later calls return at once, so an exit tap plus a
     * password result cannot request logout twice.
     */
    private boolean released = false;
    private TitleModule titleModule;
    private Handler handler = new Handler();

    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_yueyun);
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.app_edit));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must come before addFooterView and the exit listener, because footerView and exitBtn are
        // created there.
        initCompenent();
        mAdapter = new SettingsAdapter(this);
        // The footer is added before setAdapter, so it sits after all adapter rows in the list.
        listView.addFooterView(footerView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // Positions count adapter rows from 0; unlisted positions do nothing.
                switch (position) {
                    case 0:
                        ActivityRouter.jump(SettingsActivity.this, "com.dravivan.app.settings.RingModeSettingActivity");
                        break;
                    case 1:
                        startActivity(new Intent(SettingsActivity.this, SoundSettingsActivity.class));
                        break;
                    case 2:
                        clearChat();
                        break;
                    case 3:
                        startActivity(new Intent(SettingsActivity.this, ClearCacheActivity.class));
                        break;
                    case 4:
                        Intent intent = new Intent();
                        intent.setClassName(SettingsActivity.this, "com.dravivan.app.regist.ModifyPasswordActivity");
                        // The result comes back through onActivityResult under CHANGE_PWD_REQUEST.
                        startActivityForResult(intent, CHANGE_PWD_REQUEST);
                        break;
                    case 5:
                        // The server is asked only when no update is known yet; if one is known,
                        // isHaveUpdate has already opened its link.
                        if (!isHaveUpdate()) {
                            YueyunClient.getAuthService().reqCheckVersion(SettingsActivity.this);
                        }
                        break;
                    case 6:
                        AboutActivity.actionLuanch(SettingsActivity.this, 0);
                        break;
                    default:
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
        // Only result code 11 from the password screen logs out; any other result, cancel
        // included, keeps the session.
        if (requestCode == CHANGE_PWD_REQUEST && resultCode == 11) {
            doExit();
        }
    }

    /**
     * Has a side effect: when an update is known and its URL is non-empty, it opens the URL with
     * ACTION_VIEW before returning true; an update with an empty URL returns true and opens
     * nothing.
     */
    private boolean isHaveUpdate() {
        boolean hasUpdate = YueyunClient.getAuthService().hasUpdate();
        if (hasUpdate) {
            String url = YueyunClient.getAuthService().getUpdateUrl(SettingsActivity.this.getBaseContext());
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
        return hasUpdate;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private synchronized void clearChat() {
        // The listener acts only when the clicked view is the sure button, so messages are deleted
        // only after confirmation.
        DialogUtil.showTwoButtonDialog(SettingsActivity.this, new DialogUtil.DialogParams(null, getString(R.string.delete_caches), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_sure_btn) {
                    delete();
                }
            }
        }));
    }

    private void initCompenent() {
        listView = (ListView) findViewById(R.id.drawer2);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.listview_footer, listView, false);
        exitBtn = (TextView) footerView.findViewById(R.id.btn_exit);
    }

    /**
     * Logout is asynchronous: released is set and playback stops right away, while dismissing
     * progress, broadcasting the inherited ACTION_FINISH and jumping to login wait for the
     * callback.
     */
    private void doExit() {
        if (released) {
            return;
        }
        showProgress(getResources().getString(R.string.app_isexit));
        YueyunClient.getAuthService().reqLogout(new UICallback<UIData>() {
            @Override
            public void callback(UIData uiData) {
                dismissProgress();
                sendBroadcast(new Intent().setAction(ACTION_FINISH));
                ActivityRouter.jump(SettingsActivity.this, "com.dravivan.app.login.LoginActivity");
            }
        });
        released = true;
        SoundUtil breaker = SoundUtil.ins;
        breaker.stopPlay();
    }

    private void delete() {
        // Deletes all stored IM messages, then the file-transfer tasks in category "1".
        YueyunClient.getImService().delAllMessages();
        YueyunClient.getFTransManager().delelteTasksByFileCategory("1");
    }

    @Override
    public void notifyCallBack(Object o) {
        // The cast expects every notification to be a UIData.
        UIData data = (UIData) o;
        // Only a notification with mid 18, funcId 301989895 and error code 0 is handled; the list
        // is refreshed, then isHaveUpdate either opens the update link or, returning false, leads
        // to the no-new-version tip.
        if (18 == data.getMid() && 301989895 == data.getFuncId()) {
            if (data.getErrorCode() == 0) {
                mAdapter.notifyDataSetChanged();
                if (!isHaveUpdate()) {
                    DialogHelper.showTip(this, getString(R.string.no_new_version));
                }
            }
        }
    }
}
