/*
 * Serves the published-content view by forwarding both queries straight to static YueyunClient
 * calls. The constructor registers this presenter with the view, and recycle drops the view
 * reference.
 */
package com.dravivan.org.mvp.mypubcontent;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;

import java.util.List;

public class MyPubContentPresenter implements MyPubContentContract.Presenter {

    private MyPubContentContract.View view;

    MyPubContentPresenter(MyPubContentContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public int getSelfId() {
        return YueyunClient.getSelfId();
    }

    @Override
    public List<OrganizeContent> queryContentsByUserId(int selfId) {
        return YueyunClient.getOrgService().queryContentsByUserId(selfId);
    }

    @Override
    public void recycle() {
        view = null;
    }
}
