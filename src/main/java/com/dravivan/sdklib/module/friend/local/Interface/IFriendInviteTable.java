/*
 * Declares the storage operations for friend invitations, keyed by user id, on top of IBaseTable.
 * queryInvitesNotify and queryInvites return nothing and instead fill a list that the caller
 * passes in, so the caller creates and owns that list.
 */
package com.dravivan.sdklib.module.friend.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInvite;
import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;

import java.util.List;

public interface IFriendInviteTable extends IBaseTable{

    void insertInvite(int userId, String nick);
    void updateInviteReadStatus(int userId);
    void updateInviteStatus(int userId, int agree);
    /**
     * This overload takes a list of user ids in one call, while the other updateInviteStatus
     * overloads act on a single id.
     */
    void updateInviteStatus(List<Integer> userIds);
    void delInviteByUserId(int userId);
    void updateInviteStatus(int userId);
    //查询收否还有未读请求
    boolean haveUnAgree(int userId);

    void queryInvitesNotify(List<INotifyEntry> notifies);

    boolean existNotProcRecord(int iid);

    INotifyEntry queryNotifyTimestampMAX();

    int queryInviteCount();

    void queryInvites(List<FriendInvite> friendInvites);
}
