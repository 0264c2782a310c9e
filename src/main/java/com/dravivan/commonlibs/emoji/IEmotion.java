/*
 * Describes one emotion group by its panel icon id and its type code.
 */
package com.dravivan.commonlibs.emoji;

/**
 * 一组表情: 面板上的图标和类型(0 静态, 1 GIF)
 */
public interface IEmotion {
    int getFaceIconId();

    int getType();
}
