/*
 * Immutable image source built only through the two factories. SubsamplingScaleImageView decodes
 * from path when it is non-null and from the resource id otherwise.
 */
package com.dravivan.commonlibs.image.subsampling;

import android.net.Uri;

/**
 * 大图的来源: 文件路径(或 file:// 地址) 或 drawable 资源
 */
public final class ImageSource {

    final String path;
    final int resource;

    private ImageSource(String path, int resource) {
        this.path = path;
        this.resource = resource;
    }

    public static ImageSource uri(String uri) {
        if (uri != null && uri.startsWith("file://")) {
            uri = Uri.parse(uri).getPath();
        }
        return new ImageSource(uri, 0);
    }

    public static ImageSource resource(int resId) {
        return new ImageSource(null, resId);
    }
}
