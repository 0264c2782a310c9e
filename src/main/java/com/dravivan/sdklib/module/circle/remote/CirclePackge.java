/*
 * Builds the JSON request bodies for the circle feature's remote calls, one static method per
 * request. Each method maps its arguments onto short single-letter keys and returns the serialized
 * string. The methods share no state and can be called in any order. Failures are handled in three
 * ways: the earlier builders log a JSONException and return an empty string, getCollectShareBody
 * returns whatever was put before the failure, and the builders from getDelCollection onward print
 * the stack trace and return null, so callers must check for both empty and null.
 */
package com.dravivan.sdklib.module.circle.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CirclePackge {

    /**
     * Log tag used by the builders that log a failure before returning the empty-string fallback.
     */
    public static final String TAG = CirclePackge.class.getSimpleName();

    /** t: 1 = no files, 2 = files without text, 3 = text with files */
    public static String getShareReqBody(String content, String circleId,String contentId,List<FileParam> fileParams){
        try {
            // The type comes from two checks, where the later one overrides: start at 3, drop to 2
            // when content is empty, then drop to 1 when there are no files. For example, empty
            // content with no files gives 1, empty content with two files gives 2, and text with
            // one file stays 3.
            int type = 3;
            if(TextUtils.isEmpty(content)){
                type = 2;
            }
            if(fileParams == null || fileParams.size() == 0){
                type = 1;
            }
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("t",type);
            // The optional keys "c" and "p" are left out entirely when empty rather than sent as
            // empty strings.
            if(!TextUtils.isEmpty(content)){
                jsonObj.put("c",content);
            }
            if(!TextUtils.isEmpty(circleId)){
                jsonObj.put("p",circleId);
            }
            // Put unconditionally; with Android's JSONObject a null contentId removes the key
            // instead of writing a null value.
            jsonObj.put("f",contentId);
            // Null list entries are skipped below, so the "s" array can be shorter than
            // fileParams, or even empty while "t" is 2 or 3.
            if(fileParams != null && !fileParams.isEmpty()){
                JSONArray fileObjs = new JSONArray();
                for (int i = 0; i < fileParams.size(); i++){
                    FileParam fileParam = fileParams.get(i);
                    if(fileParam == null)continue;
                    JSONObject fileObj = new JSONObject();
                    fileObj.put("t",fileParam.getFileType());
                    fileObj.put("l",fileParam.getDuration());
                    fileObj.put("a",fileParam.getFileId());
                    fileObjs.put(fileObj);
                }
                jsonObj.put("s",fileObjs);
            }

            return jsonObj.toString();
        } catch (JSONException e) {
            YLog.d(TAG,"getShareReqBody exp:" + e.toString());
        }

        // Reached only after a JSONException was logged; the empty string is the failure signal.
        return "";
    }



    @Deprecated
    public static String getRefreshShareBody(long timestamp, boolean isUp){

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("f",timestamp);
            // Direction flag: 1 when isUp, otherwise 2; the other refresh builders use the same
            // 1/2 encoding.
            jsonObj.put("t",isUp ? 1: 2);
            return jsonObj.toString();
        } catch (JSONException e) {
            YLog.d(TAG,"getRefreshShareBody exp:" + e.toString());
        }

        return "";
    }

    @Deprecated
    public static String getRefreshShareBody(int type, int id, int number, int timestamp, boolean isNew){

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("c",type);
            // The id is sent as a string here, although the other numeric fields go out as
            // numbers.
            jsonObj.put("i", String.valueOf(id));
            jsonObj.put("f",number);
            // A negative timestamp leaves "n" out altogether; zero is still sent.
            if (timestamp >= 0) jsonObj.put("n",timestamp);
            jsonObj.put("t",isNew ? 1: 2);
            return jsonObj.toString();
        }catch (JSONException e){
            YLog.d(TAG,"getRefreshShareBody exp:" + e.toString());
        }

        return "";
    }

    public static String getPariseBody(String circleId){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("f",circleId);

            return jsonObj.toString();
        } catch (JSONException e) {
            YLog.d(TAG,"getPariseBody exp:" + e.toString());
        }

        return "";
    }

    public static String getForwardBody(String userId ,String content , String url,String title, String logo){
        try {
            JSONObject jsonObj = new JSONObject();
            // Only "k" is optional; the other four are put as given, and any null among them drops
            // its key.
            if(!TextUtils.isEmpty(userId)) jsonObj.put("k",userId);
            jsonObj.put("c",content);
            jsonObj.put("l",url);
            jsonObj.put("h",title);
            jsonObj.put("n",logo);
            return jsonObj.toString();
        } catch (JSONException e) {
            YLog.d(TAG,"getForwardBody exp:" + e.toString());
        }

        return "";
    }

    public static String getReportBody(String circleId){
        try {
            JSONObject jsonObj = new JSONObject();
            // Produces the same body as getPariseBody for the same circleId.
            jsonObj.put("f", circleId);
            return jsonObj.toString();
        } catch (JSONException e) {
            YLog.d(TAG,"getReportBody exp:" + e.toString());
        }
        return "";
    }

    @Deprecated
    public static String getUserShareBody(int targId , long timestamp ,  boolean isUp){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("i",targId);
            // The timestamp goes out as a string here, whereas getRefreshShareBody sends it as a
            // number.
            jsonObj.put("f",String.valueOf(timestamp));
            jsonObj.put("t",isUp ? 1: 2);

            return jsonObj.toString();
        } catch (JSONException e) {
            YLog.d(TAG,"getUserShareBody exp:" + e.toString());
        }
        return "";
    }
    public static String getComentReqBody(String circleId , String commentContent , String commentId, int toUserId){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("f", circleId);
            jsonObj.put("h", commentContent);
            // The reply target fields are optional: "c" is omitted for an empty commentId, and "a"
            // is omitted when toUserId is 0, so 0 means no addressee.
            if(!TextUtils.isEmpty(commentId)) jsonObj.put("c", commentId);
            if(toUserId != 0) jsonObj.put("a", toUserId);


            return jsonObj.toString();
        } catch (JSONException e) {
            YLog.d(TAG,"getComentReqBody exp:" + e.toString());
        }

        return "";
    }

    public static String getRefreshCommentBody(String circleId , long timestamp , boolean isUp){
        try {
            // Negative timestamps are clamped to 0; for example, -5 is sent as 0.
            if(timestamp <= 0) timestamp = 0;
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("q",circleId);
            jsonObj.put("f",timestamp);
            jsonObj.put("t",isUp ? 1: 2);

            return jsonObj.toString();
        } catch (JSONException e) {
            YLog.d(TAG,"getRefreshCommentBody exp:" + e.toString());
        }

        return "";
    }

    public static String getReqCommentAddtion(String commentId){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("m",commentId);

            return jsonObj.toString();
        } catch (JSONException e) {
            YLog.d(TAG,"getReqCommentAddtion exp:" + e.toString());
        }

        return "";
    }

    public static String getCollectShareBody(String url, String title ,String logo,String organId ,String desc){
        // Created outside the try, so a failed put still returns the keys added so far instead of
        // an empty string.
        JSONObject jsonObject =  new JSONObject();
        try {
            jsonObject.put("a",url);
            jsonObject.put("b",title);
            jsonObject.put("c",logo);
            jsonObject.put("z",organId);
            jsonObject.put("d",desc);
        } catch (JSONException e) {
            YLog.e(e);
        }

        return jsonObject.toString();
    }

    @Deprecated
    public static String getDelCollectShareBody(List<Long> collectIds){
        // Each id is wrapped in its own {"a": id} object inside a top-level array. An empty list
        // yields "[]", and a null list throws before any JSON is built.
        JSONArray jsonArray = new JSONArray();
        for(Long collectId : collectIds){
            JSONObject jsonObject =  new JSONObject();
            try {
                jsonObject.put("a",collectId);
            } catch (JSONException e) {
                YLog.e(e);
            }
            jsonArray.put(jsonObject);
        }

        return jsonArray.toString();
    }

    /**
     * 删除收藏
     * @param aId
     * @return
     */
    public static String getDelCollection(String aId) {
        JSONObject jsonObject  = new JSONObject();
        try {
            jsonObject.put("a", aId);

            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // From here on, builders return null rather than an empty string when JSON building fails.
        return null;
    }

    /**
     * 获取资讯列表
     * @param circleId
     * @return
     */
    public static String getShareList(int circleId,long timestamp, int type) {
       JSONObject jsonObject  = new JSONObject();
        try {
           // circleId goes out as a number, unlike most builders here, which take ids as strings.
           jsonObject.put("c", circleId);
            jsonObject.put("f", timestamp);
           jsonObject.put("t", type);

            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 删除论坛
     * @param id
     * @return
     */
    public static String getDelCircle(String id) {
       JSONObject jsonObject  = new JSONObject();
        try {
            jsonObject.put("f",id);

            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取收藏列表
     * @param timeStamp
     * @return
     */
    public static String getCollectionList(long timeStamp, int getType) {
        JSONObject jsonObject  = new JSONObject();
        try {
            jsonObject.put("f", timeStamp);
            jsonObject.put("t",getType);

            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取资讯详情
     * @param circleId
     * @return
     */
    public static String getCircleContent(String circleId) {
        JSONObject jsonObject  = new JSONObject();
        try {
            jsonObject.put("f", circleId);

            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 删除评论
     * @param circleId
     * @param id
     * @return
     */
    public static String getDelComment(String circleId, String id) {
        JSONObject jsonObject  = new JSONObject();
        try {
            // The comment id goes under "m" and its owning circle under "f", the same keys
            // getReqCommentAddtion and getComentReqBody use for them.
            jsonObject.put("m", id);
            jsonObject.put("f", circleId);

            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取多个咨询详情
     * @param circleIds
     * @return
     */
    public static String getCircleList(List<CircleEntity> circleIds) {
        CircleEntity circle = null;
        JSONObject jsonObject  = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // Each entry pairs a circle id ("d") with its publish time ("t"), the shape
            // CircleParser.parseCircleIdList reads. The list and its elements must be non-null,
            // because only JSONException is caught.
            for(int i=0; i<circleIds.size(); i++){
                circle = circleIds.get(i);
                JSONObject arg = new JSONObject();
                arg.put("d", circle.getCircleId());
                arg.put("t", circle.getPubTime());
                array.put(arg);
            }

            jsonObject.put("q", array);

            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取多个资讯的评论
     * @param commentIds
     * @return
     */
    public static String getCircleCommentDetail(List<ShareComment> commentIds) {
        ShareComment shareComment = null;
        JSONObject jsonObject  = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // Same pattern as getCircleList, keyed by comment id ("m") and timestamp ("t") and
            // wrapped under "c" instead of "q".
            for(int i=0; i<commentIds.size(); i++){
                shareComment = commentIds.get(i);
                JSONObject arg = new JSONObject();
                arg.put("m", shareComment.getCommentId());
                arg.put("t", shareComment.getTimestamp());
                array.put(arg);
            }

            jsonObject.put("c", array);

            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取班级论坛
     * @param classId
     * @return
     */
    public static String getClassCircleDetail(String classId) {
       JSONObject jsonObject  = new JSONObject();
        try {
            jsonObject.put("b",classId);

            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
