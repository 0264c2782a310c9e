/*
 * Builds the JSON request bodies sent to the server for friend and profile operations, one static
 * method per request, each returning the object's string form. Every builder catches
 * JSONException, logs it through YLog and returns the empty string it started with, so a failure
 * gives the caller "" rather than an exception. The builders keep no shared state.
 */
package com.dravivan.sdklib.module.friend.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendDataPackage {

    /**
     * Remarks go under "n" and the validation text under "b". A null argument leaves its key out,
     * since org.json's put removes the mapping for a null value.
     */
    public static String createAddFriend(String strValidate, String strRemarks){
        String strResult = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("n", strRemarks);
            jsonObject.put("b", strValidate);
            strResult =  jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return strResult;
    }

    /**
     * Produces {"t":time}, the same shape that createFriendPost builds.
     */
    public static String createDelFriend(long time) {
        String strResult = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("t", time);
            strResult =  jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return strResult;
    }

    /**
     * The number is sent as a string under "a".
     */
    public static String createSearchFriend(String number) {
        String strResult = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a", number);
            strResult =  jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return strResult;
    }

    /**
     * Agreement is sent as a number under "a": true gives 1 and false gives 2. For example,
     * agree=false with remarks "x" and name "y" yields a=2, b="x", n="y".
     */
    public static String createReplyFriendInvite(boolean agree, String strRemarks, String strName) {
        String strResult = "";
        try {
            JSONObject jsonObject = new JSONObject();
            int value = agree ? 1 : 2;
            jsonObject.put("a", value);
            jsonObject.put("b", strRemarks);
            jsonObject.put("n", strName);
            strResult =  jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return strResult;
    }

    /**
     * All three keys are put unconditionally, and only a null value drops its key.
     * createModifyOtherInfo also skips -1 and empty strings.
     */
    public static String createModifySelfExtraInfo(Integer sex, String birth, String signature) {
        String strResult = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("s", sex);
            jsonObject.put("b", birth);
            jsonObject.put("d", signature);
            strResult =  jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return strResult;
    }

    public static String createModifyOtherInfo(Integer sex, String birth, String signature) {
        String strResult = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // A sex of -1 means unset, and birth or signature are skipped when null or empty. So
            // (-1, "", "hi") gives {"d":"hi"}, and (-1, null, null) gives {}.
            if(sex != -1) {
                jsonObject.put("s", sex);
            }
            if(!TextUtils.isEmpty(birth)) {
                jsonObject.put("b", birth);
            }
            if(!TextUtils.isEmpty(signature)) {
                jsonObject.put("d", signature);
            }
            strResult =  jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return strResult;
    }

    /**
     * The old value goes under "a" and the new one under "b".
     */
    public static String createModifyPWD(String oldpwd, String newpwd) {
        String strResult = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a", oldpwd);
            jsonObject.put("b", newpwd);
            strResult =  jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return strResult;
    }

    /**
     * p goes under "m" and c under "c"; createGetValidateCode uses the same "m" key for its single
     * argument.
     */
    public static String createBindCellP(String p, String c) {
        String strResult = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", p);
            jsonObject.put("c", c);
            strResult =  jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return strResult;
    }

    public static String createModifyNick(String newName) {
        String strResult = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("n", newName);
            strResult =  jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return strResult;
    }

    /**
     * The remark goes under "b", the same key createAddFriend uses for its validation text.
     */
    public static String createAddOrChangeFriendRemarks(String strRemark) {
        String strResult = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("b", strRemark);
            strResult =  jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return strResult;
    }

    public static String createGetValidateCode(String cellP) {
        String strResult = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", cellP);
            strResult =  jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return strResult;
    }

    public static String createFriendPost(long time) {
        String strResult = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("t", time);
            strResult =  jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return strResult;
    }

    /**
     * Unlike the other builders, this returns an array of one-key objects. For example, ids [5, 7]
     * become [{"i":5},{"i":7}], and an empty list gives "[]".
     */
    public static String createBasicInfoBatch(List<Integer> iids) {
        String strResult = "";
        try {
            JSONArray jsonArray = new JSONArray();

            for(int i = 0; i < iids.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("i", iids.get(i));
                jsonArray.put(jsonObject);
            }
            strResult =  jsonArray.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return strResult;
    }
}
