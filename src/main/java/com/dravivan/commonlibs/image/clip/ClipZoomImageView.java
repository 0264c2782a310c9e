/*
 * Shows the image through an image matrix that starts at the smallest scale covering the crop box,
 * centered in the view. Pinches reach onScale through the ScaleGestureDetector and drags are
 * handled in onTouchEvent; both edit mMatrix and then call keepCovered to pull the image back over
 * the box. Any change to padding, aspect ratio, drawable or size reruns fit, which discards the
 * user's zoom and pan.
 */
package com.dravivan.commonlibs.image.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 待裁切的图片: 先缩放到盖住裁切框并居中, 可双指缩放(最大4倍)和拖动, 图片始终盖住裁切框;
 * clip() 取出框内的图
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private int mHorizontalPadding;
    private double mHVScale = 1.0;
    private float mMinScale = 1f;
    private float mLastX;
    private float mLastY;
    private int mLastPointerCount;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is required, otherwise setImageMatrix would have no effect on
        // drawing.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
        fit();
    }

    public void setHVScale(double hvScale) {
        mHVScale = hvScale;
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /**
     * Returns the same box that ClipImageBorderView draws, in view coordinates. Its width is the
     * view width minus both paddings, its height is that width times mHVScale, and it is centered
     * vertically.
     */
    private RectF clipBox() {
        float width = getWidth() - 2f * mHorizontalPadding;
        float height = (float) (width * mHVScale);
        float top = (getHeight() - height) / 2f;
        return new RectF(mHorizontalPadding, top, mHorizontalPadding + width, top + height);
    }

    /** 缩放到刚好盖住裁切框, 居中 */
    private void fit() {
        Drawable d = getDrawable();
        // Waits until there is a drawable with a known size and the view has been laid out;
        // onSizeChanged calls fit again once it has.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF box = clipBox();
        // Takes the larger ratio so that both sides cover the box. Example: a 1000x750 box and a
        // 2000x1000 image give max(0.5, 0.75) = 0.75, so the image is shown at 1500x750.
        mMinScale = Math.max(box.width() / d.getIntrinsicWidth(), box.height() / d.getIntrinsicHeight());
        mMatrix.reset();
        mMatrix.postScale(mMinScale, mMinScale);
        mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * mMinScale) / 2f,
                (getHeight() - d.getIntrinsicHeight() * mMinScale) / 2f);
        setImageMatrix(mMatrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** 移回去, 不让裁切框露出图外 */
    private void keepCovered() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(image);
        RectF box = clipBox();
        float dx = 0;
        float dy = 0;
        // onScale keeps the scale at or above mMinScale, so the mapped image is at least as large
        // as the box and at most one edge per axis can sit inside it.
        if (image.left > box.left) {
            dx = box.left - image.left;
        } else if (image.right < box.right) {
            dx = box.right - image.right;
        }
        if (image.top > box.top) {
            dy = box.top - image.top;
        } else if (image.bottom < box.bottom) {
            dy = box.bottom - image.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = currentScale();
        float factor = detector.getScaleFactor();
        // Clamps the resulting scale to between mMinScale and 4 times mMinScale, then turns it
        // back into a relative factor. Example: with min 0.75 the maximum is 3.0, so from a
        // current scale of 2.0 a pinch factor of 2 targets 4.0, which is clamped to 3.0, and the
        // applied factor becomes 1.5.
        float target = Math.max(mMinScale, Math.min(mMinScale * MAX_SCALE, scale * factor));
        factor = target / scale;
        mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        keepCovered();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning false when there is no drawable makes the detector ignore the gesture.
        return getDrawable() != null;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        float x = 0;
        float y = 0;
        // Uses the centroid of all pointers, so dragging works with one or two fingers. When the
        // pointer count changes, the anchor is reset so the jump in the centroid is not applied as
        // a move.
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        if (count != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mMatrix.postTranslate(x - mLastX, y - mLastY);
                keepCovered();
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Setting this to zero makes the first event of the next gesture reset the anchor.
                mLastPointerCount = 0;
                break;
            default:
                break;
        }
        return true;
    }

    /** 裁切框内的图, 视图未布局或无图时为null */
    public Bitmap clip() {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        // Draws the whole view, with the matrix applied, into a view-sized ARGB_8888 bitmap and
        // then copies out the box region. The box coordinates are truncated to int.
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        RectF box = clipBox();
        return Bitmap.createBitmap(whole, (int) box.left, (int) box.top, (int) box.width(), (int) box.height());
    }
}
