/*
 * Describes a static emotion set by the drawable id of its first image, the number of images and
 * the ids of its keyword arrays, and reports type 0.
 */
package com.dravivan.commonlibs.emoji;

import java.util.List;

public class StaticEmotion implements IEmotion {

    int startId;
    List<Integer> emotionKeyIds;
    int emotionCount;

    @Override
    public int getFaceIconId() {
        // The first image's id also serves as the icon that represents the set.
        return startId;
    }


    public int getStartId() {
        return startId;
    }

    public void setStartId(int startId) {
        this.startId = startId;
    }

    public List<Integer> getEmotionKeyIds() {
        return emotionKeyIds;
    }

    public void setEmotionKeyIds(List<Integer> emotionKeyIds) {
        this.emotionKeyIds = emotionKeyIds;
    }

    public int getEmotionCount() {
        return emotionCount;
    }

    public void setEmotionCount(int emotionCount) {
        this.emotionCount = emotionCount;
    }

    @Override
    public int getType() {
        return 0;
    }
}
