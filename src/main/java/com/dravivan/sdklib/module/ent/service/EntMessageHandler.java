/*
 * Plugs the enterprise module into the IM message flow as a lazily created singleton. Before a
 * message is sent, it moves to the shared fixed thread pool and looks up the chat partner as a
 * frequent contact through EntManager. The receive callbacks do nothing.
 */
package com.dravivan.sdklib.module.ent.service;

import com.dravivan.sdklib.module.im.service.chatbox.IImMessageHandler;
import com.dravivan.sdklib.yueyunsdk.im.entities.IChatBox;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

public class EntMessageHandler implements IImMessageHandler {
    private static EntMessageHandler instance;

    private EntMessageHandler() {
    }

    public static EntMessageHandler getInstance() {
        if (instance == null) {
            synchronized (EntMessageHandler.class) {
                if (instance == null)
                    instance = new EntMessageHandler();
            }
        }
        return instance;
    }

    @Override
    public void onReceiveMessage(final IChatBox message) {

    }

    @Override
    public void onReceiveMessages(List<? extends IChatBox> messages) {
    }

    @Override
    public void onBeforeSendMessage(final IChatBox message) {
        YLog.d("ent onBeforeSendMessage");
        // The task runs on the fixed pool, so parsing the id and the lookup happen off the thread
        // that is sending the message.
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // The chatId must be a decimal integer string; otherwise parseInt throws
                // NumberFormatException inside the pool task rather than in onBeforeSendMessage.
                // The lookup checks the memory cache first and reads the frequent-contacts table
                // only on a miss.
                int uId = Integer.parseInt(message.getChatId());
                //调用查询常用联系人的方法
                EntManager.getService().queryFrequentContact(uId);
            }
        });
    }

}
