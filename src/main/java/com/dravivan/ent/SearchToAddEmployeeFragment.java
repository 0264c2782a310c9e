/*
 * Lets the user pick a new department employee, either by searching or from a local friends list
 * grouped by pinyin. onCreate takes the enterprise and department ids from the hosting intent.
 * onCreateView finds the embedded pinyin fragment, wires the search box and button to searchImpl,
 * fills the friends list and loads the department's current employees. A search opens
 * SearchEmployeeResult with the blank-stripped key. A tapped friend passes the 25-minute authority
 * check, a self check and a duplicate check by user id before an add entity is built. onResume
 * requeries the friends.
 */
package com.dravivan.ent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.baseui.PinYingBaseFragment;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartEmployeeAddEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartEmployeeSyncEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EnterpriseAuthEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchToAddEmployeeFragment extends BaseFragment {
    public static final String ENTERPRISE_ID = "enterprise_id";
    public static final String DEPARTMENT_ID = "department_id";

    private EditText keyword;
    private ImageView searchAction;
    private PinYingBaseFragment mLocalFriendsFragment;
    /**
     * Shared with the pinyin fragment through setData, so refilling it changes what the fragment
     * lists.
     */
    private List<UserEntity> friends = new ArrayList<>();
    private int mAddEmployeePos;
    private LocalFriendsAdapter mListAdapter;

    /**
     * Filled by queryEmployees in onCreateView and compared by user id in the duplicate check.
     */
    List<UserEntity> mEmployeeList = new ArrayList<UserEntity>();

    private String mEnterpriseId;
    private String mDepartmentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned id is discarded.
        YueyunClient.getAuthService().getSelfId();
        mEnterpriseId = getActivity().getIntent().getStringExtra(ENTERPRISE_ID);
        mDepartmentId = getActivity().getIntent().getStringExtra(DEPARTMENT_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_employees, container, false);
        // The pinyin fragment is looked up in the activity's fragment manager first, then in this
        // fragment's child manager.
        mLocalFriendsFragment = (PinYingBaseFragment) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_pinyin_local_friends);
        if (null == mLocalFriendsFragment) {
            mLocalFriendsFragment = (PinYingBaseFragment) getChildFragmentManager().findFragmentById(R.id.fragment_pinyin_local_friends);
        }
        keyword = (EditText) view.findViewById(R.id.search);
        keyword.setOnEditorActionListener(mOnEditorActionListener);
        searchAction = (ImageView) view.findViewById(R.id.search_action);
        searchAction.setOnClickListener(mOnClickListener);

        // Must run after the pinyin fragment is found, since initLocalFriendsFragment uses it at
        // once.
        initLocalFriendsFragment();
        YueyunClient.getEntService().queryEmployees(mEmployeeList, mEnterpriseId, mDepartmentId);
        return view;
    }

    private INotifyCallBack mCallback = new INotifyCallBack() {

        @Override
        public void notifyCallBack(Object object) {
            if (isInvalid()) {
                return;
            }
            UIData uiData = (UIData) object;
            uiData.getFuncId();
            uiData.getErrorCode();
        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action starts a search; returning false leaves other
            // actions to default handling.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            searchImpl();
            return true;
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            searchImpl();
        }
    };

    private void initLocalFriendsFragment() {
        friends.clear();
        YueyunClient.getFriendService().queryUsers(friends);
        // Style 101 differs from 100, so the adapter hides the choose icon on every row.
        mListAdapter = new LocalFriendsAdapter(getActivity(), 101);
        mLocalFriendsFragment.setPinyingAdapter(mListAdapter);
        // Pull-to-refresh is turned off; the list is reloaded in onResume instead.
        mLocalFriendsFragment.getListView().setMode(PullToRefreshBase.Mode.DISABLED);
        mLocalFriendsFragment.setData(friends);

        mLocalFriendsFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (needAuth()) {
                    enterpriseAuth();
                } else {
                    String authKey = getAuthKey();
                    if (!TextUtils.isEmpty(authKey)) {
                        // The tapped position indexes friends, the same list handed to the pinyin
                        // fragment.
                        if (friends.get(position).getUserId() == YueyunClient.getAuthService().getSelfId()) {
                            Toast.makeText(getActivity(), getString(R.string.can_not_add_self), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Comparing ids means a different UserEntity object for the same user
                        // still counts as already employed.
                        for (int i = 0; i < mEmployeeList.size(); i++) {
                            if (mEmployeeList.get(i).getUserId() == friends.get(position).getUserId()) {
                                Toast.makeText(getActivity(), getString(R.string.add_employee_no_repeat), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        mAddEmployeePos = position;

                        DepartEmployeeAddEntity addEntity = new DepartEmployeeAddEntity();
                        addEntity.setEnterpriseId(mEnterpriseId);
                        addEntity.setDepartmentId(mDepartmentId);
                        // The employee id comes from the adapter's item at the tapped position.
                        addEntity.setEmployeeId(mListAdapter.getItem(position).getUserId());
                        addEntity.setKey(authKey);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateListData();
    }

    private void updateListData() {
        // Cleared before the query fills it, so entries from an earlier load are not kept.
        friends.clear();
        YueyunClient.getFriendService().queryUsers(friends);
        mLocalFriendsFragment.setTipText(R.string.no_friend);
        if (null != mLocalFriendsFragment) {
            mLocalFriendsFragment.setData(friends);
        }
    }

    protected void searchImpl() {
        // The key is the typed text after StringCommonUtil.replaceBlank; a null or empty result
        // shows a long toast and starts no search.
        String key = StringCommonUtil.replaceBlank(keyword.getText().toString());
        if (key == null || key.length() == 0) {
            Toast.makeText(getActivity(), R.string.search_key_error, Toast.LENGTH_LONG).show();
            return;
        }
        // Only the department id is passed; the result screen reads the enterprise id from the
        // current-enterprise preferences.
        SearchEmployeeResult.actionLuanch(getActivity(), key, mDepartmentId);
    }

    private boolean needAuth() {
        long preTime = 0;
        int userID = YueyunClient.getAuthService().getSelfId();
        SharedPreferences sharedPreferences = getShareEnterpriseAuth();
        // Same per-user, per-enterprise key as the result screen; a missing entry reads as 0 and
        // forces auth.
        preTime = sharedPreferences.getLong(userID + "_SHARE_AUTHORITY_TIME_" + mEnterpriseId, 0);
        // 25 minutes is 1,500,000 ms; anything older than that needs a fresh authorization.
        if (DateUtil.currentTime() - preTime > 25 * 60 * 1000) {
            return true;
        }
        return false;
    }

    private String getAuthKey() {
        int userID = YueyunClient.getAuthService().getSelfId();
        SharedPreferences sharedPreferences = getShareEnterpriseAuth();
        // An empty default means the tap handler stops without adding.
        String authKey = sharedPreferences.getString(userID + "_SHARE_AUTHORITY_KEY_" + mEnterpriseId, "");
        return authKey;
    }

    private void enterpriseAuth() {
        // The confirm click builds an auth entity from the view's username and password tags, with
        // the password hashed.
        DialogUtil.showAuthDialog(getActivity(), new DialogUtil.DialogParams(getString(R.string.enterprise_auth), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnterpriseAuthEntity authEntity = new EnterpriseAuthEntity();
                authEntity.setEnterpriseId(mEnterpriseId);
                authEntity.setUserName((String) v.getTag(R.id.tag_username));
                authEntity.setPassword(StringCommonUtil.getMd5Password((String) v.getTag(R.id.tag_password)));
            }
        }));
    }

    private SharedPreferences getShareEnterpriseAuth() {
        return getActivity().getSharedPreferences("SHARE_FILE_ENTERPRISE_AUTH", Context.MODE_PRIVATE);
    }

    private SharedPreferences getShareCurEnterprise() {
        // Unlike the auth preferences, this file is opened through the application context from
        // YueyunClient rather than the activity.
        return YueyunClient.getAppContext().getSharedPreferences("SHARE_FILE_CURRENT_ENTERPRISE", Context.MODE_PRIVATE);
    }

    private void syncEmployees() {
        DepartEmployeeSyncEntity syncEntity = new DepartEmployeeSyncEntity();
        syncEntity.setSyncTime(0L);
        syncEntity.setDepartmentId(mDepartmentId);
        syncEntity.setEnterpriseId(mEnterpriseId);
    }
}
