/*
 * Plain holder for one keyword match, with a half-open index range into the text.
 */
package com.dravivan.commonlibs.emoji;

/**
 * 文字里找到的一个表情关键字及其位置 [beginIdx, endIdx)
 */
public class EmotionTag {
    int beginIdx;
    int endIdx;
    String tagName;
}
