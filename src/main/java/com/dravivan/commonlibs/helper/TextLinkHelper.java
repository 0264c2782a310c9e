/*
 * Finds web links in plain text with a regular expression and turns them into clickable URLSpans
 * on a SpannableString. gatherLinks scans the text and records each match's text and offsets as a
 * LinkSpec, and obtainShowText applies one span per record. Both gatherLinks overloads return null
 * rather than an empty list when nothing matches.
 */
package com.dravivan.commonlibs.helper;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLinkHelper {

    private static final String TAG = "TextLinkHelper";

    /**
     * Matches an http, https or rtsp scheme followed by either a dotted four-number host with
     * trailing URL characters, or any run of URL characters. Spaces end a match.
     */
    private static String WEB_REG ="(http|https|rtsp)://(([0-9]{1,3})\\.([0-9]{1,3})\\.([0-9]{1,3})\\.([0-9]{1,3})[A-Za-z0-9\\._\\?%&+\\-=/#]*|[A-Za-z0-9\\._\\?%&+\\-=/#]*)";

    public static final Pattern WEB_URL = Pattern.compile(WEB_REG, Pattern.CASE_INSENSITIVE);

    /**
     * Wraps every link found in the text with a URLSpan.
     */
    public static SpannableString obtainShowText(String content) {
        // Null becomes empty text, so the method always returns a non-null SpannableString.
        if (null == content) {
            content = "";
        }

        SpannableString gapText = new SpannableString(content);
        List<LinkSpec> listLink = gatherLinks(gapText, WEB_URL);
        if (listLink != null) {

            for (LinkSpec link : listLink) {
                // URLSpan's default click opens the link with a view intent. INCLUSIVE_EXCLUSIVE
                // means text inserted at the link's start joins the span, while text inserted at
                // its end does not.
                gapText.setSpan(new URLSpan(link.url) {

                    @Override
                    public void onClick(View view) {
                        super.onClick(view);

                    }
                }, link.start, link.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            }

        }
        return gapText;
    }

    /**
     * @param text
     * @return the links found, or null if there are none
     */
    public static final List<LinkSpec> gatherLinks(String text) {
        if (text == null)
            return null;
        SpannableString gapText = new SpannableString(text);
        return gatherLinks(gapText, WEB_URL);
    }

    public static final List<LinkSpec> gatherLinks(
            Spannable s, Pattern pattern) {
        Matcher m = pattern.matcher(s);
        List<LinkSpec> links = null;

        while (m.find()) {
            int start = m.start();
            int end = m.end();

            if (links == null) {
                links = new ArrayList<LinkSpec>();
            }

            LinkSpec spec = new LinkSpec();
            spec.url = s.subSequence(start, end).toString();
            spec.start = start;
            spec.end = end;

            links.add(spec);
        }

        return links;
    }

    public static class LinkSpec {
        public String url;
        public int start;
        public int end;
    }


}
