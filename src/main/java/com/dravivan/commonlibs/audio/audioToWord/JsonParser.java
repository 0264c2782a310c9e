/*
 * Turns speech-recognition result JSON into display text. Each method reads the "ws" array, takes
 * each entry's "cw" candidate list and reads each candidate's "w" text. parseIatResult keeps only
 * the first candidate of each entry and joins them. The two grammar parsers list every candidate
 * with a confidence label and stop at a "nomatch" candidate. Exceptions are printed and caught, so
 * each method returns a string.
 */
package com.dravivan.commonlibs.audio.audioToWord;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON 解析类
 * 
 */
public class JsonParser {

	/**
	 * Joins the first "cw" candidate of every word with no separator, e.g.
	 * [{cw:[{w:"你"}]},{cw:[{w:"好"}]}] gives "你好"; on an exception the text gathered so far is
	 * returned.
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);

			JSONArray words = joResult.optJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// 转写结果词，默认使用第一个结果
				JSONArray items = words.optJSONObject(i).optJSONArray("cw");
				JSONObject obj = items.optJSONObject(0);
				ret.append(obj.optString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
	
	/**
	 * Writes one line per candidate, with the "sc" confidence read from that same candidate.
	 */
	public static String parseGrammarResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);

			JSONArray words = joResult.optJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.optJSONObject(i).optJSONArray("cw");
				for(int j = 0; j < items.length(); j++)
				{
					JSONObject obj = items.optJSONObject(j);
					// The first candidate whose text contains "nomatch" appends the no-match
					// message and returns at once, keeping any lines already written.
					if(obj.optString("w").contains("nomatch"))
					{
						ret.append("没有匹配结果.");						
						return ret.toString();
					}
					ret.append("【结果】" + obj.optString("w"));
					ret.append("【置信度】" + obj.optInt("sc"));
					ret.append("\n");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret.append("没有匹配结果.");
		}
		return ret.toString();
	}
	
	/**
	 * Walks the candidates as parseGrammarResult does, but reads confidence once from the
	 * top-level "sc" and appends it after all candidate lines.
	 */
	public static String parseLocalGrammarResult(String json)
	{
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);

			JSONArray words = joResult.optJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.optJSONObject(i).optJSONArray("cw");
				for(int j = 0; j < items.length(); j++)
				{
					JSONObject obj = items.optJSONObject(j);
					if(obj.optString("w").contains("nomatch"))
					{
						ret.append("没有匹配结果.");						
						return ret.toString();
					}
					ret.append("【结果】" + obj.optString("w"));
					ret.append("\n");
				}
			}
			ret.append("【置信度】" + joResult.optInt("sc"));
			
		} catch (Exception e) {
			e.printStackTrace();
			ret.append("没有匹配结果.");
		}
		return ret.toString();
	}
}
