/*
 * Shows one of two organization lists, chosen by listDataType before the view is made:
 * organizations the user subscribes to, or those the user joined. onCreateView builds an
 * OrgListPresenter, which hands itself back through setPresenter and registers the SDK notifiers.
 * doLoad then fills mOrgList through the presenter and pushes it to the pinyin list fragment,
 * whose adapter sorts it. Presenter callbacks (org sync completed, my-org change, post finish,
 * single org change) reload or patch mOrgList and push it again. Tapping an entry opens a detail
 * or article screen, and onDestroy recycles the presenter so its notifiers are released.
 */
package com.dravivan.org.mvp.orglist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.baseui.PinYingBaseFragment;
import com.dravivan.org.R;
import com.dravivan.org.mvp.contentlist.OrgArticalListActivity;
import com.dravivan.org.mvp.orgdetail.OrgNewDetailActivity;
import com.dravivan.org.mvp.searchorg.SearchOrgActivity;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.friend.entities.HavePinEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class OrgListFragmentGreen extends BaseFragment implements OrgListContract.View {

    private static final String TAG = OrgListFragmentGreen.class.getSimpleName();

    /**
     * Values for listDataType. Any other value loads the joined list in loadFromDB but gets no tip
     * text and no default-org removal.
     */
    public static final class OrgType2Me {
        public final static int TYPE_SUBSCRIBE_ORG = 1;// 我关注的
        public final static int TYPE_MY_ORG = 2;// 我加入的
    }

    private OrgListContract.Presenter presenter;

    private PullToRefreshListView mOrgListView;
    PinYingBaseFragment mPinyingFragment;

    private OrgListAdapter mOrgListAdapter;

    private int listDataType;//1为我关注的，2为我加入的

    private List<OrgEntity> mOrgList = new ArrayList<>();

    private View searchLayout;
    private TextView tvTip;

    /**
     * Id of the default organization, read when the view is made and again in handleEntPostFinish.
     * The entry with this id is hidden only in the subscribed list.
     */
    private String defaultOrg;

    public OrgListFragmentGreen() {
    }

    public void setListDataType(int listDataType) {
        this.listDataType = listDataType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_org_list_green, container, false);
        // 创建Presenter ----->  setPresenter
        new OrgListPresenter(this);
        // 初始化控件
        initSearchLayout(rootView);
        initViews(rootView);
        // This runs after the presenter constructor has called setPresenter, and after initViews,
        // because doLoad writes to mPinyingFragment.
        defaultOrg = presenter.getDefaultOrgId();
        doLoad();
        return rootView;
    }

    @Override
    public void handleEntPostFinish() {
        defaultOrg = presenter.getDefaultOrgId();
        doLoad();
    }

    private void initViews(View rootView) {
        // The pinyin list fragment is looked up first in the host activity's fragment manager,
        // then among this fragment's children. One of the two must hold it, since the listener is
        // set on it right away.
        mPinyingFragment = (PinYingBaseFragment) getActivity()
                .getSupportFragmentManager().findFragmentById(
                        R.id.id_org_sub_list);
        if(mPinyingFragment == null){
            mPinyingFragment = (PinYingBaseFragment) getChildFragmentManager().findFragmentById(R.id.id_org_sub_list);
        }
        mPinyingFragment.setOnItemClickListener(mOnItemClickListener);
        tvTip = (TextView) rootView.findViewById(R.id.tv_tip);
        tvTip.setText(R.string.load_org_wait);
        tvTip.setOnClickListener(mOnClickListener);

        // The waiting text set above is replaced by a type-specific empty-list message, and the
        // tip is then hidden. A tap on the tip asks the presenter to sync.
        if(listDataType == OrgType2Me.TYPE_SUBSCRIBE_ORG){
            tvTip.setText(R.string.no_org_sub);
        }else if(listDataType == OrgType2Me.TYPE_MY_ORG){
            tvTip.setText(R.string.no_org_create);
        }

        tvTip.setVisibility(View.GONE);
        mOrgListView = (PullToRefreshListView) rootView.findViewById(R.id.list);
        mOrgListView.getRefreshableView().setDividerHeight(0);
        mOrgListAdapter = new OrgListAdapter(getActivity(), 101);
        // Orders entries by descending sortIndex, then by pinyin ignoring case. For sortIndex 5
        // against 2 the result is 2 - 5 = -3, so the 5 entry comes first; equal indexes fall back
        // to compareToIgnoreCase. The casts assume every entry is an OrgEntity.
        mOrgListAdapter.setCompare(new Comparator<HavePinEntry>() {
            @Override
            public int compare(HavePinEntry lhs, HavePinEntry rhs) {
                OrgEntity temp = (OrgEntity) lhs;
                OrgEntity tempo = (OrgEntity) rhs;
                /**
                 *排序规则：sortIndex大的在前，sortIndex相同时按拼音排序
                 */
                if(temp.getSortIndex()==tempo.getSortIndex()){
                    return temp.getPinyin().compareToIgnoreCase(tempo.getPinyin());
                }else{
                    return tempo.getSortIndex() - temp.getSortIndex();
                }
            }
        });
        mPinyingFragment.setPinyingAdapter(mOrgListAdapter);
    }

    //初始化搜索条
    private void initSearchLayout(View view) {
        searchLayout = view.findViewById(R.id.search_layout);
        final TextView textView = (TextView) searchLayout
                .findViewById(R.id.search_hint);
        textView.setText(getString(R.string.search_emedia));

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchOrgActivity.actionLuanch(getActivity());
            }
        });
    }

    @Override
    public void onDestroy() {
        // recycle unregisters the SDK notifiers and clears the presenter's view reference, so
        // later SDK events no longer reach this fragment.
        presenter.recycle();
        setPresenter(null);
        super.onDestroy();
    }

    protected void doLoad() {
        // 加载缓存数据
        loadFromDB();
        mPinyingFragment.setData(mOrgList);
    }

    private void loadFromDB() {
        // mOrgList is handed to the presenter as an out-parameter rather than being returned, so
        // it is emptied first to drop entries from the previous load.
        mOrgList.clear();
        if(listDataType == OrgType2Me.TYPE_SUBSCRIBE_ORG){//请求关注列表
            //请求已关注的企业列表
            presenter.getAllSubedOrgs(mOrgList);
        }else{//请求我加入的列表
            presenter.getAllJoinedOrgs(mOrgList);
        }
        // 去除默认企业
        switch (listDataType) {
            case OrgType2Me.TYPE_SUBSCRIBE_ORG:
                if (!TextUtils.isEmpty(defaultOrg)) {
                    // A probe entity holding only the default id is passed to List.remove, which
                    // drops the first element that equals it. The match therefore rests on
                    // OrgEntity.equals, and nothing is removed when no entry matches.
                    OrgEntity orgEntity = new OrgEntity();
                    orgEntity.setOrgId(defaultOrg);
                    mOrgList.remove(orgEntity);
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        YLog.d(TAG, "onHiddenChanged:hidden->"+hidden);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The list is reloaded only when it is empty, so showing the fragment again does not
            // refetch data that is already loaded.
            if (mOrgList == null || mOrgList.isEmpty()) {
                loadFromDB();
                if (mPinyingFragment != null) {
                    mPinyingFragment.setData(mOrgList);
                }
            }
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The unread count is zeroed on the adapter's object before launching. The product
            // flag picks the detail screen, or else the article list, which also receives the
            // name.
            OrgEntity orgEntity = (OrgEntity) mOrgListAdapter.getItem(position);
            orgEntity.setUnReadCount(0);
            if(ProductConfig.isZijin()){
                OrgNewDetailActivity.actionLuanch(getActivity(), orgEntity.getOrgId());
            }else{
                OrgArticalListActivity.actionLuanch(getActivity(), orgEntity.getOrgId(),
                        orgEntity.getOrgName());
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the tip starts a full sync. The presenter's sync callback ends in
            // handleSyncOrganizeList, which is left empty in this class.
            presenter.syncOrganizeList();
        }
    };

    @Override
    public void completeRefresh() {

    }

    @Override
    public void handleSyncOrganizeList() {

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
    public void handleOrgSyncCompleted() {
        doLoad();
    }

    @Override
    public void handleMyOrgChange() {
        doLoad();
    }

    @Override
    public void handleOrgChange(OrgChangeNotify notify) {
        OrgChangeNotify.Type type = notify.getType();
        OrgEntity entity = notify.getOrgEntity();
        // A disbanded org is removed. An updated org that is already listed is replaced by the
        // notified object, which moves to the end; updates for orgs that are not listed are
        // ignored. Every other type leaves the list unchanged, but it is still pushed again.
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
    }

}
