/*
 * Shows the departments of the current enterprise in a pull-to-refresh list and puts adding and
 * deleting them behind an enterprise authorization check. onCreate reads the user id and the
 * current enterprise id, and onCreateView builds the title bar, the list and the adapter. onResume
 * then calls loadData, which fills mDepartmentList from the local query and calls syncDepartments
 * when that comes back empty. The adapter renders mDepartmentList directly, so every change to
 * that list needs a following notifyDataSetChanged. Adding (title bar right icon) and deleting
 * (long-press menu) both check needAuth and getAuthKey first, and tapping an item opens
 * DepartmentEmployeeActivity.
 */
package com.dravivan.ent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentAddEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentDelEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentSyncEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EnterpriseAuthEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门列表
 */
public class DepartmentFragment extends BaseFragment implements OnItemClickListener,
        OnRefreshListener2<ListView>, OnItemLongClickListener {

    private TitleModule titlemodule;
    private PullToRefreshListView mPullToRefreshList;
    private DepartmentAdapter adapter;
    private String mEnterpriseId;
    private int mUserId;
    /**
     * Index into mDepartmentList saved by onItemLongClick, already shifted down by one, and read
     * later by the delete confirmation, because the menu listener receives no position of its own.
     */
    private int currentLongClickedItem;
    private EditText edUserId;//用户
    private EditText edPassword;//密码
    /**
     * Passed to DialogUtil.showInputDialog as the input length limit for a new department name.
     */
    private int MAX_DEPARTMENT_NAME_LENGTH = 40;//部门名称最大长度
    /**
     * 本地部门记录，要加载到页面上。
     */

    private List<DepartmentEntity> mDepartmentList = new ArrayList<DepartmentEntity>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference key is prefixed with the user id, e.g. user 42 reads
        // "42SHARE_CURRENT_ENTERPRISE_ID"; a missing entry yields an empty enterprise id.
        mUserId = YueyunClient.getAuthService().getSelfId();
        mEnterpriseId = getShareCurEnterprise().getString(mUserId + "SHARE_CURRENT_ENTERPRISE_ID", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list each time the fragment comes back to the
        // foreground, for example after DepartmentEmployeeActivity closes.
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Clears and refills mDepartmentList in place so the adapter keeps the same list object.
     * Relies on adapter and mPullToRefreshList from onCreateView, which the fragment lifecycle
     * runs before onResume.
     */
    private void loadData(){
        mDepartmentList.clear();
        YueyunClient.getEntService().queryDepartments(mDepartmentList, mEnterpriseId);

        // An empty local result shows the wait progress and asks syncDepartments for data, marked
        // as not coming from a pull-down.
        if(mDepartmentList.isEmpty()) {
            //如果没用部门缓存数据
            showProgress(R.string.load_wait);

            syncDepartments(false);
        }
        adapter.notifyDataSetChanged();
        // Called unconditionally, so the list never stays in its refreshing state after a reload.
        mPullToRefreshList.onRefreshComplete();
    }

    /**
     * 创建企业验证信息的SharedPreferece
     *
     * @return SharedPreferece
     */
    private SharedPreferences getShareEnterpriseAuth() {
        // Holds the per-user, per-enterprise authorization time and key that needAuth and
        // getAuthKey read.
        return getActivity().getSharedPreferences("SHARE_FILE_ENTERPRISE_AUTH", Context.MODE_PRIVATE);
    }

    /**
     * 当前企业的sharedPreference
     *
     * @return SharedPreferece
     */
    private SharedPreferences getShareCurEnterprise() {
        // Uses the same file name as EnterpriseFragment's helper, so both read the same per-user
        // current enterprise id.
        return getActivity().getSharedPreferences("SHARE_FILE_CURRENT_ENTERPRISE", Context.MODE_PRIVATE);
    }

    private INotifyCallBack mCallback = new INotifyCallBack() {

        @Override
        public void notifyCallBack(Object arg0) {
            // Returns early when isInvalid() is true, before dismissing progress or reading the
            // result.
            if (isInvalid())
                return;

            dismissProgress();
            UIData uiData = (UIData) arg0;
            uiData.getFuncId();
            uiData.getErrorCode();

        }

    };

    /**
     * 验证------确定
     */
    private DialogInterface.OnClickListener onSure = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            // Builds an authorization request from the two edit fields; the password goes through
            // StringCommonUtil.getMd5Password before it is stored in the entity.
            EnterpriseAuthEntity entity = new EnterpriseAuthEntity();
            entity.setEnterpriseId(mEnterpriseId);
            entity.setUserName(edUserId.getText().toString());
            entity.setPassword(StringCommonUtil.getMd5Password(edPassword.getText().toString()));

        }
    };
    /**
     * 验证------取消
     */
    private DialogInterface.OnClickListener onCancle = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    private INotifyCallBack mNotify = new INotifyCallBack() {

        @Override
        public void notifyCallBack(Object arg0) {
            if (isInvalid())
                return;

            ((UIData) arg0).getFuncId();
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enterprise_department, container, false);
        titlemodule = new TitleModule(view.findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.enterprise_contacts));
        titlemodule.showActionLeftIcon(true);
        // The left icon closes the hosting activity.
        titlemodule.setLeftEvent(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getActivity().finish();
            }
        });

        titlemodule.setActionRightIcon(R.drawable.icon_publish);
        titlemodule.setRightEvent(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Adding needs a recent authorization: an expired one opens the auth dialog
                // instead, and an empty stored key ends the click without showing any dialog.
                if (needAuth()) {
                    enterpriseAuth();
                } else {
                    final String authKey = getAuthKey();
                    if (!TextUtils.isEmpty(authKey)) {

                        // The entered text arrives as the sure button's tag. It is trimmed before
                        // the empty and duplicate checks and before it becomes the department
                        // name, so "  Sales " is stored as "Sales".
                        DialogUtil.showInputDialog(getActivity(), new DialogUtil.DialogParams(getString(R.string.input_department_name),
                                "", new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (view.getId() == R.id.dialog_cancel_btn) {
                                } else if (view.getId() == R.id.dialog_sure_btn) {
                                        String input = view.getTag().toString();
                                        if (TextUtils.isEmpty(input.trim())) {
                                            Toast.makeText(getActivity(), getString(R.string.department_name_no_null) , Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        if (departmentNameExist(input.trim())) {
                                            Toast.makeText(getActivity(), getString(R.string.department_name_no_repeat), Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        DepartmentAddEntity entity = new DepartmentAddEntity();
                                        entity.setEnterpriseId(mEnterpriseId);
                                        entity.setDepartmentName(input.trim());
                                        entity.setKey(authKey);
                                }
                            }
                        }), true, MAX_DEPARTMENT_NAME_LENGTH);
                    }
                }
            }
        });
        mPullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.list_department);
        mPullToRefreshList.setShowIndicator(false);
        // Only pull-from-start is enabled, which routes refreshes to onPullDownToRefresh.
        mPullToRefreshList.setMode(Mode.PULL_FROM_START);
        adapter = new DepartmentAdapter();
        mPullToRefreshList.getRefreshableView().setAdapter(adapter);
        mPullToRefreshList.setOnRefreshListener(this);
        mPullToRefreshList.setOnItemClickListener(this);
        // The long-click listener goes on the inner ListView, while the item click goes through
        // the wrapper; both handlers shift the position by one.
        mPullToRefreshList.getRefreshableView().setOnItemLongClickListener(this);
        mPullToRefreshList.getRefreshableView().setDividerHeight(0);
        return view;
    }

    /**
     * 部门名称是否存在
     *
     * @return
     */
    private boolean departmentNameExist(String departmentName) {
        // A linear, exact, case-sensitive comparison. The caller trims its input but stored names
        // are compared as they are, so "Sales" matches only "Sales".
        for (int i = 0; i < mDepartmentList.size(); i++) {
            if (mDepartmentList.get(i).getDepartmentName().equals(departmentName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否需要验证
     *
     * @return true:需要
     */
    private boolean needAuth() {
        // Reads the last authorization time stored under userId + "_SHARE_AUTHORITY_TIME_" +
        // enterprise id, defaulting to 0; with nothing stored, the gap is the full current time
        // value.
        int userId = YueyunClient.getAuthService().getSelfId();
        long laseAuthTime = getShareEnterpriseAuth().getLong(userId + "_SHARE_AUTHORITY_TIME_" + mEnterpriseId, 0);
        long spaceTime = DateUtil.currentTime() - laseAuthTime;
        // The gap must exceed 1500000 in DateUtil.currentTime() units. For example, stored 1000
        // and now 1501000 give a gap of 1500000, which is still valid, while 1501001 gives 1500001
        // and forces re-authorization.
        if (spaceTime > 1500000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 企业验证权限key,如果过期需要再重新验证
     *
     * @return key
     */
    private String getAuthKey() {
        int userId = YueyunClient.getAuthService().getSelfId();
        // The key name mirrors the time key, e.g. "42_SHARE_AUTHORITY_KEY_" followed by the
        // enterprise id; it returns "" when nothing is stored, which callers treat as having no
        // key.
        String key = getShareEnterpriseAuth().getString(userId + "_SHARE_AUTHORITY_KEY_" + mEnterpriseId, "");
        return key;
    }

    private void enterpriseAuth() {
        // The auth dialog hands back the user name and password as view tags keyed by tag_username
        // and tag_password; the password goes through getMd5Password before it enters the request
        // entity.
        DialogUtil.showAuthDialog(getActivity(), new DialogUtil.DialogParams(getString(R.string.enterprise_auth),
                "", new OnClickListener() {
            @Override
            public void onClick(View view) {

                EnterpriseAuthEntity entity = new EnterpriseAuthEntity();
                entity.setEnterpriseId(mEnterpriseId);
                entity.setUserName((String) view.getTag(R.id.tag_username));
                entity.setPassword(StringCommonUtil.getMd5Password((String) view.getTag(R.id.tag_password)));

            }
        }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is treated as one past the mDepartmentList index, so the first
        // department (position 1) reads index 0.
        position -= 1;
        Intent intent = new Intent(getActivity(), DepartmentEmployeeActivity.class);
        // Passes the department id, the department name and the enterprise id as extras for
        // DepartmentEmployeeActivity.
        intent.putExtra("department_id", mDepartmentList.get(position).getDepartmentId());
        intent.putExtra("department_name", mDepartmentList.get(position).getDepartmentName());
        intent.putExtra("enterprise_id", mEnterpriseId);
        startActivity(intent);

    }

    /**
     * fromHeader is true for a pull-down refresh and false for the empty-cache load. The request
     * carries sync time 0 and the current enterprise id.
     */
    private void syncDepartments(boolean fromHeader){
        DepartmentSyncEntity entity = new DepartmentSyncEntity();
        entity.setSyncTime(0);
        entity.setEnterpriseId(mEnterpriseId);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        syncDepartments(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    class DepartmentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Renders mDepartmentList directly, so counts and items follow that list and appear on
            // screen after the next notifyDataSetChanged.
            return mDepartmentList.size();
        }

        @Override
        public DepartmentEntity getItem(int position) {
            return mDepartmentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, not the department id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DepartmentHolder holder;
            // A new row is inflated only when no recycled view is offered; its holder is kept in
            // the view tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.department_item_layout, null);
                holder = new DepartmentHolder();
                holder.tvDepartmentName = (TextView) convertView.findViewById(R.id.tv_department_name);
                convertView.setTag(holder);
            } else {
                holder = (DepartmentHolder) convertView.getTag();
            }
            holder.tvDepartmentName.setText(getItem(position).getDepartmentName());
            return convertView;
        }

        class DepartmentHolder {
            TextView tvDepartmentName;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Applies the same shift by one as onItemClick and stores the result, so the delete path,
        // which runs later from a dialog, knows which department to remove.
        position -= 1;
        currentLongClickedItem = position;
        DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(mOnItemLongClickListener, getResources().getStringArray(R.array.demand_item_menu)), true);
        // Returning true consumes the long press, so the ordinary item click does not also fire.
        return true;
    }

    private View.OnClickListener mOnItemLongClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            /**
             * 删除
             */
            showAlertTip(getString(R.string.is_sure_delete), new DialogListener() {

                @Override
                public void onDialogClick(View view) {
                    // Deletion is gated the same way as adding: an expired authorization reopens
                    // the auth dialog, and an empty key ends the confirmation.
                    if (needAuth()) {
                        enterpriseAuth();
                    } else {
                        String authKey = getAuthKey();
                        if (TextUtils.isEmpty(authKey)) {
                            return;
                        }
                        DepartmentDelEntity entity = new DepartmentDelEntity();
                        entity.setEnterpriseId(mEnterpriseId);
                        // Uses the index saved at long-press time, so mDepartmentList must not be
                        // reordered or cleared in between for this to reach the chosen entry.
                        entity.setDepartmentId(mDepartmentList.get(currentLongClickedItem).getDepartmentId());
                        entity.setKey(authKey);

                    }
                }

            }, new DialogListener() {

                @Override
                public void onDialogClick(View view) {
                }
            });
        }

    };
}
