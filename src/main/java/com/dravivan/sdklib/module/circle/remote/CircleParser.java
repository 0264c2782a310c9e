/*
 * Turns the server's JSON push payloads and response bodies for the circle feature back into
 * entities, ids and pairs, using single-letter keys like those CirclePackge writes. Each method
 * parses its own string and keeps no state. Missing scalar keys never fail: opt reads yield "" or
 * 0, so absent ids come back empty and absent flags false. Empty input returns null, returns -1,
 * or leaves the target object untouched. Malformed input is reported and treated the same way,
 * except that parseRefreshCollect can return the items read before the failure. Methods marked
 * synchronized lock CircleParser.class, so they serialize with each other but not with the
 * unsynchronized ones.
 */
package com.dravivan.sdklib.module.circle.remote;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleBaseEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.Parise;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleParser {

    private static final String TAG = CircleParser.class.getSimpleName();

    /**
     * 解析点赞推送
     * @return
     */
    public synchronized static Parise parseParisePushJson(String json) {
        if(TextUtils.isEmpty(json)) return null;
        try {
            Parise parise = new Parise();
            JSONObject jsonObj = new JSONObject(json);
            // A missing "f" becomes an empty share id and a missing "t" becomes type 0, so a
            // Parise is returned even for "{}".
            parise.setShareId(jsonObj.optString("f"));
            parise.setType(jsonObj.optInt("t"));
            return parise;
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }
        return null;
    }

    /**
     * 解析分享推送
     * @param json
     * @return
     */
    public static synchronized int parseSharePushJson(String json) {
        // -1 marks empty or unparseable input, while a payload without "i" yields 0, so callers
        // can tell the two apart.
        if(TextUtils.isEmpty(json)) return -1;
        try {
            JSONObject jsonObj = new JSONObject(json);
            int userId = jsonObj.optInt("i");
            return userId;
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }
        return -1;
    }

    /**
     * 解析删除分享
     * @return
     */
    public static synchronized String parseShareDelPushJson(String json) {
        if(TextUtils.isEmpty(json)) return null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            // Returns "" rather than null when the payload has no "f".
            return jsonObj.optString("f");
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }
        return null;
    }

    /**
     * 解析 评论,删除,回复推送通知
     */
    public static synchronized ShareComment commentPushJson(String json) {
        if(TextUtils.isEmpty(json)) return null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            ShareComment sComment = new ShareComment();
            sComment.setShareId(jsonObject.optString("f"));
            sComment.setCommentId(jsonObject.optString("m"));
            sComment.setContent(jsonObject.optString("h"));
            // Only a "g" of exactly 1 sets hasDetail; 0, 2 or a missing key all leave it false.
            sComment.setHasDetail(jsonObject.optInt("g") == 1);
            sComment.setTimestamp(jsonObject.optLong("t"));
            sComment.setUserId(jsonObject.optInt("i"));
            // A missing "a" gives toUser 0, the same value getComentReqBody treats as having no
            // reply target.
            sComment.setToUser(jsonObject.optInt("a"));
            return sComment;

        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }
        return null;
    }

    /**
     * 解析上传星球的回复内容
     * @param json
     * @return
     */
    public static synchronized String parseCircleContent(String json) {
        if(TextUtils.isEmpty(json)) return null;
        try {
            JSONObject jsonObject = new JSONObject(json);

            // The published circle id comes back under "p", the key getShareReqBody also uses for
            // circleId.
            return jsonObject.optString("p");

        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }

        return null;
    }


    /**
     * 解析删除评论推送
     * @return
     */
    public static synchronized Pair<String, String> parseDelCommentPush(String json) {
        if(TextUtils.isEmpty(json)) return null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            String commentId = jsonObj.optString("m");
            String circleId = jsonObj.optString("f");
            // The pair order is (commentId, circleId), the reverse of the argument order of
            // CirclePackge.getDelComment.
            return new Pair<String, String>(commentId,circleId);
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }
        return null;
    }

    /**
     * 解析获取评论body中的内容
     * @param json
     * @return
     */
    public static String parseCommnentAddtion(String json) {
        if(TextUtils.isEmpty(json)) return null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            // Returns "" when "c" is absent; null is returned only for empty or malformed input.
            return jsonObj.optString("c");
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }
        return null;
    }


    /**
     * 解析论坛发布回复
     *
     * @param json
     * @param circle
     */
    public static void parseCirclePublish(String json, CircleEntity circle) {
        // Fills the caller's circle in place. Empty or unparseable json leaves it unchanged, and a
        // null circle with valid json ends in the catch below rather than propagating.
        if (TextUtils.isEmpty(json)) return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            circle.setCircleId(jsonObject.optString("f"));
            circle.setPubTime(jsonObject.optLong("t"));
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }
    }

    /**
     * 解析评论回复
     * @param json
     * @param comment
     */
    public static void parseCommentPublish(String json, ShareComment comment) {
        if (TextUtils.isEmpty(json)) return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Same in-place pattern as parseCirclePublish: only the comment id, share id and time
            // are written, and the other fields of comment keep their values.
            comment.setCommentId(jsonObject.optString("m"));
            comment.setShareId(jsonObject.optString("f"));
            comment.setTimestamp(jsonObject.optLong("t"));
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }
    }

    /**
     * 解析收藏回复结果 收藏成功会回调这个函数
     *
     * @param json  收藏成功返回的body内容
     * @return  Pair<url,collectId>
     */
    public static Pair<String,Long> collect(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String url = jsonObject.optString("a");
            // The collect id is read from "t"; a missing key yields 0, which is still paired with
            // the url and returned.
            long collectId = jsonObject.optLong("t");
            return new Pair<String,Long>(url,collectId);
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }

        return null;
    }

    /**
     * 解析批量获取收藏详情
     *
     * @param json
     * @return
     */
    public static List<CollectionEntity> parseRefreshCollect(String json) {
        if(TextUtils.isEmpty(json)) return null;
        // Declared outside the try, so an exception partway through still returns the items parsed
        // so far; a failure at index 2 of 5 returns the first two.
        List<CollectionEntity> list = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("q");
            // A missing "q" array returns null, not an empty list; an empty "q" returns an empty
            // list.
            if(jsonArray == null) return null;
            list = new ArrayList<CollectionEntity>();
            for (int i = 0; i < jsonArray.length(); i++) {
                CollectionEntity collection = new CollectionEntity();
                // getJSONObject throws for a non-object element, which the catch below turns into
                // the partial result.
                jsonObject = jsonArray.getJSONObject(i);
                collection.setTitle(jsonObject.optString("c"));
                collection.setCollectId(jsonObject.optString("d"));
                collection.setLogo(jsonObject.optString("l"));
                collection.setCollectTime(jsonObject.optLong("t"));
                collection.setUrl(jsonObject.optString("h"));
                collection.setArticleId(jsonObject.optString("a"));
                collection.setOrgId(jsonObject.optString("z"));
                list.add(collection);
            }
        }catch (Exception e){
            e.printStackTrace();
            YLog.e(e);
        }
        return list;
    }

    /**
     * 解析获取全量的咨询列表
     * @param json
     * @return
     */
    public static List<CircleBaseEntity> parseCircleIdList(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("q");
            // Stays null when "q" is absent, so callers get null there but an empty list for an
            // empty array.
            List<CircleBaseEntity> circleBaseEntityList = null;
            if (jsonArray != null) {
                circleBaseEntityList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Instantiated as CircleEntity but exposed through the base type, so callers
                    // may downcast.
                    CircleBaseEntity circleBaseEntity = new CircleEntity();
                    jsonObject = jsonArray.getJSONObject(i);
                    circleBaseEntity.setCircleId(jsonObject.optString("d"));
                    circleBaseEntity.setPubTime(jsonObject.optLong("t"));
                    // Only a "z" equal to 1 sets parisedByMe; a missing key or any other value
                    // leaves it false.
                    circleBaseEntity.setParisedByMe(jsonObject.optInt("z") == 1);

                    circleBaseEntityList.add(circleBaseEntity);
                }
            }
            return circleBaseEntityList;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 解析获取论坛列表
     * @param json
     * @return
     */
    public static List<CircleEntity> parseCircleList(String json) {
        if(TextUtils.isEmpty(json)) return null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("q");
            List<CircleEntity> circleEntityList = null;
            if (jsonArray != null) {
                circleEntityList = new ArrayList<>();
                for (int i = 0; i< jsonArray.length(); i++){
                    CircleEntity circleEntity = new CircleEntity();
                    jsonObject = jsonArray.getJSONObject(i);
                    circleEntity.setCircleId(jsonObject.optString("d"));
                    circleEntity.setCircleTitle(jsonObject.optString("c"));
                    // A "b" equal to 1 sets hasContent; numeric fields left out of the item
                    // default to 0 and strings default to "".
                    circleEntity.setHasContent(jsonObject.optInt("b") == 1);
                    circleEntity.setFileContentId(jsonObject.optString("f"));
                    circleEntity.setPubTime(jsonObject.optLong("t"));
                    circleEntity.setPubUserId(jsonObject.optInt("i"));
                    circleEntity.setLinkUrl(jsonObject.optString("h"));
                    circleEntity.setContentId(jsonObject.optString("e"));
                    circleEntity.setPicLogo(jsonObject.optString("l"));
                    circleEntity.setCommentCount(jsonObject.optInt("n"));
                    circleEntity.setPariseCount(jsonObject.optInt("j"));

                    circleEntity.setContentTitle(jsonObject.optString("k"));
                    // Any "s" array, even an empty one, sets hasAttachs to true; without "s", the
                    // flag and the attachment list are not touched.
                    JSONArray fileInfo = jsonObject.optJSONArray("s");
                    if (fileInfo != null){
                        List<FileParam> attaths = new ArrayList<>();
                        for (int j = 0 ;j < fileInfo.length(); j++){
                            JSONObject tmp = fileInfo.optJSONObject(j);
                            FileParam fileParam = new FileParam();
                            fileParam.setFileId(tmp.optString("a"));
                            // The attachment keys "a", "t" and "l" mirror the file objects
                            // getShareReqBody sends.
                            fileParam.setFileType(tmp.optInt("t"));
                            fileParam.setDuration(tmp.optInt("l"));
                            attaths.add(fileParam);
                        }
                        circleEntity.setHasAttachs(true);
                        circleEntity.setAttaths(attaths);
                    }

                    circleEntityList.add(circleEntity);
                }
            }
            return circleEntityList;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 解析获取全量的评论id列表
     * @param json
     * @return
     */
    public static List<ShareComment> parseGetCommnentIds(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("c");
            // The share id is read once from the top level and copied into every comment, since
            // each item carries only "m" and "t".
            String shareId = jsonObject.optString("f");
            List<ShareComment> shareCommentList = null;
            if (jsonArray != null) {
                shareCommentList = new ArrayList<>();
                ShareComment comment = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    comment  = new ShareComment();
                    jsonObject = jsonArray.optJSONObject(i);
                    comment.setShareId(shareId);
                    comment.setCommentId(jsonObject.optString("m"));
                    comment.setTimestamp(jsonObject.optLong("t"));
                    shareCommentList.add(comment);
                }
            }
            return shareCommentList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析获取评论列表
     * @param json
     * @return
     */
    public static List<ShareComment> parseCommentList(String circleId,String json){
        if(TextUtils.isEmpty(json)) return null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("c");
            List<ShareComment> commentEntityList = null;
            if (jsonArray != null) {
                commentEntityList = new ArrayList<ShareComment>();
                // Each item holds the same fields commentPushJson reads from a push, except the
                // share id.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    ShareComment sComment = new ShareComment();
                    // The share id comes from the caller rather than the payload, so it must be
                    // the circle the list was requested for.
                    sComment.setShareId(circleId);
                    sComment.setCommentId(jsonObject.optString("m"));
                    sComment.setTimestamp(jsonObject.optLong("t"));
                    sComment.setContent(jsonObject.optString("h"));
                    sComment.setHasDetail(jsonObject.optInt("g") == 1);
                    sComment.setUserId(jsonObject.optInt("i"));
                    sComment.setToUser(jsonObject.optInt("a"));
                    commentEntityList.add(sComment);
                }
            }
            return commentEntityList;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


}
