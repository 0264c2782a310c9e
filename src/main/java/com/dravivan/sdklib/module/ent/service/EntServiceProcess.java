/*
 * Receives enterprise protocol responses and server pushes, parses them with EntParser, and
 * records the results in EntTableManager tables or shared preferences before reporting to callers
 * and the UI. Most request replies go through commonHandle with an RspHandle whose onSuccess
 * builds the result, often from the object getParam returns for the reply's message id. Pushes are
 * parsed directly, most are acknowledged with ack once they parse, and they are announced through
 * notifyUI. One lazily created instance is shared. Its monitor guards the leave-message batching
 * state, and syncModuleData uses it to wake a waiting thread.
 */
package com.dravivan.sdklib.module.ent.service;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.module.auth.service.AuthManager;
import com.dravivan.sdklib.module.ent.local.EntTableManager;
import com.dravivan.sdklib.module.ent.remote.EntParser;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.ent.constant.EntDefine;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandleEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandPushEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandUnandleBatchEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandUnhandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntInfo;
import com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage;
import com.dravivan.sdklib.yueyunsdk.org.entities.SignEntry;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业消息接收处理
 */

final class EntServiceProcess extends BaseServiceProcess implements EntDefine, IEntServiceProcess {

    /**
     * Double-checked locking: volatile makes the instance assigned inside the synchronized block
     * visible, fully constructed, to threads that skip the lock.
     */
    private static volatile EntServiceProcess instance;

    /**
     * Leave messages waiting for the poster to store them as one batch; read and cleared only
     * while holding this instance's monitor.
     */
    private List<LeaveMessage> cacheMessages;
    /**
     * True while a poster chain is scheduled, so startBatchHanlder posts at most one chain at a
     * time.
     */
    private boolean batched;
    /**
     * Count of consecutive poster rounds that found no cached messages; set back to 0 when a round
     * stores messages or when the chain stops.
     */
    private int batchTime;

    private EntServiceProcess() {
        cacheMessages = new ArrayList<LeaveMessage>();
        batched = false;
        batchTime = 0;
    }

    public static EntServiceProcess getInstance() {
        if (instance == null) {
            synchronized (EntServiceProcess.class) {
                if (instance == null) {
                    instance = new EntServiceProcess();
                }
            }
        }
        return instance;
    }


    @Override
    public int getServiceId() {
        return 51;
    }

    /**
     * Covariant override, so callers get EntServiceShare and its preference accessors without a
     * cast.
     */
    @Override
    public EntServiceShare getServiceShare() {
        return EntServiceShare.getInstance();
    }

    @Override
    protected void syncModuleData() {
        YLog.d("EntServiceProcess syncModuleData()");
        // The callback calls notify() inside synchronized on this instance, as Object.notify
        // requires, which wakes one thread waiting on this instance's monitor.
        EntManager.getService().reqGetEntInfos(new INotifyCallBack<Object>() {
            @Override
            public void notifyCallBack(Object data) {
                synchronized (EntServiceProcess.this) {
                    YLog.protocolLog("ent notify");
                    EntServiceProcess.this.notify();
                }
            }
        });
    }

    /**
     * @interface IEntServiceProcess
     */

    @Override
    public void handleEntNoticePush(RspParam rspParam) {

    }

    @Override
    public void handleGetHistoryNotice(RspParam rspParam) {

    }

    @Override
    public void handleUserInfoPush(RspParam rspParam) {

    }

    @Override
    public void handleReplyLeaveMessage(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // getParam returns the object tied to this reply's message id; here it must be a
                // LeaveMessage or the cast throws. The stored message with the same id gets status
                // 1 and this reply content, and the message becomes the success result.
                LeaveMessage message = (LeaveMessage) getParam(rspParam.getMsgId());
                EntTableManager.getLeaveMessageTable().updateMessageStatus(1, message.getReplyContent(), message.getMessageId());
                return message;
            }
        });
    }

    @Override
    public void handleGetEntUserInfo(RspParam rspParam) {

    }

    /**
     * Starts the poster chain: the first round runs on the main handler 2000 ms later, and poster
     * reschedules itself from there. It is synchronized like poster, so batched is tested and set
     * atomically, and a call made while a chain is live returns at once.
     */
    private synchronized void startBatchHanlder() {
        if (batched) {
            return;
        }

        batched = true;
        HandlerUtil.getMainHandler().postDelayed(poster, 2000);
    }

    @Override
    public void handleLeaveMessagePush(RspParam rspParam) {
        // A push without a body is dropped without being acknowledged.
        if (rspParam.getParam() == null) {
            return;
        }
        LeaveMessage message = new LeaveMessage();
        EntParser.parseLvMsg(rspParam.getParam(), message);
        // The ack is sent before the local insert, so it has already gone out even if storing
        // fails.
        this.ack(rspParam);
        EntTableManager.getLeaveMessageTable().insertMessage(message);
        notifyUI(855638020);
    }

    /**
     * Each round moves the cached messages into a local copy under the monitor, stores a non-empty
     * copy with one insert and notifies the UI, then decides whether to run again. It reposts
     * every 1500 ms until 10 rounds in a row find nothing. With no messages at all, rounds run
     * 2000, 3500, ... 15500 ms after the start; the tenth round clears batched so a new chain can
     * be posted.
     */
    private Runnable poster = new Runnable() {
        @Override
        public void run() {
            List<LeaveMessage> copyMsgs = new ArrayList<LeaveMessage>();
            synchronized (EntServiceProcess.this) {
                copyMsgs.addAll(cacheMessages);
                cacheMessages.clear();

                if (copyMsgs.isEmpty()) {
                    batchTime++;
                } else {
                    // A stored batch restarts the idle count, so the chain keeps running while
                    // messages keep arriving.
                    batchTime = 0;
                    EntTableManager.getLeaveMessageTable().insertMessage(copyMsgs);
                    notifyUI(855638020);
                }

                if (batchTime < 10) {
                    HandlerUtil.getMainHandler().postDelayed(poster, 1500);
                } else {
                    batched = false;
                    batchTime = 0;
                }
            }
        }
    };

    @Override
    public void handleGetAttendanceSummary(final RspParam rspParam) {
        // Attendance replies are parsed into the success result and nothing is stored locally.
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                return EntParser.parseAttendanceSummary(rspParam.getParam());
            }
        });
    }

    @Override
    public void handleGetAttendanceClassified(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                return EntParser.parseAttendanceClassify(rspParam.getParam());
            }
        });
    }

    @Override
    public void handleGetHistoryAttendance(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                return EntParser.parseAttendanceHistory(rspParam.getParam());
            }
        });
    }

    @Override
    public void handleAttendancePunch(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                return EntParser.parseAttendancePunch(rspParam.getParam());
            }
        });
    }

    @Override
    public void handleGetTheAttendance(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                return EntParser.parseAttendanceTheDay(rspParam.getParam());
            }
        });
    }

    @Override
    public void handleGetSubmitApplication(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // getParam returns the DemandEntry tied to this message id; parseDemand fills it
                // in place from the reply before its fields are copied below.
                DemandEntry demandEntry = (DemandEntry) getParam(rspParam.getMsgId());
                EntParser.parseDemand(rspParam.getParam(), demandEntry);

                // Builds the current user's record of the demand they launched: result 0, marked
                // read (1), and originator set to the current user. handleTime is taken from the
                // demand's lunch time and launchTime from the device clock when the reply is
                // handled.
                DemandHandlePushEntry pushEntry = new DemandHandlePushEntry();
                pushEntry.setDemandId(demandEntry.getDemandId());
                pushEntry.setHandleResult(0);
                pushEntry.setHandleTime(demandEntry.getLunchTime());
                pushEntry.setOriginator(YueyunClient.getAuthService().getSelfId());
                pushEntry.setDesc(demandEntry.getDesc());
                pushEntry.setHandlerId(demandEntry.getHandler());
                pushEntry.setDemandType(demandEntry.getType());
                pushEntry.setAttaths(demandEntry.getAttaths());
                pushEntry.setLaunchTime(System.currentTimeMillis());
                pushEntry.setIsRead(1);
                pushEntry.setEnterpriseId(demandEntry.getEnterPriseId());
                EntTableManager.getDemandHandlePushTable().insertToILaunched(pushEntry);

                // Returning null means the success result carries no object; the new record is
                // only in the table.
                return null;
            }
        });
    }

    @Override
    public void handleApplicationPush(RspParam rspParam) {
        DemandPushEntry entry = EntParser.parseDemandPush(rspParam.getParam());

        // An unparseable push is dropped without acknowledgement.
        if (entry == null) {
            return;
        }
        this.ack(rspParam);
        int self = AuthManager.getService().getSelfId();
        // A demand launched by the current user is acknowledged but not stored as an item to
        // approve.
        if (entry.getOriginator() == self) {
            return;
        }
        // The current user's id is recorded as handler before the entry goes into the to-approve
        // table and is passed to the UI.
        entry.setHandlerId(self);
        EntTableManager.getDemandPushTable().insertToMyApproved(entry);
        notifyUI(855638029, entry);
    }

    @Override
    public void handleProcessApplication(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The returned result is parsed from the reply, but the table update uses the
                // handle id and handle result of the object getParam returns for this message id.
                DemandHandleEntry result = EntParser.parseDemandHandle(rspParam.getParam());
                DemandHandleEntry entity = (DemandHandleEntry) getParam(rspParam.getMsgId());
                EntTableManager.getDemandPushTable().updateHandleResult(entity.getHandleId(), entity.getHandleResult());
                return result;
            }
        });
    }

    @Override
    public void handleApplicationProcessPush(RspParam rspParam) {
        DemandHandlePushEntry entry = EntParser.parseDemandHandledPush(rspParam.getParam());

        if (entry == null) {
            return;
        }

        this.ack(rspParam);

        // Unknown demand: insert the pushed record, then request unhandled details for that single
        // id with no callback.
        if (!EntTableManager.getDemandHandlePushTable().exist(entry.getDemandId())) {
            EntTableManager.getDemandHandlePushTable().insertToILaunched(entry);

            // 本地没有该审批记录,拉取其未处理详情
            List<String> demandIds = new ArrayList<String>();
            demandIds.add(entry.getDemandId());
            EntManager.getService().reqDemandUnhandleBatch(demandIds, null);
        } else {
            // Known demand: mark it unread (0), then overwrite its result and time with the pushed
            // values.
            EntTableManager.getDemandHandlePushTable().updateIsRead(entry.getDemandId(), 0);
            EntTableManager.getDemandHandlePushTable().updateHandleResult(entry.getDemandId(), entry.getHandleResult());
            EntTableManager.getDemandHandlePushTable().updateDemandTime(entry.getDemandId(), entry.getHandleTime());
        }
        // Both branches notify the UI with the pushed entry.
        notifyUI(855638032, entry);
    }

    @Override
    public void handlePendingApplicationPush(RspParam rspParam) {
        DemandUnhandlePushEntry entry = EntParser.parseDemandUnhandlePush(rspParam.getParam());

        if (entry == null) {
            return;
        }
        // Only requests details for the listed demand ids, with no callback; nothing is stored
        // here.
        EntManager.getService().reqDemandUnhandleBatch(entry.getDemandUnhandle(), null);
    }

    @Override
    public void handleGetPendingApplicationBatch(RspParam rspParam) {
        // The reply is handled here without commonHandle. justGetCallback fetches the callback for
        // this message id, and callbackUI runs only when one exists; on an error code or an
        // unparseable body it gets no payload.
        INotifyCallBack callback = justGetCallback(rspParam.getMsgId());
            if (rspParam.getErrcode() == 0) {
                DemandUnandleBatchEntry entry = EntParser.parseDemandUnhandleBatch(rspParam.getParam());

                if (entry == null) {
                    if (callback != null)
                        callbackUI(rspParam);
                    return;
                }

                int handler = AuthManager.getService().getSelfId();
                // Each item is checked against the current user (self). If self is the handler but
                // not the originator, a to-approve record is stored. If self is the originator,
                // only the launched record is updated. For example, with self 7: handler 7 and
                // originator 3 is stored for approval; handler 5 and originator 7 updates the
                // launched record; handler 7 and originator 7 hits continue and also skips the
                // originator branch; handler 5 and originator 3 is ignored.
                for (int i = 0; i < entry.getDemandUnhandle().size(); i++) {
                    if (handler == entry.getDemandUnhandle().get(i).getHandler()) {
                        if (entry.getDemandUnhandle().get(i).getOriginator() == handler) {
                            continue;
                        }

                        DemandPushEntry pushEntry = new DemandPushEntry();
                        pushEntry.setDemandId(entry.getDemandUnhandle().get(i).getDemandId());
                        pushEntry.setEnterPriseId(entry.getDemandUnhandle().get(i).getEnterpriseId());
                        pushEntry.setDemandType(entry.getDemandUnhandle().get(i).getDemandType());
                        pushEntry.setDesc(entry.getDemandUnhandle().get(i).getContentDesc());
                        pushEntry.setOriginator(entry.getDemandUnhandle().get(i).getOriginator());
                        pushEntry.setLunchTime(entry.getDemandUnhandle().get(i).getLaunchTime());
                        // New approvals start with result 0, and their attachments are stored
                        // separately under the demand id.
                        pushEntry.setHandleResult(0);
                        pushEntry.setHandlerId(entry.getDemandUnhandle().get(i).getHandler());
                        EntTableManager.getDemandPushTable().insertToMyApproved(pushEntry);
                        EntTableManager.getDemandAttachTable().insertAttachs(entry.getDemandUnhandle().get(i).getDemandId(),
                                entry.getDemandUnhandle().get(i).getAttaths());
                        // notifyUI fires once per matching item and passes the whole batch, not
                        // the single item.
                        notifyUI(855638029, entry);
                    } else if (handler == entry.getDemandUnhandle().get(i).getOriginator()) {
                        // Fields are updated by demand id; this branch inserts no launched record.
                        EntTableManager.getDemandHandlePushTable().updateOriginator(entry.getDemandUnhandle().get(i).getDemandId(), entry.getDemandUnhandle().get(i).getOriginator());
                        EntTableManager.getDemandHandlePushTable().updateDesc(entry.getDemandUnhandle().get(i).getDemandId(), entry.getDemandUnhandle().get(i).getContentDesc());
                        EntTableManager.getDemandHandlePushTable().updateHandlerId(entry.getDemandUnhandle().get(i).getDemandId(), entry.getDemandUnhandle().get(i).getHandler());
                        EntTableManager.getDemandHandlePushTable().updateDemandType(entry.getDemandUnhandle().get(i).getDemandId(), entry.getDemandUnhandle().get(i).getDemandType());
                        EntTableManager.getDemandHandlePushTable().updateLaunchTime(entry.getDemandUnhandle().get(i).getDemandId(), entry.getDemandUnhandle().get(i).getLaunchTime());
                        EntTableManager.getDemandAttachTable().insertAttachs(entry.getDemandUnhandle().get(i).getDemandId(),
                                entry.getDemandUnhandle().get(i).getAttaths());
                        notifyUI(855638032, entry);
                    }
                }

                if (callback != null) {
                    // After the loop the caller receives the whole parsed batch.
                    callbackUI(rspParam, entry);
                }
            } else {
                if (callback != null)
                    callbackUI(rspParam);
            }

    }

    @Override
    public void handleGetEntInfos(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<EntInfo> entInfos = EntParser.parseGetEntInfos(rspParam.getParam());
                YLog.d("handleGetEntInfos " + (entInfos != null ? entInfos.size() : "null"));
                int self = AuthManager.getService().getSelfId();

                // No enterprises: reset this user's current-enterprise preferences (empty id and
                // name, zero coordinates, manager flag 0, department sync time 0), empty the
                // enterprise table, notify before and after, and return null. Keys are prefixed
                // with the user id, so user 12 writes 12SHARE_CURRENT_ENTERPRISE_ID. apply()
                // writes to disk asynchronously.
                if (entInfos == null || entInfos.isEmpty()) {
                    notifyUI(855638272);
                    getServiceShare().getShareCurEnterprise().edit().putString(self + "SHARE_CURRENT_ENTERPRISE_ID", "")
                            .putString(self + "SHARE_CURRENT_ENTERPRISE_NAME", "")
                            .putFloat(self + "SHARE_ENTERPRISE_LONGITUDE", 0f)
                            .putFloat(self + "SHARE_ENTERPRISE_LATITUDE", 0f)
                            .putInt(self + "SHARE_IS_ENTERPRISE_MANAGER", 0)
                            .putLong(self + "SHARE_CURRENT_ENTERPRISE_DEPARTMENT_SYNCTIME", 0l).apply();
                    EntTableManager.getEnterpriseTable().clearEnterprises();
                    notifyUI(855638041);
                    YLog.d("handleGetEntInfos return null");
                    return null;
                }

                EntTableManager.getEnterpriseTable().insertOrUpdateAll(entInfos);

                // A current enterprise is chosen only when none is stored for this user; the first
                // list entry becomes current, and an existing choice is kept.
                if (TextUtils.isEmpty(getServiceShare().getShareCurEnterprise().
                        getString(self + "SHARE_CURRENT_ENTERPRISE_ID", ""))) {
                    getServiceShare().getShareCurEnterprise().edit().putString(self + "SHARE_CURRENT_ENTERPRISE_ID",
                            entInfos.get(0).getEntId())
                            .putString(self + "SHARE_CURRENT_ENTERPRISE_NAME", entInfos.get(0).getEntName()).apply();
                }

                return entInfos;
            }
        });
    }

    @Override
    public void handleEntChangePush(RspParam rspParam) {
        // Re-requests the enterprise list with no callback, then acknowledges the push.
        EntManager.getService().reqGetEntInfos(null);
        this.ack(rspParam);
    }

    @Override
    public void handleSign(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The success result is the String getParam returns for this message id; the reply
                // body is still passed to parserSign.
                String signState = (String) getParam(rspParam.getMsgId());
                EntParser.parserSign(rspParam.getParam());
                return signState;
            }
        });
    }

    @Override
    public void handleGetTheSign(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<SignEntry> entries = EntParser.parseSignList(rspParam.getParam());
                // Pairs the Integer getParam returns for this message id with the parsed sign
                // list; the cast throws if that object is not an Integer.
                return Pair.create((Integer) getParam(rspParam.getMsgId()), entries);
            }
        });
    }

    @Override
    public void handleGetHistorySign(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<SignEntry> entries = EntParser.parseSignList(rspParam.getParam());
                return Pair.create((Integer) getParam(rspParam.getMsgId()), entries);
            }
        });
    }

    @Override
    public void handleSearchUserInfo(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                return EntParser.parseSearchUserInfo(rspParam.getParam());
            }
        });
    }

    @Override
    public void onStatusChanged() {

    }
}
