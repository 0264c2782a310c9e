/*
 * Exposes the SDK's group operations: server requests that change or fetch groups, and lookups
 * against locally stored group data. Most requests check their arguments on the caller's thread
 * and report code -2 through callbackUICustom when an argument is missing. They then run on the
 * five-thread pool held by GroupServiceShare, passing an operation code, an operator id, the
 * numeric group id, a packed body from GroupPackage and a context object to commonSend. Lookups
 * try the in-memory group cache first where one is used, then fall back to GroupTableManager's
 * group and member tables. GroupServiceShare also holds the deleted-group list and the my-groups
 * sync flag that this class reads and sets.
 */
package com.dravivan.sdklib.module.group.service;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.component.cache.MemoryCacheManager;
import com.dravivan.sdklib.module.common.ReqTimeManager;
import com.dravivan.sdklib.module.friend.service.FriendManager;
import com.dravivan.sdklib.module.group.local.GroupTableManager;
import com.dravivan.sdklib.module.group.remote.GroupPackage;
import com.dravivan.sdklib.module.im.service.ImManager;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.group.IGroupService;
import com.dravivan.sdklib.yueyunsdk.group.constant.GroupDefine;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances come only from getInstance, because the constructor is private.
 */
final class GroupService extends BaseService implements GroupDefine, IGroupService {

	/**
	 * volatile so that the double-checked locking in getInstance hands other threads a fully
	 * constructed object.
	 */
	private static volatile GroupService instance;
	
	private GroupService() {
	}

	public static GroupService getInstance(){
		// The outer check avoids locking once the instance exists. The inner check, inside the
		// lock, stops two threads that both saw null from each building an instance.
		if(instance == null){
			synchronized (GroupService.class) {
				if(instance == null){
					instance = new GroupService();
				}
			}
		}
		return instance;
	}

	/**
	 * Always the shared singleton, so every request here uses the same pool, deleted list and sync
	 * flag.
	 */
	@Override
	public GroupServiceShare getServiceShare() {
		return GroupServiceShare.getInstance();
	}

	@Override
	public void reqInviteMembers(final int operatorId, final String groupId, final String groupName,
			final List<Integer> members,final INotifyCallBack callback) {
		// There are no argument checks on this path. groupId must parse as an int on the pool
		// thread, and members goes straight into the packed message.
		getServiceShare().executeInFixedPool(new Runnable() {

			@Override
			public void run() {
				String msg =GroupPackage.createInviteMembers(groupId, groupName, members);

                // 存下邀请的成员ID和要邀请到的群ID
                Pair<String,List<Integer>> useInfo = new Pair<String, List<Integer>>(groupId,members);

                // The caller's operatorId is passed through unchanged, whereas exit and disband
                // always use YueyunClient.getSelfId().
                commonSend(2, operatorId,Integer.parseInt(groupId),
                        msg, useInfo,callback);
			
			}
		});
	}

	@Override
	public void reqExitGroup(final String groupId, final INotifyCallBack callback) {
		// A missing id is reported to the callback synchronously as code -2, and nothing is
		// queued. With a null callback, only the log line records the rejection.
		if (TextUtils.isEmpty(groupId)) {
			if (callback != null) {
				callbackUICustom(FUNC_ID_EXIT_GROUP, -2, callback);
			}

			YLog.e("groupId is empty");
			return;
		}

		// 无需消息体
		getServiceShare().executeInFixedPool(new Runnable() {

			@Override
			public void run() {
				// 存下群ID
		                commonSend(4, YueyunClient.getSelfId(),Integer.parseInt(groupId),
	                        null,groupId,callback);
			}
		});
	}

	@Override
	public void reqDisbandGroup(final String groupId, final INotifyCallBack callback) {
		if (TextUtils.isEmpty(groupId)) {
			if (callback != null) {
				callbackUICustom(FUNC_ID_DISBAND_GROUP, -2, callback);
			}

			YLog.e("groupId is empty");
			return;
		}
		getServiceShare().executeInFixedPool(new Runnable() {

			@Override
			public void run() {
		                // This has the same shape as reqExitGroup and differs only in operation
		                // code; the group id string again travels as the context object.
		                commonSend(5,  YueyunClient.getSelfId(),Integer.parseInt(groupId),
	                        null,groupId,callback);
			}
		});
	}

	@Override
	public void reqGetGroupMembers(String groupId, INotifyCallBack back) {
		// Delegates to the cache-aware path, so callers of this interface method may receive
		// members from the local table without a server request.
		reqGetGroupMembersNew(groupId,back);
	}

	@Override
	public void refreshGetGroupMembers(final String groupId, final INotifyCallBack callback) {
		if (TextUtils.isEmpty(groupId)) {
			if (callback != null) {
				callbackUICustom(FUNC_ID_GET_GROUP_MEMBERS_NEW, -2, callback);
			}

			YLog.e("groupId is empty");
			return;
		}

		getServiceShare().executeInFixedPool(new Runnable() {

			@Override
			public void run() {
				// Stored members are removed before the request is queued, and ReqTimeManager is
				// never consulted, so this path always goes to the server.
				GroupTableManager.getGroupMemberTable().clearMember(groupId);
				commonSend(15,0,Integer.parseInt(groupId),null,groupId,callback);
			}
		});
	}

	public void reqGetGroupMembersNew(final String groupId, final INotifyCallBack callback) {
		if (TextUtils.isEmpty(groupId)) {
			if (callback != null) {
				callbackUICustom(FUNC_ID_GET_GROUP_MEMBERS_NEW, -2, callback);
			}

			YLog.e("groupId is empty");
			return;
		}

		getServiceShare().executeInFixedPool(new Runnable() {

			@Override
			public void run() {
				// needReq is keyed by both function id and group id, so each group has its own
				// decision on whether a fetch is due.
				boolean isReq = ReqTimeManager.getInstance().needReq(FUNC_ID_GET_GROUP_MEMBERS_NEW,groupId);
				boolean hasGroupMem = GroupTableManager.getGroupMemberTable().hasGroupMember(groupId);
				// Local rows are used only when both conditions hold. For example, if needReq
				// returns false but the member table has no rows for the group, the request still
				// goes to the server. Cached members reach the callback with code 0.
				if(!isReq && hasGroupMem) {
					ArrayList<GroupUserEntity> userEntityList = new ArrayList<GroupUserEntity>();
					GroupTableManager.getGroupMemberTable().queryMembers(userEntityList,groupId);
					callbackUICustom(FUNC_ID_GET_GROUP_MEMBERS_NEW,0,callback,userEntityList);

				}else {
					// This is the same clear-then-send sequence as refreshGetGroupMembers, using
					// operation code 15 and operator id 0.
					GroupTableManager.getGroupMemberTable().clearMember(groupId);
					commonSend(15, 0, Integer.parseInt(groupId), null, groupId, callback);
				}
			}
		});

	}

	@Override
	public void reqModifyGroupInfo(final int groupId, final String groupName,final INotifyCallBack callback) {

		// Here groupId is an int and 0 counts as missing; an empty name is also rejected, and
		// unlike the string-id checks neither case is logged.
		if(groupId == 0 || TextUtils.isEmpty(groupName)){
			if (callback != null) {
				callbackUICustom(FUNC_ID_CHANGE_GROUP_INFO, -2, callback);
			}
			return;
		}
		getServiceShare().executeInFixedPool(new Runnable() {

			@Override
			public void run() {

								String msg = GroupPackage.createModifyGroupInfo(groupName);
								// The entity only carries the id and the new name to commonSend as
								// context; nothing is written to a table here.
								GroupEntity group = new GroupEntity();
								group.setGroupId(String.valueOf(groupId));
								group.setGroupName(groupName);
								// 存下群ID及群名称
								commonSend(10, YueyunClient.getSelfId(),
									groupId, msg, group, callback);

			}
		});
	}

	@Override
	public void reqGetGroupInfo(final String groupId, final INotifyCallBack callback) {
		if (TextUtils.isEmpty(groupId)) {
			if (callback != null) {
				callbackUICustom(FUNC_ID_GET_GROUP_INFO, -2, callback);
			}

			return;
		}

		getServiceShare().executeInFixedPool(new Runnable() {

			@Override
			public void run() {
				commonSend(11,0,Integer.parseInt(groupId),null,groupId,callback);
			}
		});

	}

	@Override
	public void reqKickGroupMember(final String groupId, final int kickedId, final INotifyCallBack callback) {
		// A kicked user id of 0 is rejected along with an empty group id.
		if(TextUtils.isEmpty(groupId) || kickedId == 0){
			if (callback != null) {
                callbackUICustom(FUNC_ID_KICK_MEMBER, -2, callback);
            }

			return;
		}

		getServiceShare().executeInFixedPool(new Runnable() {

			@Override
			public void run() {
				 String msg = GroupPackage.createKickGroupMember(kickedId);
                 // The pair holds the group id first and the kicked user id second.
                 Pair<String,Integer> useInfo = new Pair<String, Integer>(groupId,kickedId);
                    // 存下被踢人员与群ID
                 commonSend(8, YueyunClient.getSelfId(),
                          Integer.parseInt(groupId), msg, useInfo,callback);

			}
		});
	}

	@Override
	public void reqGetMyGroups(final INotifyCallBack callback) {
		// While the shared sync flag is set, further calls return at once and their callbacks are
		// never invoked.
		if(getServiceShare().isGroupSyncing()){
			return;
		}

		// The flag is raised before the task is queued, so calls that arrive while the request is
		// still waiting in the pool are dropped as well.
		getServiceShare().setGroupSync(true);
		getServiceShare().executeInFixedPool(new Runnable() {

            @Override
            public void run() {

                // This commonSend overload takes only the operation code, an empty body and the
                // callback, because listing the user's own groups needs no group id.
                commonSend(9, "",callback);
            }
        });
	}

	@Override
	public <T extends UserEntity> void updateUserName(List<T> userEntities, INotifyCallBack back) {

		// Collects the ids of users with no locally stored nickname. A null or empty input leaves
		// this list empty, and the list is still passed to reqUserBasicInfoBatch.
		List<Integer> userIdList = new ArrayList<Integer>();
		if(userEntities != null &&  !userEntities.isEmpty()){
			for(int i=0;i<userEntities.size();i++){
				UserEntity user = userEntities.get(i);
				// Users found locally are renamed in place. For example, three users of whom one
				// has no stored name produce a batch request for that single id.
				String name = FriendManager.getService().getUserNickDB(user.getUserId());
				if(!TextUtils.isEmpty(name)){
					user.setUserName(name);
				}else {
					userIdList.add(user.getUserId());
				}
			}
		}
		FriendManager.getService().reqUserBasicInfoBatch(userIdList,back);

	}

	private void createGroup(GroupEntity entity,INotifyCallBack back){
		// The same entity is packed into the message body and also passed as the context object.
		commonSend(1, GroupPackage.createCreateGroup(entity), entity, back);
	}

	@Override
	public void reqCreateGroup(final int sponsorId, final String desc, final String groupName, final List<Integer> members, final int groupType, final INotifyCallBack callback) {
		getServiceShare().executeInFixedPool(new Runnable() {

            @Override
            public void run() {

                // Only sponsor, name, members and type are set on the entity before it is packed.
                GroupEntity entity = new GroupEntity();
                entity.setSponsorId(sponsorId);
                entity.setGroupName(groupName);
                entity.setMembers(members);
                entity.setType(groupType);
                createGroup(entity, callback);
            }
        });
	}

	@Override
	public boolean isGroupDel(String groupId) {
		// Membership test on the shared in-memory list using String equality, so the id must match
		// exactly as stored.
		return getServiceShare().getDelGroupList().contains(groupId);
	}

	@Override
	public int queryGroupTpye(String groupId) {
		// The memory cache is read first, and the group table only on a miss.
		GroupEntity groupEntity = MemoryCacheManager.getGroupCache(groupId);
		if(groupEntity != null){
			return groupEntity.getType();
		}
		return GroupTableManager.getGroupTable().queryGroupTpye(groupId);
	}

	@Override
	public boolean hasGroupMember(String groupId) {
		return GroupTableManager.getGroupMemberTable().hasGroupMember(groupId);
	}

	@Override
	public GroupEntity queryGroup(String groupId) {
		GroupEntity groupEntity = MemoryCacheManager.getGroupCache(groupId);
		if(groupEntity != null){
			return groupEntity;
		}
		return GroupTableManager.getGroupTable().queryOne(groupId);
	}

	@Override
	public int queryMemberCount(String groupId) {
		return GroupTableManager.getGroupMemberTable().queryMemberCount(groupId);
	}

	@Override
	public void queryUserIdsInGroup(List<Integer> userIdList, String groupId) {
		GroupTableManager.getGroupMemberTable().queryUserIdsInGroup(userIdList,groupId);
	}

	@Override
	public void queryAllMembers(List<GroupUserEntity> userEntities, String groupId) {
		GroupTableManager.getGroupMemberTable().queryMembers(userEntities,groupId);
	}

	@Override
	public int queryGroupSponsorId(String groupId) {
		GroupEntity groupEntity = MemoryCacheManager.getGroupCache(groupId);
		// A cached entity whose sponsor id is 0 or below is treated as lacking one, and the group
		// table is read instead.
		if(groupEntity != null && groupEntity.getSponsorId() > 0){
			return groupEntity.getSponsorId();
		}
		return GroupTableManager.getGroupTable().queryGroupSponsorId(groupId);
	}

	@Override
	public boolean isGroupOwner(String groupId, int userId) {
		// Reads the table only, without the memory cache that queryGroupSponsorId checks first.
		return GroupTableManager.getGroupTable().isGroupSponsor(groupId,userId);
	}

	@Override
	public void delGroupById(String groupId) {
		// Both stores are cleared, so queryGroup and queryGroupTpye cannot return the removed
		// group from the cache afterwards.
		GroupTableManager.getGroupTable().deleteOne(groupId);
		MemoryCacheManager.removeGroupCache(groupId);
	}

	@Override
	public void insertMember(UserEntity userEntity, String groupId, long groupInfoUpdateTime) {

		GroupTableManager.getGroupMemberTable().insertMember(userEntity,groupId,groupInfoUpdateTime);

	}

	@Override
	public void queryGroupsByNameCondition(List<GroupEntity> searchEntityList, String condition) {
		GroupTableManager.getGroupTable().queryGroupsByNameCondition(searchEntityList,condition);
	}

	@Override
	public void queryGroupsByMemberCondition(List<GroupEntity> searchEntityList, String condition) {
		GroupTableManager.getGroupTable().queryGroupsByMemberCondition(searchEntityList,condition);
	}
	@Override
	public List<GroupEntity> queryAllGroupFromDb(){
		// Each call fills and returns a new list.
		ArrayList<GroupEntity> list = new ArrayList<GroupEntity>();
		GroupTableManager.getGroupTable().queryAll(list);
		return list;
	}

	@Override
	public String getMemberUserName(String groupId, int userId) {

		return GroupTableManager.getGroupMemberTable().queryMemberNick(groupId,userId);
	}
	@Override
	public void queryGroupsWithChat(List<ChatBox> chatBoxList){
		// When a my-groups fetch is due, the request is fired with no callback and chatBoxList is
		// left as passed in, so the caller gets no rows on this call.
		if(ReqTimeManager.getInstance().needReq(FUNC_ID_MY_GROUPS,"")){
			YueyunClient.getGroupService().reqGetMyGroups(null);
		}else{
			GroupTableManager.getGroupTable().queryGroupsWithChat(chatBoxList);
            // Each unread count is looked up in the message store by chat id and chat type and set
            // on the ChatBox, replacing any value the table query gave it.
            for (ChatBox chatBox : chatBoxList) {
                chatBox.setUnreadCount(ImManager.getService().queryUnreadMessageCountByChatId(chatBox.getChatId(), chatBox.getChatType()));
            }
		}
	}

	@Override
	public int getServiceId() {
		return 23;
	}


}
