/*
 * Declares the table of sub-items stored under an organization content entry, read and written as
 * UrlEntry objects and grouped by content ID. It supports batch insert for one content ID, lookup
 * by content ID, and deletion per content or per organization. It also supports finding a content
 * ID from an article URL, and a keyword search that fills SearchOrgEntry items.
 */
package com.dravivan.sdklib.module.org.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.SearchOrgEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.UrlEntry;

import java.util.List;

public interface IOrganizeContentSubTable extends IBaseTable {

    String TABLE_NAME = "OrganizeContentSubTable";

    /**
     * Only some columns get a position constant: CONTENT_ID 1, CONTENT_DESC 2, and ORG_ID through
     * FID at 5 to 8. ID, LINK_URL and POSTER_ID have none, so positions 0, 3 and 4 are not named
     * here.
     */
    String ID = "ID";

    /**组织内容ID*/
    String CONTENT_ID = "CONTENT_ID";
    int CONTENT_ID_INDEX = 1;

    /**组织内容描述（标题）*/
    String CONTENT_DESC = "CONTENT_DESC";
    int CONTENT_DESC_INDEX = 2;

    /**链接地址*/
    String LINK_URL = "LINK_URL";

    /**发布者ID*/
    String POSTER_ID = "POSTER_ID";

    /**机构ID*/
    String ORG_ID = "ORG_ID";
    int ORG_ID_INDEX = 5;

    /**点赞数量*/
    String PARISE_COUNT = "PARISE_COUNT";
    int PARISE_COUNT_INDEX = 6;

    /**阅读数量*/
    String READ_COUNT = "READ_COUNT";
    int READ_COUNT_INDEX = 7;

    String FID = "FID";
    int FID_INDEX = 8;

    //批量插入组织内容子项
    void insertContentSub(List<UrlEntry> contents, String contentId);

    //查询组织内容列表中的子项
    void queryContentSubs(String contentId, List<UrlEntry> result);

    //删除组织所有内容的缓存
    void delteOrgSubContents(String orgId);

    //删除组织内容列表中的子项
    void delteOrgSubContent(String contentId);

    //通过文章URL查询内容ID
    String queryContentIdByUrl(String url);

    /**
     * Same signature as the keyword search on the organization and content tables; hits go into
     * the caller's SearchOrgEntry list.
     */
    void queryOrgByKeyWord(String key, List<SearchOrgEntry> result);
}
