/*
 * Carries the advisory screen's requests to the SDK's org service and turns the replies into view
 * calls. A single callback serves both send and reply and branches on the function id. A second
 * callback is registered with the friend service on construction and forwards user changes.
 * recycle must run when the view goes away.
 */
package com.dravivan.org.mvp.advisory;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;

import java.util.List;

class AdvisoryPresenter implements AdvisoryContract.Presenter{
    private AdvisoryContract.View view;

    private INotifyCallBack mNotify = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object obj) {
            // A null view means recycle already ran, so a late notice is dropped.
            if (view == null) {
                return;
            }
            UIData uiData = (UIData) obj;
            int _id = uiData.getFuncId();
            // 用户信息变化通知
            if (_id == 318767616) {
                UserChangedNotify notify = (UserChangedNotify) uiData.getData();
                view.handleUserChange(notify);
            }
        }
    };

    private INotifyCallBack mCallback = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object data) {
            if (view == null) {
                return;
            }
            UIData uiData = (UIData) data;
            // Progress is hidden before the error check, so it goes away whether the request
            // failed or succeeded.
            view.dismissProgress();
            // Any nonzero code counts as an error and skips the success branches.
            if (uiData.getErrorCode() != 0) {
                view.showError(uiData.getErrorCode());
                return;
            }
            // The function id picks the success handler, one value for send and one for reply; any
            // other id only hides progress.
            int funcId = uiData.getFuncId();
            // 发送留言 / 回复留言
            if (funcId == 369098784) {
                view.handleSendSucc();
            } else if (funcId == 369098790) {
                view.handleReplySucc();
            }
        }
    };

    AdvisoryPresenter(AdvisoryContract.View view) {
        this.view = view;
        // Attaches itself to the view, then stays subscribed to user-change notices until recycle.
        view.setPresenter(this);
        registNotify();
    }

    private void registNotify() {
        YueyunClient.getFriendService().registNotifier(318767616, mNotify);
    }

    private void unRegistNotify() {
        YueyunClient.getFriendService().unRegistNotifier(318767616, mNotify);
    }

    @Override
    public void recycle() {
        // Clearing the view first makes any callback still in flight return early; the notifier
        // removed is the same instance that was registered.
        view = null;
        unRegistNotify();
    }

    @Override
    public void reqSendLeaveMsg(String orgId, int targetUserId, String content, List<String> attachUrls) {
        YueyunClient.getOrgService().reqSendLeaveMsg(orgId, targetUserId, content, attachUrls, mCallback);
    }

    @Override
    public void reqReplayLeaveMsg(String leaveMsgId, String content, List<String> attachUrlList) {
        YueyunClient.getOrgService().reqReplayLeaveMsg(leaveMsgId, content, attachUrlList, mCallback);
    }

    @Override
    public int getSelfId() {
        return YueyunClient.getSelfId();
    }

}
