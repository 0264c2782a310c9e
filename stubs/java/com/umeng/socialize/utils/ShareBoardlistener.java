// Plain stand-in for Umeng's social share (com.umeng.socialize): a click on the share board.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    /** @param share_media the platform, or null for a button added with addButton */
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
