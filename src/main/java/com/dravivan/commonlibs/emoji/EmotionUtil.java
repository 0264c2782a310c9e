/*
 * Turns text into spannable text in which emotion keywords are covered by image spans. loadRes
 * must run first: it stores the first drawable id, keeps the keyword arrays and builds one
 * alternation regex, all in static fields. Until then PATTERN is empty, getTags returns null, and
 * both createRichText overloads return the text unchanged. Each regex match is looked up by its
 * position in its keyword array, and that position is added to the stored start id to pick the
 * drawable.
 */
package com.dravivan.commonlibs.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionUtil {
	private static int mEmojiStart =0;
	private static String PATTERN = "";
	private static  List<String[]> strings ;


	/**
	 * Trims the text before matching, so span offsets refer to the trimmed string that is
	 * returned.
	 */
	public static SpannableStringBuilder createRichText(String content,Context context,int emojiSize) {
		content = TextUtils.isEmpty(content) ? "" : content;
		content = content.trim();

		SpannableStringBuilder csb = new SpannableStringBuilder(content);
		List<EmotionTag> tags = getTags(content);
		if (tags == null || tags.isEmpty()) {
			return csb;
		}

		for (EmotionTag tag : tags) {
			ImageSpan span = getEmotionImageSpan(tag.tagName,context,emojiSize);
			if(span == null){
				continue;
			}
			csb.setSpan(span, tag.beginIdx, tag.endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return csb;
	}

	/**
	 * Sets spans on ss in place but finds tags in content, so content must hold the same
	 * characters as ss or the offsets will not line up.
	 */
	public static SpannableString createRichText(SpannableString ss, String content, Context context,int emojiSize ) {
		if (TextUtils.isEmpty(ss)) {
			return ss;
		}

		List<EmotionTag> tags = getTags(content);
		if (tags == null || tags.isEmpty()) {
			return ss;
		}

		for (EmotionTag tag : tags) {
			ImageSpan span= getEmotionImageSpan(tag.tagName,context,emojiSize);
			if(span == null){
				continue;
			}
			ss.setSpan(span, tag.beginIdx, tag.endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	private static ImageSpan getEmotionImageSpan(String tagName ,Context context,int emojiSize) {
		int index = getIndex(tagName);
		if(index == -1){
			return null;
		}
		// Treats the set's drawable ids as consecutive from mEmojiStart, so the keyword at
		// position 3 maps to id mEmojiStart + 3.
		Drawable d = context.getResources().getDrawable(mEmojiStart + index);
		float scale = context.getResources().getDisplayMetrics().density;
		// Example: emojiSize 20 on a density-2.0 screen gives 20 + 2*4 = 28, so the bounds become
		// (2, 2, 28, 28).
		int fontSize = (int)(emojiSize+scale*4);
		d.setBounds((int)scale, (int)scale, fontSize,fontSize);
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
		return span;
	}

	private static int getIndex(String tag){
		for (int i = 0; i < strings.size(); i++) {
			String[] string = strings.get(i);
			for (int y = 0; y < string.length; y++) {
				if(tag.trim().equals(string[y])){
					// Returns the position inside whichever array holds the keyword; that array's
					// own place in the list is not added.
					return y;
				}
			}

		}
		return -1;
	}

	private static List<EmotionTag> getTags(String content) {
		// Returns null rather than an empty list for empty text, or before loadRes has built a
		// pattern; callers treat both as having no tags.
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(PATTERN)) {
			return null;
		}

		List<EmotionTag> tagList = null;
		// Compiled again on each call from the current PATTERN, so a later loadRes takes effect at
		// once.
		Pattern pattern = Pattern.compile(PATTERN);
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			int beginIdx = matcher.start();
			int endIdx = matcher.end();
			if (tagList == null) {
				tagList = new ArrayList<EmotionTag>();
			}
			EmotionTag tag = new EmotionTag();
			tag.beginIdx = beginIdx;
			tag.endIdx = endIdx;
			tag.tagName = content.substring(beginIdx, endIdx);
			tagList.add(tag);
		}
		return tagList;
	}

	/**
	 * 加载表情关键字并生成匹配用的正则
	 *
	 * @param context
	 * @param emojiStartId 第一个表情图片的资源id
	 * @param ids 表情关键字的string数组资源id
	 * @return 参数无效时返回false
     */
	public static boolean  loadRes(Context context,int emojiStartId,  int... ids){
		if (ids == null || context == null || ids.length == 0) {
			return false;
		}
		// These static fields are replaced rather than merged, so a second call discards the
		// keywords from the first.
		mEmojiStart = emojiStartId;
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		strings = new ArrayList<>();

		for (int id : ids) {
			String[] string  =context.getResources().getStringArray(id);
			for (int i = 0; i < string.length; i++) {
				// A separator goes before every keyword except the first, because at that point
				// the builder holds only the opening parenthesis.
				if (sb.length() > 1) {
					sb.append("|");
				}
				// A single backslash is added before each keyword, so only its first character is
				// escaped and the rest is still read as regex syntax.
				sb.append("\\");
				sb.append(string[i]);
			}
			strings.add(string);

		}
		sb.append(")");
		PATTERN = sb.toString();
		return true;
	}

}
