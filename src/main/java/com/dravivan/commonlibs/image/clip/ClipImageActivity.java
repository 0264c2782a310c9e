/*
 * Lets the user crop a local image and saves the result for the calling screen. The image path,
 * target path and height-to-width ratio arrive as intent extras "path", "desPath" and "scale".
 * init reads the screen size first, because createBitmap uses it as the decode limit. The result
 * is handed to ClipImageLayout. The confirm button saves through the layout and sets the activity
 * result from whether a path came back, while the back button just finishes.
 */
package com.dravivan.commonlibs.image.clip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class ClipImageActivity extends Activity {
    private ClipImageLayout mClipImageLayout;
    private String mPath;
    private String desPath;
    private Bitmap mBitmap;
    /**
     * Crop height-to-width ratio from the "scale" extra. The default is 1, and a passed 0 is also
     * replaced by 1 before use.
     */
    private double mHWScale = 1;
    private int screenWidth = 0;
    private int screenHeight = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clipimagelayout);
        findViewById(R.id.activity_title).setBackgroundColor(0xFF555555);
        ImageView imgLeft = (ImageView) findViewById(R.id.img_left);
        TextView txtRight = (TextView) findViewById(R.id.txt_right);
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setText(getString(R.string.ok));
        txtRight.setTextColor(Color.WHITE);

        imgLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                YLog.d("desPath = " + desPath);
                // saveToLocal returns null when clipping or writing fails. That maps to
                // RESULT_CANCELED and a toast, and success maps to RESULT_OK. The result intent
                // carries no data, so the caller must rely on the desPath it supplied.
                String path = mClipImageLayout.saveToLocal(desPath);
                final Intent intent = new Intent();
                setResult(path != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);

                if (path == null) {
                    ToastUtils.showMessage(R.string.photo_cut_too_small);
                }
                finish();
            }
        });

        init();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mBitmap != null) {
            mBitmap = null;
        }
    }

    private void init() {
        // Must run before createBitmap, because screenWidth and screenHeight start at 0 and serve
        // as its decode limits.
        getWindowWH();
        mPath = getIntent().getStringExtra("path");
        desPath = getIntent().getStringExtra("desPath");
        mHWScale = getIntent().getDoubleExtra("scale", 1);

        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        // The padding is in dp and is converted to pixels by the layout.
        mClipImageLayout.setHorizontalPadding(50);
        mClipImageLayout.setHWScale(0 == mHWScale ? 1 : mHWScale);
        try {
            mBitmap = createBitmap(mPath, screenWidth, screenHeight);
            int px460 = 0;

            // px460 becomes the smaller of the screen width and 540 px. For example, it is 540 on
            // a 1080-wide screen.
            if (screenWidth <= 540) {
                px460 = screenWidth;
            } else {
                px460 = 540;
            }
            if (mBitmap == null) {
                ToastUtils.showMessage(R.string.no_photo);
                this.finish();
            } else if (mBitmap.getWidth() < px460 * 0) {
                // the minimum width check is effectively disabled
                ToastUtils.showMessage(R.string.photo_select_too_small);
                finish();
            } else {
                resetImageView(mBitmap);
            }

        } catch (Exception e) {
            ToastUtils.showMessage(R.string.no_photo);
            this.finish();

        }
    }

    /**
     * 获取当前屏幕的宽高
     */
    private void getWindowWH() {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

    }

    private void resetImageView(Bitmap bitmap) {
        mClipImageLayout.clear();
        mClipImageLayout.setImageBitmap(bitmap);
    }

    /**
     * Decodes the image scaled down to fit the given limits and rotated by its EXIF degree.
     */
    public Bitmap createBitmap(String path, int dstWidthLimit, int dstHeightLimit) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            int width = options.outWidth;
            int height = options.outHeight;

            int degree = YFileUtils.readPictureDegree(path);
            int dstWidth = 0;
            int dstHeight = 0;

            double option = 0;

            // Here option stays 0, so inSampleSize is 0, which the decoder treats as 1, meaning no
            // downsampling.
            if (width < dstWidthLimit || height < dstHeightLimit) {
                dstWidth = width;
                dstHeight = height;
            } else if (width > height) {

                option = width / (double) dstWidthLimit;
                dstWidth = dstWidthLimit;
                dstHeight = (int) (height / option);
            } else {

                option = height / (double) dstHeightLimit;
                dstHeight = dstHeightLimit;
                dstWidth = (int) (width / option);
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The decoded size is set by inSampleSize, truncated from option. The decoder may
            // round this value further, so the bitmap can differ from dstWidth×dstHeight.
            opts.inSampleSize = (int) option;
            opts.inJustDecodeBounds = false;
            opts.outHeight = dstHeight;
            opts.outWidth = dstWidth;
            Bitmap tmp = BitmapFactory.decodeFile(path, opts);
            // Applies the rotation read from the file's EXIF orientation, so the image shows
            // upright before cropping.
            Bitmap ret = BitmapUtils.rotaingImageView(degree, tmp);

            return ret;
        } catch (Exception e) {
            return null;
        }
    }
}
