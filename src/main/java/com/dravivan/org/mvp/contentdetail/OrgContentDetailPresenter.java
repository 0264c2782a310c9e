/*
 * Implements the content detail presenter by forwarding each call to a YueyunClient service,
 * passing one of a fixed set of callback fields. Lookups such as queryOrgName or getSelfId return
 * the service's answer directly, while requests answer later through their callback, which goes
 * back to the view. The constructor registers two change notifiers and binds itself to the view.
 * recycle must be called when the screen goes away to unregister them and drop the view, after
 * which late answers are ignored.
 */
package com.dravivan.org.mvp.contentdetail;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleCommentListCallback;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleCommentNewNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionChangeNotify;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;

import java.util.List;

/**
 * Drives the organisation content detail screens through the article, organisation, circle
 * (collections), IM (sharing) and group services. Each request has its own callback, which
 * reports an error or the matching view result.
 */
public class OrgContentDetailPresenter implements OrgContentDetailContract.Presenter {

    /** IM: the shared message was made and is being sent. */
    private static final int FUNC_ID_BEFORE_SEND_IM = 352321792;
    /** Group: the group asked for by reqCreateGroup was created. */
    private static final int FUNC_ID_CREATE_GROUP = 385875969;

    /**
     * Set in the constructor and cleared by recycle; every callback checks it for null first, so
     * answers that arrive after recycle are dropped.
     */
    private OrgContentDetailContract.View view;

    /** Runs the view action when a request succeeded, shows the error otherwise. */
    private abstract class ResultCallback implements INotifyCallBack<UIData> {
        @Override
        public void notifyCallBack(UIData data) {
            if (view == null) {
                return;
            }
            // Progress is dismissed on success and on failure alike; any non-zero error code is
            // shown and skips onSuccess.
            view.dismissProgress();
            if (data.getErrorCode() != 0) {
                view.showError(data.getErrorCode());
                return;
            }
            onSuccess(data);
        }

        abstract void onSuccess(UIData data);
    }

    /**
     * This notifier, like the comment one below, is registered and later unregistered as the same
     * instance, so these fields must not be replaced.
     */
    private final INotifyCallBack<CollectionChangeNotify> collectionNotify = new INotifyCallBack<CollectionChangeNotify>() {
        @Override
        public void notifyCallBack(CollectionChangeNotify notify) {
            if (view != null) {
                view.handleCollectionChange(notify);
            }
        }
    };

    private final INotifyCallBack<ArticleCommentNewNotify> commentNewNotify = new INotifyCallBack<ArticleCommentNewNotify>() {
        @Override
        public void notifyCallBack(ArticleCommentNewNotify notify) {
            if (view != null) {
                view.handleCommentNew(notify);
            }
        }
    };

    /**
     * Comment paging ends the refresh instead of a progress dialog, then shows either the error or
     * the page of comments.
     */
    private final INotifyCallBack<ArticleCommentListCallback> commentListCallback = new INotifyCallBack<ArticleCommentListCallback>() {
        @Override
        public void notifyCallBack(ArticleCommentListCallback callback) {
            if (view == null) {
                return;
            }
            view.completeRefresh();
            if (callback.getErrorCode() != 0) {
                view.showError(callback.getErrorCode());
                return;
            }
            view.handleGetCommentList(callback);
        }
    };

    /**
     * This one praise callback serves both reqContentPraise overloads.
     */
    private final INotifyCallBack<UIData> praiseCallback = new ResultCallback() {
        @Override
        void onSuccess(UIData data) {
            view.handlePraise();
        }
    };

    private final INotifyCallBack<UIData> reportCallback = new ResultCallback() {
        @Override
        void onSuccess(UIData data) {
            view.handleReport();
        }
    };

    private final INotifyCallBack<UIData> pubCommentCallback = new ResultCallback() {
        @Override
        void onSuccess(UIData data) {
            view.handlePubComment();
        }
    };

    private final INotifyCallBack<UIData> collectCallback = new ResultCallback() {
        @Override
        void onSuccess(UIData data) {
            view.handleCollectSucc();
        }
    };

    private final INotifyCallBack<UIData> cancelCollectCallback = new ResultCallback() {
        @Override
        void onSuccess(UIData data) {
            view.handleCancelCollect();
        }
    };

    private final INotifyCallBack<UIData> shareCallback = new ResultCallback() {
        @Override
        void onSuccess(UIData data) {
            // Other function ids still count as success and dismiss progress, but they reach no
            // view method; the same holds for the group callback below.
            if (data.getFuncId() == FUNC_ID_BEFORE_SEND_IM) {
                ImMessage message = data.getData();
                view.handleSendMsg(message);
            }
        }
    };

    private final INotifyCallBack<UIData> createGroupCallback = new ResultCallback() {
        @Override
        void onSuccess(UIData data) {
            if (data.getFuncId() == FUNC_ID_CREATE_GROUP) {
                GroupEntity group = data.getData();
                view.handleCreateGroup(group);
            }
        }
    };

    /**
     * Field initialisers run before this body, so both notifiers exist when they are registered
     * here, and the view gets this presenter before any request is made.
     */
    public OrgContentDetailPresenter(OrgContentDetailContract.View view) {
        this.view = view;
        view.setPresenter(this);
        YueyunClient.getCircleService().registCollectionChangeNotify(collectionNotify);
        YueyunClient.getArticalService().registArticalCommentNewNotify(commentNewNotify);
    }

    @Override
    public void recycle() {
        // Pairs with the constructor's registrations; without this call the services keep holding
        // these callbacks and, through them, this presenter.
        YueyunClient.getCircleService().unRegistCollectionChangeNotify(collectionNotify);
        YueyunClient.getArticalService().unRegistArticalCommentNewNotify(commentNewNotify);
        view = null;
    }

    @Override
    public void setArticleReaded(String newsId) {
        YueyunClient.getArticalService().setArticleReaded(newsId);
    }

    @Override
    public void reqCollectShare(String title, String logo, String url, String orgId, String contentId) {
        YueyunClient.getCircleService().reqCollectShare(title, logo, url, orgId, contentId, collectCallback);
    }

    @Override
    public void reqDelCollectShare(String collectId) {
        YueyunClient.getCircleService().reqDelCollection(collectId, cancelCollectCallback);
    }

    @Override
    public String queryCollectIdByUrl(String html) {
        // Lookups like this one return the service's answer at once, with no callback and no
        // change to progress.
        return YueyunClient.getCircleService().queryCollectIdByUrl(html);
    }

    @Override
    public String queryContentIdByUrl(String html) {
        return YueyunClient.getOrgService().queryContentIdByUrl(html);
    }

    @Override
    public String getFid(String fileId) {
        return YueyunClient.getOrgService().getFid(fileId);
    }

    @Override
    public Artical queryArticleById(String bizId) {
        return YueyunClient.getArticalService().queryArticleById(bizId);
    }

    @Override
    public int queryOrgType(String orgId) {
        return YueyunClient.getOrgService().queryOrgType(orgId);
    }

    @Override
    public int getSelfId() {
        return YueyunClient.getAuthService().getSelfId();
    }

    @Override
    public String getSelfName() {
        return YueyunClient.getAuthService().getSelfName();
    }

    @Override
    public String queryOrgLogo(String orgId) {
        return YueyunClient.getOrgService().queryOrgLogo(orgId);
    }

    @Override
    public void loadCommentsDown(long retId, String artId) {
        // The service takes the article id first and the position id second, the reverse of this
        // method's parameter order.
        YueyunClient.getArticalService().getCommentsDown(artId, retId, commentListCallback);
    }

    @Override
    public void reqContentPraise(String artId, boolean isFavour) {
        // This overload goes to the organisation service with an explicit favour flag; the one
        // below goes to the article service without a flag.
        YueyunClient.getOrgService().reqContentPraise(artId, isFavour, praiseCallback);
    }

    @Override
    public void reqContentPraise(String artId) {
        YueyunClient.getArticalService().reqContentPraise(artId, praiseCallback);
    }

    @Override
    public void reqOrgContentReport(String contentId) {
        // Reports the content through the organisation service's reqOrgContnetJubao; on success
        // handleReport is called.
        YueyunClient.getOrgService().reqOrgContnetJubao(contentId, reportCallback);
    }

    @Override
    public void reqPubComment(String contentId, String msg, String replyId, String replyContent, String replyName) {
        // The reply fields are passed through unchanged; on success the view is only told, and the
        // comment itself is not added here.
        YueyunClient.getArticalService().reqPubComment(contentId, msg, replyId, replyContent, replyName, pubCommentCallback);
    }

    @Override
    public boolean isPraiseByMe(String artId) {
        Artical artical = YueyunClient.getArticalService().queryArticleById(artId);
        // A missing article counts as not praised; only isPraise() == 1 counts as praised.
        return artical != null && artical.isPraise() == 1;
    }

    @Override
    public String queryOrgName(String orgId) {
        return YueyunClient.getOrgService().queryOrgName(orgId);
    }

    @Override
    public void reqShareOrgContentToChat(String content, int contentType, String title, String toId, int chatType) {
        // On success the view is reached only for the before-send step, with the message the
        // service built.
        YueyunClient.getImService().reqShareOrgContentToChat(content, contentType, title, toId, chatType, shareCallback);
    }

    @Override
    public void reqCreateGroup(int sponsorId, String sponsorName, String groupName, List<Integer> ids, int groupType) {
        // The caller supplies both the sponsor and the member ids; on success the view gets the
        // created group.
        YueyunClient.getGroupService().reqCreateGroup(sponsorId, sponsorName, groupName, ids, groupType, createGroupCallback);
    }
}
