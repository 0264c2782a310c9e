package com.dravivan.sdklib.yueyunsdk.circle;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleNewNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CommentChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CommentListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.MyCircleUpdateNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;
import com.dravivan.sdklib.yueyunsdk.circle.entities.UserCircleUpdateNotify;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

/**
 * 微圈服务接口定义
 */
public interface ICircleService extends IBaseService {

    /**
     * Fetches a file by id over TCP. The type and isCropImage flags are passed through to the
     * download.
     */
    void downloadFileTcp(String id, int type, boolean isCropImage);
	
	/**
	 * 发送状态为failed ， flag为自己的微圈
	 */
	List<CircleEntity> queryLocalFailedTasks();
	
	/**
	 * 自动上传发送失败的微圈
	 */
	void autoSendFailedShare();

    /**
     * 查询微圈余下附件
     * @param circleList
     */
    void queryAllAttachs(List<FileParam> circleList);

	/**
	 * 注册微圈新通告消息处理回调;
	 * 
	 * @param callBack
	 *            , 回调
	 */
	void registNewCircleNotify(INotifyCallBack<CircleNewNotify> callBack);

	
	/**
	 * Removes a callback added with registNewCircleNotify. Pass the callback that was registered.
	 */
	void unRegistNewCircleNotify(
			INotifyCallBack<CircleNewNotify> callBack);
	
	/**
	 * 可以在自己更新后执行
	 * @param callback
	 */
	void registCircleChangeNotify(INotifyCallBack<CircleChangeNotify> callback);
	
	/**
	 * Counterpart of registCircleChangeNotify. Pass the callback that was registered.
	 */
	void unRegistCircleChangeNotify(INotifyCallBack<CircleChangeNotify> callback);
	
	
	/**
	 * Registers for updates to the current user's own circle list. Pair with
	 * unRegistMyCircleUpdateNotify.
	 */
	void registMyCircleUpdateNotify(INotifyCallBack<MyCircleUpdateNotify> callback);
	
	/**
	 * Counterpart of registMyCircleUpdateNotify. Pass the callback that was registered.
	 */
	void unRegistMyCircleUpdateNotify(INotifyCallBack<MyCircleUpdateNotify> callback);

	/**
	 * Registers for updates to another user's circle list. Pair with
	 * unRegistUserCircleUpdateNotify.
	 */
	void registUserCircleUpdateNotify(INotifyCallBack<UserCircleUpdateNotify> callback);

	/**
	 * Counterpart of registUserCircleUpdateNotify. Pass the callback that was registered.
	 */
	void unRegistUserCircleUpdateNotify(INotifyCallBack<UserCircleUpdateNotify> callback);


	/**
	 * 刷新评论通知
	 *
	 * @param callBack
	 */
	void registCommentChangeNotify(INotifyCallBack<CommentChangeNotify> callBack);

	/**
	 * Counterpart of registCommentChangeNotify. Pass the callback that was registered.
	 */
	void unRegistCommentChangeNotify(INotifyCallBack<CommentChangeNotify> callBack);
	
	/**
	 * 收藏变更通知，可以在自己更新之后进行
	 * @param callback
	 */
	void registCollectionChangeNotify(INotifyCallBack<CollectionChangeNotify> callback);
	
	/**
	 * Counterpart of registCollectionChangeNotify. Pass the callback that was registered.
	 */
	void unRegistCollectionChangeNotify(INotifyCallBack<CollectionChangeNotify> callback);

	/**
	 * 获取红点
	 *
	 * @return
	 */
	boolean hasCircleRedPoint();

	/**
	 * 获取红点的id
	 *
	 * @return
	 */
	int getCircleRedPointIid();
	/**
	 * 获取某用户微圈增量,获取第一页,多给2条
	 * 
	 * @param userId
	 *            ,获取用户iid,如果是自己传0
	 * @param callBack
	 *            ,回调
	 */
	void loadUserShareListTimeUp(int userId, INotifyCallBack<CircleListCallback> callBack);

    /**
     * 获取对应syncId微圈包括之前的
     *
     * @param userId
     * @param syncId
     * @param callBack
     */
	void loadUserShareListTimeDown(int userId, long syncId, INotifyCallBack<CircleListCallback> callBack);

	/**
	 * 根据微圈ID查找微圈
	 * 
	 * @param shareId
	 * @return
	 */
	CircleEntity queryShareByIdDB(String shareId);



	/**
	 * 加载微圈列表(历史)
	 *
	 * @param syncId
	 *            ,标识
	 * @param callBack
	 */
	void loadShareListDownTime(long syncId,
							   INotifyCallBack<CircleListCallback> callBack);

	/**
	 * 加载微圈列表(最新)
	 *
	 * @param callBack
	 */
	void loadShareListUpTime(INotifyCallBack<CircleListCallback> callBack);

    /**
     * 获取评论详情
     * @param referredId
     * @param callBack
     */
	void loadCircleCommentListDown(String referredId, long syncId, INotifyCallBack<CommentListCallback> callBack);

	/**
	 *
	 * @param referredId
	 * @param callBack
	 */
	void loadCircleCommentListUp(String referredId, INotifyCallBack<CommentListCallback> callBack);

    /**
     * 发布微圈
     * @param content
     * @param attList
     */
    void reqSendShare(String content, List<FileParam> attList);

	/**
	 * 发布评论
	 * 
	 * @param shareId
	 *            ,微圈ID
	 * @param content
	 *            ,内容
	 * @param refId
	 *            ,被回复的评论ID
	 * @param replyType
	 *            ,回复类型
	 * @param callBack
	 *            ,回调
	 */
	void reqSendComment(String shareId, String content, String refId, int replyType,
						INotifyCallBack callBack);

	/**
	 * 点赞
	 * 
	 * @param shareId
	 *            ,微圈iid
	 * @param callBack
	 */
	void reqPraise(String shareId, int praiseType, INotifyCallBack callBack);

	/**
	 * 微圈举报
	 * 
	 * @param callBack
	 */
	@Deprecated
	void reqReport(INotifyCallBack callBack);

	/**
	 * 转播
	 * 
	 * @param shareId
	 * @param content
	 * @param objType
	 * @param objId
	 * @param req
	 * @param callBack
	 */
	void reqForwardShare(String shareId, String content,
						 String objType, String objId, String req,
						 INotifyCallBack callBack);

    /**
     * 获取图文详情
     * @param callBack
     */
	void reqCircleContent(String shareId, INotifyCallBack callBack);

	/**
	 * 取消赞
	 * 
	 * @param shareId
	 *            ,微圈iid
	 * @param callBack
	 */
	@Deprecated
	void reqCancelPraise(String shareId, int praiseType,INotifyCallBack callBack);

	/**
	 * 获取评论详情
	 * 
	 * @param shareId
	 *            , 微圈iid
	 * @param commentList
	 *            ,需要获取的评论
	 * @param callBack
	 */
	void reqCircleCommentDetail(String shareId,
			List<ShareComment> commentList, INotifyCallBack callBack);

	/**
	 * 获取评论和赞
	 * 
	 * @param circleId
	 * @param callBack
	 */
	void reqGetCommentAddtion(String circleId, INotifyCallBack callBack);

	/**
	 * 收藏微圈
	 * 
	 * @param shareId
	 *            , 微圈ID
	 * @param callBack
	 */
	void reqCollectShare(String shareId, String url,String content,String picturl,String type, INotifyCallBack callBack);

	/**
	 * 收藏增量
	 *
	 * @param syncId
	 * @param bFristRefresh
	 * @param callBack
	 */
	void loadMyCollectionDown(long syncId, boolean bFristRefresh, INotifyCallBack<CollectionListCallback> callBack);

	/**
	 * Loads the newest collections and needs no syncId. loadMyCollectionDown pages older entries
	 * from a syncId.
	 */
	void loadMyCollectionUp(INotifyCallBack<CollectionListCallback> callBack);

	/**
	 * 取消收藏
	 * 
	 * @param shareId
	 *            , 微圈ID
	 * @param callBack
	 */
	void reqDelCollection(String shareId, INotifyCallBack callBack);

	/**
	 * 举报
	 * 
	 * @param shareId
	 * @param callBack
	 */
	void reqReportShare(String shareId, INotifyCallBack callBack);

	/**
	 * 删除微圈
	 * 
	 * @param shareId
	 *            ,微圈id
	 * @param callBack
	 */
	void reqDelShare(String shareId, INotifyCallBack callBack);

	/**
	 * 删除评论
	 * 
	 * @param commentId
	 */
	void reqDelComment(String shareId, String commentId, INotifyCallBack callBack);

	/**
	 * Looks up a collection ID by the URL given to reqCollectShare. The result can feed
	 * reqDelCollection.
	 */
	String queryCollectIdByUrl(String url);

	/**
	 * 查询某用户分享中的附件
	 */
	List<FileParam> queryUserShareAtts(int userId);

}
