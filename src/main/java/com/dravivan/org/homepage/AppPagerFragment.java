/*
 * Shows organisation entries as a swipeable grid of up to eight per page, with a row of dots
 * marking the current page. A list of app details is cut into pages, each an AppPageItem whose
 * view the inner adapter hands to the ViewPager, and llPointGroup gets one dot per page. That list
 * is either handed over as an AppEntity or built by matching org ids against the org service's
 * valid orgs. previousPointPosition is shared by the rebuild code and onPageSelected, so the
 * highlighted dot follows the selected page. The notifier is registered in onCreateView and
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
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class AppPagerFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, INotifyCallBack {
	/**
	 * Entries per page; the page-count formulas below use the literal 8, so they must change
	 * together with this value.
	 */
	public static final int APP_COUNT_PER_PAGE = 8;
    private ViewPager mViewPager;
    private LinearLayout llPointGroup;
    /**
     * Index of the page whose dot is lit; onPageSelected updates it and each rebuild clamps it to
     * the new page count.
     */
    private int previousPointPosition = 0;
    private AppPagerAdapter appPagerAdapter;
    /**
     * Entries currently shown, replaced wholesale on each rebuild; onResume treats an empty list
     * as not yet loaded.
     */
    private List<AppEntity.AppDetail> mData = new ArrayList<>();
    private int pageSize;
    private ProgressBar progressbar;
    private TextView touchTxt;
    private View touchToRefresh;
    private ImageView ivHomeLogo;
    
    /**
     * Org ids used when a notification arrives; notifyCallBack rebuilds from them only while this
     * is non-null.
     */
    private List<String> defaultOrgs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_app_pager, null);
        initView(view);
        // Subscribes under the same function id that notifyCallBack switches on; onDestroy removes
        // it with that id.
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
     * Returns the held list itself rather than a copy; a later rebuild assigns a new list, which
     * callers see only by calling again.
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
        
        touchTxt = (TextView) view.findViewById(R.id.touch_txt);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        touchToRefresh = view.findViewById(R.id.touch_to_refresh);
        touchToRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks repeat taps while a load is under way; the error branches make the area
				// clickable again.
				touchToRefresh.setClickable(false);
				progressbar.setVisibility(View.VISIBLE);
				touchTxt.setVisibility(View.GONE);
				loadData();
			}
		});
    }
    
    
    /**
     * Rebuilds the pages from an AppEntity. A non-zero errorCode shows the tap-to-refresh area
     * instead of the pager, a null data hides everything, and an empty app list returns before the
     * adapter is touched.
     */
    private void handleAppList(int errorCode, Object data) {
    	if(errorCode != 0){
    		mViewPager.setVisibility(View.GONE);
    		touchToRefresh.setVisibility(View.VISIBLE);
    		touchToRefresh.setClickable(true);
            touchTxt.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.GONE);
    		return;
    	}
    	mViewPager.setVisibility(View.VISIBLE);
    	touchToRefresh.setVisibility(View.GONE);
    	
    	// Old dots are cleared first so that dots and pages stay one-to-one.
    	llPointGroup.removeAllViews();
		if(data == null) {
			hideViewPager();
			return;
		}
		
		mData = ((AppEntity)data).getAppDetails();

		// Ceiling of size over eight: 17 entries give 2 + 1 = 3 pages holding 8, 8 and 1, 16 give
		// exactly 2, and 0 give 0, which ends the method.
		pageSize = (mData.size() / 8) + ((mData.size() % 8 > 0) ? 1 : 0);
		if (pageSize <= 0) {
			return;
		}
		// With four or fewer entries the pager height is set to 85dp.
		if(mData.size() <= 4) {
			ViewGroup.LayoutParams ps = mViewPager.getLayoutParams();
			ps.height = dp2px(85);
			mViewPager.setLayoutParams(ps);
		}
		
		List<AppPageItem> pagerItems = new ArrayList<AppPageItem>();
		for (int i = 0; i < pageSize; i++) {
			AppPageItem appPageItem = new AppPageItem(getActivity());
			List<AppDetail> datas = new ArrayList<AppEntity.AppDetail>();
			// Page i takes indexes i*8 to i*8+7 that exist, so with 17 entries page 2 holds only
			// index 16.
			for (int k = 0; k < APP_COUNT_PER_PAGE; k++) {
				if (i * APP_COUNT_PER_PAGE + k < mData.size()) {
					datas.add(mData.get(i * APP_COUNT_PER_PAGE + k));
				}
			}
			appPageItem.setData(datas);
			pagerItems.add(appPageItem);

			// 创建一个白点，添加到容器里
			View pointView = new View(getActivity());
			LayoutParams param = new LayoutParams(dp2px(5), dp2px(5));
			// A single page gets no dots and the group is hidden, leaving llPointGroup empty; with
			// more pages each page adds one disabled dot.
			if (pageSize == 1) {
				llPointGroup.setVisibility(View.GONE);
			} else {
				llPointGroup.setVisibility(View.VISIBLE);
				if (i > 0)
					param.leftMargin = 10;
				pointView.setLayoutParams(param);
				pointView.setBackgroundResource(R.drawable.point_bg);
				pointView.setEnabled(false); // 不可用，默认是灰色的效果
				llPointGroup.addView(pointView);
			}
		}
		if (pageSize > 1) {
			// Re-highlights the point of the page that was selected before; if a refresh leaves
			// fewer pages than that index, the last point is used.
			previousPointPosition = Math.min(previousPointPosition, pageSize - 1);
			llPointGroup.getChildAt(previousPointPosition).setEnabled(true);
		}
		// The adapter is created once and attached only if the pager holds a different one, so a
		// rebuild just swaps its page list.
		if(appPagerAdapter == null) {
			appPagerAdapter = new AppPagerAdapter();
		}
		if(mViewPager.getAdapter() != appPagerAdapter) {
			mViewPager.setAdapter(appPagerAdapter);
		}
		appPagerAdapter.setPages(pagerItems);
    }



    /**
     * Builds the pages from a list of org id strings instead of an AppEntity. It first clears the
     * dots, the pager's child views and the adapter's pages, so a null data or an id list with no
     * matches leaves the pager empty.
     */
    private void handleDefaultOrgs(int errorCode, Object data) {
        if(errorCode != 0){
            mViewPager.setVisibility(View.GONE);
            touchToRefresh.setVisibility(View.VISIBLE);
            touchToRefresh.setClickable(true);
            touchTxt.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.GONE);
            return;
        }
        
        mViewPager.setVisibility(View.VISIBLE);
    	touchToRefresh.setVisibility(View.GONE);
    	
    	llPointGroup.removeAllViews();
    	mViewPager.removeAllViewsInLayout();
    	if (appPagerAdapter != null) {
    		appPagerAdapter.setPages(new ArrayList<AppPageItem>());
    	}
		if(data == null) {
			hideViewPager();
			return;
		}
		// Unchecked cast: data must be a List of String org ids.
		List<String> ids = (List<String>) data;
		
        List<AppDetail> app = new ArrayList<>();
        // Each id is searched for in the full valid-org list, so the cost grows with the number of
        // ids times the number of orgs.
        List<OrgEntity> appEntity = YueyunClient.getOrgService().getALLValidateOrgs();
        AppEntity apps = new AppEntity();
        // Output follows the order of ids. An id with no matching org is dropped, and a repeated
        // id yields a repeated entry. If several orgs share an id, only one entry is added,
        // carrying the fields of the last match.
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

		pageSize = (mData.size() / 8) + ((mData.size() % 8 > 0) ? 1 : 0);
		if (pageSize <= 0) {
			return;
		}
		if(mData.size() <= 4) {
			ViewGroup.LayoutParams ps = mViewPager.getLayoutParams();
			ps.height = dp2px(85);
			mViewPager.setLayoutParams(ps);
		}
		
		List<AppPageItem> pagerItems = new ArrayList<AppPageItem>();
		for (int i = 0; i < pageSize; i++) {
			AppPageItem appPageItem = new AppPageItem(getActivity());
			List<AppDetail> datas = new ArrayList<AppEntity.AppDetail>();
			for (int k = 0; k < APP_COUNT_PER_PAGE; k++) {
				if (i * APP_COUNT_PER_PAGE + k < mData.size()) {
					datas.add(mData.get(i * APP_COUNT_PER_PAGE + k));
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
				llPointGroup.setVisibility(View.VISIBLE);
				if (i > 0)
					param.leftMargin = 10;
				pointView.setLayoutParams(param);
				pointView.setBackgroundResource(R.drawable.point_bg);
				pointView.setEnabled(false); // 不可用，默认是灰色的效果
				llPointGroup.addView(pointView);
			}
		}
		if (pageSize > 1) {
			// Same clamp as in handleAppList: a previous index of 3 with a rebuild to 2 pages
			// lights dot 1.
			previousPointPosition = Math.min(previousPointPosition, pageSize - 1);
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
     * Hides the pager, its dots and the refresh area together, for the no-data case rather than
     * the error case.
     */
    private void hideViewPager() {
        touchToRefresh.setVisibility(View.GONE);
        llPointGroup.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
    }

    @Override
    public void notifyCallBack(Object o) {
        // Expects a UIData. Only module ids 51 or 22 with function id 369125376 are acted on; the
        // pages are then rebuilt from defaultOrgs with a success code. The notification's own
        // error code and data are not passed on.
        UIData uiData = (UIData) o;
        int mid = uiData.getMid();
        int fid = uiData.getFuncId();
        int errorCode = uiData.getErrorCode();
        Object data = uiData.getData();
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
     * Serves the prebuilt AppPageItem views to the pager; each page's key object is its view.
     */
    class AppPagerAdapter extends PagerAdapter {

        private List<AppPageItem> pages = new ArrayList<>();

        /**
         * Keeps the given list by reference and notifies the pager, which then asks again for
         * every page because of getItemPosition.
         */
        public void setPages(List<AppPageItem> pages) {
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
            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so a new
            // page list is fully redrawn.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored page's view to the container and returns that view as the key;
            // isViewFromObject matches it by identity and destroyItem removes it.
            final AppPageItem contentPage = pages.get(position);
            View root = contentPage.getRootView();
            container.addView(root);
            return root;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Assumes one point per page; with a single page there are no points, so missing points are
     * skipped here.
     */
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
        // Remembered so that the next selection, and the next rebuild, know which dot to turn off.
        previousPointPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
