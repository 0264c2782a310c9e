/*
 * Builds a home screen with a paged banner of the default organisation's pushed web contents and a
 * grid of pushed articles beneath it. Loading is gated by the static isNeedUpdate flag: loadData
 * only queries the services when the flag is set, and both updateEnterprisePost and some service
 * notifications set it before calling loadData. The banner rolls forward by itself through
 * AutoRollHandler messages. viewPagerStartRoll queues START_ROLL, each roll step queues the next
 * AUTO_ROLL, and onPause stops the chain. Notifiers are registered in onCreateView and removed in
 * onDestroy, where the handler's pending messages are also cleared.
 */
package com.dravivan.org.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.org.R;
import com.dravivan.org.mvp.contentdetail.OrgArticleDetailActivity;
import com.dravivan.org.mvp.orglist.OrgListSwitchActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntInfo;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.org.entities.UrlEntry;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the banner pager's page-change listener and as the receiver of the service
 * notifications registered in registNotify.
 */
public class HomeFragmentGreen extends BaseFragment implements
        ViewPager.OnPageChangeListener, INotifyCallBack{

    private HomeGridView gridView;

    /**
     * Filled in place by queryWebPushContents and cleared before each fill. AutoRollHandler also
     * reads its size to decide whether rolling is possible.
     */
    private List<OrganizeContent> defaultOrgContentList = new ArrayList<>();
    private DefaultOrgConAdapter defaultOrgConAdapter;

    /**
     * A null value means there is no banner to show. It is set only in updateEnterprisePost.
     */
    private String mDefaultOrgId;
    /**
     * Holds the same list object for the fragment's whole life. It is refilled in place, and
     * OrgArticalAdapter reads it directly.
     */
    private List<OrgArtical> orgArticals = new ArrayList<>();
    private OrgArticalAdapter orgArticalAdapter;

    /**
     * Read from shared preferences. It is an empty string when no enterprise is stored.
     */
    private String mCurrentEnterpriseId;

    /**
     * Maximum number of banner contents requested per load.
     */
    private static final int DEFAULT_ORG_CONTENT_COUNT = 5;

    /**
     * Index of the one indicator dot that is enabled. It is kept across reloads, so the highlight
     * stays on the same page.
     */
    private int previousPointPosition = 0;
    private LinearLayout llPointGroup;

    private View ivWorkbenchLayout;
    private ImageView imgWorkbenchNew;
    private ViewPager defaultOrgConViewpager;

    private View rootLayout;
    private int currentPageCount = 0;

    private ImageView headBgPlaceHolder;

    private ImageView homeFixedButton;

    /**
     * Message codes for AutoRollHandler. The interval is 10,000 ms, both before the first roll and
     * between rolls.
     */
    private static final int AUTO_ROLL = 110;
    private static final int START_ROLL = 210;
    private static final int STOP_ROLL = 310;
    private static final int AUTO_ROLL_INTERVAL = 10 * 1000;

    /**
     * Installed by reflection into the banner pager in initView. It stays null if that fails.
     */
    private AutoScrollFactorScroller scroller;
    private int mUserId;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_green, null);
        // Read before updateEnterprisePost, because the preference key used there is built from
        // this id.
        mUserId = YueyunClient.getSelfId();
        initView(inflater, view);
        updateEnterprisePost();
        registNotify();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must run before viewPagerStartRoll, which returns early while the hint is false.
        setUserVisibleHint(true);
        loadData();
        viewPagerStartRoll();
        updateTip();
        updateBtnWorkBench();
    }

    private void loadData() {
        // The flag is static, so it is shared by every instance. It starts true, so the first
        // resume loads data.
        if(!isNeedUpdate){
            return;
        }

        // Cleared before querying, so any further call to loadData in the same pass returns early.
        isNeedUpdate = false;
        updateViewPager();
        updateOrgArtical();
    }

    private void updateOrgArtical() {
        // Cleared first because the query appends into the list the adapter already reads.
        orgArticals.clear();
        YueyunClient.getOrgService().queryOrgPushArticalsDown(orgArticals,mDefaultOrgId,0L);

        // Normally already set by initView, so this usually just refreshes the adapter.
        if(orgArticalAdapter == null){
            orgArticalAdapter = new OrgArticalAdapter();
            gridView.setAdapter(orgArticalAdapter);
        }else{
            orgArticalAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyCallBack(Object o) {
        UIData uiData = (UIData) o;
        if (uiData.getFuncId() == 855638029) {
            updateTip();

        } else if (uiData.getFuncId() == 855638032) {
            updateTip();
        } else if (uiData.getFuncId() == 553648167) {
            updateEnterprisePost();
        } else if (uiData.getFuncId() == 855638041) {
            updateEnterprisePost();
        } else if (uiData.getFuncId() == 369098761) {
            // The flag is set first, since loadData does nothing without it.
            isNeedUpdate = true;
            loadData();
        } else if (uiData.getFuncId() == 369125376) {
            isNeedUpdate = true;
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setUserVisibleHint(false);
        // STOP_ROLL is handled later on the handler's queue and clears isAutoRoll. Removing
        // AUTO_ROLL drops the step that is already scheduled.
        handler.sendEmptyMessage(STOP_ROLL);
        handler.removeMessages(AUTO_ROLL);
    }

    private void updateViewPager() {
        // Dots are removed even when the banner ends up hidden, so a hidden banner never keeps old
        // dots.
        llPointGroup.removeAllViews();

        if(mDefaultOrgId == null){
            defaultOrgConViewpager.setVisibility(View.GONE);
            headBgPlaceHolder.setVisibility(View.VISIBLE);
            return;
        }

        // Clears the pager's current children before the new pages are handed to the adapter.
        defaultOrgConViewpager.removeAllViewsInLayout();
        defaultOrgContentList.clear();
        YueyunClient.getOrgService().queryWebPushContents(defaultOrgContentList,mDefaultOrgId,DEFAULT_ORG_CONTENT_COUNT);

        // With no contents the placeholder image replaces the pager.
        if(defaultOrgContentList.size() <= 0){
            defaultOrgConViewpager.setVisibility(View.GONE);
            headBgPlaceHolder.setVisibility(View.VISIBLE);
            return;
        }else{
            defaultOrgConViewpager.setVisibility(View.VISIBLE);
            headBgPlaceHolder.setVisibility(View.GONE);
        }

        ArrayList<OrgConPageItem> tmps = new ArrayList<>();

        for (int i = 0; i < defaultOrgContentList.size(); i++) {
            OrgConPageData data = new OrgConPageData();
            // Only the first UrlEntry of each content is used, so each content needs at least one
            // entry or get(0) throws.
            UrlEntry urlEntry = defaultOrgContentList.get(i).getUrlList().get(0);
            data.setImageId(urlEntry.getLogo());
            data.setLogo(defaultOrgContentList.get(i).getLogoId());
            data.setOrgId(defaultOrgContentList.get(i).getOrgId());
            data.setOrgName(defaultOrgContentList.get(i).getOrgnizeName());
            data.setTitle(urlEntry.getTitle());
            data.setUrl(urlEntry.getUrl());

            OrgConPageItem item = new OrgConPageItem(getActivity());
            item.setData(data);
            tmps.add(item);

            View pointView = new View(getActivity());
            // Dots are 5 dp square. The leftMargin of 10 below is in raw pixels and is given to
            // every dot after the first.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp2px(5), dp2px(5));
            // With a single page the dot group is hidden and no dots are added, which is why
            // enabling a dot below is guarded by size > 1.
            if(defaultOrgContentList.size() == 1){
                llPointGroup.setVisibility(View.GONE);
            }else{
                llPointGroup.setVisibility(View.VISIBLE);
                if (i > 0) {
                    layoutParams.leftMargin = 10;
                }
                pointView.setLayoutParams(layoutParams);
                pointView.setBackgroundResource(R.drawable.point_bg);
                pointView.setEnabled(false);
                llPointGroup.addView(pointView);
            }
        }
        if(defaultOrgContentList.size()>1){
            // Dots start disabled and only the one at previousPointPosition is re-enabled. After a
            // reload with fewer pages it is moved to the last page, as the pager does.
            if(previousPointPosition >= defaultOrgContentList.size()){
                previousPointPosition = defaultOrgContentList.size() - 1;
            }
            llPointGroup.getChildAt(previousPointPosition).setEnabled(true);
        }

        // The adapter is created once. Later loads go through setPages, which replaces the page
        // list and notifies the pager.
        if(defaultOrgConAdapter == null){
            defaultOrgConAdapter = new DefaultOrgConAdapter();
            defaultOrgConViewpager.setAdapter(defaultOrgConAdapter);
        }

        defaultOrgConAdapter.setPages(tmps);

        // Restarts the 10 s countdown after each reload.
        viewPagerStartRoll();
    }

    private void viewPagerStartRoll() {
        // The hint is true between onResume and onPause, so no roll is scheduled while the
        // fragment is paused.
        if(!getUserVisibleHint() ){
            return;
        }
        // Any pending AUTO_ROLL or START_ROLL is dropped first, so restarting never leaves an
        // extra timed step queued.
        handler.removeMessages(AUTO_ROLL);
        handler.removeMessages(START_ROLL);
        // Rolling needs at least two pages. START_ROLL fires after 10 s, and AutoRollHandler then
        // reschedules itself every 10 s.
        if(defaultOrgConAdapter != null && defaultOrgConAdapter.getCount() > 1){
            handler.sendEmptyMessageDelayed(START_ROLL, AUTO_ROLL_INTERVAL);
        }
    }

    /**
     * Page the auto-roll advances from. onPageSelected updates it, so a manual swipe to page 2
     * makes the next roll go to page 3.
     */
    private int curViewPagerPos = 0;

    private void updateEnterprisePost() {
        // The key joins the user id and a fixed suffix, so each user has a separate entry. For
        // example, id 42 gives "42SHARE_CURRENT_ENTERPRISE_ID".
        mCurrentEnterpriseId = getShareCurEnterprise().getString(mUserId
                + "SHARE_CURRENT_ENTERPRISE_ID", "");
        mDefaultOrgId = YueyunClient.getOrgService().getDefaultOrgId();

        updateBtnWorkBench();

        // When there is no default organisation, nothing is reloaded here.
        if(mDefaultOrgId != null){
            isNeedUpdate = true;
            loadData();
        }
    }

    private SharedPreferences getShareCurEnterprise() {

        // Uses a private preference file. getActivity() must be attached, or this call fails.
        return getActivity().getSharedPreferences(
                "SHARE_FILE_CURRENT_ENTERPRISE", Context.MODE_PRIVATE);
    }


    /**
     * Public and static, so any instance or caller that sets it forces the next loadData to query
     * again.
     */
    public static boolean isNeedUpdate = true;
    /**
     * 注册回调
     */
    private void registNotify() {
        // Each id is registered on a service, and unregistNotify removes it from that same
        // service. Both lists must be changed together.
        YueyunClient.getEntService().registNotifier(855638029, this);
        YueyunClient.getEntService().registNotifier(855638032, this);
        YueyunClient.getOldEntService().registNotifier(553648167, this);
        YueyunClient.getEntService().registNotifier(855638041, this);
        YueyunClient.getOrgService().registNotifier(369098761, this);
        YueyunClient.getOrgService().registNotifier(369125376, this);
    }

    /**
     * 解除回调
     */
    private void unregistNotify() {
        YueyunClient.getEntService().unRegistNotifier(855638029, this);
        YueyunClient.getEntService().unRegistNotifier(855638032, this);
        YueyunClient.getOldEntService().unRegistNotifier(553648167, this);
        YueyunClient.getEntService().unRegistNotifier(855638041, this);
        YueyunClient.getOrgService().unRegistNotifier(369098761, this);
        YueyunClient.getOrgService().unRegistNotifier(369125376, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler != null){
            // Drops every pending roll message so none runs against views after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        unregistNotify();
    }

    private void initView(LayoutInflater inflater,View rootLayout) {
        gridView = (HomeGridView) rootLayout.findViewById(R.id.gridview);

        // The header is inflated separately and later added to the grid as a non-selectable header
        // with no data.
        View headView = inflater.inflate(R.layout.home_head_layout_greenui, null, false);
        homeFixedButton = (ImageView) rootLayout.findViewById(R.id.home_fixed_button);
        homeFixedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fixed button scrolls the article grid back to its first position.
                gridView.smoothScrollToPosition(0);
            }
        });

        llPointGroup = (LinearLayout) headView.findViewById(R.id.ll_point_group);
        defaultOrgConViewpager = (ViewPager)headView.findViewById(R.id.default_org_content_viewpager);
        // Replaces ViewPager's private mScroller with AutoScrollFactorScroller, reusing
        // ViewPager's static interpolator. On any failure the error is logged and the pager keeps
        // its own scroller.
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            scroller = new AutoScrollFactorScroller(getActivity(),(Interpolator) sInterpolator.get(null));

            mScroller.set(defaultOrgConViewpager, scroller);
        } catch (Exception e) {
            YLog.e(e);
        }

        headBgPlaceHolder = (ImageView)headView.findViewById(R.id.head_bg_place_holder);
        defaultOrgConViewpager.addOnPageChangeListener(this);

        gridView.setButtonsBar(headView.findViewById(R.id.home_buttons_bar),homeFixedButton);

        headView.findViewById(R.id.iv_propaganda_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrgListSwitchActivity.class);
                // Passes the current default organisation id, which may be null.
                intent.putExtra("DEFAULT_ORG_ID",mDefaultOrgId);
                startActivity(intent);
            }
        });

        imgWorkbenchNew = (ImageView) headView.findViewById(R.id.img_workbench_new);
        ivWorkbenchLayout = headView.findViewById(R.id.iv_workbench_layout);
        if(ProductConfig.isProductNameYjhd()){
            TextView tvWorkbench = (TextView) headView.findViewById(R.id.tv_workbench);
            tvWorkbench.setText(R.string.work_paltfrom);
        }
        ivWorkbenchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The workbench click depends on the product configuration. One pair of products
                // opens the about screen, another opens the workbench, and any other product does
                // nothing.
                if (ProductConfig.isProductNameIndosino() ||ProductConfig.isProductNameSaprotan() ) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    ActivityRouter.jump(getActivity(), "com.dravivan.app.settings.AboutActivityGreen");
                }else if(ProductConfig.isProductNameYjhd()) {
                    // The workbench needs a stored enterprise. Without one, an alert is shown
                    // instead.
                    if (TextUtils.isEmpty(mCurrentEnterpriseId)) {
                        showAlertConfirmTip(getString(R.string.no_enterprise), null);
                    } else {
                        try {
                            // The activity is loaded by name at run time. If the class is missing,
                            // the error is logged and nothing opens.
                            Class cls = Class.forName("com.dravivan.ent.workplatfrom.WorkBenchActivity");
                            startActivity(new Intent(getActivity(), cls));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                            YLog.e(e);
                        }
                    }
                }
            }
        });
        View contioner = headView.findViewById(R.id.iv_expert_consultation);
        contioner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The search activity is started by class name rather than by class reference.
                intent.setClassName(getContext(), "com.dravivan.org.homepage.HomeSearchActivity");
                startActivity(intent);
            }
        });
        gridView.addHeaderView(headView,null,false);

        orgArticalAdapter = new OrgArticalAdapter();
        gridView.setAdapter(orgArticalAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Grid positions are offset by 2 from orgArticals. For example, position 2 opens
                // orgArticals[0], and position 0 is ignored.
                if(i == 0){
                    return;
                }
                OrgArtical article = orgArticals.get(i-2);

                OrgArticleDetailActivity.actionLuanch(getActivity(),article.getContentId(),article.getTitle(),
                        article.getLogo(),article.getUrl());
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                if(view.getY() < 0){
                    ((HeaderGridView)adapterView).setSelection(i+1);
                }
                int[] xy = new int[2];
                view.getLocationOnScreen(xy);

                // The menu has one delete entry, and only a click on item1 reaches onMenuClick.
                String[] menuItems = new String[] { getString(R.string.delete) };

                View.OnClickListener islike = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.item1) {
                            onMenuClick(i);
                        }
                    }
                };

                DialogUtil.DialogParams params = new DialogUtil.DialogParams(islike, menuItems);
                DialogUtil.showYMenuDialog(getActivity(), params, true);
                return true;
            }


        });
    }

    /**
     * Shows a confirmation. On OK the article at i - 2 (the same offset as item clicks) is deleted
     * through the service, removed locally, and the grid is refreshed.
     */
    private void onMenuClick(final int i) {
        DialogListener OK_LISTENER = new DialogListener() {
            @Override
            public void onDialogClick(View view) {
                int pos = i - 2;
                YueyunClient.getOrgService().deletePushContent(orgArticals.get(pos));
                orgArticals.remove(pos);
                orgArticalAdapter.notifyDataSetChanged();
            }
        };
        // Cancel only closes the prompt.
        DialogListener CANCEL_LISTENER = new DialogListener() {
            @Override
            public void onDialogClick(View view) {

            }
        };

        String msg = getString(R.string.is_sure_delete);
        showAlertTip(msg, OK_LISTENER,CANCEL_LISTENER);
    }

    private void updateBtnWorkBench() {
        updateTip();

    }

    public void updateTip() {
        if (TextUtils.isEmpty(mCurrentEnterpriseId)) {
            return;
        }
    }

    /**
     * Returns true if any enterprise has an unread count or a handle-not-read count above zero.
     * The loop checks every enterprise without stopping early.
     */
    private boolean hasNewTip() {
        boolean hasTip = false;
        List<EntInfo> entInfos = new ArrayList<>();
        YueyunClient.getEntService().queryEnterprises(entInfos);
        for (int i = 0; i < entInfos.size(); i++) {
            int noReadApply = YueyunClient.getEntService().queryNotReadCount(entInfos.get(i).getEntId());
            if (noReadApply > 0) {
                hasTip = true;
            }
            int noReadApprove = YueyunClient.getEntService().
                    queryHandleNotReadCount(entInfos.get(i).getEntId());
            if (noReadApprove > 0) {
                hasTip = true;
            }
        }
        return hasTip;
    }


    @Override
    public void onPageSelected(int i) {
        // The null checks cover the case where no dots exist (one page) and a stale index after
        // the dots were rebuilt.
        View previousPoint = llPointGroup.getChildAt(previousPointPosition);
        if(previousPoint != null){
            previousPoint.setEnabled(false);
        }
        View currentPoint = llPointGroup.getChildAt(i);
        if(currentPoint != null){
            currentPoint.setEnabled(true);
        }
        previousPointPosition = i;
        // Keeps the auto-roll in step with the page the user actually reached.
        curViewPagerPos = i;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Pages are prebuilt OrgConPageItem views, so the adapter only attaches and detaches their
     * root views.
     */
    class DefaultOrgConAdapter extends PagerAdapter {

        private List<OrgConPageItem> pages = new ArrayList<>();

        public void setPages(List<OrgConPageItem> _pages){
            // The passed list is kept as is, not copied. notifyDataSetChanged makes the pager call
            // getItemPosition again.
            this.pages = _pages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page's root view returned by instantiateItem, so it is removed
            // directly rather than looked up by position in the current list.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            OrgConPageItem item = pages.get(position);
            // The same root view is added and returned as the page key, so isViewFromObject can
            // compare by identity.
            container.addView(item.getRootView());

            return item.getRootView();
        }

        @Override
        public int getItemPosition(Object object) {
            //刷新数据时decorView如果不重新计算位置就不会刷新
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * ViewPager滑动速度器
     */
    public class ViewPagerScroller extends Scroller {

        /**
         * 滑动时长
         */
        private int mScrollDuration = 1000;

        /**
         * 构造
         */
        public ViewPagerScroller(Context context) {
            super(context);
        }

        /**
         * 构造
         */
        public ViewPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * 构造
         */
        @SuppressLint("NewApi")
        public ViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        /**
         * 设置滑动时长
         */
        public void setScrollDuration(int mScrollDuration) {
            this.mScrollDuration = mScrollDuration;
        }

        /**
         * 开始滚动
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is ignored. Every scroll uses mScrollDuration, which is 1000
            // ms unless changed through setScrollDuration.
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }

        /**
         * 开始滚动
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // The four-argument form is also given mScrollDuration, rather than Scroller's default
            // duration.
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }

        /**
         * Installs this scroller into the given pager's private mScroller field by reflection. Any
         * failure is logged, and the pager is left unchanged.
         */
        public void initViewPagerScroll(ViewPager viewPager){
            try {
                Field mScroller = null;
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                mScroller.set(viewPager,this);

                Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
                sInterpolator.setAccessible(true);
            } catch (Exception e) {
                YLog.e(e);
            }
        }
    }

    /**
     * Reads orgArticals directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class OrgArticalAdapter extends BaseAdapter{

        /**
         * One options object is shared by all rows, giving each image the same placeholder while
         * it loads.
         */
        private DisplayImageOptions options;
        OrgArticalAdapter(){
            options = new DisplayImageOptions();
            options.setPlaceHolderResId(R.drawable.icon_photo_placeholder);
        }

        @Override
        public int getCount() {
            return orgArticals.size();
        }

        @Override
        public OrgArtical getItem(int i) {
            return orgArticals.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // New rows get a ViewHolder, which stores itself as the view's tag. Recycled rows get
            // it back through getTag.
            if(view == null){
                view = View.inflate(getActivity(), R.layout.home_org_content_item_green,null);
                viewHolder = new ViewHolder(view);
            }else{
                viewHolder = (ViewHolder) view.getTag();
            }
            loadItemData(viewHolder,i);

            return view;
        }

        private void loadItemData(ViewHolder viewHolder, int position){
            OrgArtical article = orgArticals.get(position);
            YImageLoader.getInstance().displayThumbImage(article.getLogo(), viewHolder.contentImg,options);
            viewHolder.contentTitle.setText(article.getTitle());
            // Both branches set a colour, because a recycled row would otherwise keep the previous
            // article's colour.
            if(article.isReaded()){
                viewHolder.contentTitle.setTextColor(Color.GRAY);
            }else{
                viewHolder.contentTitle.setTextColor(Color.BLACK);
            }
            viewHolder.contentSource.setText(YueyunClient.getOrgService().queryOrgName(article.getOrgId()));

            // "E HH:mm" gives the short weekday and 24-hour time in the device locale, for example
            // "Mon 14:05". A new formatter is made for each row.
            SimpleDateFormat sdf = new SimpleDateFormat("E HH:mm",
                    Locale.getDefault());
            viewHolder.contentTime.setText(sdf.format(article.getPubTime()));

        }

        class ViewHolder{
            ImageView contentImg;
            TextView contentTitle;
            TextView contentSource;
            TextView contentTime;

            public ViewHolder(View rootView) {
                contentImg = (ImageView)rootView.findViewById(R.id.content_img);
                contentTitle = (TextView)rootView.findViewById(R.id.content_title);
                contentSource = (TextView)rootView.findViewById(R.id.content_source);
                contentTime = (TextView)rootView.findViewById(R.id.content_time);

                // Storing the holder as the tag is what lets getView reuse it for recycled rows.
                rootView.setTag(this);
            }
        }
    }


    /**
     * 轮播图自动滚动的消息处理
     */
    class AutoRollHandler extends Handler{

        /**
         * Persists between messages. It is true after START_ROLL and stays true until STOP_ROLL.
         */
        private boolean isAutoRoll;

        @Override
        public void handleMessage(Message msg) {
            // START_ROLL arms auto-roll and drops any pending AUTO_ROLL first, so two
            // self-rescheduling chains never run side by side.
            if(msg.what == START_ROLL){
                removeMessages(AUTO_ROLL);
                isAutoRoll = true;
            }else if(msg.what == STOP_ROLL){
                isAutoRoll = false;
            }
            // AUTO_ROLL does not change the flag, so an AUTO_ROLL that arrives after STOP_ROLL
            // does nothing.
            if(isAutoRoll){
                // With fewer than two contents the chain ends here without scheduling another
                // step.
                if(defaultOrgContentList.size() < 2){
                    return;
                }
                // Wraps to the first page. With 3 pages on page 2, the position becomes 3, which
                // is at least the size, so it goes back to 0.
                curViewPagerPos++;
                if(curViewPagerPos >= defaultOrgContentList.size()){
                    curViewPagerPos = 0;
                }
                defaultOrgConViewpager.setCurrentItem(curViewPagerPos);
                // Each step queues the next one 10 s later, so the chain continues until STOP_ROLL
                // arrives or the messages are removed.
                handler.sendEmptyMessageDelayed(AUTO_ROLL,AUTO_ROLL_INTERVAL);
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    AutoRollHandler handler = new AutoRollHandler();

}
