/*
 * Turns the server's JSON replies into article and comment objects, reading single-letter keys.
 * Missing keys fall back to the org.json opt defaults, which are an empty string or 0. A malformed
 * reply is logged and gives null or leaves the target unchanged instead of throwing. Two methods
 * write into an object passed in by the caller instead of building a new one.
 */
package com.dravivan.sdklib.module.artical.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;
import com.dravivan.sdklib.yueyunsdk.artical.entities.CommentBase;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticalParser {

    /**
     * Copies the server-assigned content ID ("e") and publish time ("t") into reqArtical, the
     * caller's object. A malformed reply fails in the constructor and leaves it untouched.
     */
    public static OrgArtical parseArticalPub(String result, Artical reqArtical) {
        if (TextUtils.isEmpty(result)){
            return null;
        }

        try {
            JSONObject object = new JSONObject(result);
            reqArtical.setContentId(object.optString("e"));
            reqArtical.setPubTime(object.optLong("t"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds OrgArtical instances from the "a" array, and an absent or empty array yields null. An
     * element that is not an object makes getJSONObject throw, so the whole result becomes null.
     */
    public static List<Artical> parseArticalList(String result) {
        if (TextUtils.isEmpty(result)){
            return null;
        }

        try {
            JSONObject object = new JSONObject(result);
            JSONArray array = object.optJSONArray("a");
            if (null == array || array.length() == 0){
                return null;
            }

            List<Artical> list = new ArrayList<>();
            Artical artical;
            for (int i = 0; i < array.length(); i++){
                artical = new OrgArtical();
                JSONObject jo = array.getJSONObject(i);

                artical.setContentId(jo.optString("c"));
                artical.setPublisherId(jo.optInt("i"));
                artical.setPubTime(jo.optLong("t"));
                artical.setTitle(jo.optString("h"));
                // isNull is true both when "d" is absent and when it is JSON null, so either case
                // sets the flag to 1; a present 0 stays 0.
                if (jo.isNull("d")) { // 默认为有详情
                    artical.setIsHasDetail(1);
                } else {
                    artical.setIsHasDetail(jo.optInt("d"));
                }
                artical.setLogo(jo.optString("l"));
                artical.setUrl(jo.optString("u"));
                artical.setContentType(jo.optInt("v"));
                artical.setCommentCount(jo.optInt("a"));
                artical.setPhotoCount(jo.optString("b"));
                artical.setOrgID(jo.optString("z"));

                list.add(artical);
            }

            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uses the same field mapping as one element of parseArticalList, read from the top-level
     * object.
     */
    public static Artical parseArticalOne(String result) {
        if (TextUtils.isEmpty(result)){
            return null;
        }

        try {
            JSONObject object = new JSONObject(result);
            Artical artical = new OrgArtical();

            artical.setContentId(object.optString("c"));
            artical.setPublisherId(object.optInt("i"));
            artical.setPubTime(object.optLong("t"));
            artical.setTitle(object.optString("h"));
            if (object.isNull("d")) { // 默认为有详情
                artical.setIsHasDetail(1);
            } else {
                artical.setIsHasDetail(object.optInt("d"));
            }
            artical.setLogo(object.optString("l"));
            artical.setUrl(object.optString("u"));
            artical.setPhotoCount(object.optString("b"));
            artical.setCommentCount(object.optInt("a"));
            artical.setContentType(object.optInt("v"));
            artical.setOrgID(object.optString("z"));

            return artical;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fills the comment's server ID ("a") and timestamp ("c") in place; an empty or malformed
     * reply leaves it unchanged.
     */
    public static void parseArticalPubComment(ArticalComment comment, String result) {
        if (TextUtils.isEmpty(result)){
            return;
        }

        try {
            JSONObject object = new JSONObject(result);
            comment.setCommentId(object.optString("a"));
            comment.setTimestamp(object.optLong("c"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike parseArticalList, an empty "a" array gives an empty list, not null.
     */
    public static List<CommentBase> parseGetCommentIds(String result) {
        if (TextUtils.isEmpty(result)){
            return null;
        }
        List<CommentBase> list = null;

        try {
            JSONObject object = new JSONObject(result);
            JSONArray array = object.optJSONArray("a");
            if (null == array){
                return null;
            }

            list = new ArrayList<>();
            CommentBase item = null;
            JSONObject jo;
            for (int i = 0; i < array.length(); i++){
                item = new CommentBase();
                jo = array.optJSONObject(i);
                item.setCommentId(jo.optString("a"));
                // Here the timestamp is read from "f", whereas parseArticalPubComment reads it
                // from "c".
                item.setTimestamp(jo.optLong("f"));

                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
