/*
 * Gives static access to the shared instances of the three local article tables, returning each
 * class's getInstance result typed as its interface so callers depend only on the interfaces.
 */
package com.dravivan.sdklib.module.artical.local;

import com.dravivan.sdklib.module.artical.local.Interface.IArticalCommentIdTable;
import com.dravivan.sdklib.module.artical.local.Interface.IArticalCommentTable;
import com.dravivan.sdklib.module.artical.local.Interface.IArticalTable;

public class ArticalTableManager {
    public static IArticalTable getArticalTable(){
        return ArticalTable.getInstance();
    }

    public static IArticalCommentTable getArticalCommentTable(){return ArticalCommentTable.getInstance();}

    public static IArticalCommentIdTable getArticalCommentIdTable(){return ArticalCommentIdTable.getInstance();}
}
