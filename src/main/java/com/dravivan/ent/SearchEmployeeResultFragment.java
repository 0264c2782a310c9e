/*
 * Shows a friend search's results and handles taps that add a user to a department. onCreate reads
 * the current enterprise id from shared preferences and the department id from the hosting intent.
 * initData starts the search and loads the department's existing employees into mEmployeeList, and
 * mCallback later fills mListData and the adapter. On a tap, a stored authority time older than 25
 * minutes opens an auth dialog. Otherwise, with a stored key, the user's own entry and users
 * already in the department are refused before an add entity is built.
 */
package com.dravivan.ent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartEmployeeAddEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EnterpriseAuthEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

public class SearchEmployeeResultFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = SearchEmployeeResultFragment.class.getSimpleName();
    private ListView listView;
    private IconTitleAdapter mListAdapter;
    /**
     * Holds the position of the most recent row that passed every add check.
     */
    private int mAddEmployeePos;
    /**
     * Filled by queryEmployees in initData and used to refuse duplicates through contains, which
     * relies on UserEntity equality.
     */
    List<UserEntity> mEmployeeList = new ArrayList<UserEntity>();

    /**
     * Assigned only when the search callback delivers non-null data.
     */
    private List<UserEntity> mListData;
    private static final int CONTEXTMENU_DELETEITEM = 1000;

    private String mEnterpriseId;
    private String mDepartmentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int userID = YueyunClient.getAuthService().getSelfId();
        // The key joins the self id with a fixed suffix, so user 42 reads
        // "42SHARE_CURRENT_ENTERPRISE_ID"; when none is stored it yields an empty string.
        mEnterpriseId = getShareCurEnterprise().getString(userID + "SHARE_CURRENT_ENTERPRISE_ID", "");
        mDepartmentId = getActivity().getIntent().getStringExtra(SearchEmployeeResult.DEPARTMENT_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_friend_result, container, false);
        listView = (ListView) view.findViewById(R.id.msg_list_view);
        mListAdapter = new IconTitleAdapter(getActivity());
        listView.setAdapter(mListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The authority check comes first, so an expired or missing authorization shows
                // the dialog and skips all add checks.
                if (needAuth()) {
                    enterpriseAuth();
                } else {
                    String authKey = getAuthKey();
                    // Without a stored key the tap does nothing further and shows no message.
                    if (!TextUtils.isEmpty(authKey)) {
                        if (mListData.get(position).getUserId() == YueyunClient.getAuthService().getSelfId()) {
                            Toast.makeText(getActivity(), getString(R.string.can_not_add_self), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (mEmployeeList.contains(mListData.get(position))) {
                            Toast.makeText(getActivity(), getString(R.string.add_employee_no_repeat), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        mAddEmployeePos = position;

                        DepartEmployeeAddEntity addEntity = new DepartEmployeeAddEntity();
                        addEntity.setEnterpriseId(mEnterpriseId);
                        addEntity.setDepartmentId(mDepartmentId);
                        // The adapter was given mListData, so its item at this position is the
                        // same user checked above.
                        addEntity.setEmployeeId(((UserEntity) mListAdapter.getItem(position)).getUserId());
                        addEntity.setKey(authKey);
                    }
                }
            }
        });

        initData();

        return view;
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Consumes only the delete item id; any other item returns false.
        return item.getItemId() == CONTEXTMENU_DELETEITEM;
    }


    /**
     * Synchronized on the fragment instance. The search result arrives later through mCallback,
     * while queryEmployees fills mEmployeeList directly.
     */
    private synchronized void initData() {

        String searchKey = getActivity().getIntent().getStringExtra(SearchEmployeeResult.SEARCH_KEY);
        YueyunClient.getFriendService().reqSearchFriend(searchKey, mCallback);

        YueyunClient.getEntService().queryEmployees(mEmployeeList, mEnterpriseId, mDepartmentId);
    }

    private INotifyCallBack mCallback = new INotifyCallBack() {

        @Override
        public void notifyCallBack(Object object) {
            // Results that arrive once isInvalid reports true are dropped.
            if (isInvalid()) {
                return;
            }
            UIData uiData = (UIData) object;
            int funID = uiData.getFuncId();
            uiData.getErrorCode();
            Object data = uiData.getData();
            // Only results with this function id are handled; the error code is read but not acted
            // on.
            if (318767105 == funID) {
                if (data != null) {
                    mListData = (ArrayList<UserEntity>) data;
                    YLog.d(TAG, "users count =" + mListData.size());
                    // An empty result shows the tip, but the adapter still gets the empty list, so
                    // earlier rows are cleared.
                    if (mListData == null || mListData.isEmpty()) {
                        showTip(getString(R.string.search_person_empty_tip));
                    }
                    mListAdapter.setData(mListData);
                    mListAdapter.notifyDataSetChanged();
                }

            }
        }


    };


    private boolean needAuth() {
        long preTime = 0;
        int userID = YueyunClient.getAuthService().getSelfId();
        SharedPreferences sharedPreferences = getShareEnterpriseAuth();
        // The stored time is keyed by self id and enterprise id; a missing entry reads as 0, so an
        // enterprise never authorized always needs auth.
        preTime = sharedPreferences.getLong(userID + "_SHARE_AUTHORITY_TIME_" + mEnterpriseId, 0);
        // The window is 25 × 60 × 1000 = 1,500,000 ms; a time stored 26 minutes ago gives
        // 1,560,000, which exceeds it and forces auth.
        if (DateUtil.currentTime() - preTime > 25 * 60 * 1000) {
            return true;
        }
        return false;
    }

    private String getAuthKey() {
        int userID = YueyunClient.getAuthService().getSelfId();
        SharedPreferences sharedPreferences = getShareEnterpriseAuth();
        // The key uses the same self-id and enterprise-id scheme as the time; an empty default
        // stops the add in the click handler.
        String authKey = sharedPreferences.getString(userID + "_SHARE_AUTHORITY_KEY_" + mEnterpriseId, "");
        return authKey;
    }

    private void enterpriseAuth() {
        // The confirm click reads the user name and password from tags on the clicked view and
        // stores the password in hashed form via getMd5Password.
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

    /**
     * Enterprise authorization times and keys live in this private preferences file.
     */
    private SharedPreferences getShareEnterpriseAuth() {
        return getActivity().getSharedPreferences("SHARE_FILE_ENTERPRISE_AUTH", Context.MODE_PRIVATE);
    }

    private SharedPreferences getShareCurEnterprise() {
        return getActivity().getSharedPreferences("SHARE_FILE_CURRENT_ENTERPRISE", Context.MODE_PRIVATE);
    }

}
