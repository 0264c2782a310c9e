/*
 * Builds the JSON request bodies for the article, comment, search, praise and report calls. Each
 * static method maps its arguments onto short single-letter keys and returns the serialized
 * string. The methods share no state and can be called in any order. The same letter can hold
 * different fields in different requests: "d" carries the org ID in the delete request but the
 * comment ID in the praise request. Every method returns null when building the JSON throws, and
 * the article-list and contents builders also return null for an empty input.
 */
package com.dravivan.sdklib.module.artical.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticalPackage {

    /**
     * Encodes the articles as {"c":[{"a":contentId,"b":pubTime},...]} and drops any entry whose
     * content ID is empty or whose publish time is 0. For three articles where one has no ID and
     * one has time 0, the array holds a single entry.
     */
    public static String createReqArticalList(List<Artical> list) {
        if (null == list || list.size() == 0) {
            return null;
        }

        try {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject t;
            for (Artical artical : list) {
                t = new JSONObject();
                String contentId = artical.getContentId();
                if (TextUtils.isEmpty(contentId)) {
                    continue;
                }
                t.put("a", contentId);

                long timestamp = artical.getPubTime();
                if (timestamp == 0) {
                    continue;
                }
                t.put("b", timestamp);

                array.put(t);
            }

            // If every entry was skipped, the caller gets null, the same as for an empty input
            // list, rather than a request with an empty array.
            if (array.length() == 0){
                return null;
            }

            object.put("c", array);

            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * On Android's org.json, put with a null value removes the key, so a null articalID produces
     * only {"b":timeStamp}.
     */
    public static String createReqArticalOne(String articalID, long timeStamp) {
        try {
            JSONObject object = new JSONObject();
            object.put("b", timeStamp);
            object.put("a", articalID);

            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The delete request pairs the org ID under "d" with the article ID under "a".
     */
    public static String createReqArticalDel(String orgID, String articalID) {
        try {
            JSONObject object = new JSONObject();
            object.put("d", orgID);
            object.put("a", articalID);

            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Encodes each attachment with keys b (file type), c (word), d (file ID), e (duration), and j
     * and k (picture width and height). It adds u, the thumbnail's file ID, only when a video
     * thumbnail is present, and puts the whole array under "d".
     */
    public static String createContents(List<FileParam> fileParams) {
        if (null == fileParams || fileParams.size() <= 0) {
            return null;
        }

        try {
            JSONObject object = new JSONObject();
            JSONArray jar = new JSONArray();
            OrgPublishFileParam fileParam;
            JSONObject jo;

            for (int i = 0; i < fileParams.size(); i++) {
                // Every element must be an OrgPublishFileParam, because the cast throws
                // ClassCastException, which the JSONException handler does not catch.
                fileParam = (OrgPublishFileParam) fileParams.get(i);
                jo = new JSONObject();
                jo.put("b", fileParam.getFileType());
                jo.put("c", fileParam.getWord());
                jo.put("d", fileParam.getFileId());
                jo.put("e", fileParam.getDuration());
                jo.put("j", fileParam.getPicW());
                jo.put("k", fileParam.getPicH());
                if (null != fileParam.getVideoThumbFileParam()){
                    jo.put("u", fileParam.getVideoThumbFileParam().getFileId());
                }
                jar.put(jo);
            }
            if (null != fileParams && !fileParams.isEmpty()) {
                object.put("d", jar);
            }

            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Publish request without attachments, using the same keys as the overload below except that
     * "b" holds the org name in place of the "d" attachment array; null strings drop their key.
     */
    public static String createReqArticalPub(int articalType, String title, String summary, String orgName, int isSetToc,
            String orgID, String cmnt, String orgIntr) {
        try {
            JSONObject object = new JSONObject();
            object.put("t", articalType);
            object.put("c", title);
            object.put("a", summary);
            object.put("b", orgName);
            object.put("k", isSetToc);
            object.put("e", orgID);
            object.put("f", cmnt);
            object.put("n", orgIntr);

            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * fileParams must be non-null and hold OrgPublishFileParam elements. Each element is encoded
     * as in createContents, and the array is written under "d" even when it is empty.
     */
    public static String createReqArticalPub(int articalType, String title, String summary, List<FileParam> fileParams, int isSetToc,
            String orgID, String cmnt, String orgIntr) {
        try {
            JSONObject object = new JSONObject();
            object.put("t", articalType);
            object.put("c", title);
            object.put("a", summary);

            FileParam fileParam;
            JSONArray jar = new JSONArray();
            JSONObject jo;
            for (int i = 0; i < fileParams.size(); i++) {
                fileParam = fileParams.get(i);
                jo = new JSONObject();
                jo.put("b", ((OrgPublishFileParam) fileParam).getFileType());
                jo.put("c", ((OrgPublishFileParam) fileParam).getWord());
                jo.put("d", ((OrgPublishFileParam) fileParam).getFileId());
                jo.put("e", ((OrgPublishFileParam) fileParam).getDuration());
                jo.put("j", ((OrgPublishFileParam) fileParam).getPicW());
                jo.put("k", ((OrgPublishFileParam) fileParam).getPicH());
                if (null != ((OrgPublishFileParam) fileParam).getVideoThumbFileParam()){
                    jo.put("u", ((OrgPublishFileParam) fileParam).getVideoThumbFileParam().getFileId());
                }
                jar.put(jo);
            }
            object.put("d", jar);

            object.put("k", isSetToc);
            object.put("e", orgID);
            object.put("f", cmnt);
            object.put("n", orgIntr);

            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Catches any Exception, not only JSONException, so a runtime failure while building also
     * yields null.
     */
    public static String createPubComment(String parentContentId, String commentId, String commentContent, String organizationID, String userID) {
        try {
            JSONObject object = new JSONObject();
            object.put("d", parentContentId);
            object.put("b", commentId);
            object.put("c", commentContent);
            object.put("e", organizationID);
            object.put("a", userID);

            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Comment-ID query keyed by parent content and timestamp, with "t" always sent as the constant
     * 2.
     */
    public static String createGetCommentIds(String parentContentId, long timestamp) {
        try {
            JSONObject object = new JSONObject();
            object.put("d", parentContentId);
            object.put("c", timestamp);
            object.put("t", 2);

            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Wraps each comment's ID as {"d":id} in the "a" array; an empty list yields {"a":[]} rather
     * than null.
     */
    public static String createGetCommentDetails(List<ArticalComment> list) {
        try {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject temp;
            for(ArticalComment item : list){
                temp = new JSONObject();
                temp.put("d", item.getCommentId());
                array.put(temp);
            }
            object.put("a", array);

            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Search request with the keyword, timestamp and page size under a, b and c.
     */
    public static String createArticleSearch(String key, long timestamp, int pageSize) {
        try {
            JSONObject object = new JSONObject();
            object.put("a", key);
            object.put("b", timestamp);
            object.put("c", pageSize);

            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Praise request carrying only the target ID under "d".
     */
    public static String createReqContentPraise(String commentId) {
        try {
            JSONObject object = new JSONObject();
            object.put("d", commentId);

            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Report request carrying only the article ID under "a".
     */
    public static String createArticleReport(String articalID) {
        try {
            JSONObject object = new JSONObject();
            object.put("a", articalID);

            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
