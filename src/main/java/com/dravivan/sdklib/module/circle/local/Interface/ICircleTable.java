/*
 * Declares the main circle table, which holds shares with their publisher, timestamp, title,
 * counts, content and link fields, indexed 0 to 14. updateCircleIdAndTime takes a temporary id, a
 * new id and a time together, matching the TMP_CIRCLE_ID and SHARE_ID columns. Comment and praise
 * counts change through methods that take either a boolean delete flag or an int increase, and the
 * matching query methods read the counts back through a database handle. Attachments across a
 * user's shares come back as FileParam lists.
 */
package com.dravivan.sdklib.module.circle.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface ICircleTable extends IBaseTable {

    /**
     * 朋友圈表名字
     */
    String TABLE_NAME = "CircleTable";
    /**
     * 朋友圈对外ID
     */
    String SHARE_ID = "SHARE_ID";

    int SHARE_ID_INDEX = 0;
    /**
     * 发布用户id
     */
    String PUB_USER_ID = "PUB_USER_ID";

    int PUB_USER_ID_INDEX = 1;
    /**
     * 发布时间戳
     */
    String PUB_TIMESTAMP = "PUB_TIMESTAMP";

    int PUB_TIMESTAMP_INDEX = 2;
    /**
     * 圈子标题
     */
    String CIRCLE_TITLE = "CIRCLE_TITLE";

    int CIRCLE_TITLE_INDEX = 3;
    /**
     * 赞的数目
     */
    String PRAISE_COUNT = "PRAISE_COUNT";

    int PRAISE_COUNT_INDEX = 4;
    /**
     * 标志内容，
     * 0表示为全内容，
     * 1表示为分页内容（需要特殊处理）
     */
    String FLAG_CONTENT = "FLAG_CONTENT";

    int FLAG_CONTENT_INDEX = 5;
    /**
     * 临时的发布id
     */
    String TMP_CIRCLE_ID = "TMP_CIRCLE_ID";

    int TMP_CIRCLE_ID_INDEX = 6;
    /**
     * 被转载的圈子的标题
     */
    String CONTENT_TITLE = "CONTENT_TITLE";

    int CONTENT_TITLE_INDEX = 7;

    String COMMENT_COUNT = "COMMENT_COUNT";

    int COMMENT_COUNT_INDEX = 8;

    String SHARE_CONTENT = "SHARE_CONTENT";

    int SHARE_CONTENT_INDEX = 9;

    String FILE_CONTENT_ID = "FILE_CONTENT_ID";

    int FILE_CONTENT_ID_INDEX = 10;

    String HAS_ATTACHS_FLAG = "HAS_ATTACHS_FLAG";

    int HAS_ATTACHS_FLAG_INDEX = 11;

    String LINK_URL = "LINK_URL";

    int LINK_URL_INDEX = 12;

    String PIC_LOGO = "PIC_LOGO";

    int PIC_LOGO_INDEX = 13;

    /**
     * This is the highest index, 14, so a new column takes 15.
     */
    String ARTICLE_ID = "ARTICLE_ID";

    int ARTICLE_ID_INDEX = 14;


    /**
     * A batch insert that takes no database handle. It sits next to insertOrUpdateShare, which
     * takes a handle, and insertShare, which takes a single entity.
     */
    void insertShares(List<CircleEntity> circleEntities);

    void insertOrUpdateShare(SQLiteDatabase db,
                             CircleEntity circleEntity);

    void insertShare(CircleEntity circle);

    void updateCircleIdAndTime(SQLiteDatabase db, String tmpId, String id, long time);

    CircleEntity queryShareById(String id);

    String queryShareByContentFileId(String id);

    void delShareById(SQLiteDatabase db, String id);

    void updateTxtFileAttId(String shareId, String fileId);

    void updateContent(String shareId, String content);

    /**
     * Counts are updated in two shapes: updateCommentCount and updatePraiseCount take a boolean
     * isDel, while updatePariseCount takes an int increase together with a database handle.
     */
    void updateCommentCount(SQLiteDatabase db, String shareId, boolean isDel);

    void updatePariseCount(SQLiteDatabase db, String shareId, int increase);

    int queryCommentCount(SQLiteDatabase db, String shareId);

    int queryPariseCount(SQLiteDatabase db, String shareId);

    List<CircleEntity> queryUndoShares();

    List<FileParam> queryUserShareAtts(int userId);

    void updatePraiseCount(String shareId, boolean isDel);
}
