/*
 * Builds a home screen whose layout and page count depend on YueyunConfigs.isAreaCustomization():
 * five tabbed list pages in a ViewPager when customized, otherwise only the article page.
 * onCreateView registers three SDK callbacks, restores child fragments the pager already holds,
 * then initView binds the tab headers and attaches the adapter; onDestroyView unregisters the same
 * callbacks. Tab taps move the pager, and onPageSelected recolors the selected label red and
 * clears the matching push flag. Red dots on the subscription and hot tabs are shown by push
 * callbacks and re-synced from stored flags in onResume.
 */
package com.dravivan.org.homepage;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.widget.ViewPagerFixed;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;

public class NewHomeFragment extends BaseFragment implements View.OnClickListener, INotifyCallBack<UIData> {

    /**
     * Pager positions. Their order in the pager is article 0, custom 1, hot 2, teacher 3,
     * subscription 4; without customization only position 0 exists.
     */
    private static final int TAB_ARTICLE=0;

    private static final int TAB_DINGZHI=1;

    private static final int TAB_SR=2;

    private static final int TAB_TEACHER=3;

    private static final int TAB_MY_SUB = 4;

    /**
     * Used only in customized mode; the adapter otherwise reports a single page.
     */
    private static final int PAGE_COUNT = 5;

    private ViewPagerFixed mHomePage;
    private RelativeLayout mRlArticle;
    private RelativeLayout mRlMySub;
    private RelativeLayout mRlSr;
    private RelativeLayout mRlTeacher;
    private HorizontalScrollView mScrollView;
    private RelativeLayout mRlCustom;
    private TextView mTvCustom;
    private ImageView mMySubRed;
    private ImageView mTvHotRed;

    private TextView mMySub;
    private TextView mTvHot;
    private TextView mTvTeacher;
    private TextView mTvOrgContent;


    /**
     * Cached page fragments: either restored by tag in restoreFragment or created lazily in
     * MainPageAdapter.getItem, so they point at the instances the child FragmentManager really
     * holds.
     */
    private NewArticleListFragment mNewArticleListFragment;
    private MySubscibeListFragment mMySubscibeListFragment;
    private SplendidListFragment mSplendidListFragment;
    private TeacherListFragment mTeacherListFragment;
    private CustomModuleFragment mCustomModuleFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The same flag is checked again in initView, restoreFragment, getCount and resetTabText,
        // so the custom-tab views (scroll view, custom label and header) are only looked up and
        // used when this layout was chosen.
        if (YueyunConfigs.isAreaCustomization()){
            // 定制主页
            view = inflater.inflate(R.layout.fragment_new_home, container, false);
        }else{
            // 通用主页
            view = inflater.inflate(R.layout.fragment_new_home_xh, container, false);
        }

        // Pads the root by getStatusBarHeight() so content starts below the status bar on KitKat
        // and later.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            view.findViewById(R.id.root_layout).setPadding(0, getStatusBarHeight(), 0, 0);
        }

        // Registers this fragment for the given notifier id; onDestroyView unregisters with the
        // same id and instance.
        YueyunClient.getOrgService().registNotifier(369098761, this);

        // my sub push render
        YueyunClient.getOrgService().registOrgPushArticals(mySubRedNotifyCallBack);
        // sr push render
        YueyunClient.getContentService().registRecommend(myHotRedNotifyCallBack);

        // Runs before initView attaches the adapter, so after a configuration change the fields
        // reference the fragments re-created by the child FragmentManager rather than staying
        // null; handRefreshs depends on this.
        restoreFragment();
        initView(view);

        return view;
    }

    private void initView(View view){
        mRlArticle= view.findViewById(R.id.rl_article);
        mRlMySub= view.findViewById(R.id.rl_my_sub);
        mRlSr= view.findViewById(R.id.rl_sr);
        mRlTeacher= view.findViewById(R.id.rl_teacher);
        if (YueyunConfigs.isAreaCustomization()){
            mScrollView = view.findViewById(R.id.scrollView);
            mTvCustom = view.findViewById(R.id.tv_custom);
            mRlCustom = view.findViewById(R.id.rl_custom);
            mRlCustom.setOnClickListener(this);
        }
        mHomePage=view.findViewById(R.id.home_page);
        view.findViewById(R.id.search_view).setOnClickListener(this);
        ImageView logo=view.findViewById(R.id.iv_logo);

        mRlArticle.setOnClickListener(this);
        mRlMySub.setOnClickListener(this);
        mRlSr.setOnClickListener(this);
        mRlTeacher.setOnClickListener(this);

        mTvHotRed = view.findViewById(R.id.tv_hot_red);
        mMySubRed = view.findViewById(R.id.my_sub_red);
        mTvTeacher = view.findViewById(R.id.tv_teacher);
        mTvHot = view.findViewById(R.id.tv_hot);
        mMySub = view.findViewById(R.id.my_sub);
        mTvOrgContent = view.findViewById(R.id.tv_org_content);



        // Keeps up to three pages on each side of the current one alive instead of destroying them
        // when off screen.
        mHomePage.setOffscreenPageLimit(3);
        mHomePage.setAdapter(new MainPageAdapter(getChildFragmentManager()));
        mHomePage.addOnPageChangeListener(mOnPageChangeListener);
        mHomePage.setCurrentItem(TAB_ARTICLE,false);
        // Marks the article label as selected directly, because selecting the page the pager
        // already shows does not fire onPageSelected.
        mTvOrgContent.setTextColor(Color.parseColor("#ff0000"));
        // Customized mode takes precedence; if neither flag is set, the layout's own logo image is
        // kept.
        if (YueyunConfigs.isAreaCustomization()){
            logo.setImageResource(R.drawable.qdyj_home_head_bg_new);
        }else if (YueyunConfigs.isRd()){
            logo.setImageResource(R.drawable.qidongshiyou_logo);
        }
    }

    /**
     * Each lookup returns null on a first launch, leaving the field null for getItem to fill; the
     * casts rely on each position always holding the same fragment type.
     */
    private void restoreFragment() {

        Fragment articleFragment = getActiveFragment(R.id.home_page, TAB_ARTICLE);
        if (articleFragment != null) {
            mNewArticleListFragment = (NewArticleListFragment) articleFragment;
        }

        Fragment mySubFragment = getActiveFragment(R.id.home_page, TAB_MY_SUB);
        if (mySubFragment != null) {
            mMySubscibeListFragment = (MySubscibeListFragment) mySubFragment;
        }

        Fragment sFragment = getActiveFragment(R.id.home_page, TAB_SR);
        if (sFragment != null) {
            mSplendidListFragment = (SplendidListFragment) sFragment;
        }

        Fragment tFragment = getActiveFragment(R.id.home_page, TAB_TEACHER);
        if (tFragment != null) {
            mTeacherListFragment = (TeacherListFragment) tFragment;
        }

        if (YueyunConfigs.isAreaCustomization()){
            Fragment fragments = getActiveFragment(R.id.home_page, TAB_DINGZHI);
            if (fragments != null) {
                mCustomModuleFragment = (CustomModuleFragment) fragments;
            }
        }
    }

    /**
     * Returns null when no fragment was ever added under that position's tag.
     */
    public Fragment getActiveFragment(int containerViewId, int position) {
        String name = makeFragmentName(containerViewId, position);
        FragmentManager mFragmentManager = getChildFragmentManager();
        return mFragmentManager.findFragmentByTag(name);
    }

    private String makeFragmentName(int containerViewId, int position) {
        // Matches the tag FragmentPagerAdapter assigns by default, where the item id equals the
        // position because getItemId is not overridden; for example position 2 gives
        // "android:switcher:" + containerViewId + ":2".
        return "android:switcher:" + containerViewId + ":" + position;
    }

    /**
     * Header taps only move the pager; label colors and red dots are updated in onPageSelected
     * once the page actually changes.
     */
    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.rl_article){
            mHomePage.setCurrentItem(TAB_ARTICLE,false);
        }else if(v.getId()==R.id.rl_my_sub){
            // Clears the subscription push flag so initVisibility in a later onResume keeps the
            // dot hidden.
            YueyunClient.getContentService().configSubPush(false);
            mHomePage.setCurrentItem(TAB_MY_SUB,false);
        }else if(v.getId()==R.id.rl_sr){
            YueyunClient.getContentService().configHotPush(false);
            mHomePage.setCurrentItem(TAB_SR,false);
        }else if(v.getId()==R.id.rl_teacher){
            mHomePage.setCurrentItem(TAB_TEACHER,false);
        }else if(v.getId()==R.id.search_view){
            HomeSearchActivity.jump(getActivity());
        }
        // Checked separately because rl_custom only gets this listener in customized mode.
        if (YueyunConfigs.isAreaCustomization()){
            if(v.getId()==R.id.rl_custom){
                mHomePage.setCurrentItem(TAB_DINGZHI,false);
            }
        }

    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment with that position's tag exists
     * yet; each branch returns the cached field, creating it on first use.
     */
    private class MainPageAdapter extends FragmentPagerAdapter {


        MainPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == TAB_ARTICLE) {
                if(mNewArticleListFragment == null){
                    mNewArticleListFragment = new NewArticleListFragment();
                }
               return mNewArticleListFragment;
            } else if (position == TAB_MY_SUB) {
                if (mMySubscibeListFragment == null){
                    mMySubscibeListFragment =new MySubscibeListFragment();
                }
                return mMySubscibeListFragment;
            } else if (position == TAB_SR) {
                if(mSplendidListFragment == null){
                    mSplendidListFragment = new SplendidListFragment();
                }
                return mSplendidListFragment;
            } else if (position == TAB_TEACHER) {
                if(mTeacherListFragment == null){
                    mTeacherListFragment = new TeacherListFragment();
                }
                return mTeacherListFragment;
            } else if (position == TAB_DINGZHI) {
                if (mCustomModuleFragment == null){
                    mCustomModuleFragment = new CustomModuleFragment();
                }
                return mCustomModuleFragment;
            }
            // Not reached for counts 1 or 5, since every position from 0 to 4 has a branch.
            return null;
        }

        @Override
        public int getCount() {
            // Without customization the pager shows the article page alone.
            if (YueyunConfigs.isAreaCustomization()){
                return PAGE_COUNT;
            }else{
                return 1;
            }
        }
    }

    /**
     * Sets every tab label to the unselected color before the caller paints the chosen one red;
     * mTvCustom is only touched in customized mode because it stays null otherwise.
     */
    private void resetTabText(){
        mTvTeacher.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        mTvHot.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        mMySub.setTextColor(ContextCompat.getColor(getContext(),R.color.color_333333));
        mTvOrgContent.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        if (YueyunConfigs.isAreaCustomization()){
            mTvCustom.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        }
    }

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // Each branch resets all labels, highlights one, and for hot and subscription also
            // clears the push flag and hides the dot, so swiping and tapping behave the same.
            if ( i == TAB_ARTICLE ){
                resetTabText();
                mTvOrgContent.setTextColor(Color.parseColor("#ff0000"));
                if (YueyunConfigs.isAreaCustomization()){
                    // Scrolls the header strip back to its start so the first tab is visible.
                    mScrollView.scrollTo(0, 0);
                }
                // Passing the already-current index makes ViewPager return early without
                // re-dispatching onPageSelected, so this does not recurse.
                mHomePage.setCurrentItem(TAB_ARTICLE,false);
            }else if (i == TAB_MY_SUB ){
                YueyunClient.getContentService().configSubPush(false);
                mMySubRed.setVisibility(View.GONE);
                resetTabText();
                mMySub.setTextColor(Color.parseColor("#ff0000"));
                if (YueyunConfigs.isAreaCustomization()){
                    // Scrolling by the strip's own width moves toward its right end;
                    // HorizontalScrollView clamps the position to the scrollable range, so the
                    // subscription tab comes into view.
                    int width = mScrollView.getWidth();
                    mScrollView.scrollTo(width, 0);
                }
                mHomePage.setCurrentItem(TAB_MY_SUB,false);
            }else if (i == TAB_SR ){
                YueyunClient.getContentService().configHotPush(false);
                mTvHotRed.setVisibility(View.GONE);
                resetTabText();
                mTvHot.setTextColor(Color.parseColor("#ff0000"));
                mHomePage.setCurrentItem(TAB_SR,false);
            }else if (i == TAB_TEACHER ){
                resetTabText();
                mTvTeacher.setTextColor(Color.parseColor("#ff0000"));
                mHomePage.setCurrentItem(TAB_TEACHER,false);
            }else if (i == TAB_DINGZHI ){
                resetTabText();
                mTvCustom.setTextColor(Color.parseColor("#ff0000"));
                mHomePage.setCurrentItem(TAB_DINGZHI,false);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * Receives UIData for the notifier id registered in onCreateView; nothing is done with it
     * here.
     */
    @Override
    public void notifyCallBack(UIData uiData) {

    }

    @Override
    public void onResume() {
        // Views already exist by onResume, so the dots can be re-synced from flags that may have
        // changed while the fragment was paused.
        super.onResume();

        // 初始数据红点
        initVisibility();
    }

    /**
     * MySub 红点变化
     */
    private INotifyCallBack mySubRedNotifyCallBack = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object o) {
            // Only shows the dot; it is hidden again when the tab is selected or when
            // initVisibility finds the flag cleared.
            mMySubRed.setVisibility(View.VISIBLE);
        }
    };

    /**
     * SR 红点变化
     */
    private INotifyCallBack myHotRedNotifyCallBack = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object o) {
            // Shows the hot-tab dot; hiding is left to onPageSelected and initVisibility.
            mTvHotRed.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Maps each stored push flag to the visibility of its dot, so a flag cleared by configSubPush
     * or configHotPush keeps its dot hidden.
     */
    private void initVisibility() {
        boolean subPush = YueyunClient.getContentService().getSubPush();
        boolean hotPush = YueyunClient.getContentService().getHotPush();

        if (subPush) {
            mMySubRed.setVisibility(View.VISIBLE);
        } else {
            mMySubRed.setVisibility(View.GONE);
        }

        if (hotPush) {
            mTvHotRed.setVisibility(View.VISIBLE);
        } else {
            mTvHotRed.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新
     */
    public void handRefreshs() {
        // Does nothing until the pager has created or restored the article fragment.
        if (mNewArticleListFragment != null) {
            mNewArticleListFragment.handRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Mirrors the three registrations in onCreateView so no callback touches views of a
        // destroyed view hierarchy; the same listener instances must be passed for removal.
        super.onDestroyView();
        YueyunClient.getOrgService().unRegistNotifier(369098761, this);
        YueyunClient.getOrgService().unRegistOrgPushArticals(mySubRedNotifyCallBack);
        YueyunClient.getContentService().unRegistRecommend(myHotRedNotifyCallBack);

    }
}
