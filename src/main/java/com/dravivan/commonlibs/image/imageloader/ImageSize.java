/*
 * Mutable target width and height, both zero until they are assigned.
 */
package com.dravivan.commonlibs.image.imageloader;

/**
 * 图片显示的目标宽高(像素)
 */
public class ImageSize {
    public int width;
    public int height;
}
