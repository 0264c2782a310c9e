/*
 * Checks two text helpers on displayed strings. EmotionUtil turns the bracketed emotion keywords
 * EmotionManager knows into ImageSpans and leaves unknown ones as text. TextLinkHelper marks http
 * and https addresses with URLSpans carrying the exact address. EmotionManager must be initialised
 * with the application before createRichText can resolve keywords.
 */
package com.dravivan.commonlibs.image;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;

import com.dravivan.commonlibs.emoji.EmotionManager;
import com.dravivan.commonlibs.emoji.EmotionUtil;
import com.dravivan.commonlibs.helper.TextLinkHelper;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Emoji keywords become pictures and web addresses become links in shown text. */
@RunWith(RobolectricTestRunner.class)
public class EmotionAndLinksTest {

    /** The SDK as the application starts it. */
    @Before
    public void startSdk() {
        // the SDK as the application starts it (once per process)
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", false);
    }

    @Test
    public void knownEmotionKeywordsBecomePictures() {
        EmotionManager.init(RuntimeEnvironment.getApplication());
        // The asserted offsets show the text is trimmed first: without the two leading spaces, the
        // first keyword starts after two characters, at index 2, and ends at 6, four characters
        // with its brackets.
        SpannableStringBuilder text = EmotionUtil.createRichText("  你好[微笑]再见[鼓掌][没有这个]  ",
                RuntimeEnvironment.getApplication(), 20);
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(2, text.getSpanStart(spans[0]));
        assertEquals(6, text.getSpanEnd(spans[0]));
        // The second span covers the second keyword exactly, brackets included; the third
        // bracketed word is unknown and gets no span, hence 2 in all.
        assertEquals("[鼓掌]", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
    }

    @Test
    public void webAddressesInTextBecomeLinks() {
        // Each address ends at the following space, so the query string stays in the first link
        // and the punctuation after the second is left out.
        SpannableString text = TextLinkHelper.obtainShowText("作业见 http://127.0.0.1/a?x=1 和 https://example.org/b 。");
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(2, links.length);
        // Links come back in text order, query string included.
        assertEquals("http://127.0.0.1/a?x=1", links[0].getURL());
        assertEquals("https://example.org/b", links[1].getURL());
    }
}
