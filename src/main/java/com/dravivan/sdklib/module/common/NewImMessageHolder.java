/*
 * Holds IM messages in memory, keyed by message id, inside one shared instance for the whole
 * process. put, get and remove are synchronized. getNewImMessage returns the live map itself, so
 * callers can change it directly.
 */
package com.dravivan.sdklib.module.common;

import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;

import java.util.concurrent.ConcurrentHashMap;

public class NewImMessageHolder {

    private static NewImMessageHolder instance;

    private volatile ConcurrentHashMap<String ,ImMessage> newMessageMap = new ConcurrentHashMap<>();

    private NewImMessageHolder(){}

    public static NewImMessageHolder getInstance(){
        if (instance == null){
            synchronized (NewImMessageHolder.class){
                if (instance == null){
                    instance = new NewImMessageHolder();
                }
            }
        }
        return instance;
    }

    /**
     * This is the same map object the holder uses, not a copy.
     */
    public ConcurrentHashMap<String, ImMessage> getNewImMessage() {
        return newMessageMap;
    }

    public synchronized ImMessage get(String messageId){
        return newMessageMap.get(messageId);
    }

    public synchronized void put(ImMessage message){
        // The key is the message's own id, so a later message with the same id replaces the
        // earlier one.
        newMessageMap.put(message.getMessageId(), message);
    }

    public synchronized void remove(String messageId){
        newMessageMap.remove(messageId);
    }
}
