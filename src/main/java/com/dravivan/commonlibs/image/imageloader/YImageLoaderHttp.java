/*
 * Minimal singleton that loads a string path or URL into an ImageView through a Glide
 * RequestManager bound to the application context, using Glide's default caching and no
 * transformation or tag checks.
 */
package com.dravivan.commonlibs.image.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public class YImageLoaderHttp {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private RequestManager glide;
    private static YImageLoaderHttp instance;

    /**
     * Created lazily on first use, with the lock taken only while the instance is still null.
     */
    public static YImageLoaderHttp getInstance() {
        if (instance == null) {
            synchronized (YImageLoaderHttp.class) {
                if (instance == null) {
                    instance = new YImageLoaderHttp();
                }
            }
        }
        return instance;
    }

    private YImageLoaderHttp() {
        appContext = YueyunClient.getAppContext();
        glide = Glide.with(appContext);
    }

    public void displayImage(String path, ImageView imageView) {
        // Glide requires into to be called on the main thread, so callers must be on it.
        glide.load(path).into(imageView);
    }
}
