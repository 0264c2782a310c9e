/*
 * Declares the table of article drafts in seven columns: ID, cover path, title, date, status,
 * theme and JSON content. Its methods insert, update, set a draft's status, delete, list, count,
 * and find and remove the oldest draft.
 */
package com.dravivan.sdklib.module.org.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.DraftEntity;

import java.util.List;

public interface IPublishEditDraftsTable extends IBaseTable {
    String TABLE_NAME="PublishEditDraftsTable";
    /**
     * Draft IDs are ints throughout: insertDraft, queryCount and queryOldestDraft return ints, and
     * updateStatus and deleteDraft take an int draft ID.
     */
    String DRAFT_ID = "DRAFT_ID";
    int DRAFT_ID_INDEX = 0;
    String COVER_PATH = "COVER_PATH";
    int COVER_PATH_INDEX = 1;
    String TITLE = "TITLE";
    int TITLE_INDEX = 2;
    String DATE = "DATE";
    int DATE_INDEX = 3;
    String STATUS = "STATUS";
    int STATUS_INDEX = 4;
    String THEME = "THEME";
    int THEME_INDEX = 5;
    String JSON_CONTENT = "JSON_CONTENT";
    int JSON_CONTENT_INDEX = 6;
    /**
     * 插入草稿
     * @param draftEntity
     */
    int insertDraft(DraftEntity draftEntity);
    /**
     * 更新草稿
     * @param draftEntity
     */
    void updateDraft(DraftEntity draftEntity);

    /**
     * 更新草稿  状态  0--没有问题 1-有问题
     * @param draftId
     * @param val
     */
    void updateStatus(int draftId, int val);

    /**
     * 删除草稿
     * @param draftId
     */
    void deleteDraft(int draftId);

    /**
     * 删除创建时间最老的草稿
     */
    void deleteOldestDraft();
    /**
     * 根据创建日期由新到旧查询草稿列表
     */
    void queryDrafts(List<DraftEntity> drafts);

    /**
     * 查询草稿个数
     */
    int queryCount();

    /**
     * 查询创建时间最老的草稿id
     */
    int queryOldestDraft();


}
