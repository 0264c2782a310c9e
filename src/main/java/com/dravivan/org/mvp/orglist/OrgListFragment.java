/*
 * Shows organisations in a pinyin-grouped child fragment, filtered by mListType to all orgs,
 * subscribed orgs, or orgs the user created or belongs to. onCreateView finds the child fragment,
 * fills mOrgList through doLoad and loadFromDB, and attaches OrgListAdapter with its sort order.
 * It also registers two org notifications that re-run the same filter; onDestroy removes them. A
 * title menu switches mListType and reloads, tapping a row clears its unread count and opens the
 * content list, and a long press shows a one-item popup. Every path hands the same mOrgList field
 * to the child fragment.
 */
package com.dravivan.org.mvp.orglist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.baseui.PinYingBaseFragment;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.org.R;
import com.dravivan.org.mvp.contentlist.OrgContentListActivity;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.UINotify;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.friend.entities.HavePinEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Lists organisations filtered by mListType, which the title menu and tip text also follow, and
 * the rows are shown through a pinyin-indexed child fragment.
 */
public class OrgListFragment extends BaseFragment{
    private static final String TAG = "OrgListFragment";

    /**
     * These values also index the org_filter_menu array and follow the title menu's item1 to item3
     * order. The TYPE_ constants below carry the same three values.
     */
    public static final int LIST_TYPE_ALL = 0;
    public static final int LIST_TYPE_SUB = 1;
    public static final int LIST_TYPE_USER = 2;


    TextView mTitle;
    private ImageView mImgFlag;
    private PullToRefreshListView mOrgListView;
    private OrgListAdapter mOrgListAdapter;
    private TextView tvTip;
    private List<OrgEntity> mOrgList = new ArrayList<OrgEntity>();

    /**
     * Starts at 1 (subscribed). Calling setListType before onCreateView changes the first load,
     * because doLoad reads this field.
     */
    private int mListType = 1;

    public static final int TYPE_MY_ORG = 2;

    public static final int TYPE_ALL_ORG = 0;

    public static final int TYPE_SUBSCRIBE_ORG = 1;

    PinYingBaseFragment mPinyingFragment;

    LinearLayout titleContainer;



    boolean homeLogo;

    /**
     * Both ids do the same work: filter again with the current mListType and hand the result to
     * the child fragment. The work is skipped while isInvalid returns true.
     */
    private UINotify<UIData> mNotify = new UINotify<UIData>() {
        @Override
        public void notify(UIData arg0) {
            if (isInvalid()) {
                return;
            }
            int ret = arg0.getFuncId();
            switch (ret) {
                case 369098761:
                    loadFromDB(mListType);
                    mPinyingFragment.setData(mOrgList);
                    break;
                case 369125376:
                    loadFromDB(mListType);
                    mPinyingFragment.setData(mOrgList);
                    break;
            }

        }
    };



    /**
     * Only kept for getListDataType; loadFromDB filters by the mListType it is given, so the title
     * menu changes which rows are listed.
     */
    private int listDataType = 0;//0:all,1:sub,2:yue

    public int getListDataType() {
        return listDataType;
    }

    public void setListDataType(int listDataType) {
        this.listDataType = listDataType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_org_list, container, false);
        titleContainer = (LinearLayout) view.findViewById(R.id.title_container);

        mTitle = (TextView) view.findViewById(R.id.txt_title);
        mImgFlag = (ImageView) view.findViewById(R.id.img_flag);
        mTitleClick = (LinearLayout) view.findViewById(R.id.txt_title_click);
        mTitleClick.setOnClickListener(mTitleFilterClick);

        // The fragment manager of the activity is searched first, then the child manager. One of
        // them must hold the fragment, since the next line uses it without a check.
        mPinyingFragment = (PinYingBaseFragment) getActivity()
                .getSupportFragmentManager().findFragmentById(R.id.id_org_sub_list);
        if (mPinyingFragment == null) {
            mPinyingFragment = (PinYingBaseFragment) getChildFragmentManager().findFragmentById(R.id.id_org_sub_list);
        }
        mPinyingFragment.setOnItemClickListener(mOnItemClickListener);
        tvTip = (TextView) view.findViewById(R.id.tv_tip);

        // doLoad replaces this text at once for the sub and user filters, and hides the tip in
        // every case.
        tvTip.setText(R.string.load_org_wait);
        // Tapping the tip starts an org-list sync whose result goes to mCallback.
        tvTip.setOnClickListener(mOnClickListener);
        mOrgListView = (PullToRefreshListView) view.findViewById(R.id.list);
        mOrgListView.getRefreshableView().setDividerHeight(0);
        // doLoad runs before the adapter exists; it only fills mOrgList, which reaches the child
        // fragment after the adapter is set.
        doLoad();

        mOrgListAdapter = new OrgListAdapter(getActivity(), 101);
        mOrgListAdapter.setCompare(new Comparator<HavePinEntry>() {
            @Override
            public int compare(HavePinEntry havePinEntry, HavePinEntry t1) {
                OrgEntity r1 = (OrgEntity) havePinEntry;
                OrgEntity r2 = (OrgEntity) t1;
                // A null on either side compares as equal.
                if (r1 == null || r2 == null) {
                    return 0;
                }
                // A higher sortIndex sorts first. Ties fall back to case-insensitive pinyin order,
                // with an empty pinyin ahead of a filled one.
                if(r1.getSortIndex()!=r2.getSortIndex()){
                    // For example, sortIndex 3 against 1 returns 1 - 3 = -2, so the entity with 3
                    // sorts first.
                    return r2.getSortIndex()- r1.getSortIndex();
                }

                if (!TextUtils.isEmpty(r1.getPinyin()) && !TextUtils.isEmpty(r2.getPinyin())) {
                    return r1.getPinyin().compareToIgnoreCase(r2.getPinyin());
                } else {
                    // Boolean.compare(false, true) is negative, so an empty r1 against a filled r2
                    // sorts first, and two empty pinyins return 0.
                    return Boolean.compare(!TextUtils.isEmpty(r1.getPinyin()), !TextUtils.isEmpty(r2.getPinyin()));
                }
            }
        });
        
        // The adapter is set before the data, so setData has an adapter to fill.
        mPinyingFragment.setPinyingAdapter(mOrgListAdapter);
        mPinyingFragment.setData(mOrgList);


        // These are removed in onDestroy; until then, mNotify guards itself with isInvalid.
        YueyunClient.getOrgService().registNotifier(369125376, mNotify);
        YueyunClient.getOrgService().registNotifier(369098761, mNotify);

        mOrgListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // A row partly scrolled above the top has a negative y, and selecting i - 1 brings
                // it back into view. onMenuClick uses the same i - 1 offset.
                if(view.getY() < 0){
                    ((ListView) adapterView).setSelection(i - 1);
                }

                // 获取点击view左上角x y坐标
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int x = location[0];
                // Raises the popup above the row by the status bar and 50 + 55 + 5 dp, adding back
                // any part of the row cut off above. For example, a row at screen y 400 with a 60
                // px bar, where dp2px doubles values, gives 400 - 60 - 100 - 110 - 10 = 120.
                int y = location[1] - getStatusBarHeight() - dp2px(50)-dp2px(55) - dp2px(5)
                        + (view.getY()<0 ? (int)Math.abs(view.getY()) : 0);

                String []items = new String[1];
                items[0] = getString(R.string.set_org_top);
                DialogUtil.showPopMenu(getActivity(), new DialogUtil.DialogParams(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only item1 can be tapped, since items holds a single entry.
                        if(view.getId()==R.id.item1){
                            onMenuClick(i);
                        }
                    }
                },items),true,x,y);

                return true;
            }
        });
        return view;
    }

    private void onMenuClick(int position) {
         // Shifts the position down by one to reach the adapter position, then hands mOrgList to
         // the child fragment again.
         OrgEntity entity = (OrgEntity) mOrgListAdapter.getItem(position - 1);
        mPinyingFragment.setData(mOrgList);
    }

    /**
     * Takes effect on the next doLoad or reload; by itself it refreshes neither the title nor the
     * rows.
     */
    public void setListType(int mListType) {
        this.mListType = mListType;
    }

    public void addLogoHead() {
        this.homeLogo = true;
    }




    @Override
    public void onDestroy() {

        // Removes both ids registered in onCreateView before the base class tears down.
        YueyunClient.getOrgService().unRegistNotifier(369125376, mNotify);
        YueyunClient.getOrgService().unRegistNotifier(369098761, mNotify);
        super.onDestroy();
    }




    /**
     * 标签点击监听
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            YueyunClient.getOrgService().syncOrganizeList(mCallback);
        }
    };

    /**
     * 列表点击监听
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
            OrgEntity item = (OrgEntity) mOrgListAdapter.getItem(index);
            // The unread count is cleared on the entity itself before redrawing, so this row's dot
            // is hidden from now on.
            item.setUnReadCount(0);
            mOrgListAdapter.notifyDataSetChanged();
            OrgContentListActivity.actionLuanch(getActivity(),item.getOrgId(),item.getType(),item.getOrgName(),true);

        }
    };



    private UICallback<UIData> mCallback = new UICallback<UIData>() {
        @Override
        public void callback(UIData arg0) {
            if (isInvalid()) {
                return;
            }

            int ret = arg0.getFuncId();
            int errCode = arg0.getErrorCode();

        }
    };



    /**
     * Sets the empty-state wording for the filter, hides the tip, takes the title from
     * org_filter_menu[mListType] and fills mOrgList. For LIST_TYPE_ALL the tip keeps whatever text
     * it already had.
     */
    protected void doLoad() {
        if (mListType == 1) {
            tvTip.setText(R.string.no_org_sub);
        }else if(mListType == 2){
            tvTip.setText(R.string.no_org_create);

        }
        tvTip.setVisibility(View.GONE);
        mTitle.setText(getResources().getStringArray(R.array.org_filter_menu)[mListType]);
        loadFromDB(mListType);
    }

    /**
     * After an ALL load, mOrgList is the list object the service returned, and a later SUB or USER
     * load calls clear() on that same object before refilling it. Any other listType leaves
     * mOrgList as it was.
     */
    private void loadFromDB(int listType) {
        // Every call reads the full valid set again, and all filtering happens below.
        List<OrgEntity> orgEntityList = YueyunClient.getOrgService().getALLValidateOrgs();
        switch (listType){
            case LIST_TYPE_ALL:
                mOrgList = orgEntityList;
                break;
            case LIST_TYPE_SUB:
                mOrgList.clear();
                for (int i = 0; i < orgEntityList.size(); i++) {
                    // Under the green UI, the default organisation passed in the arguments is left
                    // out; without arguments none is left out.
                    if(ProductConfig.isGreenUI()&&getArguments()!=null&&orgEntityList.get(i).getOrgId().equals(getArguments().getString("default_org_id"))){
                        continue;
                    }
                    if (isOrgSubscriber(orgEntityList.get(i))) {
                        mOrgList.add(orgEntityList.get(i));
                    }
                }
                break;
            case LIST_TYPE_USER:
                mOrgList.clear();
                for (int i = 0; i < orgEntityList.size(); i++) {
                    // isOrgMember returns false for every org, so only orgs whose creator equals
                    // the auth service's self id are kept.
                    if (isOrgCreater(orgEntityList.get(i))||isOrgMember(orgEntityList.get(i))) {
                        mOrgList.add(orgEntityList.get(i));
                    }
                }
                break;
        }


    }

    private boolean isOrgMember(OrgEntity orgEntity) {
        return false;
    }

    private boolean isOrgCreater(OrgEntity orgEntity) {
        if(orgEntity==null){
            return false;
        }
        // An org counts as created by the user when its creator equals getSelfId() from the auth
        // service.
        if(YueyunClient.getAuthService().getSelfId() == orgEntity.getCreater()){
            return true;
        }else{
            return false;
        }
    }

    private boolean isOrgSubscriber(OrgEntity orgEntity) {
        // Subscription is looked up in the org service by org id, and a null entity counts as not
        // subscribed.
        return orgEntity != null && YueyunClient.getOrgService().isSubed(orgEntity.getOrgId());
    }


    private static final int CONTEXTMENU_TOP = 1000;
    private LinearLayout mTitleClick;
    /**
     * 标题部分点击
     */
    private View.OnClickListener mTitleFilterClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The flag points up while the menu is open, and the dismiss listener turns it back
            // down.
            mImgFlag.setImageResource(R.drawable.flag_up);
            DialogUtil.DialogParams params = new DialogUtil.DialogParams(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.item1) {
                        mListType = 0;
                    } else if (view.getId() == R.id.item2) {
                        mListType = 1;
                    } else if(view.getId() == R.id.item3) {
                        mListType = 2;
                    }
                    // The title and rows are refreshed together. A tap on none of the three items
                    // keeps mListType but still reloads.
                    mTitle.setText(getResources().getStringArray(R.array.org_filter_menu)[mListType]);
                    loadFromDB(mListType);
                    mPinyingFragment.setData(mOrgList);
                }
            }, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mImgFlag.setImageResource(R.drawable.flag_down);
                }
            }, getResources().getStringArray(R.array.org_filter_menu));
            DialogUtil.showMenuDialog(getActivity(), params, true);
        }
    };


    @Override
    public void onHiddenChanged(boolean hidden) {
        YLog.d(TAG, "onHiddenChanged:hidden->" + hidden);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloads only when the list is empty on becoming visible; a non-empty list stays as
            // it is until mNotify or the menu changes it.
            if (mOrgList == null || mOrgList.isEmpty()) {
                loadFromDB(mListType);
                if (mPinyingFragment != null) {
                    mPinyingFragment.setData(mOrgList);
                }
            }
        }
    }
}
