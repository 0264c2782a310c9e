/*
 * Requests answer through the INotifyCallBack passed in. The list requests are typed to
 * ContentArticalListCallback, which carries the error code and refresh direction. Recommendation
 * listeners are added and removed in pairs, and each push switch is set by its config method and
 * read back by the matching getter.
 */
package com.dravivan.sdklib.yueyunsdk.content;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArticalListCallback;

/**
 * 内容服务接口定义
 */
public interface IContentService extends IBaseService {

    void reqHandContent(int educationId, long time, int level, INotifyCallBack callBack);

    void getContentArticals(int educationId, long time, int level, boolean autoRefresh, INotifyCallBack<ContentArticalListCallback> callBack);

    /**
     * time is an int here, while the other list requests take a long.
     */
    void getContentNext(int time, INotifyCallBack<ContentArticalListCallback> back);

    void registRecommend(INotifyCallBack callBack);

    void unRegistRecommend(INotifyCallBack callBack);

    void configSubPush(boolean isSubPush);

    void configHotPush(boolean isHotPush);

    boolean getSubPush();

    boolean getHotPush();

    boolean isAutoRefresh();
}

