/*
 * Stacks a zoomable image view under a crop-frame overlay and keeps the two in step. Padding,
 * converted from dp to pixels, and the height-to-width ratio are always pushed to both children,
 * so the frame drawn on top matches the region that clip() cuts out. saveToLocal asks the zoom
 * view for the clipped bitmap and writes it as a JPEG.
 */
package com.dravivan.commonlibs.image.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 提供给用户的图片裁切编辑组件
 *
 */
public class ClipImageLayout extends RelativeLayout {
    private ClipZoomImageView mZoomImageView;
    private ClipImageBorderView mClipImageView;

    private int mHorizontalPadding = 20;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mZoomImageView = new ClipZoomImageView(context);
        mClipImageView = new ClipImageBorderView(context);

        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Adding order matters: the border view, added second, is drawn on top of the image so the
        // frame stays visible while zooming.
        this.addView(mZoomImageView, lp);
        this.addView(mClipImageView, lp);

        // 计算padding的px
        calcuHorizontalPadding(mHorizontalPadding);

    }

    private void calcuHorizontalPadding(int horizontalPadding) {
        // dp to pixels at the current density. For example, 50 dp at density 2.0 gives 100 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalPadding,
                getResources().getDisplayMetrics());
        mZoomImageView.setHorizontalPadding(px);
        mClipImageView.setHorizontalPadding(px);
    }


    /*
     * 设置待裁切的图片
    */
    public void setImageDrawable(int id) {
        mZoomImageView.setImageDrawable(getResources().getDrawable(id));
    }

    /*
     * 设置待裁切的图片
    */
    public void setImageBitmap(Bitmap bitmap) {

        mZoomImageView.setImageBitmap(bitmap);
    }

    public void clear() {
        mZoomImageView.setImageBitmap(null);
    }

    /**
     * This method sets the horizontal padding between the edge of the view and the visible border of the cropping
     * area. Default value is 20.
     *
     * @param horizontalPadding the value to set, in dp
     */
    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
        calcuHorizontalPadding(mHorizontalPadding);
    }

    public void setHWScale(double HWScale) {
        mClipImageView.setHVScale(HWScale);
        mZoomImageView.setHVScale(HWScale);
    }

    public void setClipImageBorderViewHide(boolean isHide) {
        // Only hides the overlay. Passing false does not make a hidden border visible again.
        if (isHide)
            mClipImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * 裁切图片
     *
     * @return String 返回截取后的图片路径
     */
    public String saveToLocal(String desPath) {
        Bitmap bitmap = mZoomImageView.clip();
        FileOutputStream fos = null;
        if (bitmap == null)
            return null;

        try {
            // Only the last path segment is used. The file comes from YFileHelper.getFile under
            // that name, not from desPath's directory.
            String name = desPath.substring(desPath.lastIndexOf("/") + 1);
            final File outputFile = YFileHelper.getFile(name, true);
            fos = new FileOutputStream(outputFile);
            // JPEG at quality 80. The stream is closed in finally whether or not writing
            // succeeded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);

            fos.flush();

            return desPath;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

}
