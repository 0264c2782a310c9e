/*
 * Shows organisation entries four to a page in a ViewPager, with page dots and previous/next arrow
 * buttons. An AppEntity, or a list of org ids matched against the org service's valid orgs, is
 * split into AppPageItemGreen pages that the inner adapter serves to the pager.
 * previousPointPosition holds the current page index: onPageSelected updates it, the rebuild code
 * clamps it and the arrow buttons step from it. The notifier is subscribed in onCreateView and
 * removed in onDestroy.
 */
package com.dravivan.org.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AppEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AppEntity.AppDetail;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.ArrayList;
import java.util.List;

public class AppPagerFragmentGreen extends BaseFragment implements
        ViewPager.OnPageChangeListener, INotifyCallBack {
	/**
	 * Entries per page; the page loops and size formulas below use the literal 4, so they must
	 * change together with this value.
	 */
	public static final int APP_COUNT_PER_PAGE = 4;
    private ViewPager mViewPager;
    private LinearLayout llPointGroup;
    /**
     * Current page index as last reported by onPageSelected, also read by the arrow buttons.
     */
    private int previousPointPosition = 0;
    private AppPagerAdapter appPagerAdapter;
    private List<AppEntity.AppDetail> mData = new ArrayList<>();
    private int pageSize;
    private ImageView ivHomeLogo;
    private ImageView nextPage;
    private ImageView prevPage;
    
    private List<String> defaultOrgs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_pager_green, null);
        initView(view);
        // Subscribes under the function id that notifyCallBack switches on; onDestroy removes it
        // with the same id.
        YueyunClient.getOrgService().registNotifier(369125376, this);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        YueyunClient.getOrgService().unRegistNotifier(369125376, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while nothing is held, so resuming with a filled list keeps it.
        if(mData.isEmpty()) {
            loadData();
        }
    }

    /**
     * Returns the held list itself rather than a copy; a rebuild assigns a new list.
     */
    public List<AppDetail> getmData() {
		return mData;
	}

	private void initView(View view) {
        ivHomeLogo = (ImageView) view.findViewById(R.id.iv_home_logo);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        llPointGroup = (LinearLayout) view.findViewById(R.id.ll_point_group);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
        prevPage = (ImageView) view.findViewById(R.id.prev_page);
        nextPage = (ImageView) view.findViewById(R.id.next_page);
        
        prevPage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Steps back one page only when not on the first, using the tracked index rather
				// than asking the pager.
				if(previousPointPosition > 0){
					mViewPager.setCurrentItem(previousPointPosition - 1);
				}
			}
		});
        
        nextPage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks the pager for the page after the tracked one.
				if(previousPointPosition < pageSize){
					mViewPager.setCurrentItem(previousPointPosition + 1);
				}
			}
		});
    }
    
    
    /**
     * Rebuilds the pages from an AppEntity. Here an error hides the pager, dots and arrows instead
     * of offering a retry area, and a null data does the same.
     */
    private void handleAppList(int errorCode, Object data) {
    	if(errorCode != 0){
    		hideViewPager();
    		return;
    	}
    	mViewPager.setVisibility(View.VISIBLE);
    	llPointGroup.removeAllViews();
		if(data == null) {
			hideViewPager();
			return;
		}
		
		mData = ((AppEntity)data).getAppDetails();
		// Ceiling of size over four: 10 entries give 2 + 1 = 3 pages holding 4, 4 and 2; 0 entries
		// end the method before the adapter is touched.
		pageSize = (mData.size() / 4)
				+ ((mData.size() % 4 > 0) ? 1 : 0);
		if (pageSize <= 0) {
			return;
		}
		
		List<AppPageItemGreen> pagerItems = new ArrayList<AppPageItemGreen>();
		for (int i = 0; i < pageSize; i++) {
			AppPageItemGreen appPageItem = new AppPageItemGreen(getActivity());
			List<AppDetail> datas = new ArrayList<AppEntity.AppDetail>();
			// Page i gets the indexes i*4 to i*4+3 that exist, so with 10 entries page 2 holds
			// indexes 8 and 9.
			for (int k = 0; k < 4; k++) {
				if (i * 4 + k < mData.size()) {
					datas.add(mData.get(i * 4 + k));
				}
			}
			appPageItem.setData(datas);
			pagerItems.add(appPageItem);

			// 创建一个白点，添加到容器里
			View pointView = new View(getActivity());
			LayoutParams param = new LayoutParams(dp2px(5), dp2px(5));
			// A single page gets no dots and hides the group, so the dot lookups in onPageSelected
			// find nothing.
			if (pageSize == 1) {
				llPointGroup.setVisibility(View.GONE);
			} else {
				if (i > 0)
					param.leftMargin = 10;
				pointView.setLayoutParams(param);
				pointView.setBackgroundResource(R.drawable.point_bg);
				pointView.setEnabled(false); // 不可用，默认是灰色的效果
				llPointGroup.addView(pointView);
			}
		}
		// Clamped before the dot check, so even a one-page rebuild resets the index to 0; an index
		// of 2 with a rebuild to two pages gives 1.
		previousPointPosition = Math.min(previousPointPosition, pageSize - 1);
		if (pageSize > 1) {
			llPointGroup.getChildAt(previousPointPosition).setEnabled(true);
		}
		// Created once and attached only if the pager holds a different adapter, so later rebuilds
		// just swap its page list.
		if(appPagerAdapter == null) {
			appPagerAdapter = new AppPagerAdapter();
		}
		if(mViewPager.getAdapter() != appPagerAdapter) {
			mViewPager.setAdapter(appPagerAdapter);
		}
		appPagerAdapter.setPages(pagerItems);
    }



    /**
     * Builds pages from org id strings. It first clears the dots, the pager's children and the
     * adapter's pages, so a null data or ids with no match leave it empty.
     */
    private void handleDefaultOrgs(int errorCode, Object data) {
    	if(errorCode != 0){
    		hideViewPager();
    		return;
    	}
    	mViewPager.setVisibility(View.VISIBLE);
    	llPointGroup.removeAllViews();
    	mViewPager.removeAllViewsInLayout();
    	if (appPagerAdapter != null) {
    		appPagerAdapter.setPages(new ArrayList<AppPageItemGreen>());
    	}
		if(data == null) {
			hideViewPager();
			return;
		}
		List<String> ids = (List<String>) data;
		
        // Each id scans the whole valid-org list, so the cost grows with the number of ids times
        // the number of orgs.
        List<OrgEntity> appEntity = YueyunClient.getOrgService().getALLValidateOrgs();
        AppEntity apps = new AppEntity();
        // Output keeps the order of ids and drops ids with no matching org. A repeated id is added
        // twice, and several orgs sharing one id give a single entry carrying the fields of the
        // last match.
        for(int i=0;i<ids.size();i++){
        	AppDetail appDetail = new AppDetail();
        	boolean find = false;
        	for(int j=0;j<appEntity.size();j++){
            	if(appEntity.get(j).getOrgId().equals(ids.get(i))){
            		appDetail.setOrgId(appEntity.get(j).getOrgId());
            		appDetail.setAppName(appEntity.get(j).getOrgName());
            		appDetail.setAppLogo(appEntity.get(j).getLogoId());
            		appDetail.setOrgType(appEntity.get(j).getType());
            		find = true;
            	}
            }
        	if(find == true){
        		apps.getAppDetails().add(appDetail);
        	}
        }
        
        mData = apps.getAppDetails();
        
		pageSize = (mData.size() / 4)
				+ ((mData.size() % 4 > 0) ? 1 : 0);
		if (pageSize <= 0) {
			return;
		}
		
		List<AppPageItemGreen> pagerItems = new ArrayList<AppPageItemGreen>();
		for (int i = 0; i < pageSize; i++) {
			AppPageItemGreen appPageItem = new AppPageItemGreen(getActivity());
			List<AppDetail> datas = new ArrayList<AppEntity.AppDetail>();
			for (int k = 0; k < 4; k++) {
				if (i * 4 + k < mData.size()) {
					datas.add(mData.get(i * 4 + k));
				}
			}
			appPageItem.setData(datas);
			pagerItems.add(appPageItem);

			// 创建一个白点，添加到容器里
			View pointView = new View(getActivity());
			LayoutParams param = new LayoutParams(dp2px(5), dp2px(5));
			if (pageSize == 1) {
				llPointGroup.setVisibility(View.GONE);
			} else {
				if (i > 0)
					param.leftMargin = 10;
				pointView.setLayoutParams(param);
				pointView.setBackgroundResource(R.drawable.point_bg);
				pointView.setEnabled(false); // 不可用，默认是灰色的效果
				llPointGroup.addView(pointView);
			}
		}
		previousPointPosition = Math.min(previousPointPosition, pageSize - 1);
		if (pageSize > 1) {
			llPointGroup.getChildAt(previousPointPosition).setEnabled(true);
		}
		if(appPagerAdapter == null) {
			appPagerAdapter = new AppPagerAdapter();
		}
		if(mViewPager.getAdapter() != appPagerAdapter) {
			mViewPager.setAdapter(appPagerAdapter);
		}
		appPagerAdapter.setPages(pagerItems);
    }


    private void loadData() {
    }
    /**
     * Hides the arrows as well, so page navigation is gone while there is no data.
     */
    private void hideViewPager() {
        llPointGroup.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        prevPage.setVisibility(View.GONE);
        nextPage.setVisibility(View.GONE);
    }


    @Override
    public void notifyCallBack(Object o) {
        // Expects a UIData. Only module ids 51 or 22 with function id 369125376 trigger a rebuild
        // from defaultOrgs with a success code, and the received error code and data are not used.
        UIData uiData = (UIData) o;
        int mid = uiData.getMid();
        int errorCode = uiData.getErrorCode();
        Object data = uiData.getData();
        int fid = uiData.getFuncId();
        if(mid == 51 || mid == 22) {
            switch (fid) {
                case 369125376:
                	if(defaultOrgs != null){
                		handleDefaultOrgs(0, defaultOrgs);
                	}
                    break;
            }
        }
        
    }


    /**
     * Serves prebuilt AppPageItemGreen views to the pager; each page's key object is its view.
     */
    class AppPagerAdapter extends PagerAdapter {

        private List<AppPageItemGreen> pages = new ArrayList<>();
        /**
         * Keeps the list by reference and notifies the pager, which then re-requests all pages.
         */
        public void setPages(List<AppPageItemGreen> pages) {
            this.pages = pages;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            //判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是原先的那个
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so a
            // swapped list is fully redrawn.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored page's view and returns it as the key, which isViewFromObject
            // compares by identity and destroyItem removes.
            final AppPageItemGreen contentPage = pages.get(position);
            View root = contentPage.getRootView();
            container.addView(root);
            return root;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 将之前默认的图片给重置掉
        View previousPoint = llPointGroup.getChildAt(previousPointPosition);
        if (previousPoint != null) {
            previousPoint.setEnabled(false);
        }
        // 将当前的page所对应的point设置为可用
        View currentPoint = llPointGroup.getChildAt(position);
        if (currentPoint != null) {
            currentPoint.setEnabled(true);
        }
        // Read by the arrow buttons and by the next dot change.
        previousPointPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
