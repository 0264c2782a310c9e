/*
 * Notice that one shared folder was added, deleted or updated, pairing the folder with the kind of
 * change; both values are fixed at construction and have only getters.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;

/**
 * 共享文件夹变化通告
 */
public class ShareFolderChangeNotify {

    public enum Type {
        ADD, DELETE, UPDATE
    }

    private final ShareFileDir shareFileDir;
    private final Type type;

    public ShareFolderChangeNotify(ShareFileDir shareFileDir, Type type) {
        this.shareFileDir = shareFileDir;
        this.type = type;
    }

    public ShareFileDir getShareFileDir() {
        return shareFileDir;
    }

    public Type getType() {
        return type;
    }
}
