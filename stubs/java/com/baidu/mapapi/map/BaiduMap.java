/* Plain stand-in for the Baidu map SDK: keeps the markers, the status and the listeners of a map; draws nothing. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mView;
    private final List<Marker> mMarkers = new ArrayList<>();
    /**
     * Both listeners are only stored and no tap ever calls them, while the Baidu map reports map
     * and marker taps to them.
     */
    private OnMapClickListener mMapClickListener;
    private OnMarkerClickListener mMarkerClickListener;
    private MapStatusUpdate mStatus;
    private MyLocationConfiguration mLocationConfiguration;
    private boolean mMyLocationEnabled;

    BaiduMap(MapView view) {
        mView = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Marker marker = options.createOverlay();
        mMarkers.add(marker);
        return marker;
    }

    public void clear() {
        mMarkers.clear();
        mView.showWindow(null);
    }

    public void setMapStatus(MapStatusUpdate update) {
        mStatus = update;
    }

    /**
     * Same as setMapStatus here, with no animation.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        mStatus = update;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mLocationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        mView.showWindow(window);
    }

    public void hideInfoWindow() {
        mView.showWindow(null);
    }
}
