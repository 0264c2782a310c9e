// Plain stand-in for Umeng's social share (com.umeng.socialize): one entry of the share board.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    /** Keyword of an added button; the platform's name for a platform entry. */
    public String mKeyword;
    public String mShowWord;
    public SHARE_MEDIA mPlatform;
}
