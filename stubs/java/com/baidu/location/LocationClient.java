/*
 * Plain stand-in for the Baidu location SDK: start() reports, on the main thread, the device's
 * last known position (GPS, then network provider) from android.location.LocationManager, or a
 * 0,0 fix when there is none or location access is refused. Coordinates are not converted. When
 * the options ask for an address (setAddrType("all")), the fix carries one: Android's Geocoder's
 * first line for the position, or else the position itself written out.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption;
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Each call posts a single fix; the Baidu client can go on reporting at a scan span set in its
     * options.
     */
    public void start() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation fix = lastKnown();
                for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    /**
     * Only holds back a fix already posted but not yet run, whereas the Baidu stop() ends its
     * location service.
     */
    public void stop() {
        mStarted = false;
    }

    private BDLocation lastKnown() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location found = null;
        try {
            if (mOption == null || mOption.openGps) {
                found = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (found == null) {
                found = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            found = null;
        }
        double latitude = found == null ? 0 : found.getLatitude();
        double longitude = found == null ? 0 : found.getLongitude();
        return new BDLocation(latitude, longitude, mOption != null && "all".equals(mOption.addrType)
                ? address(latitude, longitude) : null);
    }

    private String address(double latitude, double longitude) {
        try {
            List<Address> found = new Geocoder(mContext).getFromLocation(latitude, longitude, 1);
            if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
                return found.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            // no geocoder answer: the position itself below
        }
        return String.format(Locale.US, "%.5f%s, %.5f%s", Math.abs(latitude), latitude < 0 ? "S" : "N",
                Math.abs(longitude), longitude < 0 ? "W" : "E");
    }
}
