/*
 * Shows the presenter's valid organisations in a ViewPager, four to a page, and leaves out the
 * default organisation. Every presenter callback goes through loadData or handleOrgChange and then
 * to updateViewpager. That method slices mOrgList into OrgHomeListPager pages and hands them to
 * one reused AppPagerAdapter. onPageSelected records the current page, and the prev and next
 * arrows read it.
 */
package com.dravivan.org.mvp.orglist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * OrgHomeListFragment
 */

public class OrgHomeListFragment extends BaseFragment implements  ViewPager.OnPageChangeListener,
        OrgHomeListContract.View  {


    public static final int APP_COUNT_PER_PAGE = 4;

    /**
     * loadData replaces this list with the presenter's list. handleOrgChange then edits it in
     * place.
     */
    List<OrgEntity> mOrgList = new ArrayList<OrgEntity>();

    private OrgHomeListContract.Presenter    presenter;

    private ViewPager mViewPager;
    private ImageView prevPage;
    private ImageView nextPage;

    private String       mDefaultOrgId;

    private AppPagerAdapter appPagerAdapter;

    /**
     * This is the number of pages, rounded up: 9 organisations give 9/4 = 2 plus 1 for the
     * remainder, so 3 pages.
     */
    private int pageSize;

    /**
     * Only onPageSelected updates this value, so it matches the page the user last landed on.
     */
    private int previousPointPosition = 0;
    @Override
    public void completeRefresh() {

    }

    @Override
    public void handleMyOrgChange() {
        loadData();
    }

    @Override
    public void handleSyncList() {
        loadData();
    }

    @Override
    public void handleOrgChange(OrgChangeNotify notify) {

        if (notify.getType() == OrgChangeNotify.Type.DISBAND) { // 解散回调
            OrgEntity entity = notify.getOrgEntity();

            if (mOrgList.contains(entity)) {
                mOrgList.remove(entity);
                updateViewpager();
            }


        } else if (notify.getType() == OrgChangeNotify.Type.UPDATE) { //更新回调
            OrgEntity entity = notify.getOrgEntity();
            if (mOrgList.contains(entity)) {
                // Removing the entity and adding it again moves it to the end of the list, so
                // after the rebuild it may show on a different page.
                mOrgList.remove(entity);
                mOrgList.add(entity);
                updateViewpager();
            }

        }
    }


    @Override
    public void handleEntPostFinish() {
        // The default id is read again before reloading, so loadData leaves out the organisation
        // the presenter currently reports.
        mDefaultOrgId = presenter.getDefaultOrgId();
        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_org_pager_green, null);
        // The presenter constructor must register itself through setPresenter, because presenter
        // is used right after this line.
        new OrgHomeListPresenter(this);

        initView(view);

        mDefaultOrgId = presenter.getDefaultOrgId();
        TextUtils.isEmpty(mDefaultOrgId);
        loadData();
        return view;
    }


    @Override
    public void onDestroy() {
        presenter.recycle();
        setPresenter(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        setUserVisibleHint(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        setUserVisibleHint(false);
    }


    private synchronized void loadData(){
        mOrgList = presenter.getALLVelidateOrgainzes();

        if(!TextUtils.isEmpty(mDefaultOrgId)){

            // This fresh entity carries only the default org id. Any list element equal to it is
            // removed from the pager.
            OrgEntity orgEntity=new OrgEntity();
            orgEntity.setOrgId(mDefaultOrgId);
            mOrgList.remove(orgEntity);
        }

        updateViewpager();
    }


    private void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);


        prevPage = (ImageView) view.findViewById(R.id.prev_page);
        nextPage = (ImageView) view.findViewById(R.id.next_page);
        prevPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page, index 0, this does nothing.
                if (previousPointPosition > 0) {
                    mViewPager.setCurrentItem(previousPointPosition - 1);
                }
            }
        });
        nextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This moves forward one page. The check allows a target one past the last page,
                // and ViewPager clamps that target to the last page.
                if (previousPointPosition < pageSize) {
                    mViewPager.setCurrentItem(previousPointPosition + 1);
                }
            }
        });
    }

    private synchronized void updateViewpager() {

        // With a null or empty list, the pager and both arrows are hidden and the old pages stay
        // in the adapter.
        if (mOrgList == null || mOrgList.isEmpty()) {
            hideViewPager();
        } else {
            showViewPager();
            // The previous page views are detached before the rebuilt pages are handed to the
            // adapter.
            mViewPager.removeAllViewsInLayout();
            pageSize = mOrgList.size() / APP_COUNT_PER_PAGE + (mOrgList.size() % APP_COUNT_PER_PAGE > 0 ? 1 : 0);
            ArrayList<OrgHomeListPager> pagers = new ArrayList<OrgHomeListPager>();
            for (int i = 0; i < pageSize; i++) {
                OrgHomeListPager pager = new OrgHomeListPager(getActivity());
                List<OrgEntity> data = new ArrayList<OrgEntity>();
                // The last page can be partial: with 9 organisations, page 2 gets only index 8.
                for (int j = 0; j < APP_COUNT_PER_PAGE; j++) {
                    int index = i * APP_COUNT_PER_PAGE + j;
                    if (index < mOrgList.size()) {
                        data.add(mOrgList.get(index));
                    }
                }
                pager.setData(data);
                pagers.add(pager);
            }
            // The adapter is created once and reused, and it is attached only when the pager isn't
            // already using it.
            if (appPagerAdapter == null) {
                appPagerAdapter = new AppPagerAdapter();
            }
            if (mViewPager.getAdapter() != appPagerAdapter) {
                mViewPager.setAdapter(appPagerAdapter);
            }
            // Replacing the pages calls notifyDataSetChanged. Because getItemPosition returns
            // POSITION_NONE, ViewPager then rebuilds every page.
            appPagerAdapter.setPages(pagers);
        }

    }



    private void hideViewPager() {
        mViewPager.setVisibility(View.GONE);
        prevPage.setVisibility(View.GONE);
        nextPage.setVisibility(View.GONE);
    }

    private void showViewPager() {
        mViewPager.setVisibility(View.VISIBLE);
        prevPage.setVisibility(View.VISIBLE);
        nextPage.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(int resId) {
        showErrorToast(resId);
    }


    @Override
    public void setPresenter(OrgHomeListContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        previousPointPosition = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    private class AppPagerAdapter extends PagerAdapter {

        /**
         * Each page's root view is the key object that instantiateItem returns and
         * isViewFromObject matches.
         */
        private List<OrgHomeListPager> pages = new ArrayList<OrgHomeListPager>();

        private void setPages(List<OrgHomeListPager> item) {
            pages = item;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After setPages shrinks the list, ViewPager can still ask to destroy a position that
            // no longer exists. Returning here avoids an out-of-range get.
            if (position >= getCount()) {
                return;
            }
            container.removeView(pages.get(position).getRootView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position).getRootView();
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marking every old page as gone makes ViewPager call instantiateItem again for the
            // new pages after each setPages.
            return POSITION_NONE;
        }
    }

}
