/*
 * Shows one sorted list that merges notify entries from the org service with invites from the
 * friend service, and keeps it current. A loader queries both services in the background and hands
 * the merged list to the adapter. reloadData restarts the loader when a registered service
 * notification arrives, when the adapter callback reports success for certain function ids, or
 * when a detail screen opened from a row returns. Notifiers are registered in onCreate and removed
 * in onDestroy with the same id lists. Each pause passes status 1 to both services.
 */
package com.dravivan.im.chat.leavemessage;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.baseui.base.BaseDataLoader;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInvite;
import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.ApplyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DeviceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotifyCenterActivity extends BaseActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<INotifyEntry>> {

    private NotifyCenterAdapter adapter;
    /**
     * Given to the adapter. A non-zero error code only shows an error toast, and a success for any
     * of the three listed function ids reloads the list.
     */
    private INotifyCallBack mCallback = new INotifyCallBack<UIData>() {

        @Override
        public void notifyCallBack(UIData uiData) {
            if (uiData.getErrorCode() != 0) {
                showErrorToast(uiData.getErrorCode());
            } else {
                switch (uiData.getFuncId()) {
                    case 318767108:
                        reloadData();
                        break;
                    case 369098768:
                    case 369098771:
                        reloadData();
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Receives the notifications registered in registNotify. The switch holds exactly the nine ids
     * registered there, so a new id must go into both the id lists and this switch.
     */
    private INotifyCallBack mNotify = new INotifyCallBack() {

        @Override
        public void notifyCallBack(Object object) {
            UIData uiData = (UIData) object;
            switch (uiData.getFuncId()) {
                // 组织和好友通知变化，重新加载列表
                case 318767616:
                case 318767872:
                case 369098746:
                case 369098747:
                case 369098767:
                case 369098770:
                case 369098772:
                case 369098775:
                case 369098781:
                    reloadData();
                    // The restarted loader runs asynchronously, so this redraws the current data.
                    // The fresh list arrives later through onLoadFinished.
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    public static void jump(Context context) {
        Intent intent = new Intent(context, NotifyCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_center);
        initView();
        registNotify();
        // initView has already created the adapter, so the first onLoadFinished always has
        // somewhere to put its data.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<List<INotifyEntry>> onCreateLoader(int id, Bundle args) {
        return new BaseDataLoader<List<INotifyEntry>>(this) {
            @Override
            public List<INotifyEntry> loadInBackground() {
                // A raw list holds both kinds of entries. Collections.sort then orders them by the
                // entries' own natural ordering, so org notices and invites come back interleaved
                // rather than grouped by source.
                List list = new ArrayList();
                YueyunClient.getOrgService().queryNotifysAll(list);
                List<INotifyEntry> temp = new ArrayList<INotifyEntry>();
                YueyunClient.getFriendService().queryInvitesNotify(temp);
                list.addAll(temp);
                Collections.sort(list);
                return list;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<INotifyEntry>> loader, List<INotifyEntry> data) {
        if (adapter != null) {
            adapter.setData(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<INotifyEntry>> loader) {
    }

    /**
     * 重新从数据库读一遍
     */
    private void reloadData() {
        // Restarting with the same id 0 drops any pending load and runs loadInBackground again.
        getLoaderManager().restartLoader(0, null, this);
    }

    private void registNotify() {
        YueyunClient.getOrgService().registNotifiers(mNotify, 369098781, 369098770,
                369098767, 369098772, 369098747, 369098775,
                369098746);
        YueyunClient.getFriendService().registNotifiers(mNotify, 318767872, 318767616);
    }

    /**
     * Must repeat the ids passed to registNotify exactly, or mNotify stays registered after the
     * activity is gone.
     */
    private void unregistNotify() {
        YueyunClient.getOrgService().unRegistNotifiers(mNotify, 369098781, 369098770,
                369098767, 369098772, 369098747, 369098775,
                369098746);
        YueyunClient.getFriendService().unRegistNotifiers(mNotify, 318767872, 318767616);
    }

    private void updateMessageRead() {
        YueyunClient.getOrgService().updateStatus(1);
        YueyunClient.getFriendService().updateInviteReadStatus(1);
    }

    private void initTitle() {
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.str_orgnotify_title));
        titleModule.initActionMode(true, false, true, false, false);
        // Title bar clicks go to onClick, which only reacts to the left icon.
        titleModule.setEvent(this);
    }

    private void initView() {
        initTitle();
        PullToRefreshListView refreshListView = (PullToRefreshListView) findViewById(R.id.act_list);
        refreshListView.setShowIndicator(false);
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView listView = refreshListView.getRefreshableView();
        listView.setEmptyView(findViewById(R.id.ll_no_content));
        adapter = new NotifyCenterAdapter(this, mCallback);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                // The click position is reduced by one to map the tapped row to an adapter index.
                INotifyEntry entry = adapter.getItem(postion - 1);
                if (entry instanceof NotifyEntry) {
                    onOrgNotifyClick((NotifyEntry) entry);
                } else {
                    // Any entry that is not a NotifyEntry is treated as a FriendInvite. Invites
                    // with status 1 open nothing.
                    FriendInvite invite = (FriendInvite) entry;
                    if (invite.getStatus() != 1) {
                        ContactInfoActivity.actionLuanch(NotifyCenterActivity.this, invite.getUserId());
                    }
                }
            }
        });
    }

    /**
     * Shared by both detail screens, so onActivityResult reloads after either returns.
     */
    protected static final int REQ_CODE_CON_DETAIL = 994;
    private void onOrgNotifyClick(NotifyEntry entry) {
        ApplyEntry applyEntry = entry.getApplyEntry();
        // Only entries with an apply entry whose ack is 0 react. Type 11 opens contact info, type
        // 20 opens organization detail when the network is connected, and any other type does
        // nothing.
        if (applyEntry == null || applyEntry.getAck() != 0) {
            return;
        }
        if (applyEntry.getType() == 11) {
            Intent it = new Intent(this, ContactInfoActivity.class);
            it.putExtra("USER_ID", applyEntry.getUserId());
            it.putExtra("ORG_NOTIFY", entry);
            startActivityForResult(it, REQ_CODE_CON_DETAIL);
        } else if (applyEntry.getType() == 20) {
            if(!DeviceHelper.isNetConnect(getApplicationContext())){
                showTip(getString(R.string.system_error));
            }else{
                Bundle bundle = new Bundle();
                bundle.putString("ORG_ID", applyEntry.getOrgId());
                bundle.putSerializable("ORG_NOTIFY", entry);
                bundle.putBoolean("IS_AGREE", true);
                // The target is named by class string through ActivityRouter, and the entry goes
                // along as a Serializable under ORG_NOTIFY.
                ActivityRouter.jumpForResult(this, "com.dravivan.org.mvp.orgdetail.OrgDetailActivity", REQ_CODE_CON_DETAIL, bundle);
            }
        }
    }

    @Override
    protected void onPause() {
        // Runs on every pause, including when a detail screen opened from a row covers this one.
        updateMessageRead();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adapter.recycle();
        unregistNotify();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whatever the result code is, so changes made on the detail screen show up on
        // return.
        if (REQ_CODE_CON_DETAIL == requestCode) {
            reloadData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_img_event_layout) {
            finish();
        }
    }

}
