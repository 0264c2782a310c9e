/*
 * Shows one organisation's detail page: a header with logo, names, subscriber count and subscribe
 * button, then two tabs, articles (type 1) and leave messages (type 2), which share one
 * pull-to-refresh ListView by swapping adapters. onCreateView reads the org id from the activity
 * intent, builds the views, wires the two tab hosts and then loads cached org data and first pages
 * through the presenter. The presenter answers through the OrgDetailContractxh.View callbacks,
 * which drop results for other orgs, fill the two backing lists in place and notify their
 * adapters. Menu, subscribe and member actions call back into the presenter or start other
 * activities, and tourist users get a logout prompt instead.
 */
package com.dravivan.org.mvp.orgdetail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.helper.LoginHelper;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.Foreground;
import com.dravivan.commonlibs.utils.SoundUtil;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.org.R;
import com.dravivan.org.mvp.contentdetail.OrgArticleDetailActivity;
import com.dravivan.org.mvp.leavemsg.OrgLeaveMsgDetailActivity;
import com.dravivan.org.mvp.newcontentpub.OrgArticalEditActivity;
import com.dravivan.org.mvp.leavemsg.OrgLeaveMessageAdapter;
import com.dravivan.org.mvp.orgdetail.view.NavBean;
import com.dravivan.org.mvp.orgdetail.view.NavListViewScrollListener;
import com.dravivan.org.mvp.orgdetail.view.StickNavHostSubject;
import com.dravivan.org.mvp.orgdetail.view.StickyNavHost;
import com.dravivan.org.mvp.orguserlist.OrgMemberListActivity;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;

import java.util.ArrayList;
import java.util.List;

public class OrgDetailFragmentxh extends BaseFragment implements StickyNavHost.TabItemClickListener, OrgDetailContractxh.View, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = OrgDetailFragmentxh.class.getSimpleName();
    private OrgDetailContractxh.Presenter presenter;
    private StickyNavHost mStickyNavHostRoot;
    private StickyNavHost mStickyNavHostHead;
    private StickNavHostSubject mStickNavHostSubject;
    /**
     * Stays false until the first onTabItemSelected finishes, so the initial selection always sets
     * the adapter even if NavBean.TYPE_CURRENT, a static, already matches from an earlier page.
     */
    private boolean tabIsReturn = false;
    private final static int NAV_LENGTH = 2;
    /**
     * Keyed by tab type (1 and 2), not by a zero-based index, so lookups use the same numbers as
     * mType.
     */
    private SparseArray<Object> mNavs;
    private NavListViewScrollListener mScrollListener;
    private ListView mListView;
    private PullToRefreshListView mMPullToRefreshListView;
    /**
     * Set to the header count once both headers are added, which is the list position of the first
     * data row, right below the inline nav host; tab switches scroll to it so the floating bar
     * lines up with the data.
     */
    private int STICKY_POSITION_IN_HEADER;
    private String mOrgId;
    /**
     * The selected tab, 1 for articles and 2 for leave messages; it decides which list item
     * clicks, pull refreshes and the empty view work on.
     */
    private int mType;
    /**
     * Both lists are handed to their adapters once and then changed in place, so each change must
     * be followed by notifyDataSetChanged on the matching adapter.
     */
    private ArrayList<OrgArtical> mArticalList = new ArrayList<>();
    private List<OrgLeaveMsgEntity> mOrgLeaveMsgList = new ArrayList<>();
    private OrgArticalListAdapter mOrgArticalListAdapter;
    private OrgLeaveMessageAdapter mOrgLeaveMessageAdapter;
    private LinearLayout mLlNoContent;
    private TextView mTvNoContent;
    private ImageView mHeadView;
    private OrgEntity mEntry;
    private TextView mGroupName;
    private TextView mTxtOrgSubscribeNum;
    private TextView mTvOrgName;
    private ImageView mIvHeadBg;
    private ImageView mAddSubIcon;
    private TextView mTxtOrgSub;
    /**
     * Local subscriber count, seeded from the entity in initHeadData and moved by one in
     * handleMyOrgChanged so the header can update without a reload.
     */
    private int mSub;
    /**
     * Set when the org is disbanded while the page is not in the foreground; onResume then closes
     * the activity.
     */
    private boolean orgNotExist;
    private ImageView mIvBadge;
    private RelativeLayout mRootLayout;
    /**
     * Read once at creation; a login change later does not update it for this fragment.
     */
    private boolean mTouristLogin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //MVP模式
        new OrgDetailPresenterxh(this);
        // The steps below run in a fixed order: mOrgId must be read before any loading, and
        // initView must create the ListView and both nav hosts before initNavsView wires them and,
        // through loadUserFromDB, calls the presenter.
        View root = inflater.inflate(R.layout.org_detail_fragment, container, false);
        mRootLayout = (RelativeLayout) root.findViewById(R.id.root_layout);
        // On API 19 and above the root is padded by the status bar height so the content does not
        // sit under it.
        if(Build.VERSION.SDK_INT >= 19){
            mRootLayout.setPadding(0, getStatusBarHeight(), 0, 0);
        }
        mTouristLogin = YueyunClient.isTouristLogin();
        getIncomingData();
        initView(root);
        initNavsView();
        initDefaultSelectedNav();
        return root;
    }

    @Override
    public void onClick(View v) {

    }

    private void getIncomingData() {
        mOrgId = getActivity().getIntent().getStringExtra("ORG_ID");
    }

    private void initView(View root) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // This local shadows the ImageView field of the same name; the field is set to the logo
        // image later in initHeadView.
        View mHeadView = inflater.inflate(R.layout.listview_head_view_test_layout, null);

        showProgress("正在加载中...");
        mMPullToRefreshListView = (PullToRefreshListView) root.findViewById(R.id.act_list);
        mMPullToRefreshListView.setShowIndicator(false);
        mMPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mMPullToRefreshListView.setOnRefreshListener(this);
        mListView = mMPullToRefreshListView.getRefreshableView();
        mLlNoContent = (LinearLayout) root.findViewById(R.id.ll_no_content);
        mTvNoContent = (TextView) root.findViewById(R.id.tv_no_content);
        mStickyNavHostRoot = (StickyNavHost) root.findViewById(R.id.sticky_nav_layout);
        // The floating copy of the tab bar starts hidden, and a second copy is added as a list
        // header below, so the tabs scroll with the page; both copies get the same tab data
        // through mStickNavHostSubject.
        mStickyNavHostRoot.setVisibility(View.INVISIBLE);
        mListView.addHeaderView(mHeadView);
        initHeadView(mHeadView);
        mStickyNavHostHead = (StickyNavHost) LayoutInflater.from(getActivity()).inflate(R.layout.sticky_nav_host_layout, null).findViewById(R.id.sticky_nav_layout);
        mStickyNavHostHead.setVisibility(View.VISIBLE);
        mListView.addHeaderView(mStickyNavHostHead);
        // Counts every header the ListView holds at this point, not only the two added here.
        STICKY_POSITION_IN_HEADER = mListView.getHeaderViewsCount();
    }

    private void touristLogin() {
        DialogUtil.showTwoButtonDialog(getActivity(),
                new DialogUtil.DialogParams(null,
                        getString(R.string.touristLogin), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.dialog_sure_btn) {
                            // The sound is stopped as soon as the logout request is sent; the
                            // account switch waits for a successful response, and a failed one
                            // leaves the user on this page.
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

    private void initHeadView(View headView) {
        mHeadView = (ImageView) headView.findViewById(R.id.img_org_logo);
        mGroupName = (TextView) headView.findViewById(R.id.group_name);
        mTxtOrgSubscribeNum = (TextView) headView.findViewById(R.id.txt_org_subscribe_num);
        mTvOrgName = (TextView) headView.findViewById(R.id.tv_org_name);
        mIvHeadBg = (ImageView) headView.findViewById(R.id.iv_head_bg);
        mAddSubIcon = (ImageView) headView.findViewById(R.id.add_sub_icon);
        mIvBadge = (ImageView) headView.findViewById(R.id.iv_badge);
        headView.findViewById(R.id.iv_more).setOnClickListener(moreClick);
        headView.findViewById(R.id.handle_txt_org_sub).setOnClickListener(orgSubClick);
        mTxtOrgSub = (TextView) headView.findViewById(R.id.txt_org_sub);
        LinearLayout llGroupBrief = (LinearLayout) headView.findViewById(R.id.ll_group_brief);
        LinearLayout llGroupMember = (LinearLayout) headView.findViewById(R.id.ll_group_member);
        headView.findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        llGroupBrief.setOnClickListener(briefClick);
        llGroupMember.setOnClickListener(memberClick);
    }

    View.OnClickListener moreClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tourists get the logout prompt instead of the menu; the subscribe button below
            // follows the same rule.
            if (mTouristLogin) {
                touristLogin();
            } else {
                showMemu();
            }
        }
    };

    View.OnClickListener orgSubClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mTouristLogin) {
                touristLogin();
            } else {
                // Toggles the subscription on the presenter's current state; the header text
                // changes later, in handleMyOrgChanged, after the request is handled.
                if (isSubed()) {
                    unSubOrg();
                } else {
                    subOrg();
                }
            }
        }
    };

    View.OnClickListener briefClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // If the org entity has not loaded yet an empty dialog is shown rather than failing.
            DialogUtil.showContentOnDialog(getActivity(), new DialogUtil.DialogParams(null, mEntry == null ? "" : mEntry.getSubject(), null));
        }
    };

    View.OnClickListener memberClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            OrgMemberListActivity.actionLaunch(getActivity(), mOrgId, null);
        }
    };

    private void initNavsView() {
        initNavsData();
        //导航控制
        this.mStickyNavHostRoot.setTabItemClickListener(this);
        this.mStickyNavHostHead.setTabItemClickListener(this);
        this.mStickyNavHostRoot.setShowTopLine(false);
        this.mStickNavHostSubject = new StickNavHostSubject();
        this.mStickNavHostSubject.attachObserver(this.mStickyNavHostRoot);
        this.mStickNavHostSubject.attachObserver(this.mStickyNavHostHead);
        // The array is sized by the map (2) and filled from keys 1 and 2 into indexes 0 and 1, so
        // tab order is articles then messages.
        NavBean[] navs = new NavBean[mNavs.size()];
        navs[0] = (NavBean) mNavs.get(1);
        navs[1] = (NavBean) mNavs.get(2);
        //给监听者传递导航数据
        this.mStickNavHostSubject.initTabData(navs);
        //初始化滚动监听器,滚动事件不是被监听者发起的，事件在用户交互中发起
        this.mScrollListener = new NavListViewScrollListener(this.mStickyNavHostRoot, this.mStickyNavHostHead);
        this.mListView.setOnScrollListener(this.mScrollListener);
        this.mListView.setOnItemClickListener(mOnItemClickListener);
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The first three list positions are taken as header rows, so data starts at position
            // 3; for example position 5 on the articles tab opens mArticalList.get(2). The list
            // size check stops a click on a header from reading an empty list.
            if (mType == 1) {
                if (mArticalList.size() > 0 && position > 2) {
                    OrgArtical orgArtical = mArticalList.get(position - 3);
                    // Each opened article is recorded in browse history with its content id and
                    // publish time before the detail activity starts.
                    YueyunClient.getOrgService().addBrowHistory(orgArtical.getContentId(), orgArtical.getPubTime());
                    OrgArticleDetailActivity.actionLuanch(getActivity(), orgArtical.getContentId(),
                            orgArtical.getTitle(), mEntry==null ? "" : mEntry.getLogoId(), orgArtical.getUrl(), mEntry==null ? "" : mEntry.getOrgName(), mEntry==null ? "" : mEntry.getOrgId());
                }
            } else if (mType == 2) {
                if (mOrgLeaveMsgList.size() > 0 && position > 2) {
                    OrgLeaveMsgEntity orgLeaveMsgEntity = mOrgLeaveMsgList.get(position - 3);
                    OrgLeaveMsgDetailActivity.actionLuanch(getContext(), orgLeaveMsgEntity.getMsgId());
                }
            }
        }
    };

    private void loadUserFromDB() {
        // Takes whatever org entity the presenter returns right away for the header, then asks for
        // the first page of both tabs; their results arrive later through
        // handleOrgArticalListCallback and handleGetLeaveMsgList.
        mEntry = this.presenter.getOrgDetailAutoReq(mOrgId);
        this.presenter.loadOrgArticalUp(mOrgId);
        this.presenter.getOrgLeaveMsgUp(mOrgId);
        initHeadData();
    }

    private void initNavsData() {
        // Both adapters wrap the fragment's own list objects, and each NavBean pairs a tab type
        // with its adapter so a tab switch only has to swap adapters.
        mOrgArticalListAdapter = new OrgArticalListAdapter(getActivity(), mArticalList);
        mNavs = new SparseArray<Object>(NAV_LENGTH);
        mOrgLeaveMessageAdapter = new OrgLeaveMessageAdapter();
        mOrgLeaveMessageAdapter.setMessages(mOrgLeaveMsgList);
        mNavs.put(1, new NavBean(1, mOrgArticalListAdapter));
        mNavs.put(2, new NavBean(2, mOrgLeaveMessageAdapter));
        // Runs during onCreateView, before initDefaultSelectedNav, so the header fills from cached
        // data before the first tab is shown.
        loadUserFromDB();
    }

    private void initHeadData() {
        // The header is left as inflated until an entity with a non-empty logo id is available;
        // handleOrgChange calls this again on update.
        if (mEntry != null && !TextUtils.isEmpty(mEntry.getLogoId())) {
            mSub = mEntry.getSubCount();
            // Entities of type 5 show the badge image; any other type hides it.
            if (mEntry.getType() == 5) {
                mIvBadge.setVisibility(View.VISIBLE);
            } else {
                mIvBadge.setVisibility(View.GONE);
            }
            mTxtOrgSubscribeNum.setText(mEntry.getSubCount() + "人关注");
            YImageLoader.getInstance().displayThumbImage(mEntry.getLogoId(), mHeadView);
            mGroupName.setText(mEntry.getOrgName());
            mTvOrgName.setText(mEntry.getOrgName());
            YImageLoader.getInstance().displayThumbImage(mEntry.getLogoId(), mIvHeadBg);
            showIsSubed();
        }
    }

    private void initDefaultSelectedNav() {
        onTabItemSelected(1);
    }


    @Override
    public void onTabItemSelected(int position) {
        // mType is set before showNoContent so the empty view matches the new tab.
        this.mType = position;
        showNoContent();
        NavBean navBean = (NavBean) mNavs.get(position);
        this.mStickNavHostSubject.setSelectedType(position);
        //如果当前选中的tab和将要选中的tab同属一个tab类型
        //并且tab进行了切换,则不做其他的事
        if (navBean.type == NavBean.TYPE_CURRENT && tabIsReturn) {
            return;
        }
        NavBean.TYPE_CURRENT = navBean.type;
        //更新ListView滚动监听器的浮动Nav和ListView
        this.mScrollListener.setNav(navBean);
        this.mListView.setAdapter(navBean.adapter);
        //因为咱们是切换tab，所以要直接置顶浮动导航栏可见时对应的ListView，而无需搞平滑滚动效果
        if (mStickyNavHostRoot.getVisibility() == View.VISIBLE) {
            if (navBean.getFirstVisibleItem() < STICKY_POSITION_IN_HEADER) {
                mListView.setSelectionFromTop(STICKY_POSITION_IN_HEADER, mStickyNavHostRoot.getHeight() - 2);
            } else {
                mListView.setSelectionFromTop(navBean.getFirstVisibleItem(), navBean.getTopDistance());
            }
        } else {
            mListView.setSelectionFromTop(NavBean.firstVisibleItemUniversal, NavBean.topDistanceUniversal);
        }
        tabIsReturn = true;
    }

    private void showMemu() {
        // mEntry is checked first because isCreator reads it without a null check. Creators get
        // their own menu; everyone else gets one of four menus chosen by subscribed and joined
        // state.
        if (mEntry != null && isCreator()) {
            super.showMemu(R.array.org_detail_menu_creater, mCreatorListener);
        } else {
            if (isSubed() && isUser()) {
                DialogUtil.showMenuDialog(getActivity(),
                        new DialogUtil.DialogParams(mSubUserListener,
                                getResources().getStringArray(R.array.org_detail_menu_sub_user)), true);
            } else if (isSubed()) {
                DialogUtil.showMenuDialog(getActivity(),
                        new DialogUtil.DialogParams(mSubListener,
                                getResources().getStringArray(R.array.org_detail_menu_sub)), true);
            } else if (isUser()) {
                DialogUtil.showMenuDialog(getActivity(),
                        new DialogUtil.DialogParams(mUserListener,
                                getResources().getStringArray(R.array.org_detail_menu_user)), true);
            } else {
                DialogUtil.showMenuDialog(getActivity(),
                        new DialogUtil.DialogParams(mInitListener,
                                getResources().getStringArray(R.array.org_detail_menu_init)), true);
            }
        }
    }

    DialogInterface.OnClickListener mCreatorListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The cases follow the order of the org_detail_menu_creater array: publish, delete
            // after confirmation, then QR code.
            switch (which) {
                case 0:
                    publishContent();
                    break;
                case 1:
                    showAlertTip(getString(R.string.del_org_tip), new DialogListener() {
                        @Override
                        public void onDialogClick(View v) {
                            delOrg();
                        }
                    }, null);
                    break;
                case 2:
                    myQRCode();
                    break;
            }
        }
    };

    private void delOrg() {
        showProgress(getString(R.string.org_del_wait));
        // Reads mEntry directly; it is only reached from the creator menu, which requires a
        // non-null mEntry.
        presenter.reqDelOrg(mOrgId, mEntry.getOrgName());
    }

    View.OnClickListener mSubUserListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Item ids match the entries of org_detail_menu_sub_user in order: publish,
            // unsubscribe, quit, QR code.
            if (v.getId() == R.id.item1) {
                publishContent();
            } else if (v.getId() == R.id.item2) {
                unSubOrg();
            } else if (v.getId() == R.id.item3) {
                quitOrg();
            } else if (v.getId() == R.id.item4) {
                myQRCode();
            }
        }
    };

    View.OnClickListener mSubListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Subscribed but not joined: unsubscribe or QR code.
            if (v.getId() == R.id.item1) {
                unSubOrg();
            } else if (v.getId() == R.id.item2) {
                myQRCode();
            }
        }
    };

    View.OnClickListener mUserListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Joined but not subscribed: publish, subscribe, quit or QR code.
            if (v.getId() == R.id.item1) {
                publishContent();
            } else if (v.getId() == R.id.item2) {
                subOrg();
            } else if (v.getId() == R.id.item3) {
                quitOrg();
            } else if (v.getId() == R.id.item4) {
                myQRCode();
            }
        }
    };

    View.OnClickListener mInitListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Neither subscribed nor joined: subscribe or QR code.
            if (v.getId() == R.id.item1) {
                subOrg();
            } else if (v.getId() == R.id.item2) {
                myQRCode();
            }
        }
    };


    public boolean isSubed() {
        return presenter.isSubed(mOrgId);
    }
    public void myQRCode() {
        // Does nothing until the org entity has loaded. The QR content is the subscribe URL prefix
        // followed by the org id, and the target activity is named by string because it lives in
        // another module.
        if (mEntry == null)
            return;
        Bundle data = new Bundle();
        data.putString("content",
                YueyunConfigs.QRCODE_SUB_ORG_URL + mOrgId);
        data.putString("orgId", mEntry.getLogoId());
        data.putString("orgName", mEntry.getOrgName());
        ActivityRouter.jump(getActivity(), "com.dravivan.app.personalcenter.MyQRCodeActivity", data);
    }
    public boolean isUser() {
    	return presenter.isJoined(mOrgId);
    }

    public boolean isCreator() {
        // Compares the creator field with the signed-in user's id; callers must make sure mEntry
        // is not null.
        return mEntry.getCreater() == YueyunClient.getSelfId();
    }

    private void subOrg() {
        showProgress(getString(R.string.org_sub_wait));
        presenter.reqSubOrganize(mOrgId);
    }

    private void publishContent() {
        // Opens the article editor with the PUB_TYPE and WORK_ID extras; the editor reads these
        // keys, so renaming them breaks it.
        startActivity(new Intent(getActivity(), OrgArticalEditActivity.class)
                .putExtra(PUB_TYPE, 81)
                .putExtra(WORK_ID, mOrgId));
    }

    public static final String PUB_TYPE = "PUB_TYPE";

    public static final String WORK_ID = "strWorkId";

    private void unSubOrg() {
        showProgress(getString(R.string.org_un_sub_wait));
        presenter.reqUnsubscribeOrganize(mOrgId);
    }

    private void quitOrg() {
        showProgress(getString(R.string.org_quit_wait));
        presenter.reqQuitOrganize(mOrgId);
    }

    private void showIsSubed() {
        if (isSubed()) {
            mAddSubIcon.setVisibility(View.GONE);
            mTxtOrgSub.setText(getString(R.string.isSub));
        } else {
            mAddSubIcon.setVisibility(View.VISIBLE);
            mTxtOrgSub.setText(getString(R.string.sub));
        }
    }

    public void onResume() {
        super.onResume();
        // Catches a disband that came while the page was in the background and closes the activity
        // without showing the dialog.
        if (orgNotExist) {
            getActivity().finish();
            return;
        }
    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void completeRefresh() {
        mMPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void setPresenter(OrgDetailContractxh.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleOrgChange(OrgChangeNotify orgChangeNotify) {
        OrgChangeNotify.Type type = orgChangeNotify.getType();
        OrgEntity orgEntity = orgChangeNotify.getOrgEntity();
        // A disband of this org shows a confirm dialog that closes the page if it is in the
        // foreground; otherwise only the flag is set for onResume. Changes to other orgs are
        // ignored.
        if (type == OrgChangeNotify.Type.DISBAND) {//组织解散
            if (orgEntity.getOrgId().equals(mOrgId)) {
                boolean isForegroud = Foreground.isForeground(getActivity().getLocalClassName());
                if (isForegroud) {
                    mDialogHelper.showAlertConfirmTip(getActivity(), getString(R.string.org_has_been_dismissed), new DialogListener() {

                        @Override
                        public void onDialogClick(View v) {
                            getActivity().finish();
                        }
                    });
                } else {
                    orgNotExist = true;
                }
            }
        } else if (type == OrgChangeNotify.Type.UPDATE) {//组织更新
            if (mOrgId.equals(orgEntity.getOrgId())) {
                // The pushed entity replaces the cached one and the header is drawn again,
                // including the subscribe state and mSub.
                this.mEntry = orgEntity;
                this.initHeadData();
            }

        }
    }

    @Override
    public void handleOrgContentPush(OrgArtical artical) {//推进内容
        if (mOrgId.equals(artical.getOrgId())) {
            // New content goes to the top, but only the current first item is compared, so the
            // same push twice in a row is added once, while an article already lower in the list
            // would be added again.
            if (mArticalList.size() == 0) {//如果文章列表无文章则直接添加
                mArticalList.add(0, artical);
            } else if (!mArticalList.get(0).getContentId()//如果是新文章（不在文章列表数据源）
                    .equals(artical.getContentId())) {
                mArticalList.add(0, artical);
            }
            mOrgArticalListAdapter.notifyDataSetChanged();
            showNoContent();
        }
    }

    @Override
    public void handleGetLeaveMsgList(LeaveMsgListCallback leaveMsgListCallback) {
        String orgId = leaveMsgListCallback.getOrgId();
        // Results for another org are dropped before the progress dialog is dismissed, so it stays
        // up until this org's result arrives.
        if (!mOrgId.equals(orgId)) {//不同组织取消刷新
            return;
        }
        LeaveMsgListCallback.RefreshType refreshType = leaveMsgListCallback.getRefreshType();
        List<OrgLeaveMsgEntity> contents = leaveMsgListCallback.getContents();
        dismissProgress();
        // REFRESH_UP replaces the list with a new first page, and REFRESH_DOWN appends an older
        // page to what is already loaded.
        if (refreshType == LeaveMsgListCallback.RefreshType.REFRESH_DOWN) {

        } else if (refreshType == LeaveMsgListCallback.RefreshType.REFRESH_UP) {
            mOrgLeaveMsgList.clear();
        }
        // The data list changes here and the leave-message adapter is then notified.
        if (contents != null && !contents.isEmpty()) {
            mOrgLeaveMsgList.addAll(contents);
        }
        mOrgLeaveMessageAdapter.notifyDataSetChanged();
        showNoContent();
    }

    @Override
    public void handleMyOrgChanged() {
        // Runs after a subscribe or unsubscribe, so isSubed already reports the new state; the
        // count moves by one and never goes below zero, for example 0 with an unsubscribe gives
        // -1, which is reset to 0.
        if (isSubed()) {
            mSub++;
            mAddSubIcon.setVisibility(View.GONE);
            mTxtOrgSub.setText(getString(R.string.isSub));
        } else {
            mSub--;
            if (mSub < 0) {
                mSub = 0;
            }
            mAddSubIcon.setVisibility(View.VISIBLE);
            mTxtOrgSub.setText(getString(R.string.sub));
        }
        mTxtOrgSubscribeNum.setText(mSub + "人关注");
    }

    /*显示暂无内容*/
    private void showNoContent() {
        // Any mType other than 1 is handled as the leave-message tab.
        if (mType == 1) {
            if (mArticalList.size() == 0) {
                mLlNoContent.setVisibility(View.VISIBLE);
                mTvNoContent.setText("暂无文章...");
            } else {
                mLlNoContent.setVisibility(View.GONE);
            }
        } else {
            if (mOrgLeaveMsgList.size() == 0) {
                mLlNoContent.setVisibility(View.VISIBLE);
                mTvNoContent.setText("暂无评论...");
            } else {
                mLlNoContent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void handleOrgArticalListCallback(OrgArticalListCallback artical) {
        // Unlike the message callback, the progress dialog is dismissed before the org check, so
        // results for another org also close it.
        dismissProgress();
        String orgId = artical.getOrgId();
        if (!mOrgId.equals(orgId)) {//防止其他组织污染
            return;
        }
        ArrayList<OrgArtical> contents = (ArrayList<OrgArtical>) artical.getContents();
        OrgArticalListCallback.RefreshType refreshType = artical.getRefreshType();
        if (refreshType == OrgArticalListCallback.RefreshType.REFRESH_DOWN) {

        } else if (refreshType == OrgArticalListCallback.RefreshType.REFRESH_UP) {
            // Same rule as messages: REFRESH_UP replaces the list and REFRESH_DOWN appends.
            mArticalList.clear();
        }
        if (contents != null) {
            for (int i = 0; i < contents.size(); i++) {
                OrgArtical orgArtical = contents.get(i);
                // Only articles whose has-detail flag is non-zero are kept, so a page can add
                // fewer items than it returned, or none.
                if (orgArtical.getIsHasDetail() != 0) {
                    mArticalList.add(orgArtical);
                }
            }
        }
        mOrgArticalListAdapter.notifyDataSetChanged();
        showNoContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both nav hosts are detached from the subject and the presenter is released and set to
        // null; the refresh handlers check for null so a late pull after this does nothing.
        this.mStickNavHostSubject.detachObserver(this.mStickyNavHostRoot);
        this.mStickNavHostSubject.detachObserver(this.mStickyNavHostHead);
        presenter.recycle();
        presenter = null;
    }

    //下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (presenter != null) {
            if (mType == 1) {
                // Pull-down asks for the newest page of the current tab; the result arrives as
                // REFRESH_UP and replaces that tab's list.
                this.presenter.loadOrgArticalUp(mOrgId);
            } else {
                this.presenter.getOrgLeaveMsgUp(mOrgId);
            }
        }
    }

    //上拉加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (presenter != null) {
            if (mType == 1) {
                // Pull-up pages backwards from the publish time of the last loaded item.
                long lastArticalTimestamp = this.getLastArticalTimestamp();
                this.presenter.loadOrgArticalDown(mOrgId, lastArticalTimestamp);
            } else {
                long lastMsgTimestamp = this.getLastMsgTimestamp();
                this.presenter.getOrgLeaveMsgDown(mOrgId, lastMsgTimestamp);
            }
        }
    }

    private long getLastMsgTimestamp() {
        // Returns 0 when no messages are loaded; otherwise the last item's publish time, for
        // example index 2 of a three-item list.
        long time = 0;
        if (mOrgLeaveMsgList.size() != 0) {
            int index = mOrgLeaveMsgList.size() == 0 ? 0 : mOrgLeaveMsgList.size() - 1;
            time = mOrgLeaveMsgList.get(index).getPubTime();
        }
        return time;
    }

    private long getLastArticalTimestamp() {
        // Same rule as getLastMsgTimestamp, using the article list.
        long time = 0;
        if (mArticalList.size() != 0) {
            int index = mArticalList.size() == 0 ? 0 : mArticalList.size() - 1;
            time = mArticalList.get(index).getPubTime();
        }
        return time;
    }
}
