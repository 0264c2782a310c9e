/*
 * Holds one GIF emotion set: a set id, the resource id of its keyword array and the icon shown for
 * it. It reports type 1, which lets callers tell it apart from StaticEmotion, which reports 0.
 */
package com.dravivan.commonlibs.emoji;

public class GifEmotion implements IEmotion {

    int vid;//表情包id

    int keyArrayResId;

    private int faceIconId;

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getKeyArrayResId() {
        return keyArrayResId;
    }

    public void setKeyArrayResId(int keyArrayResId) {
        this.keyArrayResId = keyArrayResId;
    }

    public void setFaceIconId(int faceIconId) {
        this.faceIconId = faceIconId;
    }

    @Override
    public int getFaceIconId() {
        return faceIconId;
    }

    @Override
    public int getType() {
        return 1;
    }
}
