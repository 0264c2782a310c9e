/*
 * Hands out the shared instance of each circle storage table, typed as its interface, so callers
 * depend only on those interfaces. CircleTable and its getInstance are package-private, so
 * getCircleTable is how other packages reach it.
 */
package com.dravivan.sdklib.module.circle.local;

import com.dravivan.sdklib.module.circle.local.Interface.ICircleAttachTable;
import com.dravivan.sdklib.module.circle.local.Interface.ICircleCommentIdTable;
import com.dravivan.sdklib.module.circle.local.Interface.ICircleCommentTable;
import com.dravivan.sdklib.module.circle.local.Interface.ICircleMineTable;
import com.dravivan.sdklib.module.circle.local.Interface.ICircleTable;
import com.dravivan.sdklib.module.circle.local.Interface.ICircleUserTable;
import com.dravivan.sdklib.module.circle.local.Interface.ICollectionTable;

public class CircleTableManager {

    public static ICircleCommentTable getCircleCommentTable() {
        return CircleCommentTable.getInstance();
    }

    public static ICircleCommentIdTable getCircleCommentIdTable() {
        return CircleCommentIdTable.getInstance();
    }

    public static ICircleMineTable getMyCircleTable() {
        return CircleMineTable.getInstance();
    }

    public static ICircleAttachTable getShareAttachTable() {
        return CircleAttachTable.getInstance();
    }

    /**
     * Returns the single CircleTable, which is created on the first call.
     */
    public static ICircleTable getCircleTable() {
        return CircleTable.getInstance();
    }

    public static ICollectionTable getCollectionTable() {
        return CollectionTable.getInstance();
    }

    public static ICircleUserTable getUserShareTable() {
        return CircleUserTable.getInstance();
    }
}
