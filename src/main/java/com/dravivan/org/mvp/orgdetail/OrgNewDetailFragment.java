/*
 * Shows an organization's detail page: a title bar, the logo, the subject text, the follower
 * count, a grid of up to three member heads, and a pager with an article tab and a Q&A tab.
 * Requests go to YueyunClient services, and their results come back through mCallback, which sends
 * each one by function id to a handle* method that updates the views. mNotify receives pushed org
 * notifications for the six ids registered in onCreateView and unregistered in onDestroy. mEntry
 * holds the org detail used by the menus, the follow button and the pager, and mUsers holds the
 * members shown in the grid.
 */
package com.dravivan.org.mvp.orgdetail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.org.R;
import com.dravivan.org.mvp.contentlist.OrgContentListActivity;
import com.dravivan.org.mvp.fileshare.ShareFileFolderActivity;
import com.dravivan.org.mvp.newcontentpub.OrgArticalEditActivity;
import com.dravivan.org.mvp.orguserlist.InviteOrgMemberActivity;
import com.dravivan.org.mvp.orguserlist.OrgMemberListActivity;
import com.dravivan.org.orgdetail.OrgArticleFragment;
import com.dravivan.org.orgdetail.OrgIntroduceEditActivity;
import com.dravivan.org.orgdetail.OrgQuesAnsFragment;
import com.dravivan.org.orgdetail.OrgSignDateChooseActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.constant.ErrorCode;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.org.entities.ApplyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseFragment, which supplies the showProgress, dismissProgress, showTip, showAlertTip,
 * showAlertConfirmTip, showMemu and isInvalid helpers called throughout this class.
 */
public class OrgNewDetailFragment extends BaseFragment {
    private static final String TAG = OrgNewDetailFragment.class.getSimpleName();
    /**
     * Extra keys that publishContent passes to the article editor: WORK_ID carries the org id and
     * PUB_TYPE carries the publish type.
     */
    public static final String WORK_ID = "strWorkId";
    public static final String PUB_TYPE = "PUB_TYPE";
    /**
     * 删除群日志处理码
     */
    public static final int RSP_CODE_DEL_ORG = 101;
    /**
     * Upper bound on how many members handleGetOrgDetail asks names and titles for; the loop there
     * uses the literal 3, so the two must be kept equal by hand.
     */
    private static final int MAX_USER_SHOW = 3;

    private View mRootView;
    private TitleModule titlemodule;
    private ImageView mIvLogo;
    private TextView mContent;
    private TextView mOrgSubNum;
    private GridView mGridView;
    private LinearLayout mLinOrgMember;
    private ImageView mIvMoreMembers;
    private TextView mTvOrgSub;

    private ViewPager mPager;
    private TabLayout mTabLayout;
    private MediaFileHelper mediaFileHelper;

    /**
     * Starts as an empty OrgEntity rather than null, so the pager, the menu and the null checks
     * work before any detail arrives; handleGetOrgDetail replaces it with the entity from the
     * server.
     */
    private OrgEntity mEntry = new OrgEntity();
    private UserEntity orgServer;
    private String mOrgId;
    /**
     * Single result callback passed to every org request made here; it reads the module id,
     * function id, error code and payload from the UIData and hands them to the matching handler.
     */
    private INotifyCallBack mCallback = new INotifyCallBack() {

        public void notifyCallBack(Object obj) {
            UIData messageContent = (UIData) obj;
            int mId = messageContent.getMid();
            int fId = messageContent.getFuncId();
            int errorCode = messageContent.getErrorCode();
            Object pData = messageContent.getData();

            // Results for any module id other than 22 are dropped before the progress dialog is
            // touched.
            if (mId != 22) {
                return;
            }
            // Closes the progress dialog for every module-22 result, whichever function it belongs
            // to, so a request started with showProgress only needs any reply to clear the
            // spinner.
            dismissProgress();
            if (fId == 369098759) {
                 handleGetOrgDetail((OrgEntity) pData, errorCode);
            } else if (fId == 369098851) {
                 handleGetOrgMembersTitle((Pair<String, List<OrgMemberEntry>>) pData, errorCode);
            } else if (369098777 == fId) {
                handleSubOrg(errorCode);
            } else if (369098769 == fId) {
                handleJoinOrg(errorCode);
            } else if (369098774 == fId) {
                handleDisbandOrg(errorCode);
            }
        }
    };
    /**
     * Reused id list for the members whose names and titles are requested; handleGetOrgDetail
     * clears and refills it on every successful detail result.
     */
    List<Integer> tempNetIds = new ArrayList<Integer>();

    /**
     * Batch-requests basic user info with no callback, so the result is only cached by the friend
     * service, where UserImgAdapter later reads nicknames through getUserNick.
     */
    private void getUserName(List<Integer> asList) {
        YueyunClient.getFriendService().reqUserBasicInfoBatch(asList, null);
    }

    /**
     * Asks for the member titles of the given ids in this org; the reply reaches
     * handleGetOrgMembersTitle through mCallback.
     */
    private void getUserTitle(List<Integer> asList) {
        YueyunClient.getOrgService().reqGetOrgMemberTitle(mOrgId, asList, mCallback);
    }


    /**
     * Grid adapter for the member heads; each cell shows a thumbnail head and the member's
     * nickname from the friend service.
     */
    public class UserImgAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<OrgMemberEntry> mList = new ArrayList<OrgMemberEntry>();

        public UserImgAdapter(Context mContext) {
            super();
            this.mContext = mContext;
        }

        /**
         * Copies the given entries into the adapter's own list and redraws, so later changes to
         * the caller's list show only after setData is called again.
         */
        private void setData(List<OrgMemberEntry> members) {
            mList.clear();
            mList.addAll(members);
            notifyDataSetChanged();
        }

        public int getCount() {
            return mList.size();
        }

        public OrgMemberEntry getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern: a new cell is inflated only when the grid supplies no
         * recycled view, and otherwise the holder stored in the tag is reused.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.org_new_user_item_layout, null);
                vh.head = (HeadView) convertView.findViewById(R.id.iv_org_mber_picture);
                vh.name = (TextView) convertView.findViewById(R.id.txt_org_meber_title);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            OrgMemberEntry item = getItem(position);

            vh.head.displayThumbHead(item.getUserId());

            // The nickname comes from the friend service by user id, so a cell can show a stale or
            // empty name until the batch request in getUserName has filled that service.
            vh.name.setText(YueyunClient.getFriendService().getUserNick(item.getUserId()));



            return convertView;
        }

        private class ViewHolder {
            HeadView head;
            TextView name;
        }
    }
    /**
     * Runs when a media download finishes: it rebinds the org logo from mEntry's logo id and
     * refreshes the member grid so its head views redraw with any newly downloaded images.
     */
    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams params) {
            FileParam fParam = new FileParam();
            fParam.setFileId(mEntry.getLogoId());
            fParam.setFileType(1);
            mediaFileHelper.showFileParamDownload(fParam, mIvLogo, 0, R.drawable.org_default_logo, false);

            mUserImgAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Casts the context to Activity to reach the window manager, so the caller must pass an
     * Activity or the cast throws.
     */
    public static DisplayMetrics getDisplayMetrics(Context context){
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Gives every tab the same width and equal side margins, which makes the selected-tab
     * indicator narrower than the tab.
     */
    public static void setIndicator(Context context, TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // Reflection reaches TabLayout's private strip of tabs ("slidingTabIndicator" in the design
        // library 28 used here; "mTabStrip" before it). If the field lookup or read
        // fails, the exception is only printed, and the null field or strip then throws here or at
        // the loop below.
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dip to pixels by density; for example, on a density of 3.0, 50 dip gives 150 px
        // of margin on each side of every tab.
        int left = (int) (getDisplayMetrics(context).density * leftDip);
        int right = (int) (getDisplayMetrics(context).density * rightDip);

        // Runs over the tab views inside the strip, one child per tab.
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip's width equally among the tabs, and the
            // padding was zeroed above so that only the margins set the spacing.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Reads the org id from the hosting activity's intent under "ORG_ID"; every request and
     * comparison in this class uses mOrgId.
     */
    private void initIncomingData(){
        mOrgId = getActivity().getIntent().getStringExtra("ORG_ID");
    }

    /**
     * Subscribes mNotify to six notification ids on the org service; onDestroy unregisters these
     * same six ids.
     */
    private void registNotify() {
        YueyunClient.getOrgService().registNotifier(369098746, mNotify);
        YueyunClient.getOrgService().registNotifier(369125376, mNotify);
        YueyunClient.getOrgService().registNotifier(369098847, mNotify);
        YueyunClient.getOrgService().registNotifier(369098772, mNotify);
        YueyunClient.getOrgService().registNotifier(369098747, mNotify);
        YueyunClient.getOrgService().registNotifier(369098775, mNotify);
    }

    /**
     * Handles pushed org notifications, which arrive apart from the request results that mCallback
     * receives.
     */
    private INotifyCallBack mNotify = new INotifyCallBack() {

        @Override
        public void notifyCallBack(Object data) {
            // Skips the notification when isInvalid reports that the fragment can no longer update
            // its views.
            if (isInvalid()) {
                return;
            }
            UIData messageData = (UIData) data;
            int mId = messageData.getMid();
            int fId = messageData.getFuncId();
            final Object object = messageData.getData();
            // Subject changes are applied on the UI thread: the trimmed text goes into the view
            // and the raw text into mEntry, so the creator's intro editor opens with the current
            // subject.
            if (mId == 22 && fId == 369098847) {// 修改简介
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        String subject = (String) object;
                        mContent.setText(obtainSubject(subject));
                        if (mEntry != null)
                            mEntry.setSubject(subject);
                    }
                });
            } else if (mId == 22 && fId == 369125376) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (object != null) {
                            OrgEntity entry = (OrgEntity) object;

                            // Refreshes the follow button from the current mEntry; the entity
                            // carried by the notification is cast but not applied.
                            initSubTv();
                        }
                    }
                });

            } else if (mId == 22 && fId == 369098746) {

                Pair<String, Integer> pair = (Pair<String, Integer>) object;
                if (mOrgId.equals(pair.first)) {
                    HandlerUtil.getMainHandler().post(new Runnable() {
                        public void run() {

                        }
                    });
                }
            } else if (mId == 22 && (fId == 369098772 || fId == 369098747)) {
                // 这两类通知在此不处理
            } else if (mId == 22 && fId == 369098775) {// 删除群组

                // Runs on the main handler, and finishes the screen only when the notified org id
                // equals mOrgId, so notices about other orgs are ignored.
                HandlerUtil.getMainHandler().post(new Runnable() {
                    public void run() {
                        ApplyEntry entry = (ApplyEntry) object;
                        if (entry.getOrgId().equals(mOrgId)) {

                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.finish();
                                // The toast uses the activity reference taken before finish, so it
                                // still shows after the screen starts closing.
                                ToastUtils.showMessage(activity, R.string.org_has_been_dismissed);
                            }
                        }
                    }
                });
            }
        }

    };

    /**
     * Setup order matters: the org id is read first, the views are bound before notifications can
     * touch them, and the tab indicator is styled only once the TabLayout exists.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initIncomingData();
        mRootView = inflater.inflate(R.layout.org_new_detail,container,false);
        initTitle(mRootView);
        mediaFileHelper=new MediaFileHelper(getActivity());
        // The download callback is attached before initViews and before any logo request, so the
        // first finished download already triggers the rebind.
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
        initViews();
        registNotify();

        setIndicator(getActivity(), mTabLayout,50,50);

        return mRootView;
    }

    private void initViews() {
        mIvLogo= (ImageView) mRootView.findViewById(R.id.img_org_logo);
        mIvLogo.setOnClickListener(mOnClickListener);
        mContent= (TextView) mRootView.findViewById(R.id.txt_org_subject);
        mOrgSubNum= (TextView) mRootView.findViewById(R.id.txt_org_subscribe_num);
        mGridView= (GridView) mRootView.findViewById(R.id.img_org_users);
        mLinOrgMember = (LinearLayout) mRootView.findViewById(R.id.lin_org_member);
        mIvMoreMembers= (ImageView) mRootView.findViewById(R.id.right);
        mIvMoreMembers.setOnClickListener(mOnClickListener);

        // The member adapter is created here because onResume and reMoveMeber call setData on it,
        // and that needs onCreateView to have run.
        mUserImgAdapter = new UserImgAdapter(getActivity());

        mPager= (ViewPager) mRootView.findViewById(R.id.viewpager);
        // Uses the child fragment manager so the article and Q&A pages are owned by this fragment
        // rather than by the activity.
        mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()));

        mTabLayout= (TabLayout) mRootView.findViewById(R.id.tab_layout);
        // setupWithViewPager builds one tab per pager page and takes its labels from getPageTitle.
        mTabLayout.setupWithViewPager(mPager);
        mTvOrgSub= (TextView) mRootView.findViewById(R.id.txt_org_sub);
        mTvOrgSub.setOnClickListener(mOnClickListener);
    }

    /**
     * A creator of an org whose type is not 5 cannot toggle following, so the button is disabled
     * and shows the followed state; anyone else sees the state that isSubed reports.
     */
    private void initSubTv(){
        if (mEntry != null && 5 != mEntry.getType() && isCreater()) {
            mTvOrgSub.setEnabled(false);
            setTvSubed(true);
        } else {
            setTvSubed(isSubed());
        }
    }

    /**
     * On success the screen closes with RSP_CODE_DEL_ORG as its result; any other code is shown as
     * an error text from ResourceUtil.
     */
    private void handleDisbandOrg(int e) {
        if (e == 0) {
            // The result code must be set before finish so that the calling activity receives 101.
            getActivity().setResult(RSP_CODE_DEL_ORG);
            getActivity().finish();
            showTip(getString(R.string.org_del_ok));
        } else {
            showAlertConfirmTip(ResourceUtil.getErrorString(e), null);
        }
    }

    /**
     * Both outcomes are shown in a confirm dialog, with the success text for code 0 and the mapped
     * error text otherwise.
     */
    private void handleJoinOrg(int e) {
        if (e == 0) {
            showAlertConfirmTip(getString(R.string.org_apply_ok), null);
        } else {
            showAlertConfirmTip(ResourceUtil.getErrorString(e), null);
        }
    }

    private void handleQuitOrg(int e, Pair<String, Integer> pair) {
        if (e == 0) {
            Integer userId = pair.second;
            reMoveMeber(userId);
            showTip(getString(R.string.org_quit_ok));
        } else {
            showAlertConfirmTip(ResourceUtil.getErrorString(e), null);
        }
    }

    private void handleUnsubOrg(int e) {
        dismissProgress();

        if (e == 0) {
            setTvSubed(false);
        } else {
            showAlertConfirmTip(ResourceUtil.getErrorString(e), null);
        }
    }

    /**
     * On success the button switches to the followed text; the extra dismissProgress is harmless
     * after mCallback has already closed the dialog.
     */
    private void handleSubOrg(int e) {
        dismissProgress();
        if (e == 0) {
            setTvSubed(true);
        } else {
            showAlertConfirmTip(ResourceUtil.getErrorString(e), null);
        }
    }

    /**
     * On success the returned member list replaces mUsers, and updateMembers is posted to mHandler
     * so that the grid and its visibility change on the main looper.
     */
    private void handleGetOrgMembersTitle(Pair<String, List<OrgMemberEntry>> pair, int e) {
        if (e == 0) {
            mUsers.clear();
            // The old list is cleared before mUsers is pointed at the new one, so any earlier
            // reference to the old list sees it empty.
            mUsers = pair.second;
            mHandler.post(new Runnable() {
                public void run() {
                    updateMembers();
                }
            });
        }
    }

    /**
     * On success it stores the new entity, asks for the names and titles of its first members and
     * redraws the header; the error codes for a missing org and for no request needed each have
     * their own path.
     */
    private void handleGetOrgDetail(OrgEntity entry, int e) {
        if (e == 0) {
            OrgEntity oldEntry = mEntry;
            mEntry = entry;
            
            tempNetIds.clear();
            List<OrgMemberEntry> userEntrys = mEntry.getUserEntrys();

            // Takes at most the first three members: with 5 members only the ids at indexes 0 to 2
            // go into tempNetIds, and with 2 members both ids do.
            if (!userEntrys.isEmpty()) {
                if (userEntrys.size() <= MAX_USER_SHOW) {
                    for (OrgMemberEntry orgMemberEntry : userEntrys) {
                        tempNetIds.add(orgMemberEntry.getUserId());
                    }
                } else {
                    for (int i = 0; i < 3; i++) {
                        tempNetIds.add(userEntrys.get(i).getUserId());
                    }
                }
            }

            if (!tempNetIds.isEmpty()) {
                getUserTitle(tempNetIds);
                // The name request gets its own copy of the ids, so it does not share tempNetIds,
                // which the next detail result clears and refills.
                List<Integer> l = new ArrayList<Integer>();
                for (Integer ii : tempNetIds) {
                    l.add(ii);
                }
                getUserName(l);
            }
            // The header is redrawn even when there are no members to request; the member grid
            // waits for the title result.
            updateView();
        } else if (e == ErrorCode.ERRCODE_ORG_NOT_EXIST) {
            // A missing org shows a one-button dialog, and the screen finishes when that dialog is
            // dismissed, if the activity still exists.
            DialogUtil.showOneButtonDialog(getActivity(), new DialogUtil.DialogParams(null, getString(R.string.errcode_org_not_exist), null, new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }));
        } else if (e == ErrorCode.NOT_NEED_REQ) {
            // NOT_NEED_REQ is only logged, and the views keep showing the new entity already
            // stored in mEntry.
            YLog.d(TAG, getString(R.string.not_need_req));
        } else {
            showTip(ResourceUtil.getErrorString(e));
        }
    }

    /**
     * Sets up the title bar with a back icon on the left and a menu icon on the right; the same
     * click listener tells the two apart by the id of the tapped layout.
     */
    private void initTitle(View view) {
        titlemodule=new TitleModule(view.findViewById(R.id.title_cont));
        view.findViewById(R.id.title_base).setBackgroundColor(Color.TRANSPARENT);
        // An alpha of 3 out of 255 leaves the title background almost fully transparent over the
        // header.
        titlemodule.setTitleBackground(Color.argb(3,7,7,7));
        titlemodule.setActionLeftIcon(R.drawable.icon_back);
        titlemodule.setActionRightIcon(R.drawable.more);
        titlemodule.setEvent( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.right_img_event_layout) {
                    showMemu();
                } else if (v.getId() == R.id.left_img_event_layout) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Unregisters each of the six ids that registNotify subscribed, so the org service no longer
     * calls mNotify after this fragment is gone.
     */
    @Override
    public void onDestroy() {
        YueyunClient.getOrgService().unRegistNotifier(369098746, mNotify);
        YueyunClient.getOrgService().unRegistNotifier(369098847, mNotify);
        YueyunClient.getOrgService().unRegistNotifier(369098772, mNotify);
        YueyunClient.getOrgService().unRegistNotifier(369098747, mNotify);
        YueyunClient.getOrgService().unRegistNotifier(369098775, mNotify);
        YueyunClient.getOrgService().unRegistNotifier(369125376, mNotify);
        super.onDestroy();
    }

    /**
     * Trims the text only when it is non-empty; null and "" are returned unchanged.
     */
    private String obtainSubject(String subject) {
        if (!TextUtils.isEmpty(subject)) {
            subject = subject.trim();
        }
        return subject;
    }

    /**
     * Fills the title, logo, subject and follower count from mEntry; the logo is requested as file
     * type 1 with org_default_logo shown until the download arrives.
     */
    private void updateView() {
        titlemodule.setActionTitle(mEntry.getOrgName());
        FileParam fParam = new FileParam();
        fParam.setFileId(mEntry.getLogoId());
        fParam.setFileType(1);
        mediaFileHelper.showFileParamDownload(fParam, mIvLogo, 0, R.drawable.org_default_logo, false);
        String subject = TextUtils.isEmpty(mEntry.getSubject()) ? "" : mEntry.getSubject();
        mContent.setText(obtainSubject(subject));
        // The count is followed by a fixed suffix meaning that many people follow, for example a
        // subCount of 12 shows "12人已关注".
        mOrgSubNum.setText(mEntry.getSubCount() + "人已关注");
    }

    /**
     * An empty member list hides the whole member row; otherwise the row is shown and the adapter
     * gets the list before being reattached to the grid.
     */
    private void updateMembers() {
        if (mUsers.isEmpty()) {
            mLinOrgMember.setVisibility(View.GONE);
        } else {
            mLinOrgMember.setVisibility(View.VISIBLE);
            mUserImgAdapter.setData(mUsers);
        }
        mGridView.setAdapter(mUserImgAdapter);
    }

    /**
     * Picks the menu from the user's relation to the org, returning early when no entity is set.
     */
    public void showMemu() {
        if (mEntry == null) {
            return;
        }
        // The creator's menu goes through BaseFragment.showMemu and is answered by position in
        // mCreaterListener; every other menu uses DialogUtil, and its items are matched by view
        // id.
        if (5 != mEntry.getType() && isCreater()) {
            super.showMemu(R.array.org_detail_menu_creater, mCreaterListener);
        } else {
            if (isUser() && isSubed()) {
                // For the user's default org, the "yueyun" listener variants are used, and they
                // offer neither unfollowing nor quitting.
                if (isDefaultOrg()) {
                    DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(mSubUserListenerYueyun, getResources().getStringArray(R.array.org_detail_menu_sub_user_yueyun)), true);
                } else {
                    DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(mSubUserListener, getResources().getStringArray(R.array.org_detail_menu_sub_user)), true);
                }
            } else if (isSubed()) {
                if (isDefaultOrg()) {
                    DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(mSubListenerYueyun, getResources().getStringArray(R.array.org_detail_menu_sub_yueyun)), true);
                } else {
                    DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(mSubListener, getResources().getStringArray(R.array.org_detail_menu_sub)), true);
                }
            } else if (isUser()) {
                if (isDefaultOrg()) {
                    DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(mUserListenerYueyun, getResources().getStringArray(R.array.org_detail_menu_user_yueyun)), true);
                } else {
                    DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(mUserListener, getResources().getStringArray(R.array.org_detail_menu_user)), true);
                }
            } else {
                DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(mInitListener, getResources().getStringArray(R.array.org_detail_menu_init)), true);
            }
        }
    }

    private boolean isSubed() {
        if ( mEntry == null) {
            return false;
        }
        return false;
    }

    /**
     * Only changes the label text; enabling or disabling the button is left to initSubTv.
     */
    private void setTvSubed(boolean subed) {
        mTvOrgSub.setText(subed ? "已关注" : "＋关注");
    }

    private boolean isUser() {
        if (mEntry == null) {
            return false;
        }
        return false;
    }

    /**
     * True only when the signed-in user's id equals the creator id stored in mEntry.
     */
    private boolean isCreater() {
        if (mEntry == null) {
            return false;
        }
        int userId = YueyunClient.getAuthService().getSelfId();
        return userId == mEntry.getCreater();
    }

    /**
     * Positions 0 to 3 must follow the order of the entries in R.array.org_detail_menu_creater:
     * edit, intro, delete and sign-in.
     */
    DialogInterface.OnClickListener mCreaterListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:// 编辑
                    publishContent();
                    break;
                case 1:// 简介
                    OrgIntroduceEditActivity.actionLuanch(getActivity(), mOrgId, mEntry.getSubject());
                    break;
                case 2:// 删除群日志
                    // Deleting is asked for in a confirm dialog first, and only its positive click
                    // calls delOrg.
                    showAlertTip(getString(R.string.del_org_tip),new DialogListener(){

                        @Override
                        public void onDialogClick(View view) {
                            delOrg();
                        }
                    },null);
                    break;
                case 3:// 签到
                    showSign();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Menu for a user with neither relation: item1 applies to join and item2 follows the org.
     */
    View.OnClickListener mInitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                applyOrg();
            } else if (v.getId() == R.id.item2) {
                subOrg();
            }
        }
    };

    /**
     * Menu for a user who both belongs to and follows the org: publish, unfollow, quit and sign-in
     * on item1 to item4.
     */
    View.OnClickListener mSubUserListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                publishContent();
            } else if (v.getId() == R.id.item2) {
                unSubOrg();
            } else if (v.getId() == R.id.item3) {
                quitOrg();
            } else if (v.getId() == R.id.item4) {
                showSign();
            }
        }
    };
    /**
     * Default-org version of the member-and-follower menu, with only publish and sign-in.
     */
    View.OnClickListener mSubUserListenerYueyun = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                publishContent();
            } else if (v.getId() == R.id.item2) {
                showSign();
            }
        }
    };

    View.OnClickListener mSubListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                applyOrg();
            } else if (v.getId() == R.id.item2) {
                unSubOrg();
            } else if (v.getId() == R.id.item3) {
                showSign();
            }
        }
    };
    View.OnClickListener mSubListenerYueyun = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                applyOrg();
            } else if (v.getId() == R.id.item2) {
                showSign();
            }
        }
    };

    View.OnClickListener mUserListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                publishContent();
            } else if (v.getId() == R.id.item2) {
                subOrg();
            } else if (v.getId() == R.id.item3) {
                quitOrg();
            } else if (v.getId() == R.id.item4) {
                showSign();
            }
        }
    };

    View.OnClickListener mUserListenerYueyun = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                publishContent();
            } else if (v.getId() == R.id.item2) {
                subOrg();
            } else if (v.getId() == R.id.item3) {
                showSign();
            }
        }
    };

    View.OnClickListener mOfficeSubListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                unSubOrg();
            } else if (v.getId() == R.id.item2) {
                showSign();
            }
        }
    };

    View.OnClickListener mOfficeInitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                subOrg();
            }
        }
    };


    /**
     * Opens the sign-in date picker for this org.
     */
    private void showSign() {
        OrgSignDateChooseActivity.actionLuanch(getActivity(), mOrgId);
    }

    /**
     * Opens the article editor with publish type 81 and this org's id under the WORK_ID and
     * PUB_TYPE keys.
     */
    private void publishContent() {
        startActivity(new Intent(getActivity(), OrgArticalEditActivity.class).putExtra(PUB_TYPE, 81).putExtra(WORK_ID, mOrgId));
    }

    /**
     * Shows a progress dialog and sends the follow request; the reply reaches handleSubOrg through
     * mCallback.
     */
    private void subOrg() {
        showProgress(getString(R.string.org_sub_wait));
        YueyunClient.getOrgService().reqSubOrganize(mOrgId, mCallback);
    }

    /**
     * Sends a release-relationship request with type 1 for this org; the dialog closes when
     * mCallback receives a module-22 result.
     */
    private void unSubOrg() {
        showProgress(getString(R.string.org_un_sub_wait));
        YueyunClient.getOrgService().reqReleaseRelationship(mOrgId, 1, mCallback);
    }

    /**
     * Takes the org name from mEntry, or asks the org service for it when mEntry is null, and
     * sends the join application with type 3; handleJoinOrg reports the outcome.
     */
    private void applyOrg() {
        String orgName = "";
        if (mEntry != null)
           orgName = mEntry.getOrgName();
        else
            orgName = YueyunClient.getOrgService().queryOrgName(mOrgId);
        showProgress(getString(R.string.org_apply_wait));
        YueyunClient.getOrgService().reqApplyJoinOrganize(mOrgId, orgName, 3, mCallback);
    }

    /**
     * Uses the same release-relationship request as unSubOrg, but with type 3.
     */
    private void quitOrg() {
        showProgress(getString(R.string.org_quit_wait));
        YueyunClient.getOrgService().reqReleaseRelationship(mOrgId, 3, mCallback);
    }

    /**
     * Compares mOrgId with the default org id saved for the current user in the
     * "SHARE_FILE_CURRENT_ENTERPRISE" preferences; when nothing is saved, the lookup returns "".
     */
    private boolean isDefaultOrg(){
        int selfId=YueyunClient.getAuthService().getSelfId();
        // The key is built per user, so self id 1024 reads "1024SHARE_DEFAULT_ORG_ID", and each
        // account on the device keeps its own default.
        String key1 = selfId + "SHARE_DEFAULT_ORG_ID";
        SharedPreferences sp = getActivity().getSharedPreferences("SHARE_FILE_CURRENT_ENTERPRISE", Context.MODE_PRIVATE);
        String defaultOrgId = sp.getString(key1, "");
        if (mOrgId.equals(defaultOrgId)) {
            return true;
        }
        return false;
    }

    /**
     * Sends the delete request with the org's name and the current user's name, using mEntry,
     * which holds at least the initial empty entity.
     */
    private void delOrg() {
        YueyunClient.getOrgService().reqDelOrg(mOrgId, mEntry.getOrgName(), YueyunClient.getAuthService().getSelfName(), mCallback);
        showProgress(getString(R.string.org_del_wait));
    }

    private UserImgAdapter mUserImgAdapter;
    private List<OrgMemberEntry> mUsers = new ArrayList<OrgMemberEntry>();
    /**
     * Handler bound to the main looper, used to move member-grid updates from the callback onto
     * the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    private void loadUserFromDB(String mOrgId) {
    }


    /**
     * Pushes the current mUsers into the grid adapter each time the fragment resumes.
     */
    @Override
    public void onResume() {

        super.onResume();
        loadUserFromDB(mOrgId);
        mUserImgAdapter.setData(mUsers);
    }

    /**
     * Shared click handler for the header views; initViews attaches it to the logo, the
     * more-members icon and the follow text.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_org_share_file) {// 共享文件
                ShareFileFolderActivity.actionlunch(getActivity(), mOrgId);
            } else if (v.getId() == R.id.tv_org_refer) {// 求助
                if (orgServer != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("EXTRA_GROUP_ID", orgServer.getUserId());
                    bundle.putString("EXTRA_GROUP_NAME", orgServer.getUserNameOrIid());
                    ActivityRouter.jump(getActivity(), "com.dravivan.im.talk.ChatUI", bundle);
                }
            } else if (v.getId() == R.id.but_org_sub || v.getId() == R.id.txt_org_sub) {// 关注
                // The follow text toggles between unfollowing and following, based on what isSubed
                // reports.
                if (isSubed()) {
                    unSubOrg();
                } else {
                    subOrg();
                }
            } else if (v.getId() == R.id.rel_org_show_history) {// 历史消息
                // The org type defaults to 0 and the name to "" when the entity gives none, before
                // the content list is opened.
                int orgType = 0;
                String orgName = "";
                if (mEntry != null && mEntry.getType() != 0) {
                    orgType = mEntry.getType();
                }
                if (mEntry != null) {
                    orgName = mEntry.getOrgName();
                }
                OrgContentListActivity.actionLuanch(getActivity(), mOrgId, orgType, orgName, true);
            } else if (v.getId() == R.id.lin_org_member || v.getId() == R.id.right) {// 更多成员
                // Launched with this fragment as the caller, so the member list can return a
                // result to it.
                OrgMemberListActivity.actionLaunch(OrgNewDetailFragment.this, mOrgId, null);
            } else if (v.getId() == R.id.iv_org_mber_picture) {// 邀请成员
                inviteMber();
            } else if (v.getId() == R.id.img_org_logo) {// 大图显示
                // Opens the photo viewer on the single logo id; nothing happens when there is no
                // entity.
                if (mEntry == null) {
                    return;
                }
                ArrayList<String> photos = new ArrayList<String>();
                photos.add(mEntry.getLogoId());
                PhotoDisplayActivity.jumpForResult(getActivity(), 0, photos, String.valueOf(2));
            }
        }
    };

    private void inviteMber() {
        ArrayList<Integer> exitAddIds = new ArrayList<Integer>();
        for (int i = 0; i < mUsers.size(); i++) {
            exitAddIds.add(mUsers.get(i).getUserId());
        }
        InviteOrgMemberActivity.actionLaunch(OrgNewDetailFragment.this, mOrgId);

    }

    /**
     * Removes the user from mUsers and from the entity's member list, then refreshes the grid and
     * hides the row when no members are left.
     */
    private void reMoveMeber(Integer userId) {
        for (OrgMemberEntry m : mUsers) {
            if (userId == m.getUserId()) {
                mUsers.remove(m);
                // Breaking right after the removal stops the for-each loop before it calls next on
                // a list it just changed, which would throw ConcurrentModificationException.
                break;
            }
        }
        List<OrgMemberEntry> users = mEntry.getUserEntrys();
        if (users != null) {
            for (OrgMemberEntry member : users) {
                if (userId == member.getUserId()) {
                    users.remove(member);
                    break;
                }
            }
        }
        mUserImgAdapter.setData(mUsers);
        if (mUsers == null || mUsers.isEmpty()) {
            mLinOrgMember.setVisibility(View.GONE);
        }
    }

    /**
     * Two fixed pages: position 0 is the article list and position 1 is Q&A, titled from mTitles.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private String[] mTitles = {"文章","问答"};

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 1 builds the article page, so only the two positions given
            // by getCount are expected.
            if (position==1) {
                OrgQuesAnsFragment quesAnsFragment=new OrgQuesAnsFragment();
                quesAnsFragment.setOrgParams(mOrgId);
                return quesAnsFragment;
            }
            OrgArticleFragment fragment= new OrgArticleFragment();
            // The article page gets the type and name held in mEntry when the page is created;
            // since FragmentPagerAdapter keeps pages it has already made, a later detail result
            // does not reach an existing page.
            fragment.setOrgParams(mOrgId,mEntry.getType(),mEntry.getOrgName(),true);

            return fragment;
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
