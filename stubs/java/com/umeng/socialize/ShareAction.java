// Plain stand-in for Umeng's social share (com.umeng.socialize): open() shows the share board
// (the display platforms and added buttons) and reports the pick; share() cannot reach any
// platform here, so it reports onStart and then onError.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final List<SnsPlatform> board = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private UMShareListener callback;
    private SHARE_MEDIA platform;
    private Object media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        for (SHARE_MEDIA m : list) {
            SnsPlatform p = new SnsPlatform();
            // The enum name stands as the label, e.g. WEIXIN_CIRCLE, where Umeng's board shows
            // each platform's display name.
            p.mKeyword = m.name();
            p.mShowWord = m.name();
            p.mPlatform = m;
            board.add(p);
        }
        return this;
    }

    /**
     * The icon and grayIcon are ignored, so the button shows only its word; Umeng's board draws
     * the named icon.
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform p = new SnsPlatform();
        p.mKeyword = keyword;
        p.mShowWord = showWord;
        board.add(p);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        String[] names = new String[board.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = board.get(i).mShowWord;
        }
        // A plain list dialog of words, with no icons, stands in for Umeng's share board.
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (boardListener != null) {
                    SnsPlatform p = board.get(which);
                    boardListener.onclick(p, p.mPlatform);
                }
            }
        }).show();
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
            callback.onError(platform, new IllegalStateException("sharing is not available"));
        }
    }
}
