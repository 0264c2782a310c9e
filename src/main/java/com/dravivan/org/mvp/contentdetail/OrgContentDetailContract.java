/*
 * Pairs a view and a presenter for the organization content detail screen. The presenter side
 * holds request methods (collect, praise, comment, report, share to chat, create group) and
 * synchronous lookups that return values directly. The view side holds handle methods that receive
 * results and notifications. Neither interface has method bodies, so all behavior lives in the
 * implementations.
 */
package com.dravivan.org.mvp.contentdetail;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleCommentListCallback;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleCommentNewNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionChangeNotify;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;

import java.util.List;

/**
 *
 * 机构内容详情
 *
 */
public interface OrgContentDetailContract {

    /**
     * BaseView is parameterized with this contract's Presenter, which ties an implementing view to
     * the matching presenter type.
     */
    interface View extends BaseView<Presenter>{

        /**
         * 处理通知
         *
         * @param notify
         */
        void handleCollectionChange(CollectionChangeNotify notify);

        /**
         * 处理消息
         *
         * @param bean
         */
        void handleSendMsg(ImMessage bean);

        /**
         * 处理评论列表
         *
         * @param callBack
         */
        void handleGetCommentList(ArticleCommentListCallback callBack);

        /**
         * 处理评论新的通知
         *
         * @param notify
         */
        void handleCommentNew(ArticleCommentNewNotify notify);

        /**
         * 点赞
         */
        void handlePraise();

        /**
         * Takes no arguments, unlike handleGetCommentList and handleCommentNew, so any comment
         * data it needs must come from the implementing view's own state.
         */
        void handleComment();

        /**
         * 举报
         *
         */
        void handleReport();

        /**
         * 评论
         */
        void handlePubComment();

        /**
         * 收藏功能
         */
        void handleCollectSucc();

        /**
         * 取消收藏
         */
        void handleCancelCollect();

        /**
         * Receives the created GroupEntity; reqCreateGroup is the only group-creating request on
         * the presenter side of this contract.
         */
        void handleCreateGroup(GroupEntity group);
    }

    /**
     * Declares two reqContentPraise overloads, one taking only the article id and one also taking
     * an isFavour flag; the implementation decides how the two differ.
     */
    interface Presenter extends BasePresenter{
        /**
         * Takes a news id and returns nothing, so marking an item as read gives the caller no
         * result through this contract.
         */
        void setArticleReaded(String newsId);

        /**
         * 收藏
         */
        void reqCollectShare(String link, String html, String img, String srcId, String srcName);

        /**
         * 取消收藏
         *
         * @param collectId
         */
        void reqDelCollectShare(String collectId);

        /**
         * 按链接查收藏ID
         *
         * @param html
         * @return
         */
        String queryCollectIdByUrl(String html);

        /**
         * 按链接查内容ID
         *
         * @param html
         * @return
         */
        String queryContentIdByUrl(String html);

        /**
         * 获取文件下载ID
         *
         * @param fileId
         * @return
         */
        String getFid(String fileId);

        /**
         * 获取文章详情
         *
         * @param bizId
         * @return
         */
        Artical queryArticleById(String bizId);

        /**
         * 获取机构类型
         *
         * @param orgId
         * @return
         */
        int queryOrgType(String orgId);

        /**
         * 获取当前用户ID
         *
         * @return
         */
        int getSelfId();

        /**
         * 获取当前用户昵称
         *
         * @return
         */
        String getSelfName();

        /**
         * 获取机构LOGO
         *
         * @param artId
         * @return
         */
        String queryOrgLogo(String artId);

        /**
         * 请求评论列表
         *
         * @param retId
         * @param artId
         */
        void loadCommentsDown(long retId, String artId);

        /**
         * 赞
         *
         * @param artId
         * @param isFavour
         */
        void reqContentPraise(String artId,boolean isFavour);

        /**
         * 举报机构内容
         *
         * @param contentId
         */
        void reqOrgContentReport(String contentId);

        /**
         * 发表评论
         */
        void reqPubComment(String contentId, String msg, String replyId, String replyName,String module);

        /**
         * 是否点赞
         *
         * @param artId
         * @return
         */
        boolean isPraiseByMe(String artId);

        /**
         * 申请点赞
         *
         * @param artId
         */
        void reqContentPraise(String artId);

        /**
         * 查询机构
         *
         * @param srcId
         * @return
         */
        String queryOrgName(String srcId);

        /**
         * Takes every share target as a plain value: the chat type and content type as ints, and
         * the target id and name as strings.
         */
        void reqShareOrgContentToChat(String contentId,int chatType,String toId,String toName,int contentType);

        /**
         * Member ids arrive as a List of Integer, and the title and confirmation text are passed
         * in as finished strings together with the chat type and category.
         */
        void reqCreateGroup(int chatType,String title,String confirmStr,List<Integer> ids,int category);
    }

}
