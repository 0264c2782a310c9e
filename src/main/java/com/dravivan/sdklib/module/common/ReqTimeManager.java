/*
 * Decides whether a request should be sent again, based on when the same function id and key were
 * last requested. Last-request logs sit in a static map keyed by the function id followed by the
 * key string. The first getInstance call preloads that map from the request-time table.
 * addOrUpdateLog records each new time in the map and, for ids listed in saveInDbFuncIds, in the
 * table as well. needReq compares the elapsed time with the per-id interval in reqTimeSpace.
 * release empties the map, so the next getInstance reloads it from the table.
 */
package com.dravivan.sdklib.module.common;

import com.dravivan.sdklib.module.common.entities.ReqTimeLog;
import com.dravivan.sdklib.module.common.local.CommonTableManager;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;
import com.dravivan.sdklib.yueyunsdk.group.constant.GroupDefine;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Skips repeated requests that were made recently for the same function id and key.
 */

public class ReqTimeManager {


    private static ReqTimeManager instance;
    /**
     * Keys are built by string concatenation, e.g. id 369098779 with key "abc" gives
     * "369098779abc".
     */
    private static Map<String, ReqTimeLog> logs = new HashMap<>();
    // minimum interval in milliseconds between two requests of a function id
    private static Map<Integer, Long>  reqTimeSpace = new HashMap<>();

    static {
        // Values are milliseconds: 604800000 is seven days, 86400000 one day, 3600000 one hour,
        // 1800000 thirty minutes and 600000 ten minutes.
        reqTimeSpace.put(268435968, 604800000L);
        reqTimeSpace.put(GroupDefine.FUNC_ID_MY_GROUPS, 604800000L);
        reqTimeSpace.put(318767120, 604800000L);
        reqTimeSpace.put(GroupDefine.FUNC_ID_GET_GROUP_MEMBERS, 86400000L);
        reqTimeSpace.put(GroupDefine.FUNC_ID_GET_GROUP_MEMBERS_NEW, 86400000L);
        reqTimeSpace.put(ClassDefine.FUNC_ID_CMD_XH_CLS_USER, 86400000L);
        reqTimeSpace.put(ClassDefine.FUNC_ID_CMD_XH_RELE_USER, 86400000L);
        reqTimeSpace.put(369098759, 86400000L);
        reqTimeSpace.put(369098779, 1800000L);
        reqTimeSpace.put(369098757, 86400000L);
        reqTimeSpace.put(335544340, 600000L);
        reqTimeSpace.put(335544335, 600000L);
        reqTimeSpace.put(335544338, 600000L);
        reqTimeSpace.put(369098762, 3600000L);
        reqTimeSpace.put(369098787, 600000L);
        reqTimeSpace.put(369098793, 600000L);
    }

    public static synchronized ReqTimeManager getInstance() {
        if (instance == null) {
            instance = new ReqTimeManager();
        }
        return instance;
    }

    private ReqTimeManager() {
        // Rows saved earlier come back here, so intervals hold across restarts for the ids that
        // are saved to the database.
        List<ReqTimeLog> list = CommonTableManager.getReqTimeRecordTable().findAll();
        if (list != null) {
            for (ReqTimeLog reqTimeLog : list) {
                logs.put(reqTimeLog.getReqFuncId() + reqTimeLog.getKeyParam(), reqTimeLog);
            }
        }
    }

    public void addOrUpdateLog(int reqFunId, long time, String keyParam) {
        YLog.d("addOrUpdateLog funcId:" + reqFunId + " time:" + time + " key:" + keyParam);
        ReqTimeLog reqTimeLog = new ReqTimeLog();
        reqTimeLog.setReqFuncId(reqFunId);
        reqTimeLog.setReqTime(time);
        reqTimeLog.setKeyParam(keyParam);
        // The map is always updated; only ids found by needSaveInDB are also written to the table.
        logs.put(reqFunId + keyParam, reqTimeLog);
        if (needSaveInDB(reqTimeLog.getReqFuncId())) {
            CommonTableManager.getReqTimeRecordTable().insertOrUpdateOne(reqTimeLog);
        }
    }

    public long getLastReqTime(int funcId, String keyParam) {
        // Precondition: a log must already exist for this id and key, otherwise get returns null
        // and getReqTime is called on it.
        return logs.get(funcId + keyParam).getReqTime();
    }

    public boolean needReq(int funcId, String keyParam) {
        YLog.d("needReq funcId:" + funcId + " keyParam:" + keyParam);
        // A null key becomes "", so the lookup key is the id alone, matching logs stored with an
        // empty key.
        keyParam = keyParam == null ? "" : keyParam;
        Long timeSpace = reqTimeSpace.get(funcId);
        if (timeSpace == null) {
            // An id without an interval gets 0, so the lastTime < 0 test fails unless the clock
            // has gone backwards, and the request is allowed.
            timeSpace = 0L;
        }
        ReqTimeLog log = logs.get(funcId + keyParam);
        if(log != null){
            // Example: interval 600000, last request at 1,000,000, now 1,300,000 gives 300,000 <
            // 600,000, so the request is skipped.
            long lastTime = DateUtil.currentTime() - log.getReqTime();
            // Both conditions must hold to skip; the stored key must also equal the requested one,
            // not just the concatenated map key.
            if(lastTime < timeSpace && keyParam.equals(log.getKeyParam())){
                return false;
            }
        }
        return true;
    }

    // function ids whose request times are persisted in the database
    private static int[] saveInDbFuncIds = {
            268435968,
            GroupDefine.FUNC_ID_MY_GROUPS,
            318767120,
            335544340,
            335544335,
            335544338,
            369098759,
            369098787,
            369098793,
            369098762,
            369098779,
            ClassDefine.FUNC_ID_CMD_XH_RELE_USER,
            GroupDefine.FUNC_ID_GET_GROUP_MEMBERS,
            GroupDefine.FUNC_ID_GET_GROUP_MEMBERS_NEW,
            ClassDefine.FUNC_ID_CMD_XH_CLS_USER,
            369098757,
    };


    /**
     * A linear scan over the sixteen listed ids.
     */
    private boolean needSaveInDB(int funcId) {
        for (int i = 0; i < saveInDbFuncIds.length; i++) {
            if (funcId == saveInDbFuncIds[i]) {
                return true;
            }
        }
        return false;
    }

    public static void release() {
        // Only the memory is cleared; saved rows stay in the table and are loaded again by the
        // next constructor.
        logs.clear();
        instance = null;
    }
}
