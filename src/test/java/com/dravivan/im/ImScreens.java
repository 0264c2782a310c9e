package com.dravivan.im;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.lx.server.LxServer;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import static com.dravivan.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/** For the im screen tests (the SDK, accounts and waiting are TestSupport's): groups and texts shown. */
public final class ImScreens {
    private ImScreens() {
    }

    /** A group made by the logged-in user with one member, as the group screens create it. */
    public static GroupEntity newGroup(LxServer.Account me, LxServer.Account member, String name) {
        AtomicReference<UIData> created = new AtomicReference<>();
        INotifyCallBack<UIData> cb = data -> {
            if (data.getFuncId() == 385875969) {
                created.set(data);
            }
        };
        YueyunClient.getGroupService().reqCreateGroup(me.iid, me.nickName, name,
                Collections.singletonList(member.iid), 0, cb);
        waitUntil(() -> created.get() != null);
        assertEquals(0, created.get().getErrorCode());
        return created.get().getData();
    }

    /** The first shown text view under root whose text contains the given text, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
