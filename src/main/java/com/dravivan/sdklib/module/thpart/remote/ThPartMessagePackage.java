package com.dravivan.sdklib.module.thpart.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.module.thpart.entities.ThPartMessageEntry;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>开发者扩展</p>
 * <p>第三方转发</p>
 */
public class ThPartMessagePackage {

    private static final String TAG = "ThPartMessagePackage";

    /**
     * Flattens embedded JSON: a "d" value holding a JSON object is emitted as a nested object
     * instead of an escaped string. Any other body stays a properly escaped string.
     */
    private static String removeEscape(JSONObject jobj) {
        final Object d = jobj.opt("d");
        if (d instanceof String) {
            try {
                jobj.put("d", new JSONObject((String) d));
            } catch (JSONException e) {
                // plain text body stays a string
            }
        }
        return jobj.toString();
    }

    /**
     * 点对点封包<br>
     * 格式:<br>
     * <code>
     * {
     * "f": int,	ID号
     * "s": int,	ID号
     * "e"：string，	产品ID号（按后台约定）
     * "d"：string,	业务数据(明文)
     * }
     * </code><br>
     *
     * @param fromId    消息发送者iid
     * @param toId      消息接收者iid
     * @param productId productId 第三方定义，填作框获取（按后台约定）
     * @param body      消息内容
     * @return json String
     */
    public synchronized static String createP2p(int fromId, int toId, String productId, String body) {
        // Output is like {"f":1,"s":2,"e":"p","d":"x"}; on a JSONException null is returned, so
        // callers must check for null.
        try {
            final JSONObject jobj = new JSONObject();
            jobj.put("f", fromId);
            jobj.put("s", toId);
            jobj.put("e", productId);
            jobj.put("d", body);
            return removeEscape(jobj);
        } catch (JSONException e) {
            YLog.e(e);
        }

        return null;
    }

    /**
     * 封包<br>
     *
     * <code>
     * {
     * "e"：string，	产品ID号（按后台约定）
     * "d"：string,	业务数据(明文)
     * }
     * </code><br>
     *
     * @param productId productId 第三方定义，填作框获取（按后台约定）
     * @param body      消息内容
     * @return json String
     */
    public synchronized static String createP2e(String productId, String body) {
        // Same as createP2p but with only "e" and "d"; returns null if building the JSON fails.
        try {
            final JSONObject jobj = new JSONObject();
            jobj.put("e", productId);
            jobj.put("d", body);
            return removeEscape(jobj);
        } catch (JSONException e) {
            YLog.e(e);
        }

        return null;
    }

    /**
     * 解析e到p的数据
     * <code>
     * {
     * "e"：string，	产品ID号（按后台约定）
     * "d"：string,	业务数据(明文)
     * }
     * </code><br>
     *
     * @param resp json String
     * @return "d"字段的内容
     */
    public synchronized static String parseE2p(String resp) {
        // Null or empty input returns null without parsing.
        if (TextUtils.isEmpty(resp)) {
            YLog.d(TAG, "parseE2p resp is null");
            return null;
        }

        try {
            final JSONObject jobj = new JSONObject(resp);
            // A missing "d" gives an empty string, not null; only unparseable JSON gives null.
            return jobj.optString("d");
        } catch (Exception e) {
            YLog.e(e);
        }
        return null;
    }

    /**
     * 解析e到p的数据
     * <code>
     * {
     * "t": int,	ID号
     * "e"：string，	产品ID号（按后台约定）
     * "d"：string,	业务数据(明文)
     * }
     * </code><br>
     *
     * @param rspParam 按p2p格式封包的数据
     */
    public synchronized static void parseE2p(RspParam rspParam) {
        if (null == rspParam) {
            YLog.d(TAG, "parseE2p rspParam is null");
            return;
        }

        // If the param is not valid JSON, the param is left unchanged and the error is only
        // logged.
        try {
            final JSONObject jobj = new JSONObject(rspParam.getParam());
            // 重新设置消息内容
            rspParam.setParam(jobj.optString("d"));
        } catch (Exception e) {
            YLog.e(e);
        }
    }

    /**
     * 点对点解析<br>
     * <code>
     * {
     * "f": int,	ID号
     * "t": int,	ID号
     * "e"：string，	产品ID号（按后台约定）
     * "d"：string,	业务数据(明文)
     * }
     * </code><br>
     *
     * @param resp json String
     * @return ThPartMessageEntry
     */
    public synchronized static ThPartMessageEntry parseP2p(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.d(TAG, "parseP2p resp is null");
            return null;
        }

        // Missing "f" or "t" become 0, and missing "e" or "d" become empty strings; only malformed
        // JSON returns null.
        try {
            final ThPartMessageEntry entry = new ThPartMessageEntry();
            final JSONObject jobj = new JSONObject(resp);
            entry.setFromId(jobj.optInt("f"));
            entry.setToId(jobj.optInt("t"));
            entry.setProductId(jobj.optString("e"));
            entry.setBody(jobj.optString("d"));
            return entry;
        } catch (Exception e) {
            YLog.e(e);
        }
        return null;
    }

    /**
     * 点对点解析<br>
     * <code>
     * {
     * "t": int,	ID号
     * "e"：string，	产品ID号（按后台约定）
     * "d"：string,	业务数据(明文)
     * }
     * </code><br>
     *
     * @param rspParam 按p2p格式封包的数据
     */
    public synchronized static void parseP2p(RspParam rspParam) {
        if (null == rspParam) {
            YLog.d(TAG, "parseP2p rspParam is null");
            return;
        }

        // Fields are set one by one, so a failure partway leaves the earlier setters applied.
        try {
            final JSONObject jobj = new JSONObject(rspParam.getParam());
            rspParam.setToIid(jobj.optInt("t"));
            rspParam.setBusinessTag(jobj.optString("e"));
            // 重新设置消息内容
            rspParam.setParam(jobj.optString("d"));
        } catch (Exception e) {
            YLog.e(e);
        }
    }
}
