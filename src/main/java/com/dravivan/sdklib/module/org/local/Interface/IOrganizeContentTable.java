/*
 * Declares the local store for organization content items. Each row ties a content ID to an
 * organization and holds title, body, timestamps, like and read counts, read and like status, push
 * flag, link, ordering index, price, delete flag and scope. The methods insert and update these
 * rows and count unread or read entries. They also page per organization, either by offset and
 * count or by timestamp with a before or after switch, and treat push content apart from ordinary
 * content. Paged queries fill a list the caller supplies.
 */
package com.dravivan.sdklib.module.org.local.Interface;

import com.dravivan.sdklib.module.common.entities.IIndexBean;
import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.org.entities.SearchOrgEntry;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface IOrganizeContentTable extends IBaseTable {

    String TABLE_NAME = "OrganizeContentTable";

    String ID = "ID";
    /**
     * Positions 0 to 25 are each used once but are not declared in numeric order; for example
     * LINK_URL is 12 while HAVE_MORE is 18. Look up each index by its name, not by where it sits
     * in this file.
     */
    int ID_INDEX = 0;

    /**组ID*/
    String ORG_ID = "ORG_ID";
    int ORG_ID_INDEX = 1;

    /**文章ID*/
    String CONTENT_ID = "CONTENT_ID";
    int CONTENT_ID_INDEX = 2;

    /**文章名称　标题*/
    String CONTENT_NAME = "CONTENT_NAME";
    int CONTENT_NAME_INDEX = 3;

    /**文章内容*/
    String CONTENT = "CONTENT";
    int CONTENT_INDEX = 4;

    String FCONTENT = "FCONTENT";
    int FCONTENT_INDEX = 5;

    /**更新时间戳*/
    String TIMESTAMP = "TIMESTAMP";
    int TIMESTAMP_INDEX = 6;

    /**点赞数量*/
    String PARISE_COUNT = "PARISE_COUNT";
    int PARISE_COUNT_INDEX = 7;

    /**阅读数量*/
    String READ_COUNT = "READ_COUNT";
    int READ_COUNT_INDEX = 8;

    /**阅读状态*/
    String STATUS = "STATUS";
    int STATUS_INDEX = 9;
    /**
     * The two values this interface names for the STATUS column at position 9: 0 for unread, 1 for
     * read.
     */
    int STATUS_UNREAD=0;
    int STATUS_READED=1;

    /**点赞状态*/
    String PARISE_ME = "PARISE_ME";
    int PARISE_ME_INDEX = 11;

    /**是否有多主题*/
    String HAVE_MORE = "HAVE_MORE";
    int HAVE_MORE_INDEX = 18;

    /**链接地址*/
    String LINK_URL = "LINK_URL";
    int LINK_URL_INDEX = 12;

    /**内容编号（顺序）*/
    String CONTENT_NO = "CONTENT_NO";

    /**
     * Declared right after CONTENT_NO, which has no position constant of its own name; this one
     * holds position 13.
     */
    int CONTENT_INDEX_INDEX = 13;

    String FROM_PLATFORM = "FROM_PLATFORM";
    int FROM_PLATFORM_INDEX = 15;

    /**阅读数更新时间*/
    String READ_UPDATE_TIME = "READ_UPDATE_TIME";
    int READ_UPDATE_TIME_INDEX = 23;

    /**推送标识*/
    String PUSH_FLAG = "push_flag";
    int PUSH_FLAG_INDEX = 21;

    /**发布者ID*/
    String POSTER_ID = "POSTER_ID";
    int POSTER_ID_INDEX = 14;

    /**阅读人*/
    String USER = "USER";
    int USER_INDEX = 10;

    String SUB_INDEX = "SUB_INDEX";
    int SUB_INDEX_INDEX = 16;

    String STYLE = "style";
    int STYLE_INDEX = 19;

    String VIP_INDEX = "VIP_INDEX";
    int VIP_INDEX_INDEX = 17;

    String ADDTION = "addtion";
    int ADDTION_INDEX = 20;

    /**金额*/
    String PRICE = "price";
    int PRICE_INDEX = 22;

    /**删除标记*/
    String DELETE_FLAG = "DELETE_FLAG";
    int DELETE_FLAG_INDEX = 24;

    /**查询范围*/
    String SCOPE = "SCOPE";
    int SCOPE_INDEX = 25;

    //查询内容是否存在
    boolean isOrgContentExist(String id);

    //查询内容是否被我点赞
    boolean isPariseByMe(String id);

    //删除一个组织内容的缓存内容
    void deleteContent(String id);

    //删除未到发布时间的内容
    void deleteNoPubTimeContents(SQLiteDatabase db);

    //删除组织所有内容的缓存
    void delteOrgContents(String orgId);

    //将内容插到数据库
    void insertOrgContent(OrganizeContent content);

    //查询一个机构的内容条目
    int queryContentCount(String orgId);

    //根据变化的组织内容更新本地数据
    void insertOrgContents(List<OrganizeContent> orgcmts);

    //更新内容的点赞状态
    void updatePariseStatus(boolean parise, String id);

    //更新内容的点赞和阅读数量
    void updatePariseReadCount(String contentId, int parise, int read, long timestamp);

    //查询未读内容的条目
    int queryContentUnReadCount(String orgId);

    //根据机构ID查询内容
    void queryContentsByOrgId(String orgId, List<IIndexBean> result, int offset, int count, boolean beforTimestamp, int loadType);

    /**
     * 获取某一个推送类型消息的最近一条消息
     */
    public void queryLastPushContent(OrganizeContent orgWebContent);

    /**
     * Two overloads share this name. This one fills OrganizeContent items and takes an int count.
     * The next fills IIndexBean items and takes a long timestamp where this one takes the count.
     */
    void queryPushContentsByOrgId(String orgId, List<OrganizeContent> result, int offset, int count, boolean beforTimestamp, int loadType);

    //根据机构ID查询推送内容
    void queryPushContentsByOrgId(String orgId, List<IIndexBean> result, int offset, long timestamp, boolean beforTimestamp, int loadType);

    //查询移动端推送类型消息
    void queryPushContents(List<OrganizeContent> result);

    void updatePushFlag(String id);

    //更新点赞数量
    void updatePariseCount(String id, int parisecount);

    //更新内容的链接地址
    void updateContentUrl(String ids, String url);

    //加载组织动态内容（向下加载）
    List<Integer> loadContentDown(String orgId, List<OrganizeContent> result, int count, int offset);

    //加载推送消息（向下加载）
    void queryPushContentsDown(String orgId, List<OrganizeContent> result, int count, int offset);

    void loadPushContentDown(String orgId, List<OrganizeContent> result, int count, int offset);

    /**
     * Both queryPushWebContentPerOrg overloads take the timestamp as an int, while
     * updatePariseReadCount and one queryPushContentsByOrgId overload use a long. A long above
     * Integer.MAX_VALUE will not fit when it is narrowed to call these.
     */
    void queryPushWebContentPerOrg(List<OrganizeContent> result, int timestamp);

    void updateAddtionByOrgId(String orgId, String addtion);

    int queryPartcateCount(String orgId);

    void queryFirstWebContentPerOrg(List<OrganizeContent> result);

    void queryPushWebContentPerOrg(List<OrganizeContent> result, String orgId, int timestamp);

    void queryWebPushContents(List<OrganizeContent> result, String orgIds, int timestamp);

    void queryOrgByKeyWord(String key, List<SearchOrgEntry> result);

    void updateOneContentStatus(String id, int stauts);

    int queryMaxIndexByOrgId(String orgId);

    int queryReadCount(String orgId);

    void updateContentStatus(String orgId, int timestamp);

    OrganizeContent queryContentsByContentId(String contentId);

    void getNewsOrgList(List<OrganizeContent> result);
}
