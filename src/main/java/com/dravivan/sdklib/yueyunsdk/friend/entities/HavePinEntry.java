/*
 * Single-method contract for entries that expose a pinyin String. No ordering is defined here.
 */
package com.dravivan.sdklib.yueyunsdk.friend.entities;

/**
 * 带拼音的条目, 供按拼音分组排序的列表使用
 */
public interface HavePinEntry {

    String getPinyin();
}
