/*
 * Lists the employees of one department in a pull-to-refresh list, taking the enterprise id,
 * department id and department name from the hosting activity's intent. Each onResume reloads
 * mEmployeeList through the enterprise service and redraws the inner DepartEmployeeAdapter, which
 * reads that list directly; a friend-service notifier registered in onCreate and removed in
 * onDestroy also redraws it. A tap opens the personal info screen for yourself or a single chat
 * for anyone else, both by class name through ActivityRouter. A long press leads to a confirmed
 * delete that first checks a per-user, per-enterprise auth time and key in shared preferences and
 * may show an enterprise login dialog instead.
 */
package com.dravivan.ent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartEmployeeDelEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartEmployeeSyncEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EnterpriseAuthEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class DepartmentEmployeeFragment extends BaseFragment implements AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private String mEnterpriseId;
    private String mDepartmentId;
    private PullToRefreshListView mPullToRefreshList;
    private DepartEmployeeAdapter adapter;
    /**
     * Index into mEmployeeList saved on long press and read later by the delete confirmation; a
     * reload between the two makes it point into the new list.
     */
    private int currentLongClickedItem;
    /**
     * Intent extra keys, read in onCreate and onCreateView and passed on unchanged to the search
     * screen.
     */
    public static final String ENTERPRISE_ID = "enterprise_id";
    public static final String DEPARTMENT_ID = "department_id";
    public static final String DEPARTMENT_NAME = "department_name";
    List<UserEntity> mEmployeeList = new ArrayList<>();
    private TitleModule titlemodule;

    /**
     * Skips all work once isInvalid() reports true; only the function id it was registered under
     * redraws the rows.
     */
    private INotifyCallBack mNotify = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object obj) {
            if (isInvalid())
                return;
            UIData data = (UIData) obj;
            int funcId = data.getFuncId();
            if (funcId == 318767616) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    private INotifyCallBack mCallback = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object obj) {
            if (isInvalid())
                return;
            UIData data = (UIData) obj;
            int mid = data.getMid();
            data.getErrorCode();
            data.getFuncId();
            if (mid != 51) {
                return;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent extras leave these ids null, and they are used as given in queries, search and
        // delete requests.
        mEnterpriseId = getActivity().getIntent().getStringExtra(ENTERPRISE_ID);
        mDepartmentId = getActivity().getIntent().getStringExtra(DEPARTMENT_ID);
        YueyunClient.getFriendService().registNotifier(318767616, mNotify);
    }

    /**
     * Uses adapter and mPullToRefreshList, so it must run after onCreateView, which onResume
     * guarantees.
     */
    private void loadData() {
        // Cleared first so each reload starts from an empty list; the adapter is notified only
        // after queryEmployees returns.
        mEmployeeList.clear();
        YueyunClient.getEntService().queryEmployees(mEmployeeList, mEnterpriseId, mDepartmentId);
        adapter.notifyDataSetChanged();
        // Also ends any pull indicator that is showing.
        mPullToRefreshList.onRefreshComplete();
    }

    private SharedPreferences getShareCurEnterprise() {
        return getActivity().getSharedPreferences(
                "SHARE_FILE_CURRENT_ENTERPRISE", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_department_employee, container, false);
        titlemodule = new TitleModule(rootView.findViewById(R.id.title_container));
        String departName = getActivity().getIntent().getStringExtra(DEPARTMENT_NAME);
        titlemodule.setActionTitle(departName);
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titlemodule.setActionRightText(getString(R.string.search));
        titlemodule.setRightEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchToAddDepartEmployees.class).putExtra(DEPARTMENT_ID, mDepartmentId).putExtra(ENTERPRISE_ID, mEnterpriseId));
            }
        });
        mPullToRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.list_department_employee);
        mPullToRefreshList.setShowIndicator(false);
        // Only pulling from the start of the list is enabled, which reaches onPullDownToRefresh.
        mPullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshList.setOnRefreshListener(this);

        adapter = new DepartEmployeeAdapter();
        mPullToRefreshList.getRefreshableView().setAdapter(adapter);
        mPullToRefreshList.getRefreshableView().setOnItemLongClickListener(this);
        mPullToRefreshList.getRefreshableView().setOnItemClickListener(this);
        mPullToRefreshList.getRefreshableView().setDividerHeight(0);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position minus one gives the mEmployeeList index: position 1 selects employee
        // 0. onItemClick uses the same offset.
        currentLongClickedItem = position - 1;
        // Choosing a menu entry runs mOnItemLongClickListener, which asks for delete confirmation.
        DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(mOnItemLongClickListener, getResources().getStringArray(R.array.demand_item_menu)), true);

        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    private void syncEmployees() {
        // A sync time of 0 asks for the department's employees from the start, scoped by both ids.
        DepartEmployeeSyncEntity e = new DepartEmployeeSyncEntity();
        e.setSyncTime(0L);
        e.setDepartmentId(mDepartmentId);
        e.setEnterpriseId(mEnterpriseId);
    }

    private SharedPreferences getShareEnterpriseAuth() {
        return getActivity().getSharedPreferences(
                "SHARE_FILE_ENTERPRISE_AUTH", Context.MODE_PRIVATE);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        syncEmployees();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserEntity entity = adapter.getItem(position - 1);
        // User ids are compared as ints with the signed-in id; for others the id goes in as a
        // decimal string, so user 1024 gives "1024", with the friend service's nickname as the
        // name.
        if (entity.getUserId() == YueyunClient.getAuthService().getSelfId()) {
            ActivityRouter.jump(getActivity(), "com.dravivan.app.personalcenter.PersonalInfoActivity");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_GROUP_ID", "" + entity.getUserId());
            bundle.putString("EXTRA_GROUP_NAME",
                    YueyunClient.getFriendService().getUserNick(entity.getUserId()));
            ActivityRouter.jump(getActivity(), "com.dravivan.im.chat.singlechat.SingleChatActivity", bundle);
        }
    }


    /**
     * Reads the fragment's mEmployeeList directly, so it shows any change to that list once
     * notified.
     */
    class DepartEmployeeAdapter extends BaseAdapter {


        public DepartEmployeeAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return mEmployeeList.size();
        }

        @Override
        public UserEntity getItem(int position) {
            return mEmployeeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not user ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.department_employee_item, null);
                viewHolder = new ViewHolder();
                viewHolder.employeeName = (TextView) convertView.findViewById(R.id.tv_employee_name);
                viewHolder.head_view = (HeadView) convertView.findViewById(R.id.head_view);
                viewHolder.btn_dialer = (ImageView) convertView.findViewById(R.id.btn_dialer);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            UserEntity entity = getItem(position);
            int iid = entity.getUserId();
            // The shown name is the friend service's nickname for the id, not a field of the
            // entity.
            String noteName = YueyunClient.getFriendService().getUserNick(iid);
            viewHolder.employeeName.setText(noteName);
            viewHolder.head_view.displayThumbHead(iid);
            // Replaced on every bind; it looks up the item at click time by this row's position,
            // so it dials whoever holds that index when tapped.
            viewHolder.btn_dialer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getItem(position).getCellPhone()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView employeeName;
            HeadView head_view;
            ImageView btn_dialer;
        }
    }

    /**
     * The stored time is per signed-in user and enterprise: self 42 and enterprise "e9" read
     * "42_SHARE_AUTHORITY_TIME_e9". With nothing stored the default 0 makes any current time above
     * the threshold require auth.
     */
    private boolean needAuth() {
        int selfId = YueyunClient.getAuthService().getSelfId();

        long currTime = DateUtil.currentTime();
        long lastTime = getShareEnterpriseAuth().getLong(selfId + "_SHARE_AUTHORITY_TIME_" + mEnterpriseId, 0L);
        if (currTime - lastTime > 1500000L) {//如果超过25分钟

            return true;
        } else {

            return false;
        }
    }

    /**
     * Uses the same per-user, per-enterprise key scheme with "_SHARE_AUTHORITY_KEY_", falling back
     * to an empty string.
     */
    private String getAuthKey() {
        int selfId = YueyunClient.getAuthService().getSelfId();

        return getShareEnterpriseAuth().getString(selfId + "_SHARE_AUTHORITY_KEY_" + mEnterpriseId, "");
    }

    /**
     * The dialog's confirm view carries the typed user name and password as tags; the password is
     * passed through getMd5Password before it is set on the request entity.
     */
    private void enterpriseAuth() {
        DialogUtil.showAuthDialog(getActivity(), new DialogUtil.DialogParams(
                getString(R.string.enterprise_auth), "",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String userName = (String) v
                                .getTag(R.id.tag_username);
                        String password = (String) v
                                .getTag(R.id.tag_password);
                        EnterpriseAuthEntity e = new EnterpriseAuthEntity();
                        e.setEnterpriseId(mEnterpriseId);
                        e.setUserName(userName);
                        e.setPassword(StringCommonUtil
                                .getMd5Password(password));
                    }
                }));
    }

    /**
     * Runs when a long-press menu entry is chosen and first asks for confirmation; only the first
     * listener acts.
     */
    private View.OnClickListener mOnItemLongClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showAlertTip(
                    getString(R.string.is_sure_delete),
                    new DialogListener() {

                        @Override
                        public void onDialogClick(View view) {
                            // When the stored time has lapsed this tap only shows the auth dialog
                            // and deletes nothing.
                            if (needAuth()) {
                                enterpriseAuth();
                            } else {
                                String key = getAuthKey();
                                // Without a stored key nothing happens.
                                if (!TextUtils.isEmpty(key)) {
                                    // The signed-in user cannot remove themself; a toast explains
                                    // and no request is built.
                                    if (mEmployeeList.get(currentLongClickedItem).getUserId() == YueyunClient.getAuthService().getSelfId()) {
                                        Toast.makeText(getActivity(), getString(R.string.can_not_delete_self), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Identifies the enterprise, the department, the long-pressed
                                    // employee and the stored auth key.
                                    DepartEmployeeDelEntity e = new DepartEmployeeDelEntity();
                                    e.setEnterpriseId(mEnterpriseId);
                                    e.setDepartmentId(mDepartmentId);
                                    e.setEmployeeId(mEmployeeList.get(currentLongClickedItem).getUserId());
                                    e.setKey(key);

                                }
                            }


                        }
                    }, new DialogListener() {

                        @Override
                        public void onDialogClick(View view) {

                        }
                    });
        }
    };

    @Override
    public void onDestroy() {
        // Removes the notifier under the same function id it was registered with in onCreate.
        YueyunClient.getFriendService().unRegistNotifier(318767616, mNotify);
        super.onDestroy();
    }
}
