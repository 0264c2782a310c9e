/*
 * Shows the members of one organization, whose id and optional title come from the launching
 * Intent, in a pull-to-refresh list. onCreateView builds the views, creates the presenter (which
 * hands itself back through setPresenter), then loads the cached org detail and page 0 of the
 * members. Pages arrive in handleGetMoreMem and are appended to mMemberEntrys, and pulling up at
 * the end asks for the next page. Presenter notifications add, update or remove members or react
 * to the org being disbanded. The org creator can delete other members, and tapping another member
 * opens the advisory screen, or a logout prompt for tourist logins.
 */
package com.dravivan.org.mvp.orguserlist;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.helper.LoginHelper;
import com.dravivan.commonlibs.utils.Foreground;
import com.dravivan.commonlibs.utils.SoundUtil;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.org.R;
import com.dravivan.org.mvp.advisory.OrgAdvisoryActivity;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgUserChangeNotify;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述--组织成员列表
 */

public class OrgMemberListFragment extends BaseFragment implements OrgMemberListContract.View {
    protected static final String TAG = OrgMemberListFragment.class.getSimpleName();
    /**
     * Accumulates every page plus notified changes; updateMemberView hands this same list to the
     * adapter each time it changes.
     */
    protected List<OrgMemberEntry> mMemberEntrys = new ArrayList<>();
    private View rootView;
    private OrgMemberListContract.Presenter presenter;
    private OrgMemberListAdapter mOrgMemberAdapter;
    private TitleModule titleSecond;
    private String title;
    /**
     * Set when a disband notice arrives while this screen is not in the foreground, so onResume
     * can close it later.
     */
    private boolean orgNotExist;
    private int selfId;
    private int actor;
    /**
     * Cached org detail, possibly null, which is why the delete paths check it before calling
     * isCreater; replaced by UPDATE notifications.
     */
    private OrgEntity mEntry;
    /**
     * Evaluated at construction while mMemberEntrys is still empty, so page starts at 0, matching
     * the page 0 request in doLoadData; the first pull-up asks for page 1.
     */
    private int page = mMemberEntrys.size() / 15;
    private AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The refreshable list reports positions one higher than the adapter index, so
            // subtracting one maps the row back to its entry.
            final OrgMemberEntry entry = (OrgMemberEntry) mOrgMemberAdapter.getItem(position - 1);
            if (mEntry != null && isCreater() && entry.getUserId() != selfId) {//只有创建者能删除成员，且不能删除自己
                String[] items = new String[]{getString(R.string.org_del_member)};
                // Single-item menu; only a click whose view id is item1 sends the delete, and the
                // outcome comes back through handleOrgMemberDel or showError.
                DialogUtil.showYMenuDialog(getActivity(), new DialogUtil.DialogParams(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.item1) {
                            presenter.reqDeleteOrganizeUser(mEntry.getOrgId(), entry.getUserId());
                        }
                    }
                }, items), true);
                return true;
            }
            // Returning true in both branches consumes the long press, so nothing else reacts to
            // it even when deletion is not allowed.
            return true;
        }

    };
    protected PullToRefreshListView eListView;
    protected TextView tvTip;
    PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<View>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
            // Pre-increment so each pull-up requests the page after the last one asked for; the
            // answer is appended in handleGetMoreMem.
            presenter.reqGetOrganizeUserList(mOrgId, ++page);
        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            OrgMemberEntry item = (OrgMemberEntry) mOrgMemberAdapter.getItem(position - 1);
            if (item != null) {
                try {
                    // Tapping your own row does nothing.
                    if (item.getUserId() != selfId) {
                        // Tourist sessions are offered a logout instead of opening the advisory
                        // screen.
                        if (YueyunClient.isTouristLogin()) {
                            touristLogin();
                        } else {
                            // 点击成员打开咨询页面
                            OrgAdvisoryActivity.actionLuanch(getActivity(), item.getOrgId(), item.getUserId(), item.getName());
                        }
                    }
                } catch (Exception e) {
                    // Any failure while launching is only logged, so a bad tap never crashes the
                    // list.
                    YLog.d(TAG, "onItemClick e->" + e.toString());
                }
            }
        }
    };
    protected String mOrgId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_org_member_entry_list_yueyun,
                container, false);
        // Must run first: initTitleView needs title and doLoadData needs mOrgId.
        getIncomingData();
        initTitleView();
        initViews(rootView);
        // The presenter constructor calls setPresenter(this), so the presenter field is set here
        // and the next two lines can use it.
        new OrgMemberListPresenter(this);
        selfId = presenter.getSelfId();
        doLoadData();
        return rootView;

    }

    private void initViews(View view) {
        eListView = (PullToRefreshListView) view.findViewById(R.id.list);
        eListView.getRefreshableView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f5f5f5));
        mOrgMemberAdapter = new OrgMemberListAdapter(getActivity());
        // Pull is off until handleGetMoreMem sees a full page and enables pulling from the end.
        eListView.setMode(PullToRefreshBase.Mode.DISABLED);
        eListView.setAdapter(mOrgMemberAdapter);
        eListView.setShowIndicator(false);
        eListView.getRefreshableView().setOnItemLongClickListener(onItemLongClick);
        eListView.getRefreshableView().setOnItemClickListener(mOnItemClickListener);
        eListView.setOnRefreshListener(mOnRefreshListener2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes a screen whose org was disbanded while it was in the background.
        if (orgNotExist) {
            getActivity().finish();
        }
    }

    private void getIncomingData() {
        // Both extras are null when absent; a missing title falls back to the default in
        // initTitleView.
        mOrgId = getActivity().getIntent().getStringExtra("ORG_ID");
        title = getActivity().getIntent().getStringExtra("ORG_MEMBERS_EXTRA_TITLE");
    }

    private boolean isCreater() {
        // Dereferences mEntry, so callers need the org detail loaded; onCreateContextMenu and the
        // long-press handler check for null first.
        return mEntry.getCreater() == selfId;
    }

    private void initTitleView() {
        titleSecond = new TitleModule(rootView.findViewById(R.id.title_container));
        titleSecond.initActionMode(true, false, true, false,
                false);
        titleSecond.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Uses the passed title if non-empty, otherwise the generic members label.
        if (!TextUtils.isEmpty(this.title)) {
            titleSecond.setActionTitle(title);
        } else {
            titleSecond.setActionTitle(getString(R.string.org_members));
        }
    }

    protected void doLoadData() {
        // Read synchronously from the org service; the result may be null, leaving delete options
        // hidden until an UPDATE notification supplies it.
        mEntry = presenter.getOrgDetailAutoReq(mOrgId);
        presenter.reqGetOrganizeUserList(mOrgId, 0);
    }


    @Override
    public void completeRefresh() {

    }

    private void showRightTitle() {
        if (isUser()) {
            titleSecond.setActionRightText(getString(R.string.invate_group_member));
        } else {
            titleSecond.showActionRightText(false);
        }
    }

    @Override
    public void handleMyOrgChange() {

    }

    @Override
    public void updateUserChange() {
        updateMemberView();
    }

    @Override
    public void handleGetMoreMem(List<OrgMemberEntry> data) {
        // An empty or null page changes neither the list nor the pull mode.
        if (data == null || data.isEmpty()) {
            return;
        }
        mMemberEntrys.addAll(data);
        updateMemberView();
        // A page of 15 means more may follow, so pull-from-end is enabled; for example 7 entries
        // marks the last page and disables pulling.
        if (data.size() < 15) {
            eListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            eListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    @Override
    public void handleOrgUserChange(OrgUserChangeNotify notify) {
        String orgId = notify.getOrgId();
        OrgMemberEntry memberEntry = notify.getMemberEntry();
        OrgUserChangeNotify.Type type = notify.getType();
        // Notifications for other orgs are ignored.
        if (orgId.equals(mOrgId)) {
            if (type == OrgUserChangeNotify.Type.ADD) {
                mMemberEntrys.add(memberEntry);
            } else if (type == OrgUserChangeNotify.Type.UPDATE) {
                // Removal depends on OrgMemberEntry equality; re-adding places the updated member
                // at the end of the list.
                mMemberEntrys.remove(memberEntry);
                mMemberEntrys.add(memberEntry);
            } else {
                // Any type other than ADD or UPDATE is treated as a removal.
                mMemberEntrys.remove(memberEntry);
            }
            updateMemberView();

        }
    }

    @Override
    public void handleOrgChange(OrgChangeNotify notify) {
        if (notify.getType() == OrgChangeNotify.Type.DISBAND
                && notify.getOrgEntity().getOrgId().equals(mOrgId)) {
            // In the foreground the user confirms and the screen closes; otherwise closing waits
            // for onResume via orgNotExist.
            if (Foreground.isForeground(getActivity().getLocalClassName())) {
                mDialogHelper.showAlertConfirmTip(getActivity(),
                        getString(R.string.org_has_been_dismissed),
                        new DialogListener() {
                            @Override
                            public void onDialogClick(View v) {
                                getActivity().finish();
                            }
                        });
            } else {
                orgNotExist = true;
            }
        } else if (notify.getType() == OrgChangeNotify.Type.UPDATE) {
            // Refreshes the detail that isCreater compares against selfId.
            mEntry = notify.getOrgEntity();
        }
    }

    @Override
    public void handleOrgMemberDel() {
        showTip(getString(R.string.str_del_success));
    }

    private void touristLogin() {
        // Only the dialog's sure button acts: it requests a logout and switches account once the
        // response succeeds, while playback stops at once without waiting for that response.
        DialogUtil.showTwoButtonDialog(getActivity(), new DialogUtil.DialogParams(null, getString(R.string.touristLogin)
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_sure_btn) {
                    YueyunClient.getAuthService().reqLogout(new UICallback<UIData>() {
                        @Override
                        public void callback(UIData uiData) {
                            if (uiData.isRspSuccess()) {
                                LoginHelper.switchAccount(getActivity(), false);
                            }
                        }
                    });
                    SoundUtil.ins.stopPlay();
                }

            }
        }));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        OrgMemberEntry item = (OrgMemberEntry) mOrgMemberAdapter.getItem(info.position - 1);
        // Same rule as the long press: only the creator sees the delete item, and not on their own
        // row.
        if (mEntry != null && isCreater() && item.getUserId() != selfId) {
            menu.add(0, 1, 0, R.string.org_del_member);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final OrgMemberEntry entry = (OrgMemberEntry) mOrgMemberAdapter.getItem(menuInfo.position - 1);
        // Uses the org id from the cached detail and the selected row's user id; the result
        // returns through mCallback.
        presenter.reqDeleteOrganizeUser(mEntry.getOrgId(),
                entry.getUserId());
        return true;
    }

    @Override
    public void onDestroy() {
        // recycle unregisters the presenter's listeners and drops its view, so late SDK callbacks
        // are ignored; clearing the field then releases the presenter.
        presenter.recycle();
        setPresenter(null);
        super.onDestroy();
    }

    private void updateMemberView() {
        // Passes the whole accumulated list on every change rather than a diff.
        mOrgMemberAdapter.setData(mMemberEntrys);
    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void setPresenter(OrgMemberListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public boolean isUser() {
        // Membership is answered by the org service for the current org id.
        return presenter.isUser(mOrgId);
    }

}
