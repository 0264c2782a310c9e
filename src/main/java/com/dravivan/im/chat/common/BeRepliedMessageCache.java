/*
 * Process-wide map from message id to the ImMessage being replied to, with the single instance
 * created lazily under double-checked locking. The four map methods are synchronized on that
 * instance, a null message is ignored, and lookups and removals log and return null for unknown
 * ids.
 */
package com.dravivan.im.chat.common;

import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.HashMap;
import java.util.Map;

public class BeRepliedMessageCache {
    private static BeRepliedMessageCache instance;
    private volatile Map<String, ImMessage> beRepliedMessages = new HashMap<>();

    private BeRepliedMessageCache() {

    }

    public static BeRepliedMessageCache getInstance() {
        if (instance == null) {
            synchronized (BeRepliedMessageCache.class) {
                if (instance == null) {
                    instance = new BeRepliedMessageCache();
                }
            }
        }

        return instance;
    }

    public synchronized void addBeRepliedMessage(ImMessage message) {
        if(message == null) {
            return;
        }
        // Keyed by getMessageId, so adding a message whose id is already present replaces the
        // earlier entry.
        beRepliedMessages.put(message.getMessageId(), message);
    }

    public synchronized ImMessage getBeRepliedMessage(String msgId) {
        ImMessage msg = beRepliedMessages.get(msgId);
        YLog.d("from cache: msgId:" + msgId + " " + (msg == null ? "null" : msg.toString()));
        return msg;
    }

    public synchronized ImMessage removeBeRepliedMessage(String msgId) {
        ImMessage msg = beRepliedMessages.remove(msgId);
        YLog.d("remove from cache: msgId:" + msgId + " " + (msg == null ? "null" : msg.toString()));
        return msg;
    }

    public synchronized void clear() {
        beRepliedMessages.clear();
    }
}
