/*
 * Declares a per-org local index of pushed articles with the same three columns as OrgArticalTable
 * (id, org id and publish time at 0 to 2). Rows are inserted or updated one at a time and removed
 * singly, per org on a caller's WCDB database, or all at once. They are read into a caller's list
 * for one org from an offset.
 */
package com.dravivan.sdklib.module.org.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface IOrgPushArticalTable extends IBaseTable {


    public static final String TABLE_NAME = "OrgPushArticalTable";

    public static final String ARTICAL_ID = "ARTICAL_ID";

    public static final String ORG_ID = "ORG_ID";

    public static final String ARTICAL_PUB_TIME = "ARTICAL_PUB_TIME";

    public static final int ARTICAL_ID_INDEX = 0;

    public static final int ORG_ID_INDEX = ARTICAL_ID_INDEX + 1;

    public static final int ARTICAL_PUB_TIME_INDEX = ORG_ID_INDEX + 1;

    public static final int FIELD_COUNT = ARTICAL_PUB_TIME_INDEX + 1;

    public void deleteOneOrg(SQLiteDatabase db, String orgId);

    public void insertOrUpdateOne(OrgArtical artical);

    public void deleteAll();

    public void deleteOne(OrgArtical artical);

    public void queryOrgPushArticals(List<OrgArtical> articals, String orgId, long offset);

}
