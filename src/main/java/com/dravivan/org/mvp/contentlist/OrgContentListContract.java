/*
 * Defines the contract between the content-list view and its presenter. The view receives content
 * pushes, org changes and asynchronous list callbacks. The presenter answers membership, name and
 * draft queries, and loads content either by returning a list directly or by triggering a later
 * handleOrgContentListCallback. loadContentUp and loadContentDown are the callback-driven calls;
 * the push-content methods return their lists synchronously.
 */
package com.dravivan.org.mvp.contentlist;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgContentListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;

import java.util.List;

public interface OrgContentListContract {
    interface View extends BaseView<Presenter>{
            void handleOrgContentPush(final OrganizeContent organizeContent);
            void handleOrgChange(final OrgChangeNotify notify);
            void handleOrgContentListCallback(OrgContentListCallback orgContentListCallback);
    }

    interface  Presenter extends BasePresenter{

        int queryDraftsCount();
        /*是会员*/
        boolean isMember(String orgId);
        /*根据机构ID查询机构名称*/
        String queryOrganizeName(String orgId);
        /*初始化时拉取内容列表*/
        List<OrganizeContent> loadPushContentList(String orgId, int type);
        /*上拉查询*/
        List<OrganizeContent> onPullUpPushContentToRefresh(String orgId, int scheme, int startIndex);
        /*查询下拉*/
        List<OrganizeContent>  onPullDownPushContentToRefresh(String orgId, int scheme, int startIndex);
        /*更新内容状态*/
        void updateContentStatus(String orgId, int isForb);
        /*刷新最新内容*/
        void loadContentUp(String orgId, int type);
        /*从指定位置继续加载内容*/
        void loadContentDown(String orgId, int type, int startIndex);
    }
}
