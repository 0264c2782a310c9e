/*
 * Shows one or more location markers on a map screen, with a popup for the chosen marker.
 * getMarkerIntent reads either a single parcelable marker or a serialized marker list from the
 * launching intent. addMarkerToMap converts each position to map coordinates, places the marker
 * and stores its display data in the marker's extra bundle. The first marker is centered and its
 * popup shown at once; in list mode, clicking a marker shows its popup. One inflated popup view is
 * reused through getViewHolder, and mIsShowPop picks both its layout and the bundle fields
 * written. The lock and isFinish flag make closing happen at most once and stop popup work
 * afterwards.
 */
package com.dravivan.commonlibs.location;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThirdMapActivity extends BaseActivity implements
		BaiduMap.OnMarkerClickListener {

	/**
	 * Intent extra keys a caller uses to pass a single marker, a title or a serialized marker
	 * list; the single marker wins when both marker keys are present.
	 */
	public static final String STR_MARKER = "marker";
	public static final String STR_TITLE = "title";
	public static final String STR_MARKER_LIST = "markerlist";

	/**
	 * Keys inside each marker's extra bundle, written by addMarkerToMap and read back by
	 * loadItemData.
	 */
	private static final String STR_TXT = "txt";
	private static final String STR_IMG = "bitmap";
	private static final String STR_TIME = "time";
	private static final String STR_TYPE = "type";
	private static final String STR_ID = "id";

	protected BaiduMap mBaiduMap;

	protected MapView mMapView;

	/**
	 * True in list mode, where the rich popup layout and the image, time, type and id bundle
	 * fields are used; false for a single marker, which gets a text-only popup.
	 */
	private boolean mIsShowPop;

	private List<ThirdMapMarker> mMarkers = new ArrayList<ThirdMapMarker>();
	private BitmapDescriptor mSelfBitmapDescriptor;

	private InfoWindow mInfoWindow;

	/**
	 * Popup view inflated once and reused for every marker, so its layout is fixed by mIsShowPop
	 * at the first popup.
	 */
	private View view;

	/**
	 * Monitor guarding isFinish, so that a popup click, a title click and hideInfoWindows cannot
	 * race with finishing.
	 */
	private byte[] lock = new byte[0];

	protected TextView textTitle;

	private boolean isFinish = false;

	private String mAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rmmapview);

		initView();
		initData();
	}

	@Override
	protected void onDestroy() {

		// Clears overlays and destroys the map view before the superclass tears the activity down.
		release();

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Null check is needed because release sets mMapView to null.
		if (mMapView != null)
			mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mMapView != null)
			mMapView.onPause();
		super.onPause();
	}

	protected void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		textTitle = (TextView) findViewById(R.id.txt_title);
		textTitle.setText(getString(R.string.str_location));

		// Starts at zoom level 15 before any marker is centered.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
		mBaiduMap.setMapStatus(msu);

	}

	protected void initData() {
		// Markers must be placed before the map click listener is set; that listener only hides
		// the popup.
		getMarkerIntent(getIntent());

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				hideInfoWindows();
			}

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
		});

	}

	protected Marker addMarker(LatLng point, BitmapDescriptor mBitmapDescriptor) {
		// Returns null without adding anything when no icon is given.
		if (mBitmapDescriptor == null)
			return null;
		MarkerOptions options = new MarkerOptions().position(point)
				.icon(mBitmapDescriptor).zIndex(9).draggable(true);
		return (Marker) mBaiduMap.addOverlay(options);
	}

	protected void animateToSelf(LatLng pos, BitmapDescriptor descriptor) {
		// Reuses the marker icon as the my-location icon, then pans the camera to the position
		// with animation.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, descriptor));
		MapStatusUpdate us = MapStatusUpdateFactory.newLatLng(pos);
		mBaiduMap.animateMapStatus(us);
	}

	protected void release() {
		// Disables my-location and removes all overlays before dropping the map reference.
		// onResume, onPause and hideInfoWindows therefore check for null.
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
			mBaiduMap.clear();
			mBaiduMap = null;
		}
		if (mMapView != null) {
			try {
				// Exceptions from destroying the map view are logged rather than rethrown, so
				// teardown continues.
				mMapView.onDestroy();
				mMapView = null;
			} catch (Exception e) {
				YLog.e(e);
			}
		}
	}

	private void addMarkerToMap(ThirdMapMarker marker, boolean isAnimate){
        if(marker == null)
            return;
        ThirdLocation loc = marker.getmLoc();
        // ThirdLocation must be set on the marker; its latitude and longitude are converted from
        // the COMMON coordinate type into map coordinates before placement.
        LatLng ll = new LatLng(loc.getLatitude(),loc.getLongitude());
        // Convert the marker position into Baidu map coordinates
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(ll);
        LatLng desLatLng = converter.convert();

        mSelfBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
        Marker msMarker = addMarker(desLatLng,mSelfBitmapDescriptor);

        // Display data travels with the map marker in this bundle, so a later click can rebuild
        // the popup without searching mMarkers.
        Bundle bundle = new Bundle();
        if(marker.getmText() != null){
            bundle.putString(STR_TXT, marker.getmText());
        }
        // Image, time, type and id are stored only in list mode; single-marker popups show text
        // alone.
        if(mIsShowPop){
            bundle.putString(STR_IMG, marker.getmBitmapPath());
            if(marker.getmTime() != null){
                bundle.putString(STR_TIME, marker.getmTime());
            }
            bundle.putInt(STR_TYPE, marker.getType());
            bundle.putString(STR_ID, marker.getId());
        }
        msMarker.setExtraInfo(bundle);

        // Only the animated marker is centered and gets its popup opened immediately, using the
        // shared view holder.
        if(isAnimate){
            animateToSelf(desLatLng,mSelfBitmapDescriptor);
            loadItemData(msMarker, getViewHolder());
        }
    }

	private void getMarkerIntent(Intent intent) {
		if (intent == null)
			return;


		// The intent action is kept so that a popup click can broadcast it back with the marker
		// id.
		mAction = intent.getAction();
		ThirdMapMarker marker = intent.getParcelableExtra(STR_MARKER);
		if(marker == null){
			Serializable m = intent.getSerializableExtra(STR_MARKER_LIST);
			if(m != null){
				mMarkers.addAll((ArrayList<ThirdMapMarker>)m);
				// mIsShowPop is set before any marker is added, because addMarkerToMap and the
				// first getViewHolder call both read it. For example, with three markers, index 0
				// is animated and shown, and indices 1 and 2 are only placed.
				if(!mMarkers.isEmpty()){
					mIsShowPop = true;
					 for (int i=0;i<mMarkers.size();i++) {
				            if(i == 0){
				                addMarkerToMap(mMarkers.get(i), true);
				            } else {
				                addMarkerToMap(mMarkers.get(i), false);
				            }
				        }
					// Marker clicks are handled only in list mode; a single marker shows just its
					// initial popup.
					mBaiduMap.setOnMarkerClickListener(ThirdMapActivity.this);
				}
			}
		} else {
			mIsShowPop = false;
			addMarkerToMap(marker, true);
		}
	}

	private void hideInfoWindows() {
		synchronized (lock) {
			// Ignored once the screen is finishing or the map has been released.
			if (isFinish)
				return;
			if (mBaiduMap == null)
				return;
			mBaiduMap.hideInfoWindow();
		}
	}

	/**
	 * Cached view references for the popup; text is always set, while popup, images and time are
	 * set only for the rich layout.
	 */
	private static final class ViewHolder {
		TextView text;
		ImageView imgBack;
		ImageView imgFront;
		TextView time;
		LinearLayout popup;
	}

	private ViewHolder getViewHolder() {
		ViewHolder vh;
		if (view == null) {
			vh = new ViewHolder();
			// The rich layout is chosen once, when the view is first inflated; later calls return
			// the tagged holder whatever mIsShowPop is then.
			if (mIsShowPop) {
				view = View.inflate(getApplicationContext(),
						R.layout.rm_popup_layout, null);
				vh.popup = (LinearLayout) view.findViewById(R.id.popup);
				vh.imgBack = (ImageView) view.findViewById(R.id.img_back);
				vh.imgFront = (ImageView) view.findViewById(R.id.img_front);
				vh.time = (TextView) view.findViewById(R.id.time);
				vh.text = (TextView) view.findViewById(R.id.txt);
				// Clickable so that loadItemData's click listener on the popup container fires.
				vh.popup.setClickable(true);
			} else {
				view = View.inflate(getApplicationContext(),
						R.layout.rm_text_popup_layout, null);
				vh.text = (TextView) view.findViewById(R.id.txt);
			}
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		return vh;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		synchronized (lock) {
			if (isFinish)
				return true;

			loadItemData(marker, getViewHolder());

			 // Returning true marks the click as handled by this activity.
			 return true;
		}
	}

	/**
	 * Fills the shared popup view from the marker's bundle and shows it as an info window anchored
	 * at the marker. The view is reused, so every field and both click listeners are set again on
	 * each call.
	 */
	private void loadItemData(Marker marker, ViewHolder vh){
		final Bundle bundle = marker.getExtraInfo();
        if(!mIsShowPop){
            String markerText = bundle.getString(STR_TXT, "").trim();
            vh.text.setText(markerText);
        } else {

        	final String id;
            if(bundle != null){
                String markerText = bundle.getString(STR_TXT, "").trim();
                vh.text.setText(markerText);

                int type = bundle.getInt(STR_TYPE);
                String bitmap = bundle.getString(STR_IMG);
                // An empty image path clears the old thumbnail left by a previously shown marker.
                if(TextUtils.isEmpty(bitmap)){
                    vh.imgBack.setImageBitmap(null);
                }
                vh.imgFront.setVisibility(View.VISIBLE);
                // An empty text falls back to a label for the marker type. Audio and other types
                // use fixed images, video and photo load a thumbnail when a path exists, and only
                // photo hides the front icon.
                if(type == ThirdMapMarker.TYPE_AUDIO){
                    if(TextUtils.isEmpty(markerText)){
                        vh.text.setText(getString(R.string.str_type_audio));
                    }
                    vh.imgFront.setBackgroundResource(R.drawable.icon_sound);
                    vh.imgBack.setImageResource(R.drawable.pic_audio_default_map);
                }else if(type == ThirdMapMarker.TYPE_VIDEO){
                    if(TextUtils.isEmpty(markerText)){
                        vh.text.setText(getString(R.string.str_type_video));
                    }
                    if(!TextUtils.isEmpty(bitmap)){
                    	showImgFile(bitmap, type, vh.imgBack);
                    }
                    vh.imgFront.setBackgroundResource(R.drawable.play);
                }else if(type == ThirdMapMarker.TYPE_PHOTO){
                    if(TextUtils.isEmpty(markerText)){
                        vh.text.setText(getString(R.string.str_type_photo));
                    }
                    if(!TextUtils.isEmpty(bitmap)){
                    	showImgFile(bitmap, type, vh.imgBack);
                    }
                    vh.imgFront.setVisibility(View.GONE);
                }else {
                    vh.imgFront.setBackgroundResource(R.drawable.icon_txt);
                    vh.imgBack.setImageResource(R.drawable.pic_txt_default_map);
                }
                String time = bundle.getString(STR_TIME);
                if(!TextUtils.isEmpty(time)){
                    vh.time.setText(time);
                }  else {
                    // Time is cleared explicitly so that text from the previous marker does not
                    // remain in the reused view.
                    vh.time.setText("");
                }

                id = bundle.getString(STR_ID);
            }
            else {
                vh.text.setText("");
                id = null;
            }

            vh.popup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A popup click without a launching action does nothing; otherwise, under the
                    // lock, it broadcasts the action with the marker id and finishes once.
                    if(null == mAction){
                        return;
                    }
        			synchronized (lock) {
        				if (isFinish)
        					return;
        				isFinish = true;
                        Intent intent = new Intent();
                        intent.setAction(mAction);
                        intent.putExtra(STR_ID, id);
                        sendBroadcast(intent);
        				finish();
        			}

                }
            });
            // Tapping the image only closes the info window.
            vh.imgBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mBaiduMap.hideInfoWindow();
                }
            });
        }

        LatLng ll = marker.getPosition();
        // The window is offset by -50 on the y axis relative to the marker position.
        mInfoWindow = new InfoWindow(view, ll, -50);
        mBaiduMap.showInfoWindow(mInfoWindow);
	}

	public void onTitleLeftClick(View v) {
		// isFinish stops a second finish, and removing the map click listener keeps map taps from
		// reaching hideInfoWindows while closing.
		synchronized (lock) {
			if (isFinish)
				return;
			isFinish = true;
			mBaiduMap.setOnMapClickListener(null);
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.push_right_out);
	}

	/**
	 * The type parameter is not used; the thumbnail is loaded through the shared image loader for
	 * any path.
	 */
	public void showImgFile(String filePath, final int type, final ImageView imageView){
		YImageLoader.getInstance().displayThumbImage(filePath,imageView);
	}

}
