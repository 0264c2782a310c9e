/*
 * Uses the ICU "Han-Latin; Latin-ASCII" transliterator to turn Han characters into Latin letters
 * and strip the tone marks. It then removes the spaces and lowercases the result with Locale.ROOT,
 * so "中国" becomes "zhongguo".
 */
package com.dravivan.sdklib.utils;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * 汉字转拼音(小写、无空格、无声调)，用于按拼音排序和检索；其他字符照原样保留。
 */
public class PinyinUtil {
    private static Transliterator transliterator;

    public static synchronized String cn2py(String text) {
        if (text == null) return null;
        try {
            // The transliterator is built lazily, once. Because the method is synchronized,
            // concurrent callers never build two and never share it while it is in use.
            if (transliterator == null) transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            return transliterator.transliterate(text).replace(" ", "").toLowerCase(Locale.ROOT);
        } catch (RuntimeException e) {
            // If ICU fails to build or run the transliterator, the method falls back to the input
            // lowercased and left untransliterated, so callers still get a usable key.
            return text.toLowerCase(Locale.ROOT);
        }
    }
}
