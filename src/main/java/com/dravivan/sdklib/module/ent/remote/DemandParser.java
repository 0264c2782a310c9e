/*
 * Parses demand responses and pushes into entry objects: the result of submitting or handling a
 * demand, a new-demand push, a handled push, and lists of unhandled demands. These methods use the
 * strict getString, getInt and getLong getters, so a required key that is missing or of the wrong
 * type aborts the parse. The failure is logged at debug level and null is returned. Optional keys
 * such as f, e, s and a are checked with isNull first. The push and batch parsers catch every
 * Exception, so a non-numeric attachment type or a non-object array element also ends in null.
 */
package com.dravivan.sdklib.module.ent.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.module.org.remote.OrganizeParser;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandleEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandPushEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandUnandleBatchEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandUnhandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DemandParser {


    private static final String TAG = OrganizeParser.class.getSimpleName();

    /**
     * Fills the caller's entry in place and returns it. The demand id under "b" is required; the
     * launch time under "f" is optional.
     */
    public static DemandEntry parseDemand(String resp, DemandEntry demandEntry){
        // An empty response returns the passed entry unchanged instead of null.
        if(TextUtils.isEmpty(resp)){
            YLog.d(TAG, "parseDemand resp is null");
            return demandEntry;
        }

        try {
            JSONObject jsonObject = new JSONObject(resp);
            // If "f" is present but not a number, the id set here stays on the caller's object
            // even though null is returned.
            demandEntry.setDemandId(jsonObject.getString("b"));
            if(!jsonObject.isNull("f")){
                demandEntry.setLunchTime(jsonObject.getLong("f"));
            }
            return demandEntry;
        }catch (JSONException exp){
            YLog.d(TAG, "parseDemand exp:"+exp.toString());
        }

        return null;
    }

    public static DemandHandleEntry parseDemandHandle(String resp) {
        if(TextUtils.isEmpty(resp)){
            YLog.d(TAG, "parseDemandHandle resp is null");
            return null;
        }

        // Only the handle time "t" is read. A response without it still yields a non-null entry
        // with no time set.
        DemandHandleEntry demandHandleEntry = new DemandHandleEntry();
        try {
            JSONObject jsonObject = new JSONObject(resp);
            if(!jsonObject.isNull("t")){
                demandHandleEntry.setHandleTime(jsonObject.getLong("t"));
            }
            return demandHandleEntry;
        }catch (JSONException exp){
            YLog.d(TAG, "parseDemandHandle exp:"+exp.toString());
        }


        return null;
    }

    /**
     * Declared static synchronized, so concurrent calls run one at a time on the class lock.
     */
    public static synchronized DemandPushEntry parseDemandPush(String resp){
        if(TextUtils.isEmpty(resp)){
            YLog.d(TAG, "parseDemandPush resp is null");
            return null;
        }

        DemandPushEntry demandPushEntry = new DemandPushEntry();

        try {
            JSONObject jsonObject = new JSONObject(resp);
            // Keys b, e, c, d and i are required; if any one is missing, the whole push is
            // dropped.
            demandPushEntry.setDemandId(jsonObject.getString("b"));
            demandPushEntry.setEnterPriseId(jsonObject.getString("e"));
            demandPushEntry.setDemandType(jsonObject.getInt("c"));
            demandPushEntry.setDesc(jsonObject.getString("d"));
            demandPushEntry.setOriginator(jsonObject.getInt("i"));

            if(!jsonObject.isNull("f")){
                demandPushEntry.setLunchTime(jsonObject.getLong("f"));
            }

            if(!jsonObject.isNull("s")){
                JSONArray jsonArray = jsonObject.getJSONArray("s");
                for (int i=0; i<jsonArray.length(); i++){
                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                    FileParam fileParam = new FileParam();
                    // The file type arrives as a string and is parsed to int, so "2" becomes 2. A
                    // non-numeric value throws NumberFormatException, which the Exception catch
                    // turns into null.
                    fileParam.setFileType(Integer.parseInt(jsonObject1.getString("t")));
                    fileParam.setDuration(jsonObject1.getInt("l"));
                    fileParam.setFileId(jsonObject1.getString("a"));

                    demandPushEntry.getAttaths().add(fileParam);
                }
            }

            return demandPushEntry;
        }catch (Exception exp){
            YLog.d(TAG, "parseDemandPush exp:"+exp.toString());
        }

        return null;
    }

    public static DemandHandlePushEntry parseDemandHandledPush(String resp) {
        if(TextUtils.isEmpty(resp)){
            YLog.d(TAG, "parseDemandHandledPush resp is null");
            return null;
        }


        DemandHandlePushEntry demandHandlePushEntry = new DemandHandlePushEntry();

        try {
            JSONObject jsonObect = new JSONObject(resp);

            // All four keys b, r, h and e are required. Unlike parseDemandHandle, the time key
            // here is "h" and is not optional.
            demandHandlePushEntry.setDemandId(jsonObect.getString("b"));
            demandHandlePushEntry.setHandleResult(jsonObect.getInt("r"));
            demandHandlePushEntry.setHandleTime(jsonObect.getLong("h"));
            demandHandlePushEntry.setEnterpriseId(jsonObect.getString("e"));

            return demandHandlePushEntry;
        }catch (Exception exp){
            YLog.d(TAG, "parseDemandHandledPush exp:"+exp.toString());
        }

        return null;
    }

    public static DemandUnhandlePushEntry parseDemandUnhandlePush(String resp) {

        // An empty response returns null without logging.
        if(TextUtils.isEmpty(resp)){
            return null;
        }

        DemandUnhandlePushEntry demandUnhandlePushEntry = new DemandUnhandlePushEntry();

        try {
            JSONObject jsonObect = new JSONObject(resp);
            if(!jsonObect.isNull("e")){
                demandUnhandlePushEntry.setEnterPriseId(jsonObect.getString("e"));
            }
            if(!jsonObect.isNull("a")){
                JSONArray jsonArray = jsonObect.getJSONArray("a");
                for (int i=0; i<jsonArray.length(); i++){
                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                    // Each element must be an object with a "b" value, and the ids are inserted at
                    // index i in array order.
                    demandUnhandlePushEntry.getDemandUnhandle().add(i, jsonObject1.getString("b"));
                }
            }
            return demandUnhandlePushEntry;
        }catch (Exception exp){
            YLog.d(TAG, "parseDemandUnhandlePush exp:"+exp.toString());
        }

        return null;
    }

    public static DemandUnandleBatchEntry parseDemandUnhandleBatch(String resp) {
        if(TextUtils.isEmpty(resp)){
            YLog.d(TAG, "parseDemandUnhandleBatch resp is null");
            return null;
        }


        DemandUnandleBatchEntry demandUnandleBatchEntry = new DemandUnandleBatchEntry();

        try {
            JSONObject resObj = new JSONObject(resp);
            // A response without "a" gives an entry with no children rather than null.
            if(!resObj.isNull("a")){
                JSONArray jsonArray = resObj.getJSONArray("a");
                for (int i=0; i<jsonArray.length(); i++){
                    JSONObject childObject = (JSONObject) jsonArray.get(i);
                    DemandUnandleBatchEntry.ChildEntry childEntry = new DemandUnandleBatchEntry.ChildEntry();
                    // Every child needs b, c, d, i, f and g. One bad child discards the whole
                    // batch, not just that child.
                    childEntry.setDemandId(childObject.getString("b"));
                    childEntry.setDemandType(childObject.getInt("c"));
                    childEntry.setContentDesc(childObject.getString("d"));
                    childEntry.setOriginator(childObject.getInt("i"));
                    childEntry.setLaunchTime(childObject.getLong("f"));
                    childEntry.setHandler(childObject.getInt("g"));

                    if(!childObject.isNull("e")){
                        childEntry.setEnterpriseId(childObject.getString("e"));
                    }

                    if(!childObject.isNull("s")){
                        JSONArray jsonArray1 = childObject.getJSONArray("s");
                        for (int j=0; j<jsonArray1.length(); j++){
                            JSONObject fileObject = (JSONObject) jsonArray1.get(j);

                            FileParam fileParam = new FileParam();
                            // Attachments are parsed the same way as in parseDemandPush, including
                            // the string-to-int file type.
                            fileParam.setFileType(Integer.parseInt(fileObject.getString("t")));
                            fileParam.setDuration(fileObject.getInt("l"));
                            fileParam.setFileId(fileObject.getString("a"));
                            childEntry.getAttaths().add(fileParam);

                        }
                    }
                    demandUnandleBatchEntry.getDemandUnhandle().add(childEntry);
                }
            }

            return demandUnandleBatchEntry;
        }catch (Exception exp){
            YLog.d(TAG, "parseDemandUnhandleBatch exp:"+exp.toString());
        }

        return null;
    }
}
