/*
 * Static entry point that exposes the ChatBoxService singleton as IChatBoxService.
 */
package com.dravivan.sdklib.module.im.service.chatbox;

import com.dravivan.sdklib.yueyunsdk.im.IChatBoxService;

public class ChatBoxManager {

    public static IChatBoxService getChatBoxService() {

        return ChatBoxService.getInstance();
    }

}
