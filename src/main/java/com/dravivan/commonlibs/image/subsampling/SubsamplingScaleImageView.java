/*
 * Decodes the image once, at reduced size, in setImage. It first reads only the bounds, then picks
 * a power-of-two inSampleSize against the screen size, and FIT_CENTER shows the result. Zoom
 * changes the view's scaleX and scaleY rather than decoding again: a double tap toggles between 1
 * and 2 around the tap point, and a single tap becomes performClick.
 */
package com.dravivan.commonlibs.image.subsampling;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 显示大图: 按屏幕大小降采样解码(2的幂), 避免整张原图占用内存; 居中适应显示, 双击放大一倍或还原
 */
public class SubsamplingScaleImageView extends ImageView {

    private static final float DOUBLE_TAP_SCALE = 2f;

    private final GestureDetector mGestureDetector;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                boolean zoomed = getScaleX() > 1f;
                setPivotX(e.getX());
                setPivotY(e.getY());
                setScaleX(zoomed ? 1f : DOUBLE_TAP_SCALE);
                setScaleY(zoomed ? 1f : DOUBLE_TAP_SCALE);
                return true;
            }
        });
    }

    public void setImage(ImageSource source) {
        // Clears any double-tap zoom left over from the previous image.
        setScaleX(1f);
        setScaleY(1f);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(source, options);
        int maxWidth = getResources().getDisplayMetrics().widthPixels;
        int maxHeight = getResources().getDisplayMetrics().heightPixels;
        int sample = 1;
        // Doubles the sample while halving again would still be at least screen size on either
        // axis. Example: a 4000x3000 image on a 1080x1920 screen stops at 2, because 4000/4 = 1000
        // < 1080 and 3000/4 = 750 < 1920.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        setImageBitmap(decode(source, options));
    }

    private Bitmap decode(ImageSource source, BitmapFactory.Options options) {
        if (source.path != null) {
            return BitmapFactory.decodeFile(source.path, options);
        }
        return BitmapFactory.decodeResource(getResources(), source.resource, options);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees every event first; the view's own handling runs only when the
        // detector does not consume the event.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
