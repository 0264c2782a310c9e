/*
 * Glide transformation that crops the centred square of a bitmap and paints it as an anti-aliased
 * circle. The output bitmap comes from the pool when possible and is returned to it when released.
 */
package com.dravivan.commonlibs.image.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CropCircleTransformation implements Transformation<Bitmap> {

    /**
     * Pool that supplies the output bitmap and receives it back once the returned resource is
     * recycled.
     */
    private BitmapPool mBitmapPool;

    public CropCircleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public CropCircleTransformation(BitmapPool pool) {
        this.mBitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // Side of the largest centred square: a 200x100 source gives size 100.
        int size = Math.min(source.getWidth(), source.getHeight());

        // Offsets that centre the square. For 200x100 the offsets are width = 50 and height = 0,
        // so source columns 50 to 149 are used.
        int width = (source.getWidth() - size) / 2;
        int height = (source.getHeight() - size) / 2;

        // A pooled bitmap of the exact size and config is reused when available. The pool can
        // return null, in which case a new one is created.
        Bitmap bitmap = mBitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Shifting the shader by the offsets maps the centred square onto canvas origin. For a
        // square source both offsets are 0, so no matrix is needed.
        if (width != 0 || height != 0) {
            // source isn't square, move viewport to center
            Matrix matrix = new Matrix();
            matrix.setTranslate(-width, -height);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // A circle of radius size/2 centred at (r, r) fills the square canvas exactly.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    @Override
    public String getId() {
        // The id is fixed, so every instance yields the same Glide cache key for a given load.
        return "CropCircleTransformation()";
    }
}
