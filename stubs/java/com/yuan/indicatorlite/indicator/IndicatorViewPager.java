/* Replacement of the tab indicator library: joins an Indicator's tabs to a ViewPager's pages. */
package com.yuan.indicatorlite.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {

    public abstract static class IndicatorFragmentPagerAdapter {
        private final FragmentPagerAdapter mPagerAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            mPagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }
            };
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        /** Tells the pager and the tabs that the pages or their labels changed. */
        public void notifyDataSetChanged() {
            mPagerAdapter.notifyDataSetChanged();
            if (mOwner != null) {
                mOwner.bindTabs();
            }
        }

        private IndicatorViewPager mOwner;
    }

    private final Indicator mIndicator;
    private final ViewPager mViewPager;
    private IndicatorFragmentPagerAdapter mAdapter;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        mIndicator = indicator;
        mViewPager = viewPager;
        mIndicator.setOnTabClickListener(new Indicator.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                mViewPager.setCurrentItem(position);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.setCurrentItem(position);
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        mAdapter = adapter;
        adapter.mOwner = this;
        mViewPager.setAdapter(adapter.mPagerAdapter);
        bindTabs();
    }

    void bindTabs() {
        View[] old = new View[mIndicator.getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = mIndicator.getChildAt(i);
        }
        mIndicator.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mIndicator.addTab(mAdapter.getViewForTab(i, i < old.length ? old[i] : null, mIndicator), i);
        }
        mIndicator.setCurrentItem(mViewPager.getCurrentItem());
    }
}
