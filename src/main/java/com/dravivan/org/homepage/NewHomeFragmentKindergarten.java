/*
 * Runs a home screen with a four-page pager and a row of header tabs: position 0 shows
 * CustomModuleFragment, 1 NewArticleListFragment, 2 SplendidListFragment and 3
 * MySubscibeListFragment. Header clicks only move the pager, and onPageSelected then recolors the
 * tab labels and clears the red-dot flags for pages 2 and 3. Red dots are shown by SDK callbacks
 * and re-synced from the stored push flags on every resume. SDK registrations made in onCreateView
 * are undone with the same objects in onDestroyView, and restoreFragment runs before the adapter
 * is attached so restored children end up in the fields.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.widget.ViewPagerFixed;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public class NewHomeFragmentKindergarten extends BaseFragment implements View.OnClickListener, INotifyCallBack<UIData> {

    /**
     * Pager positions; each one maps to one child fragment in getItem and to one header label in
     * onPageSelected.
     */
    private static final int TAB_ONE = 0;
    private static final int TAB_TWO = 1;
    private static final int TAB_THREE = 2;
    private static final int TAB_FOUR = 3;
    /**
     * Returned by getCount, and PAGE_COUNT - 1 = 3 is the offscreen limit, so all four pages stay
     * instantiated at once.
     */
    private static final int PAGE_COUNT = 4;

    /**
     * Child fragment fields are filled either by restoreFragment after recreation or lazily by
     * getItem, and reused afterwards.
     */
    private MySubscibeListFragment mMySubscibeListFragment;

    private NewArticleListFragment mNewArticleListFragment;
    private CustomModuleFragment mCustomModuleFragment;
    private SplendidListFragment mSplendidListFragment;

    /**
     * home_page
     */
    private ViewPagerFixed mHomePage;

    private RelativeLayout mRlCustom;
    private RelativeLayout mRlArticle;
    private RelativeLayout mRlMySub;
    private RelativeLayout mRlSr;

    private TextView mTvCustom;
    /**
     * 机构动态
     */
    private TextView mTvOrgContent;
    private TextView mMySub;
    private TextView mTvHot;
    private ImageView mTvHotRed;
    private ImageView mMySubRed;
    /**
     * Fires for swipes and also for setCurrentItem calls from onClick, so both paths get the same
     * label and red-dot handling.
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Opening page 3 or page 2 also clears its stored push flag, so initVisibility will
            // not show that dot again on the next resume.
            if (position == TAB_FOUR) {
                YueyunClient.getContentService().configSubPush(false);
                mMySubRed.setVisibility(View.GONE);
                // All four labels are grayed first, so only the selected tab stays in the #ff0000
                // highlight.
                resetTabText();
                mMySub.setTextColor(Color.parseColor("#ff0000"));
                mHomePage.setCurrentItem(TAB_FOUR, false);

            } else if (position == TAB_THREE) {
                YueyunClient.getContentService().configHotPush(false);
                mTvHotRed.setVisibility(View.GONE);

                resetTabText();
                mTvHot.setTextColor(Color.parseColor("#ff0000"));
                mHomePage.setCurrentItem(TAB_THREE, false);

            } else if (position == TAB_ONE) {
                resetTabText();
                mTvCustom.setTextColor(Color.parseColor("#ff0000"));
                mHomePage.setCurrentItem(TAB_ONE, false);

            } else if (position == TAB_TWO) {
                resetTabText();
                mTvOrgContent.setTextColor(Color.parseColor("#ff0000"));
                mHomePage.setCurrentItem(TAB_TWO, false);
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * These callbacks only ever show a dot; hiding is done by onPageSelected or initVisibility.
     */
    private INotifyCallBack mySubRedNotifyCallBack = new INotifyCallBack() {
        @Override
        public void notifyCallBack(@Nullable Object obj) {
            mMySubRed.setVisibility(View.VISIBLE);
        }
    };
    private INotifyCallBack myHotRedNotifyCallBack = new INotifyCallBack() {
        @Override
        public void notifyCallBack(@Nullable Object obj) {
            mTvHotRed.setVisibility(View.VISIBLE);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_home_kindergarten, container, false);
        // From KitKat on, the root layout is padded by the status bar height so content starts
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //为状态栏留出顶部空间
            int top = getStatusBarHeight();
            view.findViewById(R.id.root_layout).setPadding(0, top, 0, 0);
        }

        // Each registration here has a matching unregistration in onDestroyView, tying these
        // callbacks to the view's lifetime.
        YueyunClient.getOrgService().registNotifier(369098761, this);
        YueyunClient.getOrgService().registOrgPushArticals(mySubRedNotifyCallBack);
        YueyunClient.getContentService().registRecommend(myHotRedNotifyCallBack);
        // Must run before initView attaches the adapter: restored pages are reused by the adapter
        // without calling getItem, so only this lookup fills their fields.
        restoreFragment();
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRlArticle = (RelativeLayout) view.findViewById(R.id.rl_article);
        mTvOrgContent = (TextView) view.findViewById(R.id.tv_org_content);
        mRlCustom = (RelativeLayout) view.findViewById(R.id.rl_custom);
        mTvCustom = (TextView) view.findViewById(R.id.tv_custom);
        mRlMySub = (RelativeLayout) view.findViewById(R.id.rl_my_sub);
        mRlSr = (RelativeLayout) view.findViewById(R.id.rl_sr);
        mRlCustom.setOnClickListener(this);
        mHomePage = (ViewPagerFixed) view.findViewById(R.id.home_page);
        view.findViewById(R.id.search_view).setOnClickListener(this);
        ImageView logo = (ImageView) view.findViewById(R.id.iv_logo);

        mRlArticle.setOnClickListener(this);
        mRlMySub.setOnClickListener(this);
        mRlSr.setOnClickListener(this);
        mTvHotRed = (ImageView) view.findViewById(R.id.tv_hot_red);
        mMySubRed = (ImageView) view.findViewById(R.id.my_sub_red);
        mTvHot = (TextView) view.findViewById(R.id.tv_hot);
        mMySub = (TextView) view.findViewById(R.id.my_sub);
        // With a limit of 3 and 4 pages, no page is ever destroyed while swiping, so the cached
        // fragments stay attached.
        mHomePage.setOffscreenPageLimit(PAGE_COUNT - 1);
        mHomePage.setAdapter(new MainPageAdapter(getChildFragmentManager()));
        mHomePage.addOnPageChangeListener(mOnPageChangeListener);
        // A fresh pager is already at position 0, so this call fires no onPageSelected; that is
        // why the first label is highlighted by hand on the next line.
        mHomePage.setCurrentItem(TAB_ONE, false);
        mTvCustom.setTextColor(Color.parseColor("#ff0000"));
        logo.setImageResource(R.drawable.qidongshiyou_logo);
    }

    /**
     * Each lookup that finds nothing leaves its field null, and getItem then creates that
     * fragment.
     */
    private void restoreFragment() {
        Fragment fragment = getActiveFragment(R.id.home_page, TAB_TWO);
        if (fragment != null) {
            mNewArticleListFragment = (NewArticleListFragment) fragment;
        }
        fragment = getActiveFragment(R.id.home_page, TAB_FOUR);
        if (fragment != null) {
            mMySubscibeListFragment = (MySubscibeListFragment) fragment;
        }
        fragment = getActiveFragment(R.id.home_page, TAB_THREE);
        if (fragment != null) {
            mSplendidListFragment = (SplendidListFragment) fragment;
        }
        fragment = getActiveFragment(R.id.home_page, TAB_ONE);
        if (fragment != null) {
            mCustomModuleFragment = (CustomModuleFragment) fragment;
        }
    }

    /**
     * Returns null when the child FragmentManager holds no fragment under that position's tag.
     */
    public Fragment getActiveFragment(int containID, int index) {
        String name = makeFragmentName(containID, index);
        return getChildFragmentManager().findFragmentByTag(name);
    }

    /**
     * Builds the same tag FragmentPagerAdapter gives its pages (item id equals position by
     * default). For example, index 1 gives "android:switcher:<container id>:1".
     */
    private String makeFragmentName(int containViewId, int index) {
        return "android:switcher:" + containViewId + ":" + index;
    }

    /**
     * Clicks only switch pages; label colors and dot hiding follow from onPageSelected. The
     * subscribe and hot tabs also clear their flag here, and search opens a separate activity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_article) {
            mHomePage.setCurrentItem(TAB_TWO, false);
        } else if (v.getId() == R.id.rl_my_sub) {
            YueyunClient.getContentService().configSubPush(false);
            mHomePage.setCurrentItem(TAB_FOUR, false);

        } else if (v.getId() == R.id.rl_sr) {
            YueyunClient.getContentService().configHotPush(false);
            mHomePage.setCurrentItem(TAB_THREE, false);
        } else if (v.getId() == R.id.search_view) {
            HomeSearchActivity.jump(getActivity());
        } else if (v.getId() == R.id.rl_custom) {
            mHomePage.setCurrentItem(TAB_ONE, false);
        }
    }

    /**
     * Sets every tab label back to the color_333333 resource before one is highlighted again.
     */
    private void resetTabText() {
        mTvHot.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        mMySub.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        mTvOrgContent.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        mTvCustom.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));

    }

    /**
     * Dots are re-read from the content service on each resume, so flags changed while the
     * fragment was hidden are reflected.
     */
    @Override
    public void onResume() {
        super.onResume();
        initVisibility();
    }

    private void initVisibility() {
        boolean isShowMySubPush = YueyunClient.getContentService().getSubPush();
        boolean isShowHotPush = YueyunClient.getContentService().getHotPush();
        if (isShowMySubPush) {
            mMySubRed.setVisibility(View.VISIBLE);
        } else {
            mMySubRed.setVisibility(View.GONE);

        }
        if (isShowHotPush) {
            mTvHotRed.setVisibility(View.VISIBLE);
        } else {
            mTvHotRed.setVisibility(View.GONE);
        }
    }

    /**
     * Updates from the org-service registration are accepted but ignored.
     */
    @Override
    public void notifyCallBack(UIData arg) {
    }

    /**
     * Does nothing until the article list page has been created or restored.
     */
    public void handRefreshs() {
        if (mNewArticleListFragment != null) {
            mNewArticleListFragment.handRefresh();
        }
    }

    /**
     * Unregisters the same instances registered in onCreateView, so no callback touches this
     * fragment's views after they are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        YueyunClient.getOrgService().unRegistNotifier(369098761, this);
        YueyunClient.getOrgService().unRegistOrgPushArticals(mySubRedNotifyCallBack);
        YueyunClient.getContentService().unRegistRecommend(myHotRedNotifyCallBack);
    }

    /**
     * getItem is called by FragmentPagerAdapter only when no fragment with that page's tag exists
     * yet. The created instance is also kept in a field so handRefreshs can reach it.
     */
    private class MainPageAdapter extends FragmentPagerAdapter {


        MainPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            Fragment fragment = null;
            // Only positions 0 to 3 produce a fragment; getCount keeps requested positions in that
            // range.
            if (position == TAB_FOUR) {
                if (mMySubscibeListFragment == null) {
                    mMySubscibeListFragment = new MySubscibeListFragment();
                }
                fragment = mMySubscibeListFragment;
            } else if (position == TAB_THREE) {
                if (mSplendidListFragment == null) {
                    mSplendidListFragment = new SplendidListFragment();
                }
                fragment = mSplendidListFragment;
            } else if (position == TAB_ONE) {
                if (mCustomModuleFragment == null) {
                    mCustomModuleFragment = new CustomModuleFragment();
                }
                fragment = mCustomModuleFragment;
            } else if (position == TAB_TWO) {
                if (mNewArticleListFragment == null) {
                    mNewArticleListFragment = new NewArticleListFragment();
                }
                fragment = mNewArticleListFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }

}
