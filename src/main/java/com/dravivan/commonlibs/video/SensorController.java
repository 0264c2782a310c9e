/*
 * A singleton on the application context that listens to the accelerometer between onStart and
 * onStop. From consecutive readings it detects a move followed by a quiet spell, then calls the
 * listener's onFocus once for that move. lockFocus and unlockFocus set a flag the caller holds
 * while it focuses; a quiet spell that ends while the flag is set is used up without a callback.
 */
package com.dravivan.commonlibs.video;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * 手机移动后重新对焦: onStart 后监听加速度, 移动超过阈值再静止时回调 CameraFocusListener.onFocus;
 * 对焦进行中(lockFocus 到 unlockFocus 之间)不回调
 */
public class SensorController implements SensorEventListener {

    /** 各轴加速度变化超过它(m/s²)算作移动 */
    private static final float MOVE_THRESHOLD = 1.4f;
    /** 静止多久(毫秒)后对焦 */
    private static final long STILL_DELAY = 500;

    public interface CameraFocusListener {
        void onFocus();
    }

    /**
     * Created lazily by getInstance, so the process has one sensor registration and one listener.
     */
    private static SensorController sInstance;

    private final SensorManager mSensorManager;
    private final Sensor mAccelerometer;
    private CameraFocusListener mListener;
    private boolean mFocusLocked;
    private boolean mMoved;
    private float mLastX;
    private float mLastY;
    private float mLastZ;
    private boolean mHasLast;
    private long mLastMoveTime;

    private SensorController(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Either value may be null when the device lacks the service or the sensor; then onStart
        // registers nothing and onFocus never fires.
        mAccelerometer = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public static synchronized SensorController getInstance() {
        if (sInstance == null) {
            sInstance = new SensorController(YueyunClient.getAppContext());
        }
        return sInstance;
    }

    public void setCameraFocusListener(CameraFocusListener listener) {
        mListener = listener;
    }

    public void onStart() {
        // Resetting mHasLast makes the first reading after a restart only prime the comparison,
        // instead of being compared with stale values.
        mHasLast = false;
        mMoved = false;
        if (mAccelerometer != null) {
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onStop() {
        if (mSensorManager != null) {
            // Unregisters from every sensor; a pending quiet-spell check stops here and is reset
            // by the next onStart.
            mSensorManager.unregisterListener(this);
        }
    }

    public boolean isFocusLocked() {
        return mFocusLocked;
    }

    public void lockFocus() {
        mFocusLocked = true;
    }

    public void unlockFocus() {
        mFocusLocked = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        long now = System.currentTimeMillis();
        // A move is any single axis changing by more than 1.4 between consecutive samples; x going
        // from 0.2 to 1.8 (1.6) marks a move and stamps the time.
        if (mHasLast && (Math.abs(x - mLastX) > MOVE_THRESHOLD || Math.abs(y - mLastY) > MOVE_THRESHOLD
                || Math.abs(z - mLastZ) > MOVE_THRESHOLD)) {
            mMoved = true;
            mLastMoveTime = now;
        } else if (mMoved && now - mLastMoveTime > STILL_DELAY) {
            // mMoved is cleared before the lock check, so a quiet spell that ends while focus is
            // locked is dropped, not held until unlock.
            mMoved = false;
            if (!mFocusLocked && mListener != null) {
                mListener.onFocus();
            }
        }
        // The stored values update on every sample, so each reading is compared with the previous
        // one, not with a resting baseline; a slow drift never crosses the threshold.
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        mHasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
