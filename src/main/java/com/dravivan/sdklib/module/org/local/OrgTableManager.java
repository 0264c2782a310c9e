/*
 * Gives the rest of the SDK one static entry point to the local tables of the org module, plus
 * four tables from the content module. Each accessor forwards to that table class's getInstance
 * and returns the result typed as its interface. Callers therefore depend only on the interface,
 * while concrete classes can stay hidden: OrgUserIdTable is package-private, and
 * OrgPushArticalTable's getInstance is too. Nothing is cached or created here; how each instance
 * is made and shared is decided by its own getInstance.
 */
package com.dravivan.sdklib.module.org.local;

import com.dravivan.sdklib.module.content.local.ContentIdTable;
import com.dravivan.sdklib.module.content.local.CustomModuleTable;
import com.dravivan.sdklib.module.content.local.FeaturedAlumniTable;
import com.dravivan.sdklib.module.content.local.Interface.IContentIdTable;
import com.dravivan.sdklib.module.content.local.Interface.ICustomModuleTable;
import com.dravivan.sdklib.module.content.local.Interface.IFeaturedAlumniTable;
import com.dravivan.sdklib.module.content.local.Interface.IRecommendIdTable;
import com.dravivan.sdklib.module.content.local.RecommendIdTable;
import com.dravivan.sdklib.module.org.local.Interface.IBrowsingHistoryTable;
import com.dravivan.sdklib.module.org.local.Interface.ILeaveMsgAttachTable;
import com.dravivan.sdklib.module.org.local.Interface.ILeaveMsgNotifyTable;
import com.dravivan.sdklib.module.org.local.Interface.ILeaveMsgTable;
import com.dravivan.sdklib.module.org.local.Interface.IMyJoinedOrgTable;
import com.dravivan.sdklib.module.org.local.Interface.IMyPubLeaveMsgTable;
import com.dravivan.sdklib.module.org.local.Interface.IMyReceivedLeaveMsgTable;
import com.dravivan.sdklib.module.org.local.Interface.IMySubedOrgTable;
import com.dravivan.sdklib.module.org.local.Interface.IOrgArticalTable;
import com.dravivan.sdklib.module.org.local.Interface.IOrgAttachTable;
import com.dravivan.sdklib.module.org.local.Interface.IOrgLeaveMsgAttachTable;
import com.dravivan.sdklib.module.org.local.Interface.IOrgLeaveMsgIdsTable;
import com.dravivan.sdklib.module.org.local.Interface.IOrgLeaveMsgTable;
import com.dravivan.sdklib.module.org.local.Interface.IOrgPushArticalTable;
import com.dravivan.sdklib.module.org.local.Interface.IOrgTable;
import com.dravivan.sdklib.module.org.local.Interface.IOrgUserIdTable;
import com.dravivan.sdklib.module.org.local.Interface.IOrganizeContentSubTable;
import com.dravivan.sdklib.module.org.local.Interface.IOrganizeContentTable;
import com.dravivan.sdklib.module.org.local.Interface.IOrganizeNotifyTable;
import com.dravivan.sdklib.module.org.local.Interface.IOrganizeUserTable;
import com.dravivan.sdklib.module.org.local.Interface.IPublishEditDraftsTable;
import com.dravivan.sdklib.module.org.local.Interface.IShareFileTable;

/**
 * Holds no state and has only static members, so it is used without creating an instance.
 */
public class OrgTableManager {

    public static ILeaveMsgAttachTable getLeaveMsgAttachTable() {
        return LeaveMsgAttachTable.getInstance();
    }

    public static ILeaveMsgTable getLeaveMsgTable() {
        return LeaveMsgTable.getInstance();
    }

    public static IOrganizeContentSubTable getOrganizeContentSubTable() {
        return OrganizeContentSubTable.getInstance();
    }

    public static IOrganizeContentTable getOrganizeContentTable() {
        return OrganizeContentTable.getInstance();
    }

    public static IOrganizeNotifyTable getOrganizeNotifyTable() {
        return OrganizeNotifyTable.getInstance();
    }

    public static IOrgArticalTable getOrgArticalTable() {
        return OrgArticalTable.getInstance();
    }
    /**
     * This and the next three accessors reach tables in the content.local package, so those
     * getInstance methods must be public to be called from here.
     */
    public static IContentIdTable getContentIdTable() {
        return ContentIdTable.getInstance();
    }
    public static ICustomModuleTable getCustomModuleTable() {
        return CustomModuleTable.getInstance();
    }
    public static IFeaturedAlumniTable getFeaturedAlumniTable() {
        return FeaturedAlumniTable.getInstance();
    }
    public static IRecommendIdTable getRecommendIdTable() {
        return RecommendIdTable.getInstance();
    }

    public static IBrowsingHistoryTable getBrowsingHistoryTable() {
        return BrowsingHistoryTable.getInstance();
    }
    /**
     * OrgPushArticalTable.getInstance is a package-private, synchronized lazy singleton, so this
     * accessor is how code in other packages gets the one shared push-article table.
     */
    public static IOrgPushArticalTable getOrgPushArticalTable() {
        return OrgPushArticalTable.getInstance();
    }
    public static IOrgTable getOrgTable() {
        return OrgTable.getInstance();
    }

    public static IMySubedOrgTable getMySubedOrgTable() {
        return MySubedOrgTable.getInstance();
    }

    public static IMyJoinedOrgTable getMyJoinedOrgTable() {
        return MyJoinedOrgTable.getInstance();
    }

    public static IOrganizeUserTable getOrganizeUserTable() {
        return OrganizeUserTable.getInstance();
    }

    public static IOrgLeaveMsgIdsTable getOrgLeaveMsgIdsTable() {
        return OrgLeaveMsgIdsTable.getInstance();
    }

    public static ILeaveMsgNotifyTable getLeaveMsgNotifyTable() {
        return LeaveMsgNotifyTable.getInstance();
    }

    /**
     * OrgUserIdTable is package-private as a class, so outside this package it can be used only as
     * the IOrgUserIdTable returned here, again a single lazily created instance.
     */
    public static IOrgUserIdTable getOrgUserIdTable() {
        return OrgUserIdTable.getInstance();
    }

    public static IOrgAttachTable getOrgAttachTable() {
        return OrgAttachTable.getInstance();
    }

    public static IOrgLeaveMsgTable getOrgLeaveMsgTable() {
        return OrgLeaveMsgTable.getInstance();
    }

    public static IMyPubLeaveMsgTable getMyPubLeaveMsgTable() {
        return MyPubLeaveMsgTable.getInstance();
    }

    public static IMyReceivedLeaveMsgTable getMyReceivedLeaveMsgTable() {
        return MyReceivedLeaveMsgTable.getInstance();
    }

    public static IOrgLeaveMsgAttachTable getOrgLeaveMsgAttachTable() {
        return OrgLeaveMsgAttachTable.getInstance();
    }

    public static IPublishEditDraftsTable getPublishEditDraftsTable() {
        return PublishEditDraftsTable.getInstance();
    }

    public static IShareFileTable getShareFileTable() {
        return ShareFileTable.getInstance();
    }
}
