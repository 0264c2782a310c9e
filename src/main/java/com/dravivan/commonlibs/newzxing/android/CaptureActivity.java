/*
 * Builds its layout in code, with a full-screen SurfaceView and a hint text at the bottom, and
 * opens the camera once the surface exists. Frames are requested one at a time with
 * setOneShotPreviewCallback. Each frame is decoded, and if no QR code is found the next single
 * frame is requested. The camera is released in onPause and when the surface goes away, and it is
 * reopened in onResume if the surface is still held. mDone stops any later frame from being
 * handled after a result.
 */
package com.dravivan.commonlibs.newzxing.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫二维码: 相机预览的每帧交给 zxing 识别, 识别到后以 extra "result" 返回内容(RESULT_OK);
 * 打不开相机时提示并返回 RESULT_CANCELED
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String RESULT = "result";

    private final MultiFormatReader mReader = new MultiFormatReader();
    private Camera mCamera;
    private boolean mDone;
    private SurfaceHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limits the reader to QR codes and decodes the text as UTF-8.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mReader.setHints(hints);

        FrameLayout root = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        root.addView(preview);
        TextView hint = new TextView(this);
        hint.setText(R.string.scan_qrcode_hint);
        hint.setGravity(Gravity.CENTER);
        root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so that onResume can reopen the camera on the same surface after onPause released
        // it.
        mHolder = holder;
        try {
            mCamera = Camera.open();
            if (mCamera == null) {
                // Camera.open returns null when there is no back-facing camera; throwing here
                // sends that case down the same failure path as an open error.
                throw new IOException("no camera");
            }
            mCamera.setPreviewDisplay(holder);
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
            // Asks for just the next frame; onPreviewFrame asks again after each miss.
            mCamera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            YLog.e(e);
            ToastUtils.showMessage(R.string.check_camare);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens only when the surface survived the pause; otherwise surfaceCreated will open the
        // camera when the surface returns.
        if (mHolder != null && mCamera == null) {
            surfaceCreated(mHolder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Clears any preview callback, stops the preview, then releases the camera. mCamera is
            // set to null so repeated calls do nothing.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mDone || data == null) {
            return;
        }
        // Reads the preview size from the camera so the buffer is read with the right width and
        // height.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            onDecoded(text);
        } else if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    /** 一帧 NV21 预览图里的二维码内容, 没有时为null */
    String decode(byte[] yuv, int width, int height) {
        // Uses the whole frame as the crop area with no horizontal flip; only the luminance plane
        // at the start of the buffer is read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        try {
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            // reset runs on every path so that reader state from this attempt does not carry over
            // to the next frame.
            mReader.reset();
        }
    }

    private void onDecoded(String text) {
        mDone = true;
        setResult(RESULT_OK, new Intent().putExtra(RESULT, text));
        finish();
    }
}
