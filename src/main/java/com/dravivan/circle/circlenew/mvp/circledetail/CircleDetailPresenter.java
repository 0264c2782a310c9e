/*
 * Connects the comment detail screen to the SDK's circle and friend services. The constructor
 * registers one comment-change listener and one shared UINotify under three friend-service
 * function ids, and recycle() removes that same set and drops the view, so recycle() must be
 * called once the view goes away. Praise, cancel-praise and comment deletion all reply through
 * mCallback, the two comment-list loads reply through mCommentListCallback, and queryShareByIdDB
 * returns its result directly. Every listener checks the view first, so replies arriving after
 * recycle() are discarded.
 */
package com.dravivan.circle.circlenew.mvp.circledetail;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.UINotify;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CommentChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CommentListCallback;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;

class CircleDetailPresenter implements CircleDetailContract.Presenter {
    public static final String TAG = "CircleDetailPresenter";
    private CircleDetailContract.View view;
    /**
     * Shared reply for praise, cancel-praise and delete-comment requests: the refresh indicator is
     * always ended and only a non-zero error code is reported, so a success triggers nothing
     * further from this callback.
     */
    private UICallback<UIData> mCallback = new UICallback<UIData>() {
        @Override
        public void callback(UIData uiData) {
            if(view == null){
                return;
            }
            int errCode = uiData.getErrorCode();
            view.refreshCompleted();
            if (errCode != 0){
                view.showError(errCode);
            }
        }
    };
    private UINotify<UIData> mNotify = new UINotify<UIData>() {
        @Override
        public void notify(UIData notify) {
            if(view == null){
                return;
            }
            // The function id decides the payload type: the first id carries a UserChangedNotify,
            // the other two a UserEntity. These ids must match the ones registered and
            // unregistered below, or dispatch and the casts go out of step.
            int funcId = notify.getFuncId();
            // user changed
            if (funcId == 318767616) {
                UserChangedNotify data = (UserChangedNotify) notify.getData();
                view.handleUserChange(data);
            } else if (funcId == 318768384 || funcId == 318768128) {
                UserEntity user = (UserEntity) notify.getData();
                view.handleUserHeadNick(user);
            }
        }
    };

    private INotifyCallBack<CommentChangeNotify> mCommentChangeNotify = new INotifyCallBack<CommentChangeNotify>() {
        @Override
        public void notifyCallBack(final CommentChangeNotify commentChangeNotify) {
            if(view == null){
                return;
            }
            view.handleCommentChange(commentChangeNotify);
        }
    };
    private INotifyCallBack<CommentListCallback> mCommentListCallback = new INotifyCallBack<CommentListCallback>() {
        @Override
        public void notifyCallBack(CommentListCallback commentListCallback) {
            if(view == null){
                return;
            }
            // refreshCompleted() runs before the error check so the loading indicator stops
            // whether the load succeeds or fails; the list reaches the view only when the error
            // code is 0.
            view.refreshCompleted();
            if(commentListCallback.getErrorCode() != 0){
                view.showError(commentListCallback.getErrorCode());
                return;
            }
            view.handleCommentList(commentListCallback);
        }
    };
    CircleDetailPresenter(CircleDetailContract.View view) {
        this.view = view;
        // Registration happens at construction rather than on demand, so every presenter built
        // here must later be recycled to release these listeners.
        registerNotify();
    }

    private void registerNotify() {
        YueyunClient.getCircleService().registCommentChangeNotify(mCommentChangeNotify);
        YueyunClient.getFriendService().registNotifier(318767616, mNotify);
        YueyunClient.getFriendService().registNotifier(318768384, mNotify);
        YueyunClient.getFriendService().registNotifier(318768128, mNotify);
    }
    @Override
    public void loadShareCommentListUp(String shareId) {
        YueyunClient.getCircleService().loadCircleCommentListUp(shareId,mCommentListCallback);
    }

    @Override
    public void loadShareCommentListDown(String shareId, long baseTime) {
        YueyunClient.getCircleService().loadCircleCommentListDown(shareId,baseTime,mCommentListCallback);
    }

    @Override
    public void reqPraise(String mPoi) {
        YueyunClient.getCircleService().reqPraise(mPoi, YueyunClient.getSelfId(), mCallback);
    }

    @Override
    public void reqCancelPraise(String mPoi) {
        YueyunClient.getCircleService().reqCancelPraise(mPoi, YueyunClient.getSelfId(), mCallback);
    }

    @Override
    public void reqDelComment(String poi, String commentId) {
        YueyunClient.getCircleService().reqDelComment(poi, commentId, mCallback);
    }

    @Override
    public CircleEntity queryShareByIdDB(String mPoi) {
        return YueyunClient.getCircleService().queryShareByIdDB(mPoi);
    }

    @Override
    public void recycle() {
        unRegisterNotify();
        view = null;
    }

    private void unRegisterNotify() {
        YueyunClient.getCircleService().unRegistCommentChangeNotify(mCommentChangeNotify);
        YueyunClient.getFriendService().unRegistNotifier(318767616, mNotify);
        YueyunClient.getFriendService().unRegistNotifier(318768384, mNotify);
        YueyunClient.getFriendService().unRegistNotifier(318768128, mNotify);
    }

}
