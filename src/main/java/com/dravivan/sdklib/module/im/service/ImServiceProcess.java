/*
 * Handles IM packets for service 21 as a lazily created singleton. For replies to messages the
 * user sent, it looks up the stored message and records whether sending succeeded. Pushed messages
 * are parsed by cid, stored once, and passed to handlers, listeners and a broadcast. Delivery
 * receipts, read receipts and revokes update stored rows. Every table write goes through the
 * share's single-thread pool, so writes apply in arrival order. Pushes are acknowledged on the
 * calling thread, usually before the write has run.
 */
package com.dravivan.sdklib.module.im.service;

import android.content.Intent;

import com.dravivan.sdklib.component.sdk.SdkManager;
import com.dravivan.sdklib.module.common.NewImMessageHolder;
import com.dravivan.sdklib.module.im.local.ImTableManager;
import com.dravivan.sdklib.module.im.remote.MessagePackage;
import com.dravivan.sdklib.module.im.remote.MessageParser;
import com.dravivan.sdklib.module.im.service.chatbox.IImMessageHandler;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.im.ICustomMessageProcess;
import com.dravivan.sdklib.yueyunsdk.im.constant.ImDefine;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageType;
import com.dravivan.sdklib.yueyunsdk.im.entities.OtherSideReceiveEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ReadMsgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.dravivan.sdklib.yueyunsdk.utils.YResource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * IM消息处理: 发送应答更新消息状态, 收到的消息入库并通知会话与界面, 送达/已读回执, 撤回
 */
public final class ImServiceProcess extends BaseServiceProcess implements ImDefine, IImServiceProcess {

    /**
     * Volatile so double-checked locking never hands out a partly built instance.
     */
    private static volatile ImServiceProcess instance;

    public static ImServiceProcess getInstance() {
        if (instance == null) {
            synchronized (ImServiceProcess.class) {
                if (instance == null) {
                    instance = new ImServiceProcess();
                }
            }
        }
        return instance;
    }

    private ImServiceProcess() {
    }

    @Override
    public int getServiceId() {
        return 21;
    }

    @Override
    public ImServiceShare getServiceShare() {
        return ImServiceShare.getInstance();
    }

    @Override
    public void onStatusChanged() {

    }

    /**
     * 上报后服务器开始下发离线消息, AuthServiceProcess 在上报应答时唤醒等待
     */
    @Override
    protected void syncModuleData() {
        ImManager.getService().reqPostIm();
    }

    @Override
    public void handleImPost(RspParam rspParam) {
        // A reply to the user's own request goes back to its caller. Any other packet clears the
        // offline-message flag in the share and is then acknowledged.
        if (isRsp(rspParam)) {
            callbackUI(rspParam);
        } else {
            getServiceShare().setNeedHandleOfflineMsg(false);
            ack(rspParam);
        }
    }

    @Override
    public void handleImMessageRsp(RspParam rspParam) {
        handleSendRsp(rspParam);
    }

    @Override
    public void handleGroupMessageRsp(RspParam rspParam) {
        handleSendRsp(rspParam);
    }

    /**
     * 自己发出的消息的应答: 成功时状态为1并记下服务器消息id(用于撤回), 失败时状态为2
     */
    private void handleSendRsp(final RspParam rspParam) {
        // Finds the outgoing message stored under this packet's msgId. When none is found it
        // returns without any callback or table update.
        final ImMessage msg = getParam(rspParam.getMsgId());
        if (msg == null) {
            YLog.e("handleSendRsp local param error");
            return;
        }
        // The message leaves both pending collections whether sending succeeded or failed.
        getServiceShare().getMsgSendingList().remove(msg.getMessageId());
        NewImMessageHolder.getInstance().remove(msg.getMessageId());
        final boolean success = isRspSuccess(rspParam);
        if (success) {
            // The status is set on the object before the table write, so the UI callbacks below
            // see it at once.
            msg.setStatus(1);
            // Stored as text with the default charset; storeRevoke converts the same bytes the
            // same way to find the message again.
            msg.setMsgIdFullBytes(new String(rspParam.getMsgIdFullBytes()));
        } else {
            msg.setStatus(2);
        }
        // Runs on the single-thread pool, so this update is ordered with every other message
        // write.
        getServiceShare().msgSigleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                ImTableManager.getMessageTable().updateMsgStatusByMsgId(msg.getMessageId(), msg.getStatus());
                if (success) {
                    ImTableManager.getMessageTable().updateMsgRevokeByidMsgId(msg.getMessageId(), msg.getMsgIdFullBytes());
                }
            }
        });
        callbackUI(rspParam, 352322048, msg);
        notifyUI(352322816, msg);
    }

    @Override
    public void handleImMessagePush(RspParam rspParam) {
        // A packet that does not parse is still acknowledged and then dropped.
        final ImMessage msg = parseMessage(rspParam);
        if (msg == null) {
            YLog.e("handleImMessagePush param error, cid:" + rspParam.getCid());
            ack(rspParam);
            return;
        }
        // The id is built only from sender, chat, timestamp and type, so a push delivered twice
        // gets the same id and the existence check below skips it.
        msg.setMessageId(msg.getSenderId(), msg.getChatId(), msg.getTimestamp(), msg.getMsgType());
        msg.setStatus(1);
        msg.setReadStatus(0);
        getServiceShare().msgSigleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // A duplicate causes no insert, no handler call, no notification and no broadcast.
                if (ImTableManager.getMessageTable().isExist(msg.getMessageId())) {
                    YLog.d("message exists:" + msg.getMessageId());
                    return;
                }
                ImTableManager.getMessageTable().insertMessage(msg);
                for (IImMessageHandler handler : getServiceShare().getImMssageHandles()) {
                    handler.onReceiveMessage(msg);
                }
                ICustomMessageProcess customProcess = YueyunClient.getImService().getCustomMessageProcess();
                // Only types strictly between TYPE_OTHER and TYPE_SYSTEM go to the custom
                // processor, which excludes both bounds.
                if (customProcess != null && msg.getMsgType() > MessageType.TYPE_OTHER && msg.getMsgType() < MessageType.TYPE_SYSTEM) {
                    customProcess.onReceiveCustomMessage(msg);
                }
                notifyUI(352322304, msg);
                sendMessageBroadcast(msg);
            }
        });
        // Group pushes are acknowledged with an ack that carries the chat id as an int; a
        // non-numeric chat id would throw here.
        if (msg.getChatType() == 2) {
            ack(rspParam, MessagePackage.createAck(Integer.parseInt(msg.getChatId())));
        } else {
            ack(rspParam);
        }
    }

    /**
     * 新消息广播: im.MessageReceiver 据此发通知与角标, 主页面据此重新计算未读数
     */
    private static void sendMessageBroadcast(ImMessage msg) {
        // setPackage limits the broadcast to receivers inside this app.
        Intent intent = new Intent("com.dravivan.basePro.service.ACTION_MESSAGE");
        intent.setPackage(SdkManager.getContext().getPackageName());
        intent.putExtra("EXTRA_PRODUCTID", YueyunConfigs.PRODUCT_ID);
        intent.putExtra("EXTRA_INSTANTMESSAGE", msg);
        SdkManager.getContext().sendBroadcast(intent);
    }

    /**
     * Four cid ranges share one layout: 6..13 and 32..39 are chats with one user, and 14..21 and
     * 40..47 are group chats. Within each range the offset picks the type; for example, cid 41 is
     * a group message parsed as a photo.
     */
    private static ImMessage parseMessage(RspParam rspParam) {
        int cid = rspParam.getCid();
        boolean isGroupMsg = (cid >= 14 && cid <= 21) || (cid >= 40 && cid <= 47);
        switch (cid) {
            case 6:
            case 14:
            case 32:
            case 40:
                return MessageParser.parseWordMessage(rspParam, isGroupMsg);
            case 7:
            case 15:
            case 33:
            case 41:
                return MessageParser.parsePhotoMessage(rspParam, isGroupMsg);
            case 8:
            case 16:
            case 34:
            case 42:
                return MessageParser.parseAudioMessage(rspParam, isGroupMsg);
            case 9:
            case 17:
            case 35:
            case 43:
                return MessageParser.parseVideoMessage(rspParam, isGroupMsg);
            case 10:
            case 18:
            case 36:
            case 44:
                return MessageParser.parseFileMessage(rspParam, isGroupMsg);
            case 11:
            case 19:
            case 37:
            case 45:
                return MessageParser.parseLocationMessage(rspParam, isGroupMsg);
            case 12:
            case 20:
            case 38:
            case 46:
                return MessageParser.parseExpressionMessage(rspParam, isGroupMsg);
            case 13:
            case 21:
            case 39:
            case 47:
                ImMessage msg = MessageParser.parseOtherMessage(rspParam, isGroupMsg);
                if (msg != null) {
                    // TYPE_OTHER is combined with the subtype by bitwise OR, so a subtype of 0
                    // leaves the type as TYPE_OTHER.
                    msg.setMsgType(MessageType.TYPE_OTHER | parseOtherSubtype(rspParam.getParam()));
                }
                return msg;
            default:
                return null;
        }
    }

    /**
     * 其他类型消息体 {"e":[...,{"k":"type","v":"2"}]} 中的子类型; 自定义消息体 {"t":自定义类型,...} 中为 t
     */
    private static int parseOtherSubtype(String param) {
        try {
            // A top-level "t" wins over the "e" list; optInt returns 0 when "t" is not a number.
            if (new JSONObject(param).has("t")) {
                return new JSONObject(param).optInt("t");
            }
            JSONArray array = new JSONObject(param).optJSONArray("e");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null && "type".equals(item.optString("k"))) {
                    // A non-numeric "v" throws and is caught, so the subtype becomes 0, as it does
                    // for invalid JSON.
                    return Integer.parseInt(item.optString("v"));
                }
            }
        } catch (Exception e) {
            YLog.e(e);
        }
        return 0;
    }

    /**
     * 对方已收到自己的消息: 自己在此时间之前发出且未读的消息回执状态置为3(已送达)
     */
    @Override
    public void handleOtherSideReceiveMsg(RspParam rspParam) {
        final OtherSideReceiveEntity entity = MessageParser.parseOtherSideReceiveMsg(rspParam);
        if (entity != null) {
            // The user's id is read on the receiving thread before the task is queued.
            final int selfId = YueyunClient.getSelfId();
            getServiceShare().msgSigleThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Every earlier message from the user gets status 3. The unread query then
                    // collects what to report for this chat, and nothing is reported when it is
                    // empty.
                    ImTableManager.getMessageTable().updateMsgReceiptStatusAllBefore(selfId, entity.getSenderTimestamp(), 3);
                    boolean isGroup = entity.getGroupId() > 0;
                    String chatId = String.valueOf(isGroup ? entity.getGroupId() : entity.getSenderId());
                    List<ImMessage> delivered = ImTableManager.getMessageTable().queryUnreadMsgFromMySide(chatId, isGroup ? 2 : 1);
                    if (!delivered.isEmpty()) {
                        notifyUI(352323072, delivered);
                    }
                }
            });
        }
        ack(rspParam);
    }

    /**
     * 对方已读: 单聊中自己在此时间之前发出的已送达消息回执状态置为4(已读);
     * 群聊中该成员从这些消息的未读成员中去掉
     */
    @Override
    public void handleOtherSideReadMsg(RspParam rspParam) {
        final ReadMsgEntity entity = MessageParser.parseOtherSideReadMsg(rspParam);
        if (entity != null) {
            getServiceShare().msgSigleThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    boolean isGroup = entity.getGroupId() > 0;
                    String chatId = String.valueOf(isGroup ? entity.getGroupId() : entity.getSenderId());
                    List<ImMessage> readList = new ArrayList<>();
                    for (ImMessage msg : ImTableManager.getMessageTable().queryUnreadMsgFromMySide(chatId, isGroup ? 2 : 1)) {
                        // The comparison includes equality; for a read time of 1000, a message at
                        // 1000 counts as read and one at 1001 does not.
                        if (msg.getTimestamp() <= entity.getSenderTimestamp()) {
                            readList.add(msg);
                        }
                    }
                    if (isGroup) {
                        // In groups, only member rows before the read time are deleted. The
                        // messages keep their receipt status but are still reported below.
                        ImTableManager.getMessageGroupMemberTable().deleteBefore(entity.getSenderId(), entity.getGroupId(),
                                entity.getSenderTimestamp());
                    } else {
                        for (ImMessage msg : readList) {
                            // The status is set on the object as well, so the reported list
                            // carries 4 without a fresh query.
                            msg.setReceiptStatus(4);
                            ImTableManager.getMessageTable().updateMsgReceiptStatus(msg.getMessageId(), 4);
                        }
                    }
                    if (!readList.isEmpty()) {
                        notifyUI(352323072, readList);
                    }
                }
            });
        }
        // Acknowledged even when the packet did not parse.
        ack(rspParam);
    }

    @Override
    public void handleReadMsgRsp(RspParam rspParam) {
        commonHandle(rspParam);
    }

    @Deprecated
    @Override
    public void handleGetFileId(RspParam rspParam) {

    }

    @Override
    public void handlerevoke(RspParam rspParam) {
        handleRevoke(rspParam);
    }

    @Override
    public void handlerevokeGroup(RspParam rspParam) {
        handleRevoke(rspParam);
    }

    /**
     * 撤回: 应答回到请求者, 推送通知界面; 两者的数据都是携带被撤回消息id的 RspParam 的副本
     * (rspParam 是模块共用的, 界面线程读它之前就可能被下一个包改写)
     */
    private void handleRevoke(final RspParam rspParam) {
        final RspParam revoked = new RspParam();
        revoked.setMid(rspParam.getMid());
        revoked.setCid(rspParam.getCid());
        revoked.setFiid(rspParam.getFiid());
        revoked.setTiid(rspParam.getTiid());
        revoked.setMsgId(rspParam.getMsgId());
        revoked.setMsgIdFullBytes(rspParam.getMsgIdFullBytes());
        revoked.setTimestamp(rspParam.getTimestamp());
        revoked.setErrcode(rspParam.getErrcode());
        revoked.setParam(rspParam.getParam());
        // commonHandle receives the shared packet, but on success it hands out the copy.
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                return revoked;
            }
        });
        // Only pushed revokes are stored and acknowledged; a reply to the user's own revoke
        // request only reaches its caller.
        if (!isRsp(rspParam)) {
            storeRevoke(revoked);
            ack(rspParam);
        }
    }

    /**
     * 收到的撤回: 无论哪个界面打开, 本地的该消息都改为撤回提示; 会话的最后一条是它时会话内容也改
     */
    private void storeRevoke(final RspParam revoked) {
        getServiceShare().msgSigleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Found by the same text form of msgIdFullBytes that handleSendRsp saved; a
                // message that was never saved leaves nothing to change.
                ImMessage msg = ImTableManager.getMessageTable().queryRevokeOne(new String(revoked.getMsgIdFullBytes()));
                if (msg == null) {
                    return;
                }
                String text = YResource.getString("reacll_tui_song_message");
                int type = MessageType.TYPE_SYSTEM_USER_RECALL_TUI_SONG_MESSAGE;
                ImTableManager.getMessageTable().updateMessageContentbyMsgId(msg.getMessageId(), text);
                ImTableManager.getMessageTable().updateMsgType(msg.getMessageId(), type);
                ChatBox box = ImTableManager.getChatBoxTable().queryChatboxById(msg.getChatId(), msg.getChatType());
                // The chat box is updated only when its timestamp equals the revoked message's
                // timestamp, which marks that message as the box's last one.
                if (box != null && box.getTimestamp() == msg.getTimestamp()) {
                    ImTableManager.getChatBoxTable().updatechatContent(text, msg.getChatId(), msg.getChatType(), type);
                }
            }
        });
    }
}
