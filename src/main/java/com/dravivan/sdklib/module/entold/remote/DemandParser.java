/*
 * Reads JSON text from demand responses and pushes into SDK entities: the results of submitting
 * and handling a demand, a new-demand push, a handled push, an unhandled-id push, and a batch of
 * unhandled demands with attachments. Required fields are read with getString, getInt and getLong,
 * which throw when a key is missing, and a throw anywhere makes the method return null. Optional
 * fields are guarded by isNull. The push and batch parsers catch every Exception, so bad
 * attachment types and non-object array items also end in null.
 */
package com.dravivan.sdklib.module.entold.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.module.org.remote.OrganizeParser;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandHandleEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandHandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandPushEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandUnandleBatchEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandUnhandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诉求解析实体
 */

class DemandParser {

    private static final String TAG = OrganizeParser.class.getSimpleName();

    /**
     * Fills the caller's entry in place with demand id "b" and, when present, launch time "f",
     * then returns that same object. Empty input returns the entry untouched rather than null. A
     * missing "b" or a non-numeric "f" returns null, and in the second case the id has already
     * been written into the entry.
     */
    public static DemandEntry parseDemand(String respStr ,DemandEntry demandEntry){
        if (TextUtils.isEmpty(respStr)) {
            YLog.d(TAG,"parseDemand resp is null");
            return demandEntry;
        }
        try {
            JSONObject obJson = new JSONObject(respStr);
            demandEntry.setDemandId(obJson.getString("b"));
            if (!obJson.isNull("f")) {
                demandEntry.setLunchTime(obJson.getLong("f"));
            }
            return demandEntry;
        } catch (JSONException e) {
            YLog.d(TAG,"parseDemand exp:"+e.toString());
        }
        return null;
    }


    /**
     * Only handle time "t" is read; a response without "t" still yields an entry, with the time
     * left at its default.
     */
    public static DemandHandleEntry parseDemandHandle(String respStr){
        if (TextUtils.isEmpty(respStr)) {
            YLog.d(TAG,"parseDemandHandle resp is null");
            return null;
        }
        DemandHandleEntry handleEntry = new DemandHandleEntry();
        try {
            JSONObject obJson = new JSONObject(respStr);
            if (!obJson.isNull("t")) {
                handleEntry.setHandleTime(obJson.getLong("t"));
            }
            return handleEntry;
        } catch (JSONException e) {
            YLog.d(TAG,"parseDemandHandle exp:"+e.toString());
        }
        return null;
    }

    /**
     * A static synchronized method locks on the DemandParser class, so concurrent calls to this
     * method run one at a time.
     */
    public static synchronized DemandPushEntry parseDemandPush(String respStr){
        if (TextUtils.isEmpty(respStr)) {
            YLog.d(TAG,"parseDemandPush resp is null");
            return null;
        }
        DemandPushEntry demandPush = new DemandPushEntry();
        try {
            JSONObject obJson = new JSONObject(respStr);
            demandPush.setDemandId(obJson.getString("b"));
            demandPush.setEnterPriseId(obJson.getString("e"));
            demandPush.setDemandType(obJson.getInt("c"));
            demandPush.setDesc(obJson.getString("d"));
            demandPush.setOriginator(obJson.getInt("i"));
            if (!obJson.isNull("f")) {
                demandPush.setLunchTime(obJson.getLong("f"));
            }
            if (!obJson.isNull("s")) {
                JSONArray array = obJson.getJSONArray("s");
                for (int i = 0; i < array.length(); i ++){
                    JSONObject obj = (JSONObject) array.get(i);
                    FileParam fileParam = new FileParam();
                    // getString coerces a number, so "t" may arrive as 2 or as "2"; a value such
                    // as "x" makes parseInt throw NumberFormatException, which the catch turns
                    // into a null result.
                    fileParam.setFileType(Integer.parseInt(obj.getString("t")));
                    fileParam.setDuration(obj.getInt("l"));
                    fileParam.setFileId(obj.getString("a"));
                    demandPush.getAttaths().add(fileParam);
                }
            }
            return demandPush;
        } catch (Exception e) {
            YLog.d(TAG,"parseDemandPush exp:"+e.toString());
        }
        return null;
    }

    /**
     * All four keys are required: demand id "b", result "r", handle time "h" and enterprise id
     * "e".
     */
    public static DemandHandlePushEntry parseDemandHandledPush(String respStr){
        if (TextUtils.isEmpty(respStr)) {
            YLog.d(TAG,"parseDemandHandledPush resp is null");
            return null;
        }
        DemandHandlePushEntry entry = new DemandHandlePushEntry();
        try {
            JSONObject obJson = new JSONObject(respStr);
            entry.setDemandId(obJson.getString("b"));
            entry.setHandleResult(obJson.getInt("r"));
            entry.setHandleTime(obJson.getLong("h"));
            entry.setEnterpriseId(obJson.getString("e"));
            return entry;
        } catch (Exception e) {
            YLog.d(TAG,"parseDemandHandledPush exp:"+e.toString());
        }
        return null;
    }


    /**
     * Returns null for empty input without logging. Both "e" and "a" are optional, so {} yields an
     * entry with nothing set, but every element of "a" must carry "b".
     */
    public static DemandUnhandlePushEntry parseDemandUnhandlePush(String respStr) {
        if (TextUtils.isEmpty(respStr)) {
            return null;
        }
        DemandUnhandlePushEntry demandUnhandle = new DemandUnhandlePushEntry();
        try {
            JSONObject obJson = new JSONObject(respStr);
            if (!obJson.isNull("e")) {
                demandUnhandle.setEnterPriseId(obJson.getString("e"));
            }
            if (!obJson.isNull("a")) {
                JSONArray array = obJson.getJSONArray("a");
                for (int i = 0; i < array.length(); i ++){
                    JSONObject obj = (JSONObject) array.get(i);
                    // Inserting at index i puts the ids in the same order as the array.
                    demandUnhandle.getDemandUnhandle().add(i,obj.getString("b"));
                }
            }
            return demandUnhandle;
        } catch (Exception e) {
            YLog.d(TAG,"parseDemandUnhandlePush exp:"+e.toString());
        }
        return null;
    }


    /**
     * Each child needs "b", "c", "d", "i", "f" and "g", while "e" and the attachment array "s" are
     * optional. One child missing a required key discards the whole batch.
     */
    public static DemandUnandleBatchEntry parseDemandUnhandleBatch(String respStr){
        if (TextUtils.isEmpty(respStr)) {
            YLog.d(TAG,"parseDemandUnhandleBatch resp is null");
            return null;
        }
        DemandUnandleBatchEntry entry = new DemandUnandleBatchEntry();
        try {
            JSONObject obJson = new JSONObject(respStr);
            if (!obJson.isNull("a")) {
                JSONArray array = obJson.getJSONArray("a");
                for (int i = 0; i < array.length(); i ++){
                    JSONObject obj = (JSONObject) array.get(i);
                    DemandUnandleBatchEntry.ChildEntry childEntry = new DemandUnandleBatchEntry.ChildEntry();
                    childEntry.setDemandId(obj.getString("b"));
                    childEntry.setDemandType(obj.getInt("c"));
                    childEntry.setContentDesc(obj.getString("d"));
                    childEntry.setOriginator(obj.getInt("i"));
                    childEntry.setLaunchTime(obj.getLong("f"));
                    childEntry.setHandler(obj.getInt("g"));
                    if (!obj.isNull("e")) {
                        childEntry.setEnterpriseId(obj.getString("e"));
                    }
                    if (!obj.isNull("s")) {
                        JSONArray array1 = obj.getJSONArray("s");
                        for (int j = 0; j < array1.length(); j ++){
                            JSONObject obj1 = (JSONObject) array1.get(j);
                            FileParam fileParam = new FileParam();
                            // Attachment entries use the same layout and number coercion as in
                            // parseDemandPush.
                            fileParam.setFileType(Integer.parseInt(obj1.getString("t")));
                            fileParam.setDuration(obj1.getInt("l"));
                            fileParam.setFileId(obj1.getString("a"));
                            childEntry.getAttaths().add(fileParam);
                        }
                    }
                    entry.getDemandUnhandle().add(childEntry);
                }
            }

            return entry;
        } catch (Exception e) {
            YLog.d(TAG,"parseDemandUnhandleBatch exp:"+e.toString());
        }
        return null;
    }

}
