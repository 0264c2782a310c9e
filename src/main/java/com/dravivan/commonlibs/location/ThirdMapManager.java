/*
 * Process-wide singleton that wraps the location client and launches the map screen. init must run
 * first, since it stores the application context and creates the LocationClient used by start,
 * stop and locate. Each locate call registers a one-shot inner listener. On the first fix it hands
 * a ThirdLocation, or null, to the caller's listener, then unregisters itself and stops the
 * client. showMap builds an explicit intent for ThirdMapActivity carrying the marker, action and
 * title extras.
 */
package com.dravivan.commonlibs.location;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.dravivan.commonlibs.R;

public class ThirdMapManager {

	private InnerLocationListener mInnerLocationListener;
	private LocationClient mLocationClient;
	private ThirdLocationListener mLocationListener;

	private static ThirdMapManager instance;

    /**
     * Static and set only by the first init call; later calls keep the first application context.
     */
    private static Context mContext;

	private ThirdMapManager() {
	}

	public void init(Context context){
		if (mContext == null) {
			mContext = context.getApplicationContext();
		}

        // Each init call reinitializes the map SDK and replaces the LocationClient.
        SDKInitializer.initialize(mContext);
		mLocationClient = new LocationClient(mContext);
	}

	public synchronized static ThirdMapManager getInstance() {
		if (instance == null) {
			instance = new ThirdMapManager();
		}
		return instance;
	}

	private class InnerLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mLocationListener != null) {
				// A latitude or longitude of exactly 0.0 is treated as a failed fix, and the
				// caller receives null instead of a location.
				if (location == null || location.getLatitude() == 0.0
						|| location.getLongitude() == 0.0) {
					mLocationListener.onReceive(null);
				} else {
					ThirdLocation loc = new ThirdLocation(location);
					mLocationListener.onReceive(loc);
				}
				// Clearing the caller and unregistering this listener makes each locate call
				// deliver at most one result.
				mLocationListener = null;
			}
			if (mInnerLocationListener != null) {
				mLocationClient.unRegisterLocationListener(mInnerLocationListener);
			}
			mInnerLocationListener = null;
			mLocationClient.stop();
		}
	}

	public void start() {
		mLocationClient.start();
	}

	public void stop() {
		mLocationClient.stop();
	}

	public void locate(ThirdLocationListener locationListener) {
		checkLocationEnable();
		// A later locate call replaces the caller listener stored by an earlier one.
		mLocationListener = locationListener;

		mInnerLocationListener = new InnerLocationListener();
		mLocationClient.registerLocationListener(mInnerLocationListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		// Requests GPS, full address data and bd09ll coordinates without cached positions, then
		// starts the client, which reports through the inner listener.
		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.disableCache(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	private void checkLocationEnable() {
		LocationManager manager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		if (!manager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {

		}
	}

    public void showMap(Activity context, ThirdMapMarker mi,
            String action, String title){
    	// Explicit component intent with NEW_TASK; a non-null action replaces ACTION_MAIN and
    	// becomes the activity's broadcast action.
    	Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(mContext, ThirdMapActivity.class));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (mi != null) {
			intent.putExtra(ThirdMapActivity.STR_MARKER, mi);
		}
		if (action != null) {
			intent.setAction(action);
		}
		if (title != null) {
			intent.putExtra(ThirdMapActivity.STR_TITLE, title);
		}
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_left_in,
				0);
    }

	/**
	 * Same as the four-argument form with no action.
	 */
	public void showMap(Activity context, ThirdMapMarker mi, String title){
		showMap(context, mi, null, title);
	}
}
