// Plain stand-in for Umeng's social share (com.umeng.socialize): an image to share, from a
// drawable, a bitmap or a URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public final Object source;

    public UMImage(Context context, int drawableRes) {
        source = drawableRes;
    }

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap;
    }

    public UMImage(Context context, String url) {
        source = url;
    }
}
