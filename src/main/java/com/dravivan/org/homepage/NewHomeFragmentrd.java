/*
 * Builds a tabbed home screen with five child pages in a ViewPagerFixed, switched by tapping tab
 * labels or by swiping; the selected label turns red and the rest go back to gray. The adapter
 * creates each page fragment on first need and caches it in a field. restoreFragment refills those
 * fields from the child FragmentManager after recreation, so handRefreshs can reach the live
 * article list. Listeners registered with YueyunClient in onCreateView show the red dots on two
 * tabs, onResume resyncs both dots from the content service's stored flags, and selecting either
 * tab clears its flag and hides its dot.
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

/**
 * 新版首页
 */

public class NewHomeFragmentrd extends BaseFragment implements View.OnClickListener, INotifyCallBack<UIData> {

    /**
     * Must equal the number of positions getItem maps (0 through 4), because the pager asks for
     * every position below this count.
     */
    private static final int PAGE_COUNT = 5;  //当前5个模块

    /**
     * These values are ViewPager positions, and the pager orders its pages by them, so the custom
     * page is first and the subscription page is last.
     */
    private static final int TAB_ONE = 0;   //自定义
    private static final int TAB_TWO = 1;   //特色学校
    private static final int TAB_THREE = 2;   //精彩分享
    private static final int TAB_FOUR = 3; //组织动态
    private static final int TAB_FIVE = 4; //我的订阅

    private ViewPagerFixed mHomePage;  //组织动态、我的订阅、精彩分享，容器

    private RelativeLayout mRlArticle;

    private RelativeLayout mRlMySub;

    private RelativeLayout mRlSr;

    private RelativeLayout mRlCustom;  //自定义

    private RelativeLayout mRlFeturedAlumni;  //特色学校

    private HorizontalScrollView mScrollView; //滚动视图

    private TextView mTvOrgContent; //组织动态

    private RelativeLayout mRlTeacher; //机构教师 jgjs

    private TextView mTvTeacher; //机构教师 jgjs

    private TextView mMySub; //我的订阅

    private TextView mTvHot; //热点

    private TextView mTvCustom; //自定义

    private TextView mTvFeturedAlumni; //特色校友

    private ImageView mTvHotRed; // 精彩分享 tab小红点

    private ImageView mMySubRed; // 我的订阅 tab小红点

    private NewArticleListFragment mNewArticleListFragment;

    private MySubscibeListFragment mMySubscibeListFragment;

    private SplendidListFragment mSplendidListFragment;  //精彩分享

    private CustomModuleFragment mCustomModuleFragment;     //自定义

    private FeaturedAlumniFragment mFeaturedAlumniFragment;  //特色学校

    private TeacherListFragment mTeacherListFragment; //机构教师

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_home_rd, container, false);
        // On API 19 and above the root gets top padding of getStatusBarHeight(), so the content is
        // laid out below that height.
        if(Build.VERSION.SDK_INT >= 19){
            //判断是否是4.4版本
            View topView=view.findViewById(R.id.root_layout);
            topView.setPadding(0,getStatusBarHeight(),0,0);
        }

        // Each registration here has an unregistration of the same instance in onDestroyView. This
        // method runs every time the view is created, so removing either half leaves the pairs
        // unbalanced.
        YueyunClient.getOrgService().registNotifier(369098761, this);
        YueyunClient.getOrgService().registOrgPushArticals(mySubRedNotifyCallBack);

        //精彩分享
        YueyunClient.getContentService().registRecommend(myHotRedNotifyCallBack);

        // Runs before initView sets the adapter, so the cached fields already refer to the
        // fragments the child FragmentManager restored instead of staying null.
        restoreFragment();

        initView(view);

        return view;
    }

    /**
     * Fired by the org service's push-article notifications. It only shows the subscription dot;
     * initVisibility or selecting the subscription page hides it again.
     */
    private INotifyCallBack mySubRedNotifyCallBack = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object o) {
            mMySubRed.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Fired by the content service's recommend notifications. It only shows the dot on the
     * splendid-share tab.
     */
    private INotifyCallBack myHotRedNotifyCallBack = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object o) {
            mTvHotRed.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Dereferences each looked-up view right away, so every id used here must exist in
     * fragment_new_home_rd.
     */
    private void initView(View view) {

        mRlArticle = (RelativeLayout) view.findViewById(R.id.rl_article);  //组织动态

        mTvOrgContent = (TextView) view.findViewById(R.id.tv_org_content);

        mRlCustom = (RelativeLayout) view.findViewById(R.id.rl_custom);  //自定义
        mTvCustom = (TextView) view.findViewById(R.id.tv_custom);  //自定义

        mRlFeturedAlumni = (RelativeLayout) view.findViewById(R.id.rl_fetured_alumni);  //特色学校
        mTvFeturedAlumni = (TextView) view.findViewById(R.id.tv_fetured_alumni);  //特色学校文字

        mRlMySub = (RelativeLayout) view.findViewById(R.id.rl_my_sub);  //我的订阅
        mRlSr = (RelativeLayout) view.findViewById(R.id.rl_sr);  //精彩分享

        mRlTeacher = (RelativeLayout) view.findViewById(R.id.rl_teacher);  //机构教师 jgjs
        mScrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);

        mRlCustom.setOnClickListener(this);

        mHomePage = (ViewPagerFixed) view.findViewById(R.id.home_page); //组织动态、我的订阅、精彩分享，容器

        view.findViewById(R.id.search_view).setOnClickListener(this);

        ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_logo);

        mRlArticle.setOnClickListener(this);
        mRlMySub.setOnClickListener(this);
        mRlFeturedAlumni.setOnClickListener(this);

        mRlSr.setOnClickListener(this);

        mRlTeacher.setOnClickListener(this);

        mTvHotRed = (ImageView) view.findViewById(R.id.tv_hot_red); //精彩分享 tab小红点
        mMySubRed = (ImageView) view.findViewById(R.id.my_sub_red); //我的订阅 tab小红点

        mTvTeacher = (TextView) view.findViewById(R.id.tv_teacher);  //机构教师 jgjs
        mTvHot = (TextView) view.findViewById(R.id.tv_hot);  //热点 jgjs
        mMySub = (TextView) view.findViewById(R.id.my_sub);  //我的订阅 jgjs


        // Keeps three pages on each side of the current one attached. From position 0 that covers
        // pages 0 to 3; from position 2 all five stay alive.
        mHomePage.setOffscreenPageLimit(3);
        mHomePage.setAdapter(new MainPageAdapter(getChildFragmentManager()));
        mHomePage.addOnPageChangeListener(mOnPageChangeListener);
        mHomePage.setCurrentItem(TAB_ONE, false);  //默认 自定义


        // The default highlight is painted directly here rather than left to mOnPageChangeListener
        // for the initial position 0.
        mTvCustom.setTextColor(Color.parseColor("#ff0000"));  //默认自定义颜色

        //设置默认 学校logo
        ivLogo.setImageResource(R.drawable.rudonggaojizhongxue_logo);

    }

    /**
     * Looks up each page under the tag FragmentPagerAdapter gave it. A miss leaves the field null,
     * and getItem creates the fragment later. Each cast assumes the tag's position still holds the
     * same class that getItem returns for it.
     */
    private void restoreFragment() {
        Fragment fragment = getActiveFragment(R.id.home_page, TAB_FOUR);  //组织动态
        if (fragment != null) {
            mNewArticleListFragment = (NewArticleListFragment) fragment;
        }

        fragment = getActiveFragment(R.id.home_page, TAB_FIVE);  //我的订阅
        if (fragment != null) {
            mMySubscibeListFragment = (MySubscibeListFragment) fragment;
        }


        fragment = getActiveFragment(R.id.home_page, TAB_THREE);  //精彩分享
        if (fragment != null) {
            mSplendidListFragment = (SplendidListFragment) fragment;
        }

        fragment = getActiveFragment(R.id.home_page, TAB_ONE);  //自定义
        if (fragment != null) {
            mCustomModuleFragment = (CustomModuleFragment) fragment;
        }

        fragment = getActiveFragment(R.id.home_page, TAB_TWO);  //特色学校
        if (fragment != null) {
            mFeaturedAlumniFragment = (FeaturedAlumniFragment) fragment;
        }

    }

    /**
     * Returns the fragment the pager added for a position, or null if that page has not been
     * instantiated. containerId must be the pager's view id.
     */
    public Fragment getActiveFragment(int containerId, int index) {
        String name = makeFragmentName(containerId, index);
        return getChildFragmentManager().findFragmentByTag(name);
    }

    /**
     * Reproduces FragmentPagerAdapter's tag format: page 4 in a pager with id N is tagged
     * "android:switcher:N:4". The index equals the position because the adapter does not override
     * getItemId.
     */
    private String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    @Override
    public void onClick(View v) {
        // Taps only move the pager, without animation. Label colors, dot hiding and tab-strip
        // scrolling happen in mOnPageChangeListener when the page changes.
        if (v.getId() == R.id.rl_article) {  //组织动态
            mHomePage.setCurrentItem(TAB_FOUR, false); //组织动态

        } else if (v.getId() == R.id.rl_my_sub) {  //我的订阅

            //清除红点配置消息
            YueyunClient.getContentService().configSubPush(false);
            mHomePage.setCurrentItem(TAB_FIVE, false);  //我的订阅

        } else if (v.getId() == R.id.rl_sr) { //精彩分享

            //清除红点配置消息
            YueyunClient.getContentService().configHotPush(false);
            mHomePage.setCurrentItem(TAB_THREE, false);  //精彩分享
        } else if (v.getId() == R.id.search_view) {
            HomeSearchActivity.jump(getActivity());//跳转全局搜索

        } else if (v.getId() == R.id.rl_custom) {  //自定义
            mHomePage.setCurrentItem(TAB_ONE, false);  //自定义

        } else if (v.getId() == R.id.rl_fetured_alumni) {  //特色学校
            mHomePage.setCurrentItem(TAB_TWO, false);  //特色学校
        }
    }

    /**
     * 页面切换监听器
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Each branch resets every label to gray before painting the selected one red, so only
            // one page label is highlighted.
            if (position == TAB_FOUR) {  //组织动态
                resetTabText();
                mTvOrgContent.setTextColor(Color.parseColor("#ff0000"));
                mHomePage.setCurrentItem(TAB_FOUR, false);
            } else if (position == TAB_FIVE) {  //我的订阅
                //清除红点配置消息
                YueyunClient.getContentService().configSubPush(false);
                // Both the stored flag and the visible dot are cleared, so the next onResume keeps
                // the dot hidden.
                mMySubRed.setVisibility(View.GONE);

                resetTabText();
                mMySub.setTextColor(Color.parseColor("#ff0000"));
                mHomePage.setCurrentItem(TAB_FIVE, false);
                // HorizontalScrollView clamps scrollTo, so passing its own width scrolls the tab
                // strip to its right end; the custom page scrolls it back to 0.
                mScrollView.scrollTo(mScrollView.getWidth(), 0);
            } else if (position == TAB_THREE) { //精彩分享
                //清除红点配置消息
                YueyunClient.getContentService().configHotPush(false);
                mTvHotRed.setVisibility(View.GONE);

                resetTabText();  //刷新颜色
                mTvHot.setTextColor(Color.parseColor("#ff0000"));
                mHomePage.setCurrentItem(TAB_THREE, false);
            } else if (position == TAB_ONE) {  //自定义
                resetTabText();
                mTvCustom.setTextColor(Color.parseColor("#ff0000"));
                mHomePage.setCurrentItem(TAB_ONE, false);
                mScrollView.scrollTo(0, 0);
            } else if (position == TAB_TWO) {  //特色学校
                resetTabText();
                mTvFeturedAlumni.setTextColor(Color.parseColor("#ff0000"));
                mHomePage.setCurrentItem(TAB_TWO, false);
            }
        }


        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * FragmentPagerAdapter keeps its fragments in the child FragmentManager and calls getItem only
     * for a position whose tagged fragment is not already there.
     */
    private class MainPageAdapter extends FragmentPagerAdapter {

        MainPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each branch creates its fragment once and stores it in the same field
            // restoreFragment fills, so the field and the shown page stay the same instance.
            if (position == TAB_FOUR) {  //组织动态
                if (mNewArticleListFragment == null) {
                    mNewArticleListFragment = new NewArticleListFragment();
                }
                return mNewArticleListFragment;
            } else if (position == TAB_FIVE) {  //我的订阅
                if (mMySubscibeListFragment == null) {
                    mMySubscibeListFragment = new MySubscibeListFragment();
                }
                return mMySubscibeListFragment;

            } else if (position == TAB_THREE) {  //精彩分享
                if (mSplendidListFragment == null) { //精彩分享
                    mSplendidListFragment = new SplendidListFragment();
                }
                return mSplendidListFragment;
            } else if (position == TAB_ONE) {  //自定义
                if (mCustomModuleFragment == null) {
                    mCustomModuleFragment = new CustomModuleFragment();
                }
                return mCustomModuleFragment;
            } else if (position == TAB_TWO) {  //特色学校
                if (mFeaturedAlumniFragment == null) {
                    mFeaturedAlumniFragment = new FeaturedAlumniFragment();
                }
                return mFeaturedAlumniFragment;
            }
            // getCount limits positions to 0 through 4, and each of those has a branch above, so
            // the pager never receives this null.
            return null;
        }


        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }

    /**
     * Paints all six tab labels with color_333333 before a caller highlights one of them.
     */
    private void resetTabText() {
        mTvTeacher.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        mTvHot.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        mMySub.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        mTvOrgContent.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        mTvFeturedAlumni.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        mTvCustom.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
    }

    @Override
    public void notifyCallBack(UIData uiData) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so both dots match the content service's stored flags when the
        // screen returns to the foreground.
        initVisibility();
    }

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
     * 供外部调用 刷新组织动态列表
     */
    public void handRefreshs() {
        // Nothing is refreshed until the article page fragment exists, either created by getItem
        // for position 3 or found by restoreFragment.
        if (mNewArticleListFragment != null) {
            mNewArticleListFragment.handRefresh();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same constant and callback instances as onCreateView, so registrations do not
        // pile up when the view is recreated.
        YueyunClient.getOrgService().unRegistNotifier(369098761, this);
        YueyunClient.getOrgService().unRegistOrgPushArticals(mySubRedNotifyCallBack);

        YueyunClient.getContentService().unRegistRecommend(myHotRedNotifyCallBack);
    }
}
