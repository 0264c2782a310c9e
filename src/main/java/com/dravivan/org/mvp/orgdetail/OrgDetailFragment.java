/*
 * Shows an organization's detail page with its logo, name, auth label, introduction, a grid of
 * recent members, and actions that depend on the viewer's role. onCreateView builds the presenter
 * and reads the org id and any pending invitation from the launching intent. It then inflates the
 * layout, loads the org from the presenter and renders it through viewData and updateMenus. The
 * title-bar menu picks an item array and listener from whether the user is creator, subscriber or
 * member, and whether this org is the stored default. Presenter results return through the
 * OrgDetailContract.View callbacks, which refresh the shared mEntry and mUsers state or close the
 * page when the org is disbanded.
 */
package com.dravivan.org.mvp.orgdetail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.location.ThirdLocation;
import com.dravivan.commonlibs.location.ThirdLocationListener;
import com.dravivan.commonlibs.location.ThirdMapManager;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionListener;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.Foreground;
import com.dravivan.commonlibs.widget.ExpandTextView;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.org.R;
import com.dravivan.org.mvp.contentlist.OrgArticalListActivity;
import com.dravivan.org.mvp.leavemsg.OrgLeaveMsgActivity;
import com.dravivan.org.mvp.newcontentpub.OrgArticalEditActivity;
import com.dravivan.org.mvp.orguserlist.InviteOrgMemberActivity;
import com.dravivan.org.mvp.orguserlist.OrgMemberListActivity;
import com.dravivan.org.orgdetail.OrgIntroduceEditActivity;
import com.dravivan.org.orgdetail.OrgSignDateChooseActivity;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.org.entities.ApplyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgUserChangeNotify;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

public class OrgDetailFragment extends BaseFragment implements View.OnClickListener, OrgDetailContract.View {

    private final static String TAG = "OrgDetailFragment";

    /**
     * Intent extra keys that publishContent sets when it launches the article editor; WORK_ID
     * carries this org's id.
     */
    public static final String WORK_ID = "strWorkId";
    public static final String PUB_TYPE = "PUB_TYPE";

    private View mRootView;

    /**
     * Starts as an empty entity so it is non-null before the first load; loadUserFromDB,
     * pull-to-refresh and UPDATE notices replace it, and the null checks elsewhere cover a null
     * result from the presenter.
     */
    private OrgEntity mEntry = new OrgEntity();
    /**
     * Pending invitation notice for this org, set in getIncomingData; while present it hides the
     * join button, and processOrgAgree answers it.
     */
    private NotifyEntry milepostEntity;
    /**
     * Set when a disband notice arrives while the page is not in front; onResume then closes the
     * activity.
     */
    private boolean orgNotExist;
    private DisplayImageOptions options;
    private TitleModule titlemodule;
    private ImageView mImgLogo;
    private TextView mTitle;
    private TextView mAuth;
    private ExpandTextView mContant;

    private Button mButAdd;
    private String mOrgId;

    private UserHeaderAdapter mUserImgAdapter;

    private GridView mGridView;
    private LinearLayout mLinOrgMember;

    private View orgAgreeLayout;
    /**
     * True when an invitation notice exists; getIncomingData must set it before initViews reads it
     * to swap the join button for accept and reject.
     */
    private boolean isAgree = false;

    /**
     * Current user's id, cached in onCreateView; isDefaultOrg builds its preference key from it.
     */
    private int selfId;
    private PullToRefreshScrollView ptrScrollview;
    private OrgDetailContract.Presenter presenter;
    private RelativeLayout mRelOrgShowHistory;
    private RelativeLayout mRelOrgLeaveMsg;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // getIncomingData and every later step use the presenter field, which only setPresenter
        // assigns, so it must be set once this construction returns.
        new OrgDetailPresenter(this);
        // Runs before initViews because it sets isAgree, which initViews checks to show the
        // invitation buttons.
        getIncomingData();
        mRootView = inflater.inflate(R.layout.org_detail_yueyun, container, false);
        // initTitle must come before initViews, which calls titlemodule when an invitation is
        // pending.
        initTitle(mRootView);
        initViews();
        // The round display options are created before loadUserFromDB, whose viewData passes them
        // to the image loader.
        options = new DisplayImageOptions();
        options.setShowRound(true);
        selfId = presenter.getSelfId();
        // Renders the org right away from what the presenter returns, then asks for the members.
        loadUserFromDB();
        return mRootView;
    }

    private void initViews() {
        YLog.d(this.getClass().getSimpleName(), "onCreateView..");
        mRootView.findViewById(R.id.img_org_code).setOnClickListener(mOnClickListener); // 点击二维码,添加组织,
        mImgLogo = (ImageView) mRootView.findViewById(R.id.img_org_logo);
        mImgLogo.setOnClickListener(mOnClickListener);
        mTitle = (TextView) mRootView.findViewById(R.id.txt_org_title);
        mAuth = (TextView) mRootView.findViewById(R.id.txt_org_auth);
        mContant = (ExpandTextView) mRootView.findViewById(R.id.txt_org_subject);
        mGridView = (GridView) mRootView.findViewById(R.id.img_org_users); // 最近成员列表
        mLinOrgMember = (LinearLayout) mRootView.findViewById(R.id.lin_org_member); // 组织成员
        mButAdd = (Button) mRootView.findViewById(R.id.but_org_sub); // 添加/加入/申请加入"按钮"
        orgAgreeLayout = mRootView.findViewById(R.id.org_layout); // 同意或拒绝邀请的按钮区域
        orgAgreeLayout.findViewById(R.id.btn_argee).setOnClickListener(mOnClickListener);
        orgAgreeLayout.findViewById(R.id.btn_reject).setOnClickListener(mOnClickListener);
        mRelOrgShowHistory = (RelativeLayout) mRootView.findViewById(R.id.rel_org_show_history); // 组织展示
        mRelOrgLeaveMsg = (RelativeLayout) mRootView.findViewById(R.id.org_leave_msg); // 组织留言

        // The adapter starts empty; showUsers fills it once handleGetOrgUsers receives members.
        mUserImgAdapter = new UserHeaderAdapter(getActivity());
        mLinOrgMember.setOnClickListener(mOnClickListener);
        mRelOrgShowHistory.setOnClickListener(mOnClickListener);
        mRelOrgLeaveMsg.setOnClickListener(mOnClickListener);

        // 下拉刷新
        ptrScrollview = (PullToRefreshScrollView) mRootView.findViewById(R.id.ptr_scrollview);
        // A refresh re-reads the org through the presenter, redraws it and ends the refresh
        // animation at once; members and menus are not re-queried here.
        ptrScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mEntry = presenter.getOrgDetailAutoReq(mOrgId);
                viewData();
                ptrScrollview.onRefreshComplete();
            }
        });


        mButAdd.setOnClickListener(mOnClickListener);
        ProductConfig.isGreenUI();

        // Invitation mode hides the join button and the right menu icon, so the only actions left
        // are accept and reject.
        if (isAgree) {
            // 有待处理的邀请时显示同意/拒绝按钮
            mButAdd.setVisibility(View.GONE);
            orgAgreeLayout.setVisibility(View.VISIBLE);
            titlemodule.showActionRightIcon(false);
        }
    }

    /**
     * 从intent获取数据
     */
    private void getIncomingData() {
        // Every request below uses this id, and isDefaultOrg and handleOrgChange call equals on
        // it, so the extra must be present.
        mOrgId = getActivity().getIntent().getStringExtra("ORG_ID");
        // A non-null notice means an invitation to this org is still waiting for an answer.
        NotifyEntry notifyEntry = presenter.queryApplyNotify(mOrgId);
        if (notifyEntry != null) {
            milepostEntity = notifyEntry;
            isAgree = true;
        }

    }

    private void initTitle(View v) {
        titlemodule = new TitleModule(v.findViewById(R.id.title_cont));
        titlemodule.setActionTitle(getString(R.string.org_label_title));
        // 右边显示为menu菜单图标
        titlemodule.setActionLeftIcon(R.drawable.icon_back);
        titlemodule.setActionRightIcon(R.drawable.more);

        // The right icon opens the role-based menu; the left icon closes the hosting activity.
        titlemodule.setEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.right_img_event_layout) {
                    showMenu();
                } else if (v.getId() == R.id.left_img_event_layout) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // recycle must run before setPresenter(null) clears the fragment's only reference to the
        // presenter.
        presenter.recycle();
        setPresenter(null);
        super.onDestroy();
    }

    /**
     * Returns null or empty input unchanged and trims anything else, so "  Welcome \n" becomes
     * "Welcome".
     */
    private String obtainSubject(String subject) {
        return TextUtils.isEmpty(subject)?subject:subject.trim();
    }

    /**
     * 显示数据
     */
    private void viewData() {
        // Nothing is drawn unless a logo id is present, so an entity without a logo leaves the
        // previous title, label and introduction on screen.
        if (mEntry != null && !TextUtils.isEmpty(mEntry.getLogoId())) {
            // 加载图标
            YImageLoader.getInstance().displayThumbImage(mEntry.getLogoId(), mImgLogo, options);
            // 显示标题
            mTitle.setText(mEntry.getOrgName());

            // An empty auth value hides the label; a non-empty one sets the verified text but
            // leaves visibility as it was.
            if (TextUtils.isEmpty(mEntry.getAuth())) {
                mAuth.setText(R.string.org_un_auth);
                mAuth.setVisibility(View.GONE);
            } else {
                mAuth.setText(R.string.org_auth);
            }
            // A null subject is turned into an empty string first, so obtainSubject only ever
            // trims real text.
            mContant.setText(
                    obtainSubject(TextUtils.isEmpty(mEntry.getSubject()) ? "" : mEntry.getSubject()));
        }
    }

    private void showUsers() {
        // With no members the whole member row is hidden; the adapter is attached to the grid in
        // both cases.
        if (mUsers.isEmpty()) {
            mLinOrgMember.setVisibility(View.GONE);
        } else {
            mLinOrgMember.setVisibility(View.VISIBLE);
            mUserImgAdapter.setData(mUsers);
        }
        mGridView.setAdapter(mUserImgAdapter);
    }

    /**
     * 是否订阅
     *
     * @return 是否订阅
     */
    public boolean isSubed() {
        // Subscription state comes from the presenter for this org id, not from mEntry.
        return presenter.isSubed(mOrgId);
    }

    /**
     * 是否组织成员
     *
     * @return 是否组织成员
     */
    public boolean isUser() {
        return presenter.isJoined(mOrgId);
    }

    /**
     * 更新菜单
     */
    private void updateMenus() {
        // A pending invitation takes precedence, so the join button stays hidden whatever the
        // viewer's role.
        if (milepostEntity != null) {
            mButAdd.setVisibility(View.GONE);
            return;
        }
        if (mEntry != null) {
            // Only viewers who are neither creator nor subscriber see the button; for example, a
            // member who is not subscribed sees it.
            if (isCreator() || isSubed()) { // 是创建者或是订阅者
                mButAdd.setVisibility(View.GONE);
            } else { // 其它
                mButAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 按身份(创建者/订阅者/成员)显示菜单
     */
    public void showMenu() {
        // Roles are checked in this order: creator, subscribed member, subscriber only, member
        // only, then everyone else. The first match picks the item array and listener, and the
        // default org gets the reduced arrays.
        if (mEntry != null && isCreator()) {
            // The creator menu goes through the base-class helper with a DialogInterface listener
            // that matches items by position, unlike the id-based listeners below.
            super.showMemu(R.array.org_detail_menu_creater, mCreatorListener);
        } else if (isSubed() && isUser()) {
            if (isDefaultOrg()) {
                DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(mSubUserListenerYueyun,
                        getResources().getStringArray(R.array.org_detail_menu_sub_user_yueyun)), true);
            } else {
                DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(mSubUserListener,
                        getResources().getStringArray(R.array.org_detail_menu_sub_user)), true);
            }
        } else if (isSubed()) {
            if (isDefaultOrg()) {
                DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(mSubListenerYueyun,
                        getResources().getStringArray(R.array.org_detail_menu_sub_yueyun)), true);
            } else {
                DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(mSubListener,
                        getResources().getStringArray(R.array.org_detail_menu_sub)), true);
            }
        } else if (isUser()) {
            if (isDefaultOrg()) {
                DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(mUserListenerYueyun,
                        getResources().getStringArray(R.array.org_detail_menu_user_yueyun)), true);
            } else {
                DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(mUserListener,
                        getResources().getStringArray(R.array.org_detail_menu_user)), true);
            }
        } else {
            DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(mInitListener,
                    getResources().getStringArray(R.array.org_detail_menu_init)), true);
        }
    }

    DialogInterface.OnClickListener mCreatorListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Positions must match the order of org_detail_menu_creater: 0 publish, 1 edit
            // introduction, 2 delete, 3 sign statistics.
            switch (which) {
                case 0:
                    publishContent(); // 发布文章
                    break;

                case 1: // 编辑组织简介
                    // Passes the current subject so the editor starts from it; mEntry is non-null
                    // here because this menu only opens when it is.
                    OrgIntroduceEditActivity.actionLuanch(getActivity(), mOrgId, mEntry.getSubject() );
                    break;

                case 2: // 删除
                    // The org is deleted only after the user confirms the alert.
                    showAlertTip(getString(R.string.del_org_tip), new DialogListener() {

                        @Override
                        public void onDialogClick(View v) {
                            delOrg();
                        }
                    }, null);
                    break;
                case 3:
                    showSign();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shown to viewers who are neither subscribed nor members; its only action is subscribing.
     */
    View.OnClickListener mInitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                subOrg(); // 订阅组织
            }
        }
    };

    /**
     * For a subscribed member of a non-default org, the item ids map to publish, unsubscribe, quit
     * and sign statistics.
     */
    View.OnClickListener mSubUserListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                publishContent(); // 发布文章
            } else if (v.getId() == R.id.item2) {
                unSubOrg(); // 取消订阅
            } else if (v.getId() == R.id.item3) {
                quitOrg(); // 退出组织
            } else if (v.getId() == R.id.item4) {
                showSign(); // 签到统计
            }
        }
    };

    /**
     * The default-org variant for subscribed members drops unsubscribe and quit, leaving publish
     * and sign statistics.
     */
    View.OnClickListener mSubUserListenerYueyun = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                publishContent(); // 发布文章
            } else if (v.getId() == R.id.item2) {
                showSign(); // 签到统计
            }
        }
    };

    View.OnClickListener mSubListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                unSubOrg(); // "取消订阅"
            }
        }
    };

    /**
     * A default-org subscriber who is not a member can apply to join instead of unsubscribing.
     */
    View.OnClickListener mSubListenerYueyun = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                // 申请加入
                applyOrg();
            } else if (v.getId() == R.id.item2) {
                showSign(); // 签到统计
            }
        }
    };

    /**
     * For a member who is not subscribed, item2 subscribes instead of unsubscribing.
     */
    View.OnClickListener mUserListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                publishContent(); // 发布文章
            } else if (v.getId() == R.id.item2) {
                subOrg(); // 订阅组织
            } else if (v.getId() == R.id.item3) {
                quitOrg(); // 退出组织
            } else if (v.getId() == R.id.item4) {
                showSign(); // 签到统计
            }
        }
    };

    /**
     * The default-org variant for members has no quit item, so item3 opens sign statistics.
     */
    View.OnClickListener mUserListenerYueyun = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                publishContent(); // 发布文章
            } else if (v.getId() == R.id.item2) {
                subOrg(); // 订阅组织
            } else if (v.getId() == R.id.item3) {
                showSign(); // 签到统计
            }
        }
    };


    /**
     * Shared handler for the page's clickable views. The QR branch is a separate if, so after it
     * runs the id falls into the chain below and reaches processOrgAgree, which ignores it.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 点头像,二维码,添加成员
            if (v.getId() == com.dravivan.org.R.id.img_org_code) { // 点击二维码
                if (mEntry == null) {
                    return;
                }

                Bundle bundle = new Bundle();
                // The QR payload is the subscribe command URL with this org's id appended.
                bundle.putString("content", YueyunConfigs.QRCODE_SUB_ORG_URL + mOrgId); // 订阅(加入)的命令
                bundle.putString("orgId", mEntry.getLogoId());
                bundle.putString("orgName",mEntry.getOrgName());

                ActivityRouter.jump(getActivity(),
                        "com.dravivan.app.personalcenter.MyQRCodeActivity", bundle);
            }

            // The button toggles: subscribed users unsubscribe and everyone else subscribes.
            if (v.getId() == com.dravivan.org.R.id.but_org_sub) { // 点订阅按钮
                if (isSubed()) {
                    unSubOrg();
                } else {
                    subOrg();
                }
            } else if (v.getId() == com.dravivan.org.R.id.rel_org_show_history) { // 历史消息
                // 跳转文章列表页面
                if (mEntry != null) {
                    mEntry.getType();
                }
                // A null entity still opens the article list, with an empty name.
                String orgName = mEntry == null ? "" : mEntry.getOrgName();
                OrgArticalListActivity.actionLuanch(getActivity(), mOrgId, orgName);
            } else if (v.getId() == com.dravivan.org.R.id.org_leave_msg) {
                //组织留言
                OrgLeaveMsgActivity.actionLaunch(getActivity(), mOrgId);
            } else if (v.getId() == com.dravivan.org.R.id.lin_org_member) { // 组织成员
                OrgMemberListActivity.actionLaunch(OrgDetailFragment.this, mOrgId, null);
            } else if (v.getId() == R.id.iv_org_mber_picture) { // 添加成员
                inviteMber(); // 组织成员邀请
            } else if (v.getId() == com.dravivan.org.R.id.img_org_logo) { // 头像大图展示
                if (mEntry == null) {
                    return;
                }
                // The photo viewer takes a list, and it is given one entry: the logo id.
                ArrayList<String> array = new ArrayList<String>();
                array.add(mEntry.getLogoId());

                PhotoDisplayActivity.jumpTcp(getActivity(), 0, array, "11");
            } else { // 组织动作(接受邀请,同意/拒绝加入组织)
                // Any id not matched above, including the accept and reject buttons, is handed to
                // processOrgAgree.
                processOrgAgree(v);
            }
        }
    };

    // 发动态
    private void publishContent() {
        // Opens the article editor for this org, passing the org id under WORK_ID together with
        // PUB_TYPE.
        startActivity(new Intent(getActivity(), OrgArticalEditActivity.class)
                .putExtra(PUB_TYPE, 81)
                .putExtra(WORK_ID, mOrgId));
    }

    // 订阅
    private void subOrg() {
        // Shows a wait dialog and starts the request; this method does not touch the menus, which
        // handleSubOrg and handleMyOrgChange recompute.
        showProgress(getString(R.string.org_sub_wait));
        presenter.reqSubOrganize(mOrgId);
    }

    // 取消订阅
    private void unSubOrg() {
        showProgress(getString(R.string.org_un_sub_wait));
        presenter.reqUnsubscribeOrganize(mOrgId);
    }

    /**
     * 申请加入组织
     */
    private void applyOrg() {
        // Uses the loaded entity's name, and falls back to a presenter lookup by id when mEntry is
        // null.
        String orgName = mEntry != null ? mEntry.getOrgName() : presenter.queryOrgName(mOrgId);
        showProgress(getString(R.string.org_apply_wait));
        presenter.reqApplyJoinOrganize(mOrgId, orgName);
    }

    public boolean isCreator() {
        // Compares against the client's current id rather than the cached selfId; callers must
        // make sure mEntry is non-null.
        return mEntry.getCreater() == YueyunClient.getSelfId(); // 自己是否为群主
    }

    // 退出群
    private void quitOrg() {
        showProgress(getString(R.string.org_quit_wait));
        presenter.reqQuitOrganize(mOrgId);
    }

    private boolean isDefaultOrg() {
        // Mode 0 is Context.MODE_PRIVATE. The key is the user id followed by a fixed suffix, so
        // user 42 reads 42SHARE_DEFAULT_ORG_ID and each account keeps its own default org.
        String orgId = getActivity().getSharedPreferences("SHARE_FILE_CURRENT_ENTERPRISE", 0)
                .getString(selfId + "SHARE_DEFAULT_ORG_ID", "");
        if (mOrgId.equals(orgId)) {
            return true;
        } else {
            return false;
        }
    }

    // 删除
    private void delOrg() {
        showProgress(getString(R.string.org_del_wait));
        // Sends the org name with the delete request; this is reachable only from the creator
        // menu, where mEntry is non-null.
        presenter.reqDelOrg(mOrgId, mEntry.getOrgName());
    }

    /**
     * 请求
     */
    private void loadUserFromDB() {
        // Shows a wait dialog, renders whatever the presenter returns for this id and sets the
        // join button. The member list is not read here; handleGetOrgUsers receives it.
        showProgress(getString(R.string.org_detail_wait));
        mEntry = presenter.getOrgDetailAutoReq(mOrgId);
        viewData();
        updateMenus();
        presenter.queryPartOrgMembers(mOrgId);
    }

    /**
     * 成员邀请
     */
    private void inviteMber() {
        InviteOrgMemberActivity.actionLaunch(this,mOrgId);
    }

    /** 处理用户同意加入组织 */
    private void processOrgAgree(View view) {
        // Maps the tapped button to an answer code: reject gives 3 and accept gives 2. Any other
        // view returns before milepostEntity is read, which matters because it is null when no
        // invitation is pending.
        int status = 0;
        if (view.getId() == com.dravivan.org.R.id.btn_reject) {
            status = 3; // 拒绝
        } else if (view.getId() == com.dravivan.org.R.id.btn_argee) {
            status = 2; // 同意
        }else {
            return;
        }

        // milepostEntity is non-null on this path because the accept and reject buttons are shown
        // only when getIncomingData stored a notice.
        ApplyEntry entity = milepostEntity.getApplyEntry();
        // Only type 20, an org invitation, gets an answer; any other apply type does nothing.
        if(entity.getType() == 20) { // 组织邀请加入
            presenter.reqAnsInviteOrganize(milepostEntity.getId(), entity.getOrgId(), entity.getUserId(), status);
        } else {
            return;
        }
    }


    /**
     * 用户申请加入组织
     */
    @Override
    public void handleApplyAdd() {
        // Confirms that the join application was sent; no view state changes.
        showAlertConfirmTip(getString(R.string.org_apply_ok), null);
    }

    @Override
    public void handleSubOrg() {
        // Recomputes the join button from the presenter's current subscription state.
        updateMenus();
    }

    @Override
    public void handleOrgArticalListCallback(OrgArticalListCallback callback) {
    }

    /** handle the answer to the join request, then close the page */
    @Override
    public void handleOrgApply() {
        // The page closes when this dialog is dismissed; the activity may be null if the fragment
        // has already been detached.
        DialogUtil.showOneButtonDialog(getActivity(),
                new DialogUtil.DialogParams(null,
                        getString(com.dravivan.org.R.string.org_anser_ok), null, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Activity activity = OrgDetailFragment.this.getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }));
    }

    /** show orgDetailActivity's user headview after get all users */
    private List<OrgMemberEntry> mUsers = new ArrayList<>();
    @Override
    public void handleGetOrgUsers(List<OrgMemberEntry> entries) {
        // Null or empty results are ignored, so the previous members stay on screen and an empty
        // reply never hides the member row.
        if (entries == null || entries.isEmpty()) {
            return;
        }
        mUsers = entries;
        showUsers();
    }

    /** 组织成员变化通知,重新查询成员 */
    @Override
    public void handleOrgUserChange(OrgUserChangeNotify notify) {
        // Any member change notice triggers a new query for this org; the notice's contents are
        // not inspected.
        presenter.queryPartOrgMembers(mOrgId);
    }

    @Override
    public void handleMyOrgChange() {
        updateMenus();
    }

    @Override
    public void handleUserChange() {
        // Redraws the same member list, picking up changed user details without a new query.
        mUserImgAdapter.notifyDataSetChanged();
    }

    /** 组织信息变化通知(解散或更新) */
    @Override
    public void handleOrgChange(OrgChangeNotify notify) {
        OrgChangeNotify.Type type = notify.getType();
        OrgEntity orgEntity = notify.getOrgEntity();

        // If this org is disbanded while the page is in front, a dialog closes it on click;
        // otherwise orgNotExist defers the close to onResume.
        if (type == OrgChangeNotify.Type.DISBAND && orgEntity.getOrgId().equals(mOrgId)) {
            if (Foreground.isForeground(getActivity().getLocalClassName())) {
                mDialogHelper.showAlertConfirmTip(getActivity(),
                        getString(R.string.org_has_been_dismissed), new DialogListener() {

                            @Override
                            public void onDialogClick(View v) {
                                getActivity().finish();
                            }
                        });
            } else {
                orgNotExist = true;
            }
        } else if ((type == OrgChangeNotify.Type.UPDATE) && (mOrgId.equals(orgEntity.getOrgId()))) {
            // An update replaces the whole entity with the notice's copy before redrawing.
            mEntry = orgEntity;
            //更新组织信息
            viewData();
        }
    }

    @Override
    public void handleOrgContentPush(OrgArtical artical) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Finishes the deferred close for an org disbanded while the page was in the background.
        if (orgNotExist) {
            getActivity().finish();
        }
    }


    /**
     * Required by View.OnClickListener; the page's clicks go to mOnClickListener instead.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Forwards the system result to AndPermission, which reports back through permissionListener.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // 请求权限回调
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    /**
     * The location request code is matched in permissionListener; REQUEST_CODE_SETTING tags the
     * settings dialog shown after a permanent denial.
     */
    private static final int REQ_CODE_PERMISSION_LOCATION = 1001;
    private static final int REQUEST_CODE_SETTING = 300;

    /** Request to locate the permissions. */
    private void reqLocationPermission() {
        // Asks for fine location; when the library calls for a rationale, its rationale dialog is
        // shown.
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_LOCATION)
                .permission("android.permission.ACCESS_FINE_LOCATION")
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(getActivity(), rationale).show();
                    }
                })
                .send();
    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // Only a location grant leads to locating and signing in.
            if (requestCode == REQ_CODE_PERMISSION_LOCATION) {
                locationClick();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // A plain denial does nothing; only a permanently denied permission opens the settings
            // dialog.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                AndPermission.defaultSettingDialog(getActivity(), REQUEST_CODE_SETTING).show();
            }
        }
    };

    /**
     * Holds the last location received, and it is kept after the sign request.
     */
    protected ThirdLocation rmLocation;
    private void locationClick() {
        ThirdMapManager.getInstance().locate(new ThirdLocationListener() {
            @Override
            public void onReceive(ThirdLocation thirdLocation) {
                // A sign request needs both a location and a non-empty address. The position is
                // sent as latitude, comma, longitude, for example 31.23,121.47.
                if (thirdLocation != null) {
                    rmLocation = thirdLocation;
                    String address = rmLocation.getAddress();
                    YLog.d("location:" + rmLocation.getLongitude() + ":" + rmLocation.getLatitude() + " " + address);
                    if (!TextUtils.isEmpty(address)) {
                        presenter.reqSign(mOrgId, rmLocation.getLatitude() +","+ rmLocation.getLongitude(), rmLocation.getAddress());
                    } else {
                        new DialogHelper().showAlertConfirmTip(getActivity(), getActivity().getString(R.string.no_location),null);
                    }
                } else {
                    new DialogHelper().showAlertConfirmTip(getActivity(), getActivity().getString(R.string.no_location),null);
                }
            }
        });

    }


    /**
     * 签到
     */
    private void showSign() {
        // Opens the sign-in date chooser for this org without going through the location flow.
        OrgSignDateChooseActivity.actionLuanch(getActivity(), mOrgId);
    }

    @Override
    public void showError(int cmd) {
        showErrorToast(cmd);
    }

    // 完成刷新
    @Override
    public void completeRefresh() {
        // Ends the pull-to-refresh animation when the presenter asks.
        ptrScrollview.onRefreshComplete();
    }

    @Override
    public void setPresenter(OrgDetailContract.Presenter presenter) {
        // The only writer of the presenter field; onDestroy passes null here.
        this.presenter=presenter;
    }

    @Override
    public void handleGetLeaveMsgList(String orgId, LeaveMsgListCallback.RefreshType type, List<OrgLeaveMsgEntity> list) {

    }
}
