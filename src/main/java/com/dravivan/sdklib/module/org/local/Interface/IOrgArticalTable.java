/*
 * Declares a per-org local index of articles that stores the article id, org id and publish time
 * at positions 0 to 2. syncArticals takes an org together with its article list, and single rows
 * go in through insertOne or insertOrUpdateOne. Reads either page through one org with a
 * publish-time cursor or fetch a single article.
 */
package com.dravivan.sdklib.module.org.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface IOrgArticalTable extends IBaseTable {

    public static final String TABLE_NAME = "OrgArticalTable";

    public static final String ARTICAL_ID = "ARTICAL_ID";

    public static final String ORG_ID = "ORG_ID";

    public static final String ARTICAL_PUB_TIME = "ARTICAL_PUB_TIME";

    public static final int ARTICAL_ID_INDEX = 0;

    public static final int ORG_ID_INDEX = ARTICAL_ID_INDEX + 1;

    public static final int ARTICAL_PUB_TIME_INDEX = ORG_ID_INDEX + 1;

    public static final int FIELD_COUNT = ARTICAL_PUB_TIME_INDEX + 1;


    public void syncArticals(String orgId, List<OrgArtical> artical);

    public void insertOne(OrgArtical artical);

    public List<OrgArtical> queryNextArticals(String orgId, long lastPubTime);

    /**
     * Looks up by all three stored columns: org id, article id and publish timestamp.
     */
    public OrgArtical queryOne(String orgId, String articalId, long pubTimestamp);

    /**
     * 该接口在删除或更新数据时使用，事务调用
     * @param db
     * @param orgId
     */
    public void deleteOneOrg(SQLiteDatabase db, String orgId);

    /**
     * The empty check is per org, so a result for one org says nothing about the others.
     */
    public boolean isEmpty(String orgId);

    /**
     * 当数据不存在时插入，存在时更新
     * @param artical
     */
    public void insertOrUpdateOne(OrgArtical artical);




}
