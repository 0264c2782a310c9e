package com.dravivan.sdklib.yueyunsdk.artical;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleCommentListCallback;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleCommentNewNotify;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

/**
 * 文章服务接口定义
 * 
 */
public interface IArticalService extends IBaseService {

	/**
	 * 注册新评论通告
	 * 
	 * @param callBack
	 */
	void registArticalCommentNewNotify(INotifyCallBack<ArticleCommentNewNotify> callBack);
	
	/**
	 * 注销新评论通告
	 * 
	 * @param callBack
	 */
	void unRegistArticalCommentNewNotify(INotifyCallBack<ArticleCommentNewNotify> callBack);

	/**
	 * 发表文章
	 * 
	 * @param type
	 *            , 类型
	 * @param title
	 *            , 内容或者标题
	 * @param cover
	 *            , 封面图片
	 * @param attList
	 *            , 文件列表
	 * @param visiblity
	 *            , 可见性
	 * @param digest
	 *            , 摘要，非必须
	 * @param buyUrl
	 * @param author
	 *            , 作者
	 * @param callBack
	 */
	void reqPubArticle(int type, String title, FileParam cover, List<FileParam> attList, int visiblity,
			String digest, String buyUrl, String author, INotifyCallBack callBack);

	/**
	 * 请求加载本地文章列表及未读数
	 *
	 * @param articalList
	 * @param callBack
	 */
	void reqArticleList(List<Artical> articalList, INotifyCallBack callBack);

	/**
	 * 根据文章ID拉取文章
	 * 
	 * @param articleId
	 * @param syncid
	 * @param callBack
	 */
	void reqArticleOne(String articleId, long syncid, INotifyCallBack callBack);

	/**
	 * 根据文章ID查询文章详情
	 * 
	 * @param id
	 */
	Artical queryArticleById(String id);

	/**
	 * 标记文章为已读
	 *
	 * @param articleId
	 */
	void setArticleReaded(String articleId);

	/**
	 * 删除文章
	 * 
	 * @param articalId
	 *            ,删除文章ID
	 * @param syncId
	 *            ,同步时间
	 * @param callBack
	 *            ,回调
	 */
	void reqArticleDelete(String articalId, String syncId, INotifyCallBack callBack);

	/**
	 * 查看历史评论列表(增量)
	 * 
	 * @param articleId
	 * @param syncId
	 * @param callBack
	 */
	void getCommentsDown(String articleId, long syncId, INotifyCallBack<ArticleCommentListCallback> callBack);

	/**
	 * 发表评论, 回复某条评论时带上它的 id、内容和作者名
	 */
	void reqPubComment(String contentID, String commentData, String targetCommentID, String targetCommentData,
			String repayUserName, INotifyCallBack notifyCallBack);

	/**
	 * Deletes a comment by its ID alone and takes no callback, so a caller gets no result from
	 * this call; compare getCommentsDown, which reports through a callback.
	 */
	void deleteComment(String cmtId);

	/**
	 * 文章点赞(增量)
	 * 
	 * @param articleId
	 * @param callBack
	 */
	void reqContentPraise(String articleId, INotifyCallBack callBack);

	/**
	 * 搜索
	 * 
	 * @param keyWord
	 * @param timeStamp
	 * @param callBack
	 */
	void reqArticleSearchLocal(String keyWord, long timeStamp, INotifyCallBack callBack);

	/**
	 * Global counterpart of reqArticleSearchLocal. It takes the same keyword and timestamp plus a
	 * cursor for paging through results.
	 */
	void reqArticleSearchGlobal(String keyWord, long timeStamp, int cursor, INotifyCallBack callBack);

	/**
	 * 投诉
	 * 
	 * @param articleId
	 * @param callBack
	 */
	void reqArticleReport(String articleId, INotifyCallBack callBack);

}
