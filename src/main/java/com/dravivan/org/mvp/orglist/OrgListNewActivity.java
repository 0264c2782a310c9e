/*
 * Shows a full-screen organization list with a title filter. Type 0 shows every valid organization
 * the presenter returns, and type 1 shows only joined ones. onCreate creates the presenter, then
 * either starts a sync or loads at once. Every presenter callback except completeRefresh and
 * handleOrgChange ends in loadFromDB, which rebuilds mOrgList and pushes it to the pinyin list
 * fragment. The title opens a three-button filter dialog, the right header button toggles a popup
 * for creating or finding organizations, and list taps open the org detail screen.
 */
package com.dravivan.org.mvp.orglist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.baseui.PinYingBaseFragment;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.org.R;
import com.dravivan.org.mvp.createorg.CreateOrgActivity;
import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;
import com.dravivan.org.mvp.searchorg.SearchOrgActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.ArrayList;
import java.util.List;

public class OrgListNewActivity extends BaseActivity implements OrgListContract.View, View.OnClickListener, AdapterView.OnItemClickListener {

    private OrgListContract.Presenter presenter;

    private PullToRefreshListView mOrgListView;
    private PinYingBaseFragment mPinyingFragment;

    private OrgListAdapter mOrgListAdapter;

    private TextView mTxtTitle;
    private LinearLayout mIvRight;

    private List<OrgEntity> mOrgList = new ArrayList<>();

    private String defaultOrg;

    /**
     * Values for listDataType. They also index the org_filter_menu title array, TYPE_ALL_ORG at 0
     * and TYPE_MY_ORG at 1.
     */
    private static final int TYPE_ALL_ORG = 0;
    private static final int TYPE_MY_ORG = 1;

    private List<OrgEntity> getAllSubedOrgs = new ArrayList<>();//所有已关注的企业
    private List<OrgEntity> getAllJoinedOrgs = new ArrayList<>();//所有已加入的企业

    public static void actionLaunch(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(), OrgListNewActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.org_list_new_activity);
        // From KitKat on, the root layout is padded down by the status bar height, so content
        // starts below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View mRoot_layout = findViewById(R.id.mRoot_layout);
            mRoot_layout.setPadding(0, UIUtils.getStatusBarHeight(), 0, 0);
        }
        // This must come before getDefaultOrgId, because the presenter constructor calls
        // setPresenter on this activity.
        new OrgListPresenter(this);
        initViews();
        defaultOrg = presenter.getDefaultOrgId();

        // loadFromDB dismisses this progress, whether it is called directly or when
        // getIsSyncOrganizeList is true. In the sync case it is called through the sync callback,
        // which also dismisses the progress and shows any non-zero error code first.
        showProgress("正在加载....");
        if (YueyunClient.getOrgService().getIsSyncOrganizeList()) {
            presenter.syncOrganizeList();//同步企业列表
        } else {
            loadFromDB();
        }
    }

    private void initViews() {
        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        findViewById(R.id.ll_title).setOnClickListener(this);
        mIvRight = (LinearLayout) findViewById(R.id.ll_right);
        LinearLayout mIvLeft = (LinearLayout) findViewById(R.id.ll_left);
        mPinyingFragment = (PinYingBaseFragment) getSupportFragmentManager().findFragmentById(R.id.id_org_sub_list);
        // This text is shown by the pinyin fragment when the list is empty.
        mPinyingFragment.setTipText(R.string.no_about_org);
        mOrgListView = (PullToRefreshListView) findViewById(R.id.list);
        mOrgListView.getRefreshableView().setDividerHeight(0);
        mOrgListAdapter = new OrgListAdapter(this, 101);
        mPinyingFragment.setPinyingAdapter(mOrgListAdapter);
        mOrgListView.setOnItemClickListener(this);
        mIvLeft.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
    }

    /**
     * Rebuilds mOrgList from scratch on each call. For TYPE_MY_ORG the presenter fills joined orgs
     * into it; otherwise the list returned by getALLValidateOrgs is copied in.
     * notifyDataSetChanged then redraws the adapter.
     */
    private void loadFromDB() {
        dismissProgress();
        mOrgList.clear();
        getAllSubedOrgs.clear();
        getAllJoinedOrgs.clear();
        if (listDataType == TYPE_MY_ORG) {//我加入的企业列表
            presenter.getAllJoinedOrgs(mOrgList);
        } else {//请求所有关注的和加入的
            List<OrgEntity> mAllClude = presenter.getALLValidateOrgs();
            mOrgList.addAll(mAllClude);
        }
        mPinyingFragment.setData(mOrgList);
        mOrgListAdapter.notifyDataSetChanged();
    }


    @Override
    public void handleSyncOrganizeList() {
        loadFromDB();
    }

    @Override
    public void completeRefresh() {

    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void setPresenter(OrgListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleEntPostFinish() {
        defaultOrg = presenter.getDefaultOrgId();
        loadFromDB();
    }

    @Override
    public void handleOrgSyncCompleted() {
        loadFromDB();
    }

    @Override
    public void handleMyOrgChange() {
        loadFromDB();
    }

    @Override
    public void handleOrgChange(OrgChangeNotify notify) {
        OrgChangeNotify.Type type = notify.getType();
        OrgEntity entity = notify.getOrgEntity();
        // A disbanded org is removed. An updated org already in the list is replaced by the
        // notified object at the end of the list, while updates for unlisted orgs are ignored.
        // Both paths depend on OrgEntity equality.
        if (type == OrgChangeNotify.Type.DISBAND) {
            mOrgList.remove(entity);
        } else {
            if (type == OrgChangeNotify.Type.UPDATE) {
                if (mOrgList.contains(entity)) {
                    mOrgList.remove(entity);
                    mOrgList.add(entity);

                }
            }
        }
        mPinyingFragment.setData(mOrgList);
        mOrgListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        presenter.recycle();
        setPresenter(null);
        super.onDestroy();
    }

    /**
     * Although it is declared down here, the field is initialized with the others before onCreate
     * runs, so the first load shows all organizations.
     */
    private int listDataType = 0;//0为全部企业，1为我加入的

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_right) {
            showMenu();
        } else if (v.getId() == R.id.ll_left) {
            finish();
        } else if (v.getId() == R.id.ll_title) {
            mTitleFilterClick();
        }
    }

    private void mTitleFilterClick() {
        // Button 1 selects all organizations and button 2 selects joined ones. Button 3 keeps the
        // current type, but the title and list are still refreshed. The title is read from
        // org_filter_menu at index listDataType, so that array needs at least two entries.
        DialogUtil.showthreeButtonDialog(OrgListNewActivity.this, new DialogUtil.DialogParams(null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_btn1) {
                    listDataType = TYPE_ALL_ORG;
                } else if (v.getId() == R.id.dialog_btn2) {
                    listDataType = TYPE_MY_ORG;
                } else if (v.getId() == R.id.dialog_btn3) {

                }
                mTxtTitle.setText(getResources().getStringArray(R.array.org_filter_menu)[listDataType]);
                loadFromDB();
                mPinyingFragment.setData(mOrgList);
            }
        }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is shifted down by one before indexing mOrgList, so position 1
        // opens the first entry.
        OrgDetailActivity.actionLuanch(this,mOrgList.get((position - 1)).getOrgId());
    }


    private PopupWindow mPopupWindow;

    /**
     * Toggles the popup. A showing window is dismissed and discarded, so the next tap builds a
     * fresh one. A window closed by an outside tap stays non-null and is shown again as it is.
     */
    private void showMenu() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        } else {
            if (mPopupWindow == null) {
                initPopuptWindow();
            }
            mPopupWindow.showAsDropDown(mIvRight);

        }
    }

    private void initPopuptWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.search_add_windown_layout_two, null, false);
        //创建企业
        view.findViewById(R.id.relayout1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each popup action launches its screen and then dismisses the popup.
                CreateOrgActivity.actionLuanch(OrgListNewActivity.this);
                mPopupWindow.dismiss();
            }
        });
        //更多企业
        view.findViewById(R.id.relayout2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 更多企业
                SearchOrgActivity.actionLuanch(OrgListNewActivity.this);
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(view);
        mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty BitmapDrawable is set as the background together with outside-touchable, so
        // taps outside the window can close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true); // 设置点击空白区域，popupwindow消失
        mPopupWindow.setFocusable(false); // 不获取焦点
    }
}
