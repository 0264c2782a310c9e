/*
 * Serializes a list of attachments plus an optional message into a compact JSON string with
 * single-letter keys, and parses such a string back into an OrganizeContent's attachment list. The
 * builder writes each attachment as an object under key "a" and the message under top-level key
 * "b". The parser reads only the "a" array and only item keys "b" through "f". The two methods
 * share no state, so either can be called alone.
 */
package com.dravivan.commonlibs.helper;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempleteContentHelper {

    /**
     * 构建模板内容的json文本
     *
     * @param publishFileParamList 附件列表
     * @param msg                  文本内容
     * @return json字符串，出错时返回空字符串
     */
    public static String getTempleteContentTxtBody( List<OrgPublishFileParam> publishFileParamList,String msg) {

        JSONObject mainObject = new JSONObject();
        try {
            JSONArray itemlst = new JSONArray();
            // A null list is skipped here, the same as an empty one.
            for (int i = 0; publishFileParamList != null && i < publishFileParamList.size(); i++) {
                OrgPublishFileParam orgPublishFileParam = publishFileParamList.get(i);
                // Null elements are dropped, so a list holding only nulls still yields "a" as an
                // empty array.
                if (orgPublishFileParam != null) {
                    JSONObject itemObject = new JSONObject();
                    itemObject.put("b", orgPublishFileParam.getFileType());
                    itemObject.put("c", orgPublishFileParam.getWord());
                    itemObject.put("d", orgPublishFileParam.getFileId());
                    itemObject.put("e", orgPublishFileParam.getDuration());
                    itemObject.put("f", orgPublishFileParam.getFontColor());
                    itemObject.put("g", orgPublishFileParam.getBold());
                    itemObject.put("h", orgPublishFileParam.getFontSize());
                    itemObject.put("i", orgPublishFileParam.getAlign());
                    itemObject.put("j", orgPublishFileParam.getPicW());
                    itemObject.put("k", orgPublishFileParam.getPicH());
                    // Key "u" is written only when a video thumbnail parameter exists, so readers
                    // must treat it as optional.
                    if(orgPublishFileParam.getVideoThumbFileParam()!=null){
                        itemObject.put("u",  orgPublishFileParam.getVideoThumbFileParam().getFileId());}

                    itemlst.put(itemObject);
                }

            }
            // Checked against the input list rather than itemlst, so "a" is omitted only for a
            // null or empty list.
            if (publishFileParamList != null && !publishFileParamList.isEmpty()) {
                mainObject.put("a", itemlst);
            }

            // A null or empty message leaves top-level key "b" out entirely.
            if (!TextUtils.isEmpty(msg)) {
                mainObject.put("b", msg);
            }

        } catch (JSONException e) {

            YLog.e("getContentReqBody exp:" + e.toString());
            return "";
        }

        return mainObject.toString();

    }

    /**
     * 解析json字符串
     *
     * @param txtContent
     * @param organizeContent
     */

    public static OrganizeContent parserTempleteTxtContent(String txtContent, OrganizeContent organizeContent) {

        if (TextUtils.isEmpty(txtContent)) {
            YLog.e("txtContent is null");
            return null;
        }

        try {
            JSONObject txtJson = new JSONObject(txtContent);

            // Clearing happens only after the text has parsed as JSON, so malformed input leaves
            // the existing attachments untouched. Valid JSON without "a" still empties them.
            organizeContent.getAttachs().clear();

            Object Object = txtJson.opt("a");

            // A value under "a" that is not an array is ignored, leaving the attachment list
            // empty.
            if (Object != null && Object instanceof JSONArray) {
                JSONArray itemlst = (JSONArray) Object;
                for (int i = 0; i < itemlst.length(); i++) {
                    OrgPublishFileParam orgPublishFileParam = new OrgPublishFileParam();

                    JSONObject itemObject =  itemlst.optJSONObject(i);
                    // opt getters fall back to 0 or "" for absent keys, so partial items still
                    // produce an attachment. The value under "f" is stored as the index.
                    orgPublishFileParam.setFileType(itemObject.optInt("b"));
                    orgPublishFileParam.setWord(itemObject.optString("c"));
                    orgPublishFileParam.setFileId(itemObject.optString("d"));
                    orgPublishFileParam.setDuration(itemObject.optInt("e"));
                    orgPublishFileParam.setIndex(itemObject.optInt("f"));

                    organizeContent.getAttachs().add(orgPublishFileParam);
                }


            }


        } catch (JSONException e) {
            YLog.e("parserTempleteTxtContent exp:" + e.toString());
            return null;
        }

        return organizeContent;

    }


}
