/*
 * Serves the friend and user API: every read looks in MemoryCacheManager first, then in the
 * FriendTableManager tables, and some reads send a server request when the data is missing. Each
 * write or request builds a payload with FriendDataPackage and sends it through commonSend with a
 * command number, which FriendProcess later routes to the matching FriendServiceProcess handler.
 * FriendServiceShare holds the shared state: it gates repeated basic-info, extra-info and
 * invite-reply requests, keeps the lists of ids the server reported as missing, and keeps the
 * online ids. Results reach callers through the callbacks passed with each request or through the
 * direct UI callbacks.
 */
package com.dravivan.sdklib.module.friend.service;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.component.cache.MemoryCacheManager;
import com.dravivan.sdklib.component.sdk.GroupTaskSyncThread;
import com.dravivan.sdklib.module.auth.service.AuthManager;
import com.dravivan.sdklib.module.friend.local.FriendTableManager;
import com.dravivan.sdklib.module.friend.remote.FriendDataPackage;
import com.dravivan.sdklib.utils.PinyinUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.constant.ErrorCode;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.friend.IFriendService;
import com.dravivan.sdklib.yueyunsdk.friend.constant.FriendDefine;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInvite;
import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class FriendService extends BaseService implements IFriendService,
        FriendDefine {

	/**
	 * volatile, so that the double-checked locking in getFriendService publishes a fully built
	 * instance.
	 */
	private static volatile FriendService instance;

	public static IFriendService getFriendService() {

		if (instance == null) {
			synchronized (FriendService.class) {
				if (instance == null) {
					instance = new FriendService();
				}
			}
		}
		return instance;
	}

	private FriendService() {

	}

	@Override
	public FriendServiceShare getServiceShare() {
		return FriendServiceShare.getInstance();
	}

	@Override
    public String getUserNick(int userId) {
        // A cached, non-empty name is returned at once. Otherwise the overload below runs with no
        // callback, so the database or server fallback happens without notifying the UI.
        UserEntity userEntity = MemoryCacheManager.getUserInfoCache(userId);
        if (userEntity != null && !TextUtils.isEmpty(userEntity.getUserNameOrIid()))
            return userEntity.getUserNameOrIid();

        return getUserNick(userId,null);
    }

    @Override
	public String getUserNick(int userId, INotifyCallBack callBack) {

        UserEntity userEntity = MemoryCacheManager.getUserInfoCache(userId);
        if (userEntity != null) {
            String nickName = userEntity.getUserNameOrIid();
            if (!TextUtils.isEmpty(nickName)) {
                YLog.d("return local nick:" + nickName);
                if (callBack != null) {
                    // On a cache hit, the callback receives the cached entity with result code 0
                    // before the name is returned.
                    callbackUICustom(318767112, 0, callBack, userEntity);
                }
                return nickName;
            }
        }

        // Reached when the cache had no entry or the entry had an empty name.
        String nick = FriendTableManager.getUserBasicInfoTable().queryUserNick(
                userId);
        // With no stored nick, a basic-info request (command 8) is queued and the id is returned
        // as text, so user 42 reads as "42" until the info arrives.
        if (TextUtils.isEmpty(nick)) {
            reqUserBasicInfo(userId,callBack);
            YLog.d("getUserNick: return userId:" + userId);
            return String.valueOf(userId);
        }
        YLog.d("getUserNick:" + nick);
        if (callBack != null) {
            callbackUICustom(318767112, 0, callBack, userEntity);
        }
        return nick;
    }

    @Override
	public String getUserNickDB(int userId) {

        // Unlike getUserNick, this never sends a request. It may return null when neither the
        // cache nor the table has a name.
        UserEntity userEntity = MemoryCacheManager.getUserInfoCache(userId);

        if (userEntity != null &&
                !TextUtils.isEmpty(userEntity.getUserNameOrIid())) {
            return userEntity.getUserNameOrIid();
        }

        String nick = null;
        // For the logged-in user the name comes from AuthManager's self info instead of the
        // basic-info table.
        if(!isSelf(userId)){
            nick = FriendTableManager.getUserBasicInfoTable().queryUserNick(
                    userId);

        }else{
            nick = AuthManager.getService().getSelfInfo().getUserName();
        }


		return nick;

	}

	@Override
	public UserEntity queryUserDetailAutoReq(int userId,
			INotifyCallBack iFacadeCallBack) {

        YLog.dCaller("queryUserDetailAutoReq " + userId);

		UserEntity user = MemoryCacheManager.getUserInfoCache(userId);

		// A cached user counts as a hit only if it already holds extra info. Otherwise the full
		// record is reloaded from the table.
		if (user != null && user.hasLocalExtraInfo()) {
			return user;
		}
		
 		user = FriendTableManager.getUserExtraInfoTable().queryUserDetail(
				userId);

        // A missing name and missing extra info are requested separately, so one call can send
        // both command 8 and command 9. The local entity is returned at once, possibly incomplete.
        if (TextUtils.isEmpty(user.getUserName())) {
            reqUserBasicInfo(userId,iFacadeCallBack);
        }

        if (!user.hasLocalExtraInfo()) {
            reqUserExtraInfo(userId, iFacadeCallBack);
        }

		return user;

	}

	@Override
	public List<UserEntity> queryAllUserBasicFromDB() {
		return FriendTableManager.getUserBasicInfoTable().queryAllUserBasicInfo();
	}

	@Override
	public UserEntity queryUserBasicInfoDB(int query_userId) {

        UserEntity userEntity = MemoryCacheManager.getUserInfoCache(query_userId);

        // Any cached entry wins, even one without extra info. Only a cache miss reaches the table.
        if(userEntity != null) {
            return userEntity;
        }

        return FriendTableManager.getUserBasicInfoTable().queryOne(query_userId);

    }

	@Override
	public boolean isUserExist(int userId) {

        UserEntity userEntity = MemoryCacheManager.getUserInfoCache(userId);

        // A cache entry alone counts as existing. The table is checked only on a cache miss.
        if(userEntity != null) {
            return true;
        }

		return FriendTableManager.getUserBasicInfoTable().isUserExist(userId);

	}

	@Override
	public boolean isFriend(int userId) {

        // A hit in the cached friend-id set skips the friend table lookup.
        if(MemoryCacheManager.getFriendIIdsCache().contains(userId))
            return true;

		return FriendTableManager.getFriendTable().isExist(userId);

	}

	@Override
	public boolean haveUnAgree(int userId) {

		return FriendTableManager.getFriendInviteTable().haveUnAgree(userId);

	}

	@Override
	public int queryInviteCount() {

		return FriendTableManager.getFriendInviteTable().queryInviteCount();

	}

    @Override
    public void queryUsersByConditionDB(List<UserEntity> li, String condition) {

        FriendTableManager.getUserBasicInfoTable().queryUsersByCondition(li, condition);

    }

	@Override
	public void updateInviteReadStatus(int userId) {

		FriendTableManager.getFriendInviteTable().updateInviteReadStatus(userId);
	}

	@Override
	public void queryInvites(List<FriendInvite> li) {
		FriendTableManager.getFriendInviteTable().queryInvites(li);
	}

    @Override
    public String queryUserNickByConditionDB(Integer userId, String condition) {

        return FriendTableManager.getUserBasicInfoTable().queryUserNickByCondition(userId, condition);
    }

	@Override
	public FriendInvite queryNotifyTimestampMAX() {
		return (FriendInvite) FriendTableManager.getFriendInviteTable().queryNotifyTimestampMAX();
	}

	@Override
	public void queryInvitesNotify(List<INotifyEntry> li) {
		FriendTableManager.getFriendInviteTable().queryInvitesNotify(li);
	}

	@Override
	public UserEntity queryFriend(int userId) {
		return FriendTableManager.getFriendTable().queryOne(userId);
	}

	@Override
	public void reqUpdateHeadImg(String headFileName, INotifyCallBack callBack) {
		reqGetHeadFileParam(headFileName,callBack);
	}

	@Override
	public void reqModifyHeadPortrait(final String headFileName, final INotifyCallBack callBack) {

		// The upload is asynchronous. The head-post request (command 19) is sent only from
		// onSuccess, while cancel and failure both report UPLOAD_FILE_ERROR under command 19 to
		// the callback.
		String fileId = YFileHelper.getFileIdByName(headFileName);

		FTransObserver ftObserver = new FTransObserver() {

			@Override
			public void onCancel(FileTransferParam params, int rc) {
				callbackUIImmediately(19, ErrorCode.UPLOAD_FILE_ERROR, callBack);
			}

			@Override
			public void onFailure(FileTransferParam params, int rc) {
				callbackUIImmediately(19, ErrorCode.UPLOAD_FILE_ERROR, callBack);
			}

			@Override
			public void onOtherEvent(FileTransferParam params, int rc) {

			}

			@Override
			public void onProgress(FileTransferParam params, long sent, long total) {

			}

			@Override
			public void onSuccess(FileTransferParam params, int rc) {
				reqUploadNewHeadPost(headFileName,callBack);
			}
		};

		YueyunClient.getFTransManager().upload(fileId, "3", 8, YFileHelper.getPathByName(headFileName), ftObserver);

	}

	@Override
	public void updateUserNick(int userId, String newNick) {

        // Updates both the cache entry and the table, so a later read from either one sees the new
        // nick.
        UserEntity userEntity = MemoryCacheManager.getUserInfoCache(userId);
        if (userEntity != null) {
            userEntity.setUserName(newNick);
        }

		FriendTableManager.getUserBasicInfoTable().updateUserNick(userId,
				newNick);

	}

	@Override
	public List<UserEntity> queryAllFriendsFromDb() {

		return FriendTableManager.getFriendTable().queryAll();

	}

	private boolean isSelf(int userId) {
		return userId == AuthManager.getService().getSelfId();
	}

	@Override
	@Deprecated
	public UserEntity queryUserInfo(int userId) {
		// The logged-in user comes from AuthManager. For anyone else, a record that has a name but
		// an empty pinyin gets its pinyin computed with PinyinUtil.cn2py and its head file id set
		// on the returned entity.
		if (isSelf(userId)) {
			return AuthManager.getService().getSelfInfo();
		}
		UserEntity user = FriendTableManager.getUserExtraInfoTable()
				.queryUserDetail(userId);
		if (user != null && TextUtils.isEmpty(user.getPinyin())
				&& !TextUtils.isEmpty(user.getUserName())) {
			user.setPinyin(PinyinUtil.cn2py(user.getUserName()));
			user.setHeadFileId(YFileHelper.getHeadFileId(user.getUserId()));
		}
		return user;
	}

	@Override
	public UserEntity getUserInfo(int userId, INotifyCallBack iFacadeCallBack) {

        UserEntity userEntity = MemoryCacheManager.getUserInfoCache(userId);

        if (userEntity != null) {
            return userEntity;
        }

        YLog.d("no cache, query database");
        UserEntity user = FriendTableManager.getUserExtraInfoTable().queryUserDetail(userId);

        // When the table has no name, this sends a basic-info request with the given callback and
        // returns null. Callers must wait for that callback rather than rely on the return value.
        if (TextUtils.isEmpty(user.getUserName())) {
            reqUserBasicInfo(userId, iFacadeCallBack);
            return null;
        }

        return user;

    }

	@Override
	public void getUserInfoBatch(List<Integer> ids, final INotifyCallBack<UIData> callBack) {
		
		// The list is synchronized because the database tasks add entries on the group thread
		// while this loop adds cache hits on the calling thread.
		final List<UserEntity> localUserEntities = Collections.synchronizedList(new ArrayList<UserEntity>());
		
		final GroupTaskSyncThread groupTaskSyncThread = new GroupTaskSyncThread();

		// The group thread is started before any task is queued.
		groupTaskSyncThread.start();

		boolean needReq = false;


		for (int i = 0; i < ids.size(); i++) {

			int userId = ids.get(i);

			final UserEntity user = MemoryCacheManager.getUserInfoCache(userId);

			if (user != null) {

				localUserEntities.add(user);

			} else {

				final int userId_in = userId;

				// once all database lookups finish, request the users still missing from the server;
				// set before the lookup is queued, so a lookup that ends at once still finds it
				groupTaskSyncThread.setGroupNotify(new Runnable() {

					@Override
					public void run() {
						List<Integer> ids = groupTaskSyncThread.getDataResult("need_req_list");
						if (ids == null || ids.isEmpty()) {
							runOnUIThreadObj(callBack, new UIData(318767119, 0, localUserEntities));
							return;
						}
						reqUserBasicInfoBatch(ids, new INotifyCallBack<UIData>() {

							@Override
							public void notifyCallBack(UIData data) {

								if (data.getErrorCode() == 0) {
									List<UserEntity> entityList = (List<UserEntity>) data.getData();

									// Adds the locally found users to the server's list, so the
									// callback gets one combined result.
									entityList.addAll(localUserEntities);

									callBack.notifyCallBack(data);
								} else {

									callBack.notifyCallBack(data);
								}

							}

						});
					}

				});

				groupTaskSyncThread.addTask(new Runnable() {
					@Override
					public void run() {
						UserEntity user = FriendTableManager.getUserExtraInfoTable().queryUserDetail(userId_in);
						if (user != null) {
							localUserEntities.add(user);
						} else {
							// A user missing from the table is recorded under "need_req_list" for
							// the group-completion step.
							groupTaskSyncThread.addDataResult("need_req_list", userId_in);
						}

						// Marks this lookup as finished, whether it found the user or not.
						groupTaskSyncThread.taskComplete();
					}
				});

				needReq = true;

			}

			// Only when every id was a cache hit is the callback run here, directly on the
			// caller's thread, after the last id. For example, ids [5, 7] that are both cached
			// give one callback carrying both entities.
			if (i == ids.size() - 1 && !needReq) {

				callBack.notifyCallBack(new UIData(318767119, 0, localUserEntities));

			}
		}

	}

	@Override
	public void reqAddFriend(int userId, String message,
			INotifyCallBack callBack) {
		// Command 2 sends the invite message to userId. FriendProcess routes the reply to
		// handleAddFriend.
		commonSend(2, 0, userId, FriendDataPackage.createAddFriend("", message),callBack);
	}

	@Override
	public void reqDelFriend(int userId, INotifyCallBack callBack) {
		commonSend(5, 0, userId, "", userId, callBack);
	}

	@Override
	public void reqSearchFriend(String keyword, INotifyCallBack callBack) {
		commonSend(1,FriendDataPackage.createSearchFriend(keyword),callBack);
	}

	@Override
	public void reqReplyFriendInvite(boolean isAgree, int iId, String remark, String group, INotifyCallBack callBack) {

		// Only acceptances are sent. A refusal returns without any request, and so does an id that
		// is already a friend.
		if(!isAgree) {
			return;
		}

		if(isFriend(iId)) {
			return;
		}

		// When the share's insertReplyInviteReq returns false, no reply is sent. The Pair carries
		// the id and the agree flag, which is always true by this point.
		boolean needReq = getServiceShare().insertReplyInviteReq(iId);

		if (!needReq) {
			return;
		}

		commonSend(4, 0, iId, FriendDataPackage.createReplyFriendInvite(isAgree,remark,group),
                new Pair<Integer,Boolean>(iId,isAgree), callBack);
	}

	@Override
	public void reqAddFriendPass(int userId,INotifyCallBack callBack) {

		commonSend(18, 0, userId, "", userId, callBack);

	}

	@Override
	public void reqUserBasicInfo(int userId,INotifyCallBack callBack) {


		// When addUserBasicReq returns false, no request is sent.
		boolean needReq = getServiceShare().addUserBasicReq(userId);

		if(!needReq) {
			return;
		}

		List<String> userIds= getServiceShare().getUserBasicInfoNotExistList();


		// Ids in the share's basic-info not-exist list are skipped. That list holds strings, so
		// user 42 is matched as "42".
		if(userIds.contains("" + userId))
		{
			return ;
		}

		commonSend(8, 0, userId, "", userId, callBack);
	}

	@Override
	public void reqUserExtraInfo(int userId, INotifyCallBack callBack) {

		// Follows the same two gates as reqUserBasicInfo, but uses the extra-info lists and
		// command 9.
		boolean needReq = getServiceShare().addUserExtraReq(userId);

		if(!needReq) {
			return;
		}
		
		List<String> userIds= getServiceShare().getUserExtraInfoNotExistList();

		if(userIds.contains("" + userId))
		{
			return ;
		}

 		commonSend(9, 0, userId, "", userId, callBack);

	}

	private void modifySelfExtraInfo(Integer sexFlag, String birthday, String signature, INotifyCallBack callBack) {

        String param = FriendDataPackage.createModifySelfExtraInfo(sexFlag, birthday, signature);

		// The entity carries the same three values as the payload and travels with command 10 to
		// its reply handler.
		UserEntity user = new UserEntity();

        user.setSexFlag(sexFlag);
        user.setBirthday(birthday);
        user.setSignature(signature);

        commonSend(10, param, user, callBack);
	}

	@Override
    public void reqModifyOtherInfo(int userId,int sexFlag, String signature, String hiredate, INotifyCallBack callBack) {

        String param = FriendDataPackage.createModifyOtherInfo(sexFlag,hiredate,signature);

        UserEntity user = new UserEntity();
        user.setUserId(userId);
        user.setSexFlag(sexFlag);
        // The hiredate value is stored in the entity's birthday field.
        user.setBirthday(hiredate);
        user.setSignature(signature);

        commonSend(24, 0, userId, param, user, callBack);
    }

	@Override
	public void reqModifyBirthday(String birthStr, INotifyCallBack callBack) {

		UserEntity user = AuthManager.getService().getSelfInfo();

		// Each single-field change resends all three fields and takes the other two from the
		// current self info. For example, reqModifySex(true) sends sexFlag 1, and false sends 2,
		// together with the existing birthday and signature.
		modifySelfExtraInfo(user.getSexFlag(), birthStr, user.getSignature(), callBack);

	}

	@Override
	public void reqModifySex(boolean isMale, INotifyCallBack callBack) {

		UserEntity user = AuthManager.getService().getSelfInfo();

		modifySelfExtraInfo(isMale == true ? 1 : 2, user.getBirthday(),
                user.getSignature(), callBack);

	}

	@Override
	public void reqModifySignature(String singature, INotifyCallBack callBack) {

		UserEntity user = AuthManager.getService().getSelfInfo();

		modifySelfExtraInfo(user.getSexFlag(),
                user.getBirthday(), singature, callBack);
	}

	@Override
	public void reqModifyPassword(String oldPwd, String newPwd,INotifyCallBack callBack) {

		// The old password travels with command 11 as the value handed to the reply handler.
		commonSend(11, FriendDataPackage.createModifyPWD(oldPwd, newPwd),oldPwd,callBack);

	}

	@Override
	public void reqBindCellPhone(String cellPhone, String codeToken, INotifyCallBack callBack) {

		commonSend( 12, FriendDataPackage.createBindCellP(cellPhone, codeToken),callBack);

	}

	@Override
	public void reqModifyNick(final String newNick,INotifyCallBack callBack) {
		commonSend(13, FriendDataPackage.createModifyNick(newNick),newNick,callBack);
	}

	private void reqUploadNewHeadPost(String headFileName,INotifyCallBack callBack) {
		commonSend(19,"",headFileName,callBack);
	}

	@Override
	public void reqGetValidateCode(String cellPhone, INotifyCallBack callBack) {

		commonSend(14, FriendDataPackage.createGetValidateCode(cellPhone),callBack);

	}

	@Override
    public void reqFriendPost(long timestamp) {

        // Sent without a callback, so no result reaches the UI directly.
        commonSend(16, FriendDataPackage.createFriendPost(timestamp),timestamp,null);

    }

	@Override
	public boolean isUserOnline(int userId) {

		// Online ids are kept as strings, so the int id is converted before the lookup.
		return getServiceShare().getOnlines().contains(
				String.valueOf(userId));

	}

    @Override
    @Deprecated
    public void queryUsers(List<UserEntity> li) {

        FriendTableManager.getUserBasicInfoTable().queryAllUserBasicInfo();
    }

	@Override
	public void reqUserBasicInfoBatch(List<Integer> userIds, INotifyCallBack callBack) {

		List<Integer> needInfoUserIds = new ArrayList<>();

		for (int i = 0; i < userIds.size(); i++) {

			// Null entries are logged and skipped.
			if (userIds.get(i) == null) {
				YLog.e("userId is null");
				continue;
			}

			Integer userId = userIds.get(i);

			// An id already in the not-exist list is skipped. Each new id is added to that list
			// before sending, so a repeat call for the same id sends nothing.
			if(getServiceShare().getUserNotExistList().contains(userId)) {
				continue;
			}

			getServiceShare().getUserNotExistList().add(userId);

			needInfoUserIds.add(userId);

			// send in chunks of 30 users per request
			if (needInfoUserIds.size() == 30) {


                reqUserBasicInfoBatchImpl(needInfoUserIds,callBack);
                // The payload for this chunk has already been built from the list, so clearing it
                // only starts the next chunk.
                needInfoUserIds.clear();
            }

		}
		
		// Sends the leftover chunk of fewer than 30 ids, if any.
		if(needInfoUserIds.size() != 0) {

            reqUserBasicInfoBatchImpl(needInfoUserIds,callBack);

            needInfoUserIds.clear();
        }
	}


    private void reqUserBasicInfoBatchImpl(List<Integer> needInfoUserIds,INotifyCallBack callBack) {

        commonSend(15, FriendDataPackage.createBasicInfoBatch(needInfoUserIds),callBack);

    }

	@Override
	public void reqAddOrgChangeFriendRemarks(int userId, String name,INotifyCallBack callBack) {
		// Command 21 sets or changes the remark on userId.
		commonSend(21, 0, userId, FriendDataPackage.createAddOrChangeFriendRemarks(name),callBack);
	}


    private void reqGetHeadFileParam(String headFileName, final INotifyCallBack callBack) {
    }

	@Override
	public int getServiceId() {
		return 19;
	}

}
