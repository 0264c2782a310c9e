/*
 * Builds a static registry of emotion sets. init loads the keyword table that EmotionUtil matches
 * against, then appends one GIF set and one static set to a shared list that getGiflist returns.
 * The list is never cleared, so each extra init call appends both sets again.
 */
package com.dravivan.commonlibs.emoji;

import android.content.Context;

import com.dravivan.commonlibs.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionManager {
    public static final int GIF_EMOTION_VERSION = 5;
    //内置表情
    private static List<IEmotion> mlist = new ArrayList<>();


    /**
     * Returns the shared list itself rather than a copy, so callers read, and can change, the
     * registry directly.
     */
    public static List<IEmotion> getGiflist() {
        return mlist;
    }


    public static void init(Context context) {
        //普通表情
        EmotionUtil.loadRes(context, R.drawable.emotion001, R.array.emojia, R.array.emojia);
        addGifEmotion(1, R.array.gif_1, R.drawable.cat_default);
        addStaticEmotion(R.drawable.emotion001, 43, R.array.emojia);

    }


    /**
     * Copies the varargs ids into a new list before storing them, so the set does not hold on to
     * the caller's array.
     */
    public static void addStaticEmotion(int startId, int emotionCount, int... ids) {
        StaticEmotion staticEmotion = new StaticEmotion();
        staticEmotion.setStartId(startId);
        staticEmotion.setEmotionCount(emotionCount);
        List<Integer> myids = new ArrayList<>();
        for (int id : ids) {
            myids.add(id);
        }
        staticEmotion.setEmotionKeyIds(myids);
        mlist.add(staticEmotion);
    }


    public static void addGifEmotion(int vid, int keyArray, int faceIconId) {
        GifEmotion gifEmotion = new GifEmotion();
        gifEmotion.setVid(vid);
        gifEmotion.setKeyArrayResId(keyArray);
        gifEmotion.setFaceIconId(faceIconId);
        mlist.add(gifEmotion);
    }
}
