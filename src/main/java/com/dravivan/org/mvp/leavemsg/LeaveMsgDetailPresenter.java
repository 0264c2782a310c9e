/*
 * Presenter for leave-message detail that passes requests straight to the org and friend services
 * and relays two push notifications to the view. The constructor attaches the view and registers
 * both listeners. recycle detaches the view and unregisters them, so each presenter must be
 * recycled or it keeps receiving pushes. Callbacks that arrive after the view is cleared return
 * early.
 */
package com.dravivan.org.mvp.leavemsg;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;

public class LeaveMsgDetailPresenter implements LeaveMsgDetailContract.Presenter {

    private LeaveMsgDetailContract.View view;

    LeaveMsgDetailPresenter(LeaveMsgDetailContract.View view) {
        this.view = view;
        view.setPresenter(this);
        registNotify();
    }

    @Override
    public void recycle() {
        // The view is cleared before unregistering, so a notification delivered in between returns
        // without touching the view.
        view = null;
        unRegistNotify();
    }

    // 318767616: user info change notification
    private void registNotify() {
        YueyunClient.getOrgService().registLeaveMsgChangeNotify(mLMChangeNotify);
        YueyunClient.getFriendService().registNotifier(318767616, mNotify);
    }

    private void unRegistNotify() {
        YueyunClient.getOrgService().unRegistLeaveMsgChangeNotify(mLMChangeNotify);
        YueyunClient.getFriendService().unRegistNotifier(318767616, mNotify);
    }

    /**
     * Every leave-message change is forwarded unfiltered; the view decides whether it concerns the
     * shown message.
     */
    private INotifyCallBack<LeaveMsgChangeNotify> mLMChangeNotify = new INotifyCallBack<LeaveMsgChangeNotify>() {
        @Override
        public void notifyCallBack(LeaveMsgChangeNotify leaveMsgChangeNotify) {
            if (view == null) {
                return;
            }
            view.handleLMChange(leaveMsgChangeNotify);
        }
    };

    /**
     * Raw callback: the payload is cast to UIData, and the function id is checked again so only
     * user-info changes reach handleUserChange.
     */
    private INotifyCallBack mNotify = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object o) {
            if (view == null) {
                return;
            }
            UIData uiData = (UIData)o;
            if(uiData.getFuncId() == 318767616) {
                view.handleUserChange();
            }
        }
    };

    @Override
    public OrgLeaveMsgEntity queryLeaveMsg(String msgId) {
        return YueyunClient.getOrgService().queryLeaveMsg(msgId);
    }

    @Override
    public void reqLeaveMsgContent(String msgId) {
        YueyunClient.getOrgService().reqLeaveMsgContent(msgId);
    }

    @Override
    public void reqLeaveMsgReplayDetail(String msgId) {
        YueyunClient.getOrgService().reqLeaveMsgReplayDetail(msgId);
    }

    @Override
    public String getUserNick(int userId) {
        return YueyunClient.getFriendService().getUserNick(userId);
    }

    @Override
    public void downloadLeaveMsgTxt(String msgId) {
        YueyunClient.getOrgService().downloadLeaveMsgTxt(msgId);
    }

    @Override
    public int getSelfId() {
        return YueyunClient.getSelfId();
    }

    @Override
    public void setLeaveMsgReaded(String leaveMsgId) {
        YueyunClient.getOrgService().setLeaveMsgReaded(leaveMsgId);
    }

}
