/*
 * Static entry point that hands out each IM table singleton through its interface, so code outside
 * this package never touches the package-private table classes.
 */
package com.dravivan.sdklib.module.im.local;

import com.dravivan.sdklib.module.im.local.Interface.IChatBoxTable;
import com.dravivan.sdklib.module.im.local.Interface.IChatBufferTable;
import com.dravivan.sdklib.module.im.local.Interface.IMessageGroupMemberTable;
import com.dravivan.sdklib.module.im.local.Interface.IMessageTable;

public class ImTableManager {

    public static IMessageTable getMessageTable(){
        return MessageTable.getInstance();
    }

    public static IMessageGroupMemberTable getMessageGroupMemberTable(){
        return MessageGroupMemberTable.getInstance();
    }

    public static IChatBufferTable getChatBufferTable(){
        return ChatBufferTable.getInstance();
    }

    public static IChatBoxTable getChatBoxTable(){
        return ChatboxTable.getInstance();
    }
}
