/*
 * Reads and writes the payload of a message shared into a chat. parseShareToChat takes the array
 * under "e" in a message's JSON content, and parseShareContentJsonArray maps each {"k","v"} pair
 * onto a ShareToChatEntity. createShareContent parses an ImMessage that way and rebuilds a k/v
 * array with only title, logo ID, URL and content ID, dropping orgId and orgName. Parse failures
 * are logged and give null.
 */
package com.dravivan.sdklib.yueyunsdk.im;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareToChatEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareForwardHelper {


    /**
     * 解析分享到聊天中的e字段的json
     */
    public static ShareToChatEntity parseShareToChat(String msgContent) {

        if (TextUtils.isEmpty(msgContent)) {
            YLog.e("msgContent is null");

            return null;
        }

        try {
            // Content that is not a JSON object throws JSONException here and ends in the catch
            // with null.
            JSONObject contentJSON = new JSONObject(msgContent);
            JSONArray shareToChatArray = contentJSON.optJSONArray("e");
            contentJSON.optString("m");
            // optJSONArray returns null when "e" is missing or is not an array, so such content
            // gives null instead of an exception.
            if (shareToChatArray == null) {
                return null;
            }
            // The array is turned back into text and parsed again by the helper, which also
            // rejects empty input.
            return parseShareContentJsonArray(shareToChatArray.toString());

        } catch (JSONException e) {
            YLog.e(e);
            return null;
        }
    }

    private static ShareToChatEntity parseShareContentJsonArray(String shareToChat) {
        if (TextUtils.isEmpty(shareToChat)) {
            YLog.e("msgContent is null");

            return null;
        }

        try {
            JSONArray jsonArray = new JSONArray(shareToChat);
            ShareToChatEntity shareEntity = new ShareToChatEntity();
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws if any element is not an object, which drops the whole
                // result to null, not just that entry.
                JSONObject childObj = jsonArray.getJSONObject(i);
                // optString gives "" for a missing "k", so key is never null; unknown keys are
                // skipped, and for a repeated key the later value wins, so two webTitle entries
                // "A" then "B" leave title "B".
                String key = childObj.optString("k");
                String v = childObj.optString("v");
                if(key.equals("webTitle")) {
                    shareEntity.setTitle(v);
                } else if(key.equals("webLogoId")) {
                    shareEntity.setLogoId(v);
                } else if(key.equals("urlStr")) {
                    shareEntity.setLinkUrl(v);
                } else if(key.equals("contentId")) {
                    shareEntity.setArticleId(v);
                } else if(key.equals("orgId")) {
                    shareEntity.setOrgID(v);
                } else if(key.equals("orgName")) {
                    shareEntity.setOrgName(v);
                }
            }
            return shareEntity;
        } catch (JSONException e) {
            YLog.d("parseShareContent exp:"+e.toString());
            return null;
        }
    }

    /**
     * 创建分享到聊天的消息内容
     */
    public static String createShareContent(ImMessage imMessage) {
        // imMessage must be non-null; the content is parsed in full again, so any failure above
        // also makes this return null.
        ShareToChatEntity e = parseShareToChat(imMessage.getMsgContent());
        if(e == null) {
            YLog.e("parseShareToChat return null");
            return null;
        }

        try {
            JSONArray contentArray = new JSONArray();
            JSONObject titleObject = new JSONObject();
            // webTitle：网页的标题
            titleObject.put("k", "webTitle");
            // On Android's org.json, putting a null value removes the key, so if the getter
            // returns null this entry holds only "k".
            titleObject.put("v", e.getTitle());
            contentArray.put(titleObject);

            // webLogoId：网页标志图片的id
            JSONObject logoObject = new JSONObject();
            logoObject.put("k", "webLogoId");
            logoObject.put("v", e.getLogoId());
            contentArray.put(logoObject);

            // urlStr：网页的链接
            JSONObject urlObject = new JSONObject();
            urlObject.put("k", "urlStr");
            urlObject.put("v", e.getLinkUrl());
            contentArray.put(urlObject);

            // contentId：内容的id
            JSONObject articleIdObject = new JSONObject();
            articleIdObject.put("k", "contentId");
            articleIdObject.put("v", e.getArticleId());
            contentArray.put(articleIdObject);

            // Output keeps a fixed order, for example
            // [{"k":"webTitle","v":"T"},{"k":"webLogoId",...},{"k":"urlStr",...},{"k":"contentId",...}].
            return contentArray.toString();

        } catch (JSONException e1) {
            YLog.e(e1);
        }
        // Reached only after a JSONException while building, so callers get "" here but null when
        // parsing fails.
        return "";
    }

}
