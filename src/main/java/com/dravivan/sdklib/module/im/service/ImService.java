/*
 * Runs the client side of instant messaging: it builds outgoing text, location, expression, share,
 * custom, media and file messages, sends them and tracks their status, and it downloads the files
 * of received messages. A text-like send goes through sendWordMessageImpl: the message is stored
 * in NewImMessageHolder and the database, sent with asyncRequest, and its flow id and status are
 * recorded in ImServiceShare. A media or file send first uploads through FTransManager;
 * uploadObserver then calls sendMediaMessageImpl once the upload succeeds. Database writes are
 * queued on getServiceShare().msgSigleThreadPool so that they run off the caller's thread.
 * Listeners learn of status changes and progress through notifyUI, and the rest of the class
 * passes queries and updates through to the message, chat buffer and chat box tables.
 */
package com.dravivan.sdklib.module.im.service;

import android.os.SystemClock;
import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.component.filetcp.FTransManager;
import com.dravivan.sdklib.component.rmlib.ReqParam;
import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.module.common.NewImMessageHolder;
import com.dravivan.sdklib.module.group.local.GroupTableManager;
import com.dravivan.sdklib.module.im.entities.MessageFileTransTask;
import com.dravivan.sdklib.module.im.local.ImTableManager;
import com.dravivan.sdklib.module.im.remote.MessagePackage;
import com.dravivan.sdklib.module.im.service.chatbox.ChatBoxHandler;
import com.dravivan.sdklib.module.im.service.chatbox.ChatBoxManager;
import com.dravivan.sdklib.module.im.service.chatbox.IImMessageHandler;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.common.constant.ErrorCode;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.component.file.http.MessageFileProgress;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.im.ICustomMessageProcess;
import com.dravivan.sdklib.yueyunsdk.im.IImService;
import com.dravivan.sdklib.yueyunsdk.im.ShareForwardHelper;
import com.dravivan.sdklib.yueyunsdk.im.constant.ImDefine;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBuffer;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatCacheItem;
import com.dravivan.sdklib.yueyunsdk.im.entities.CustomMessageContent;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageType;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageSearchResult;
import com.dravivan.sdklib.yueyunsdk.im.entities.ReadMsgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *
 * Im消息服务
 */

final class ImService extends BaseService implements ImDefine, IImService{

	private static final String TAG = ImService.class.getSimpleName();

	/**
	 * Volatile so that the double-checked locking in getInstance never hands another thread a
	 * reference to an object that is not fully built.
	 */
	private static volatile ImService instance;
	/**
	 * Set by registCustomMessageProcess and only returned by getCustomMessageProcess; it stays
	 * null until something registers a process.
	 */
	private ICustomMessageProcess customMessageProcess;

	/**
	 * Lazily creates the one instance. The unsynchronized check keeps later calls lock-free, and
	 * the second check inside the lock stops two threads that race here from each building an
	 * instance.
	 */
	public static ImService getInstance() {
		if (instance == null) {
			synchronized (ImService.class) {
				if (instance == null) {
					instance = new ImService();
				}
			}
		}
		return instance;
	}

	/**
	 * Because the constructor runs only once, ChatBoxHandler is added to the shared handler list
	 * once, and it comes before any handler added later through addImMessageHandler.
	 */
	private ImService() {
		addImMessageHandler(ChatBoxHandler.getInstance());
	}

	@Override
	public int getServiceId() {
		// The same 21 is passed as the first code to commonRevokeSend by both revoke methods
		// below.
		return 21;
	}

	@Override
	public boolean isMsgSending(String messageId) {
		// A message id goes into this list when a text-like, media or file send starts, so this
		// returns true for a message whose send has begun.
		return this.getServiceShare().getMsgSendingList().contains(messageId);
	}

	@Override
	public void revokeRequest(String messageId, String otherId, INotifyCallBack callBack) {
		// An empty or null message id is ignored without calling back. otherId is parsed with
		// Integer.parseInt, so a value that is not a number throws NumberFormatException here.
		if (!TextUtils.isEmpty(messageId)) {
			commonRevokeSend(messageId.getBytes(), "".getBytes(), 21, 22, YueyunClient.getSelfId(), Integer.parseInt(otherId), callBack);
		}
	}

	@Override
	public void revokeGroupRequest(String msgId, String chatId, INotifyCallBack callBack) {
		// Unlike revokeRequest this does not check for an empty id, and the group revoke carries a
		// body from MessagePackage, where the single-chat revoke sends an empty one. A chatId that
		// is not a number throws NumberFormatException.
		String content = MessagePackage.createGroupRevokeMessage(Integer.parseInt(chatId));
		commonRevokeSend(msgId.getBytes(), content.getBytes(), 21, 23, YueyunClient.getSelfId(), Integer.parseInt(chatId), callBack);
	}

	/******************************聊天消息*******************************/
	@Override
	public ImServiceShare getServiceShare() {
		// All shared send state lives in the ImServiceShare singleton: the sending list, flow id
		// to message params, handlers and the executors.
		return ImServiceShare.getInstance();
	}

	@Override
	public void reqSendWordMessage(String msgContent, String chatId, int chatType, INotifyCallBack callBack) {
		reqSendWordMessageInner(msgContent, chatId, chatType, null, callBack);
	}

	@Override
	public void reqSendWordMessageReply(String msgContent, String chatId, int chatType, ImMessage msgReply, INotifyCallBack callBack) {
		reqSendWordMessageInner(msgContent, chatId, chatType, msgReply, callBack);
	}

	/**
	 * Splits long text into parts of at most 300 characters, each sent as its own message.
	 * Example: 650 characters give (649 / 300) + 1 = 3 packets of 300, 300 and 50 characters;
	 * exactly 600 give 599 / 300 + 1 = 2 packets. Empty text still gives one packet, because -1 /
	 * 300 truncates to 0, and that packet is sent with empty content.
	 */
	private void reqSendWordMessageInner(String msgContent, String chatId, int chatType, ImMessage msgReply, INotifyCallBack callBack) {
		long sendTimestamp;
		final int MAX_MSG_LENGTH_PER_PACKET = 300;
		final int packetNum = (msgContent.length() - 1) / MAX_MSG_LENGTH_PER_PACKET + 1;
		for(int i = 0; i < packetNum; i++) {
			// Each packet's timestamp is later than the previous one, so the parts of one
			// long text keep their order and no two parts share a timestamp.
			sendTimestamp = DateUtil.uniqueTime();
			// Only the last packet takes the remainder; for 650 characters it is 650 - 2 * 300 =
			// 50, and the substring runs from 600 to 650.
			int contentLengthPerPacket = i == packetNum - 1 ? msgContent.length() - i * MAX_MSG_LENGTH_PER_PACKET : MAX_MSG_LENGTH_PER_PACKET;
			String msgContentPart = msgContent.substring(i * MAX_MSG_LENGTH_PER_PACKET, contentLengthPerPacket + i * MAX_MSG_LENGTH_PER_PACKET);
			ImMessage msg = new ImMessage(SdkProtocol.getSelfId(), chatId, MessageType.TYPE_WORD, msgContentPart, sendTimestamp);
			msg.setChatType(chatType);
			setupReplyMsg(msgReply, msg);
			// Every part is a separate message with its own id, and each one receives the same
			// reply data and callback, so the callback can fire once per part.
			sendWordMessageImpl(msg, callBack, false);
		}
	}

	/**
	 * Copies the replied message's sender, id and timestamp into the new message; with no reply,
	 * the message is explicitly marked as not a reply.
	 */
	private void setupReplyMsg(ImMessage msgReply, ImMessage msg) {
		if(msgReply != null) {
			msg.setReplyMsg(true);
			msg.setBeRepliedIid(msgReply.getSenderId());
			msg.setBeRepliedMsgId(msgReply.getMessageId());
			msg.setBeRepliedTimestamp(msgReply.getTimestamp());
		}
		else {
			msg.setReplyMsg(false);
		}
	}

	/**
	 * Common path for every message that is sent as a single request. On a first send the message
	 * is stored and announced and then onReqSendMsg records the result. On a resend the status is
	 * set here and listeners are notified directly. In both cases the final status is written to
	 * the database afterwards.
	 */
	private void sendWordMessageImpl(final ImMessage msg, INotifyCallBack callBack, final boolean isResend) {
		YLog.d(msg.toString());

		// The id is added before the request goes out, so isMsgSending already reports true while
		// asyncRequest runs.
		this.getServiceShare().getMsgSendingList().add(msg.getMessageId());
		ReqParam reqParam;
		// The body depends on the type: expressions and registered custom or share types get their
		// own packaging, and every other type is packed as text. The command id comes from
		// judgeWordMsgCid in all three cases.
		if (msg.getMsgType() == MessageType.TYPE_EXPRESSION) {
			reqParam = this.createReqParam(judgeWordMsgCid(msg), msg.getSenderId(), Integer.parseInt(msg.getChatId()),
					MessagePackage.createExpressionMessage(msg));
		} else if (msg.getMsgType() == MessageType.TYPE_OTHER_SHARE_TO_CHAT || isRegisteredCustomType(msg.getMsgType())){
			reqParam = this.createReqParam(judgeWordMsgCid(msg), msg.getSenderId(), Integer.parseInt(msg.getChatId()),
					MessagePackage.createOtherMessage(msg));
		} else {
			reqParam = this.createReqParam(judgeWordMsgCid(msg), msg.getSenderId(), Integer.parseInt(msg.getChatId()),
					MessagePackage.createWordMessage(msg));
		}
		// Status 10 is set before beforeSendMessage, so the row it inserts and the message that
		// handlers see both carry 10.
		msg.setStatus(10);
		if(YueyunConfigs.hasMessageReceipt()) {
			msg.setReceiptStatus(-1);
		}

		if (!isResend) {
			//首次发送时先入库并通知处理器
			this.beforeSendMessage(msg);
		}

		// A flow id above 1 is treated as a request that was queued; 1 or less marks the message
		// failed with status 2, both here and in onReqSendMsg.
		final long flowID = asyncRequest(reqParam);
		if(!isResend) {
			YLog.d("onReqSendMsg");
			onReqSendMsg(msg, flowID, callBack, 352321792);
		}
		else {
			// On resend the flow id is mapped to the message through putParam, in the same way
			// onReqSendMsg does for a first send.
			if (flowID > 1) {
				msg.setStatus(4);
				if(YueyunConfigs.hasMessageReceipt()) {
					msg.setReceiptStatus(-1);
				}
				this.getServiceShare().putParam(flowID, msg);
			} else {
				msg.setStatus(2);
				if(YueyunConfigs.hasMessageReceipt()) {
					msg.setReceiptStatus(-1);
				}
			}
			this.notifyMessageStatus(msg);
		}

		// This update is queued on msgSigleThreadPool after the insert that beforeSendMessage
		// queued on the same executor. On resend with receipts the timestamp is also rewritten,
		// because reqResendMessage gave the message a new time.
		this.getServiceShare().msgSigleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ImTableManager.getMessageTable().updateMsgStatusByMsgId(msg.getMessageId(), msg.getStatus());
				if(YueyunConfigs.hasMessageReceipt()) {
					if(isResend) {
						ImTableManager.getMessageTable().updateMsgReceiptStatusAndTime(msg.getMessageId(), msg.getReceiptStatus(), msg.getTimestamp());
					}
					else {
						ImTableManager.getMessageTable().updateMsgReceiptStatus(msg.getMessageId(), msg.getReceiptStatus());
					}
				}
			}
		});

	}

	/**
	 * Base values of custom message types. A message of such a type has the type value OR
	 * MessageType.TYPE_OTHER, as built in reqSendCustomMessage. Duplicates are allowed and the
	 * order has no effect on matching.
	 */
	private List<Integer> customMessageTypes = new ArrayList<>();

	/**
	 * Example: once 5 is registered, a message whose type equals 5 | MessageType.TYPE_OTHER
	 * matches. Every registered value is checked in turn until one matches.
	 */
	private boolean isRegisteredCustomType(int msgType) {
		for (Integer type : customMessageTypes) {
			if (msgType == (type | MessageType.TYPE_OTHER)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps chat type, message type and the receipt setting to a command id. With receipts on, chat
	 * type 2 has its own ids and every other chat type shares the second set. With receipts off,
	 * only chat types 2 and 1 are mapped. Example: receipts off, chat type 1, TYPE_LOCATION gives
	 * 11; with receipts on it gives 37.
	 */
	private int judgeWordMsgCid (ImMessage msg) {
		int cid = 0;
		if(YueyunConfigs.hasMessageReceipt()) {
			if(2 == msg.getChatType()) {
				switch (msg.getMsgType()) {
					case MessageType.TYPE_WORD:
					case MessageType.TYPE_SYSTEM_WELCOME_ADD_GROUP:
						cid = 40;
						break;
					case MessageType.TYPE_LOCATION:
						cid = 45;
						break;
					case MessageType.TYPE_EXPRESSION:
						cid = 46;
						break;
					case MessageType.TYPE_OTHER:
					case MessageType.TYPE_OTHER_SHARE_TO_CHAT:
						cid = 47;
						break;
				}
				// With receipts enabled, as in the branches without receipts, a registered custom
				// type is compared as the value OR 0x2000, which is how
				// reqSendCustomMessage builds the message type.
				if(isRegisteredCustomType(msg.getMsgType())) {
					cid = 47;
				}
			}
			else {
				// This branch covers every chat type except 2, so with receipts on,
				// TYPE_SYSTEM_WELCOME_ADD_GROUP gets an id only in group chat.
				switch (msg.getMsgType()) {
					case MessageType.TYPE_WORD:
						cid = 32;
						break;
					case MessageType.TYPE_LOCATION:
						cid = 37;
						break;
					case MessageType.TYPE_EXPRESSION:
						cid = 38;
						break;
					case MessageType.TYPE_OTHER:
					case MessageType.TYPE_OTHER_SHARE_TO_CHAT:
						cid = 39;
						break;
				}
				if(isRegisteredCustomType(msg.getMsgType())) {
					cid = 39;
				}
			}
		}
		else {
			if(2 == msg.getChatType()) {
				switch (msg.getMsgType()) {
					case MessageType.TYPE_WORD:
					case MessageType.TYPE_SYSTEM_WELCOME_ADD_GROUP:
						cid = 14;
						break;
					case MessageType.TYPE_LOCATION:
						cid = 19;
						break;
					case MessageType.TYPE_EXPRESSION:
						cid = 20;
						break;
					case MessageType.TYPE_OTHER:
					case MessageType.TYPE_OTHER_SHARE_TO_CHAT:
						cid = 21;
						break;
				}

				// The registered custom types are searched only when no fixed case matched, and
				// the first match ends the loop.
				if (cid == 0) {
					for (int loop = 0; loop < customMessageTypes.size(); loop++) {
						YLog.d("msg.getMsgType():" + msg.getMsgType() + " " + customMessageTypes.get(loop) + " " + (customMessageTypes.get(loop) | MessageType.TYPE_OTHER));
						if (msg.getMsgType() == (customMessageTypes.get(loop) | MessageType.TYPE_OTHER)) {
							cid = 21;
							break;
						}
					}
				}

			} else if (1 == msg.getChatType()){
				switch (msg.getMsgType()) {
					case MessageType.TYPE_WORD:
						cid = 6;
						break;
					case MessageType.TYPE_LOCATION:
						cid = 11;
						break;
					case MessageType.TYPE_EXPRESSION:
						cid = 12;
						break;
					case MessageType.TYPE_OTHER:
					case MessageType.TYPE_OTHER_SHARE_TO_CHAT:
						cid = 13;
						break;
				}

				if (cid == 0) {
					for (int loop = 0; loop < customMessageTypes.size(); loop++) {
						YLog.d("msg.getMsgType():" + msg.getMsgType() + " " + customMessageTypes.get(loop) + " " + (customMessageTypes.get(loop) | MessageType.TYPE_OTHER));
						if (msg.getMsgType() == (customMessageTypes.get(loop) | MessageType.TYPE_OTHER)) {
							cid = 13;
							break;
						}
					}
				}

			}
		}

		// A result of 0 is only logged here and is returned as it is.
		if(cid == 0) {
			YLog.e("cid = 0");
		}

		return cid;
	}

	@Override
	public void reqSendLocationMessage(String msgContent, String chatId, int chatType, INotifyCallBack callBack) {
		reqSendLocationMessageImpl(msgContent, chatId, chatType, null, callBack);
	}

	@Override
	public void reqSendLocationMessageReply(String msgContent, String chatId, int chatType, ImMessage msgReply, INotifyCallBack callBack) {
		reqSendLocationMessageImpl(msgContent, chatId, chatType, msgReply, callBack);
	}

	/**
	 * A location is sent as a single text-like message whose content is msgContent exactly as
	 * given, with no format check here.
	 */
	public void reqSendLocationMessageImpl(String msgContent, String chatId, int chatType, ImMessage msgReply, INotifyCallBack callBack) {
		long sendTimestamp = DateUtil.uniqueTime();

		ImMessage msg = new ImMessage(SdkProtocol.getSelfId(), chatId, MessageType.TYPE_LOCATION, msgContent, sendTimestamp);
		msg.setChatType(chatType);
		setupReplyMsg(msgReply, msg);
		sendWordMessageImpl(msg, callBack, false);

	}

	@Override
	public void reqSendGifMessage(String resourceName, String chatId, int chatType, INotifyCallBack callBack) {
		// The GIF variants pass the fixed expression id "EId-gif-v1" and use the resource name as
		// both the content and the expression name.
		reqSendExpressionMessageImpl(resourceName, "EId-gif-v1", resourceName, chatId, chatType, null, callBack);
	}

	@Override
	public void reqSendExpressionMessage(String msgContent, String expressionId, String expressionName, String chatId, int chatType, INotifyCallBack callBack) {
		reqSendExpressionMessageImpl(msgContent, expressionId, expressionName, chatId, chatType, null, callBack);
	}

	@Override
	public void reqSendGifMessageReply(String msgContent, String chatId, int chatType, ImMessage msgReply, INotifyCallBack callBack) {
		reqSendExpressionMessageImpl(msgContent, "EId-gif-v1", msgContent, chatId, chatType, msgReply, callBack);
	}

	/**
	 * Expression id and name are set before sendWordMessageImpl so that
	 * MessagePackage.createExpressionMessage can read them.
	 */
	private void reqSendExpressionMessageImpl(String msgContent, String expressionId, String expressionName, String chatId, int chatType, ImMessage msgReply, INotifyCallBack callBack) {
		long sendTimestamp = DateUtil.uniqueTime();

		ImMessage msg = new ImMessage(SdkProtocol.getSelfId(), chatId, MessageType.TYPE_EXPRESSION, msgContent, sendTimestamp);
		msg.setExpressionId(expressionId);
		msg.setExpressionName(expressionName);
		msg.setChatType(chatType);
		setupReplyMsg(msgReply, msg);
		sendWordMessageImpl(msg, callBack, false);

	}

	/**
	 * 自定义消息
	 * @param customMessageContent
	 * @param chatId
	 * @param chatType
	 */
	@Override
	public void reqSendCustomMessage(CustomMessageContent customMessageContent, int chatId, int chatType, INotifyCallBack callBack) {
		reqSendCustomMessage(customMessageContent, chatId, chatType, null, callBack);
	}

	@Override
	public void reqSendCustomMessageReply(CustomMessageContent customMessageContent, int chatId, int chatType, ImMessage msgReply, INotifyCallBack callBack) {
		reqSendCustomMessage(customMessageContent, chatId, chatType, msgReply, callBack);
	}

	/**
	 * The message type is the custom type OR MessageType.TYPE_OTHER, so isRegisteredCustomType
	 * matches it only if that custom type was added with addCustomMessageType. The content object
	 * is kept on the message next to the packed body.
	 */
	private void reqSendCustomMessage(CustomMessageContent customMessageContent, int chatId, int chatType, ImMessage msgReply, INotifyCallBack callBack) {
		long sendTimestamp = DateUtil.uniqueTime();
		YLog.d(customMessageContent.toString());
		ImMessage msg = new ImMessage(SdkProtocol.getSelfId(), String.valueOf(chatId), customMessageContent.getCustomMsgType() | MessageType.TYPE_OTHER, MessagePackage.createCustomMessageBody(customMessageContent.getCustomMsgType(), customMessageContent.getVersion(),  customMessageContent.getExtJsonString(),  customMessageContent.getDesc()), sendTimestamp);
		msg.setChatType(chatType);
		msg.setCustomMessageContent(customMessageContent);
		setupReplyMsg(msgReply, msg);
		sendWordMessageImpl(msg, callBack, false);
	}

	/******************************媒体消息*******************************/
	@Override
	public void reqSendMediaMessage(FileParam fileParam, String chatId, int chatType, INotifyCallBack callBack) {
		reqSendMediaMessageImpl(fileParam, chatId, chatType, null, callBack);
	}

	@Override
	public void reqSendMediaMessageReply(FileParam fileParam, String chatId, int chatType, ImMessage msgReply, INotifyCallBack callBack) {
		reqSendMediaMessageImpl(fileParam, chatId, chatType, msgReply, callBack);
	}

	/**
	 * Builds the message, announces it to the caller and stores it, starts thumbnail generation
	 * for pictures, and then uploads over TCP. The message is sent only when uploadObserver
	 * reports success.
	 */
	private void reqSendMediaMessageImpl(FileParam fileParam, String chatId, int chatType, ImMessage msgReply, INotifyCallBack callBack) {
		final String fileName = fileParam.getFileName();
		// The file name must contain a dot: the local file id is everything before the first one,
		// so "abc.jpg" gives "abc" and "a.b.jpg" gives "a". A name with no dot makes substring
		// throw.
		final String initFileId = fileName.substring(0, fileName.indexOf("."));
		fileParam.setFileId(initFileId);

		final int selfId = SdkProtocol.getSelfId();

		//生成消息
		final int fileType = fileParam.getFileType();
		final ImMessage msg = new ImMessage(selfId, chatId, ImMessage.fileTypeToMessageType(fileType), initFileId, DateUtil.uniqueTime());
		msg.setChatType(chatType);
		setupReplyMsg(msgReply, msg);

		// File type 1 carries photo ratio and pixel size; every other file type carries only a
		// duration.
		if(fileType == 1) {
			msg.setPhotoRadio(YFileHelper.getPhotoRadio(fileParam.getFileName()));
			msg.setPicWidth(fileParam.getPicW());
			msg.setPicHeight(fileParam.getPicH());
		} else {
			msg.setDuration(fileParam.getDuration());
		}
		msg.setStatus(10);  //设置消息状态
		if(YueyunConfigs.hasMessageReceipt()) {
			msg.setReceiptStatus(-1);
		}

		this.getServiceShare().getMsgSendingList().add(msg.getMessageId());
		YLog.d(TAG + " sendMediaMessageTcp msg: " + msg.toString());
		// The callback gets the message with status 10 before it is stored, so a UI can show it at
		// once.
		this.callbackUICustom(352321792, 0, callBack, msg);
		this.beforeSendMessage(msg);

		// The thumbnail is built on the fixed pool at the same time as the upload; the upload path
		// does not wait for it.
		final boolean isNeedThumb = (fileParam.getFileType() == 1);
		ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
			@Override
			public void run() {
				if(isNeedThumb) {
					BitmapUtils.generateThumbByPath(YFileHelper.getExistPathById(initFileId));
				}
			}
		});

		final String filePath = YFileHelper.getPathByName(fileParam.getFileName());
		uploadFileTcp(msg, initFileId, fileType, filePath, callBack);
	}

	/**
	 * Used when the file already exists on the server: the upload is skipped and the message goes
	 * straight to sendMediaMessageImpl. Its status stays whatever forwardMessage set.
	 */
	private void reqForwardMediaMessage(ImMessage msg, INotifyCallBack callBack) {
		YLog.d(TAG + " reqForwardMediaMessage: " + msg.toString());

		this.getServiceShare().getMsgSendingList().add(msg.getMessageId());
		if(YueyunConfigs.hasMessageReceipt()) {
			msg.setReceiptStatus(-1);
		}

		this.callbackUICustom(352321792, 0, callBack, msg);
		this.beforeSendMessage(msg);

		sendMediaMessageImpl(msg, callBack);
	}

	/**
	 * 资源转发需要底层先上传源文件再发送一条新的消息
	 * @param msg
	 * @param callBack
	 */
	private void reqForwardMediaMessageWithUpload(ImMessage msg, INotifyCallBack callBack) {
		YLog.d(TAG + " reqForwardMediaMessageWithUpload: " + msg.toString());

		// Rebuilds a FileParam from the message so that the file is uploaded again under a new
		// message.
		final int fileType = ImMessage.msgTypeToFileType(msg.getMsgType());
		final String fileName = YFileHelper.makeFileName(msg.getMsgContent(), fileType);
		FileParam fileParam = new FileParam();
		fileParam.setFileName(fileName);
		// These literal message types map to file types: 2 to 1, with the picture size read from
		// the local file, and 1, 3 and 4 to 2, 3 and 4 with the duration. For any other value the
		// file type is not set.
		if(2 == msg.getMsgType()) {
			fileParam.setFileType(1);
			String picSelectPath = YFileHelper.getPathByName(fileName);
			fileParam.setPicW(BitmapUtils.getBitmapWidthHeight(picSelectPath)[0]);
			fileParam.setPicH(BitmapUtils.getBitmapWidthHeight(picSelectPath)[1]);
		}
		else if(1 == msg.getMsgType()) {
			fileParam.setFileType(2);
			fileParam.setDuration(msg.getDuration());
		}
		else if(3 == msg.getMsgType()) {
			fileParam.setFileType(3);
			fileParam.setDuration(msg.getDuration());
		}
		else if(4 == msg.getMsgType()) {
			fileParam.setFileType(4);
			fileParam.setDuration(msg.getDuration());
		}

		// This goes through the public media entry point, which creates a new message with its own
		// id and timestamp; the forwarded message object passed in is not itself sent or stored.
		YueyunClient.getImService().reqSendMediaMessage(fileParam, msg.getChatId(), msg.getChatType(), callBack);
	}

	/**
	 * 文件上传监听
	 */
	private FTransObserver uploadObserver = new FTransObserver() {

		// Runs the work on msgSigleThreadPool. A nonzero errorCode reaching onSuccess is still
		// handled as a failed upload by handleImFileUploadResult.
		@Override
		public void onSuccess(final FileTransferParam param, final int errorCode) {
			YLog.d(param.toString());
			getServiceShare().msgSigleThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					ImMessage msg = getNewMessage(param);
					if (msg == null) {
						YLog.d(TAG, "upload onSuccess() -- message is null, fileId:" + param.getRealUploadfileId());
						return;
					}
					handleImFileUploadResult(msg, errorCode);
					// 101 is one above the 0 to 100 range of onProgress, so a listener can tell
					// completion apart from 100 percent.
					msg.setProgress(101);
					notifyFTransProgress(msg.getMessageId(), msg.getProgress());
					//删除当前任务
					FTransManager.getInstance().delelteOneSuccessTask(param.getFilePath());
				}
			});
		}

		@Override
		public void onFailure(final FileTransferParam param, final int errorCode) {
			YLog.d(TAG, "errorCode:" + errorCode + " " + param.toString());
			// Only these three codes change the message; for any other failure code it keeps its
			// current status and no progress is sent.
			if (errorCode == ErrorCode.FILE_TRANSMIT_ERROR || errorCode == ErrorCode.FILE_NOT_EXIST || errorCode == ErrorCode.CONNECT_CLOSED) {
				getServiceShare().msgSigleThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						ImMessage msg = getNewMessage(param);
						if (msg == null) {
							YLog.d(TAG, "upload onFailure() -- message is null, fileId:" + param.getFileId());
							return;
						}
						handleImFileUploadResult(msg, errorCode);
						notifyFTransProgress(msg.getMessageId(), -1);
					}
				});

			}
		}

		@Override
		public void onProgress(FileTransferParam param, long currentNum, long total) {
			// Unlike onSuccess and onFailure, this runs on the thread of the transfer callback
			// rather than on msgSigleThreadPool.
			ImMessage msg = getNewMessage(param);
			if (msg == null) {
				YLog.d(TAG, "download onProgress() -- message is null, fileId:" + param.getFileId());
				return;
			}
			// Integer percent: 512 of 2048 bytes gives 51200 / 2048 = 25. A zero total gives 0 and
			// avoids dividing by zero.
			int progress = total != 0 ? (int) (currentNum * 100 / total) : 0;
			msg.setProgress(progress);
			if(currentNum != 0 && total != 0) {
				notifyFTransProgress(msg.getMessageId(), progress);
			}
			else {
				notifyFTransProgress(msg.getMessageId(), 0);
			}
		}
		@Override
		public void onCancel(FileTransferParam param, int errorCode) {
			// Only STOP_WAITING_TASK is handled. The row is found by message content, which for an
			// upload is the local file id that uploadFileTcp sets as the task's file id, and its
			// status is set to 2.
			if(errorCode == ErrorCode.STOP_WAITING_TASK) {
				getServiceShare().msgSigleThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						ImTableManager.getMessageTable().updateMsgStatusByMsgContent(param.getFileId(), 2);
					}
				});
			}
		}

		@Override
		public void onOtherEvent(final FileTransferParam param, int errorCode) {
			switch (errorCode) {
				// The server id is copied to the in-memory message at once, so a later
				// sendMediaMessageImpl can use it. The database row is updated later inside a
				// transaction on msgSigleThreadPool.
				case ErrorCode.GET_FILE_ID_SUCCESS:
					//设置这条消息中的真实文件id
					ImMessage message = getNewMessage(param);
					YLog.d("setRealUploadFileId:" + param.getRealUploadfileId());
					if (message != null) {
						message.setRealUploadFileId(param.getRealUploadfileId());
					}

					getServiceShare().msgSigleThreadPool.execute(new Runnable() {
						@Override
						public void run() {
							// endTransaction in finally ends the transaction even if the update
							// throws; without setTransactionSuccessful before it, the change is
							// rolled back.
							SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
							try {
								db.beginTransaction();
								//更新这条消息的uploadfileId
								ImTableManager.getMessageTable().updateRealUploadFileId(param.getFileId(), param.getRealUploadfileId());
								db.setTransactionSuccessful();
							} finally {
								db.endTransaction();
							}

						}
					});
					break;
			}
		}
	};

	private void updateForwardMsgRealUploadFileId(final String messageId, final String oldFileId, final String realUploadfileId) {
		for(final Map.Entry<String, ImMessage> entry : NewImMessageHolder.getInstance().getNewImMessage().entrySet()) {
			if(entry.getValue().getMsgContent().equals(oldFileId) && !entry.getValue().getMessageId().endsWith(messageId)) {
				YLog.d("updateForwardMsgRealUploadFileId, msgId: " + entry.getValue().getMessageId() + " realUploadfileId:" + realUploadfileId);
				entry.getValue().setRealUploadFileId(realUploadfileId);
				ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
					@Override
					public void run() {
						ImTableManager.getMessageTable().updateRealUploadFileId(entry.getValue().getMessageId(), realUploadfileId);
					}
				});
			}
		}
	}

	private void updateForwardMsgStatus(final String messageId, final String oldFileId) {
		for(final Map.Entry<String, ImMessage> entry : NewImMessageHolder.getInstance().getNewImMessage().entrySet()) {
			if(entry.getValue().getMsgContent().equals(oldFileId) && !entry.getValue().getMessageId().endsWith(messageId)) {
				YLog.d("setStatus to MessageStatus.FILE_UPLOAD_SUCCESS, msgId: " + entry.getValue().getMessageId());
				entry.getValue().setStatus(17);
                ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                    @Override
                    public void run() {
                        ImTableManager.getMessageTable().updateMsgStatusByMsgId(entry.getValue().getMessageId(), 17);
                    }
                });
			}
		}
	}

	/**
	 * Only a MessageFileTransTask carries a message id. Any other transfer param gives null, which
	 * every observer callback treats as "nothing to update".
	 */
	private ImMessage getNewMessage(FileTransferParam param) {
		if(param instanceof MessageFileTransTask) {
			YLog.d("zhou", "setRealUploadFileId param is MessageFileTransTask");
			return getNewMessage(MessageFileTransTask.class.cast(param).getMessageId());
		}
		else {
			YLog.d("zhou", "setRealUploadFileId param is not MessageFileTransTask" + param.getTaskId());
			return null;
		}
	}

	/**
	 * NewImMessageHolder is tried first so that the status changes the send path makes on the live
	 * object are seen. The database is the fallback, for example after the holder has dropped the
	 * message.
	 */
	private ImMessage getNewMessage(String msgId) {
		ImMessage msg = NewImMessageHolder.getInstance().get(msgId);
		if(msg == null) {
			YLog.e("message not found in newMessageMap, messageId:" + msgId);
			msg = ImTableManager.getMessageTable().queryMessageByMsgId(msgId);
		}
		return msg;
	}

	/**
	 * On success the message moves to 17 and is sent. On failure the status follows the code:
	 * transmit error or closed connection give 2, a missing file gives -100, and any other code
	 * leaves the status unchanged. Listeners are then notified.
	 */
	private void handleImFileUploadResult(final ImMessage msg, int errorCode) {
		if (errorCode == 0) {
			msg.setStatus(17);
			getServiceShare().msgSigleThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					ImTableManager.getMessageTable().updateMsgStatusByMsgId(msg.getMessageId(), 17);
				}
			});
			// The original caller's callback is not kept with the upload, so this send reports
			// only through notifyUI.
			sendMediaMessageImpl(msg, null);
		} else {
			YLog.d(TAG, msg.getMsgContent() + " errorCode =" + errorCode);
			if (errorCode == ErrorCode.FILE_TRANSMIT_ERROR || errorCode == ErrorCode.CONNECT_CLOSED) {
				msg.setStatus(2);
			} else if (errorCode == ErrorCode.FILE_NOT_EXIST) {
				msg.setStatus(-100);
			}

			if(YueyunConfigs.hasMessageReceipt()) {
				msg.setReceiptStatus(-1);
			}

			getServiceShare().msgSigleThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					// The row is set to 2 for every nonzero code, whatever the in-memory status
					// became.
					ImTableManager.getMessageTable().updateMsgStatusByMsgId(msg.getMessageId(), 2);
				}
			});

			notifyMessageStatus(msg);
		}
	}

	/**
	 * Picks a command id by chat type and message type. File type 4 is mapped only for chat type 1
	 * with receipts enabled. Any other combination logs an error, marks the message failed
	 * (status 2) and returns without sending.
	 */
	private void sendMediaMessageImpl(final ImMessage msg, INotifyCallBack callBack) {
		String content = "";
		int cid = 0;
		if(YueyunConfigs.hasMessageReceipt()) {
			if(2 == msg.getChatType()) {
				switch (msg.getMsgType()) {
					case MessageType.TYPE_PICTURE:
						cid = 41;
						content = MessagePackage.createPhotoSendData(msg);
						break;
					case MessageType.TYPE_AUDIO:
						cid = 42;
						content = MessagePackage.createAudioVideoSendData(msg);
						break;
					case MessageType.TYPE_VIDEO:
						cid = 43;
						content = MessagePackage.createAudioVideoSendData(msg);
						break;
				}
			} else if (1 == msg.getChatType()){
				switch (msg.getMsgType()) {
					case MessageType.TYPE_PICTURE:
						cid = 33;
						content = MessagePackage.createPhotoSendData(msg);
						break;
					case MessageType.TYPE_AUDIO:
						cid = 34;
						content = MessagePackage.createAudioVideoSendData(msg);
						break;
					case MessageType.TYPE_VIDEO:
						cid = 35;
						content = MessagePackage.createAudioVideoSendData(msg);
						break;
					case MessageType.TYPE_FILE:
						cid = 36;
						content = MessagePackage.createFileSendData(msg);
						break;
				}
			}
		}
		else {
			if(2 == msg.getChatType()) {
				switch (msg.getMsgType()) {
					case MessageType.TYPE_PICTURE:
						cid = 15;
						content = MessagePackage.createPhotoSendData(msg);
						break;
					case MessageType.TYPE_AUDIO:
						cid = 16;
						content = MessagePackage.createAudioVideoSendData(msg);
						break;
					case MessageType.TYPE_VIDEO:
						cid = 17;
						content = MessagePackage.createAudioVideoSendData(msg);
						break;
				}
			} else if (1 == msg.getChatType()){
				switch (msg.getMsgType()) {
					case MessageType.TYPE_PICTURE:
						cid = 7;
						content = MessagePackage.createPhotoSendData(msg);
						break;
					case MessageType.TYPE_AUDIO:
						cid = 8;
						content = MessagePackage.createAudioVideoSendData(msg);
						break;
					case MessageType.TYPE_VIDEO:
						cid = 9;
						content = MessagePackage.createAudioVideoSendData(msg);
						break;
				}
			}
		}

		// The message is marked failed with status 2 and stored, listeners are told, and nothing
		// is sent.
		if(cid == 0) {
			YLog.e("error, cid = 0");
			msg.setStatus(2);
			if(YueyunConfigs.hasMessageReceipt()) {
				msg.setReceiptStatus(-1);
			}
			this.getServiceShare().msgSigleThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					ImTableManager.getMessageTable().updateMsgStatusByMsgId(msg.getMessageId(), 2);
				}
			});
			notifyMessageStatus(msg);
			return;
		}

		ReqParam param = this.createReqParam(cid, msg.getSenderId(), Integer.parseInt(msg.getChatId()), content);
		long flowID = asyncRequest(param);
		// Same rule as for text sends: a flow id above 1 means queued, so the message is mapped to
		// it for the response; otherwise it fails with status 2.
		if (flowID > 1) {
			msg.setStatus(4);
			if(YueyunConfigs.hasMessageReceipt()) {
				msg.setReceiptStatus(-1);
			}
			this.getServiceShare().putParam(flowID, msg);
		} else {
			msg.setStatus(2);
		}
		// funcId 352321792 is the same code that every send path in this class reports to its
		// caller.
		onReqSend(352321792, flowID, null, callBack, msg);
		// The database row is written with the in-memory status and receipt -1.
		if(YueyunConfigs.hasMessageReceipt()) {
			this.getServiceShare().msgSigleThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					ImTableManager.getMessageTable().updateMsgStatusByMsgId(msg.getMessageId(), msg.getStatus(), -1);
				}
			});
		}
		// Without receipts the final status is only announced here; the database write above runs
		// only with receipts on.
		notifyMessageStatus(msg);
	}

	/**
	 *
	 * @param msg
	 */
	@Override
	public void reqResendMessage(final ImMessage msg, INotifyCallBack callBack) {
		// When offline the resend is dropped without calling back and without changing the
		// message.
		if(!SdkProtocol.getInstance().isConnected()) {
			YLog.d(TAG, "reqResendMessage no connected");
			return;
		}
		YLog.d("reqResendMessage " + msg.toString());

		//两次重发的时间间隔需大于200ms
		long nowTimestamp = SystemClock.uptimeMillis();
		// SystemClock.uptimeMillis is monotonic, so changes to the wall clock cannot block or
		// allow a resend. Example: a tap at 10 000 ms after one at 9 850 ms is 150 ms apart and is
		// ignored.
		if((nowTimestamp - this.lastResendTimestamp) < 200) {
			YLog.d(TAG, "reqResendMessage time gap < 200ms");
			return;
		}
		this.lastResendTimestamp = nowTimestamp;

		boolean hasException = false;
		// The resent message gets the current time, which moves it in time order, and the row is
		// updated to match on msgSigleThreadPool.
		msg.setTimestamp(DateUtil.currentTime());
		this.getServiceShare().msgSigleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ImTableManager.getMessageTable().updateTimestamp(msg.getMessageId(), msg.getTimestamp());
			}
		});
		// The message is put back into the holder because resends skip beforeSendMessage, and
		// upload callbacks and status changes look it up there.
		NewImMessageHolder.getInstance().put(msg);
		switch (msg.getMsgType()) {
			case MessageType.TYPE_WORD:
			case MessageType.TYPE_LOCATION:
			case MessageType.TYPE_EXPRESSION:
			case MessageType.TYPE_OTHER:
			case MessageType.TYPE_OTHER_SHARE_TO_CHAT:
			case MessageType.TYPE_SYSTEM_WELCOME_ADD_GROUP:
				sendWordMessageImpl(msg, callBack, true);
				break;
			case MessageType.TYPE_AUDIO:
			case MessageType.TYPE_PICTURE:
			case MessageType.TYPE_VIDEO:
			case MessageType.TYPE_FILE:
				// For TYPE_FILE the computed name is not used; the upload reads the original path
				// kept in sendFilePath. The other media types rebuild their path from the local
				// file id in the message content.
				int fileType = ImMessage.msgTypeToFileType(msg.getMsgType());
				String fileName = getFileNameByMessageTypeResend(msg, false);
				String filePath = "";
				if (msg.getMsgType() == MessageType.TYPE_FILE) {
					filePath = msg.getSendFilePath();
				} else {
					filePath = YFileHelper.getPathByName(fileName);
				}
				// The upload reuses the message content as both file id and task id, as the first
				// send did.
				uploadFileTcp(msg, msg.getMsgContent(), fileType, filePath, callBack);
				break;
			default:
				hasException = true;
				break;
		}

		// Types not listed above are resent only when they appear in the registered custom type
		// list. The compare uses the type value OR 0x2000.
		if (hasException) {
			// Every matching entry triggers its own resend, so a custom type registered twice is
			// resent twice.
			for(int loop = 0; loop < customMessageTypes.size(); loop++) {
				if(msg.getMsgType() == (customMessageTypes.get(loop) | MessageType.TYPE_OTHER)) {
					sendWordMessageImpl(msg, callBack, true);
				}
			}
		}
	}

	@Override
	public void forwardMessage(ImMessage msg, String destChatId, int destChatType, String userName, INotifyCallBack callBack) {
		// The copy targets the destination chat with a new timestamp. Several branches below do
		// not use it and call a public send method that makes yet another message.
		ImMessage forwardMessage = new ImMessage(YueyunClient.getSelfId(), destChatId, msg.getMsgType(), msg.getMsgContent(), DateUtil.uniqueTime());
		forwardMessage.setDuration(msg.getDuration());
		forwardMessage.setPhotoRadio(msg.getPhotoRadio());
		forwardMessage.setChatType(destChatType);
		forwardMessage.setRealUploadFileId(msg.getRealUploadFileId());
		forwardMessage.setStatus(10);
		// Text is forwarded as a new text send, so text over 300 characters is split again.
		if(forwardMessage.getMsgType() == MessageType.TYPE_WORD) {
			reqSendWordMessage(forwardMessage.getMsgContent(), destChatId, destChatType, callBack);
		} else if( forwardMessage.getMsgType() == MessageType.TYPE_PICTURE ||
				forwardMessage.getMsgType() == MessageType.TYPE_AUDIO || forwardMessage.getMsgType() == MessageType.TYPE_VIDEO
				|| forwardMessage.getMsgType() == MessageType.TYPE_FILE) {
			// Media content becomes the server file id. Pictures then restore the original content
			// and use the real file id as the upload id, or keep the source's upload id when the
			// real file id is empty.
			forwardMessage.setMsgContent(msg.getRealFileId());
			forwardMessage.setRealFileId(msg.getRealFileId());
			if(forwardMessage.getMsgType() == MessageType.TYPE_PICTURE) {
				forwardMessage.setRealUploadFileId(TextUtils.isEmpty(msg.getRealFileId())  ? msg.getRealUploadFileId(): msg.getRealFileId());
				forwardMessage.setMsgContent(msg.getMsgContent());
			}
			// A source with status 104 or 1 marks the copy as already uploaded with 17.
			if(msg.getStatus() == 104
					|| msg.getStatus() == 1)
				forwardMessage.setStatus(17);
			if (forwardMessage.getMsgType() == MessageType.TYPE_FILE) {
				forwardMessage.setChatType(destChatType);
				forwardMessage.setSendFileName(msg.getSendFileName());
				forwardMessage.setSendFilePath(msg.getSendFilePath());
				YLog.d("ykb sendFilePath:" + msg.getSendFilePath());
			}
			// The choice reads the source's status, not the copy's. A message from someone else,
			// or one with status 1 or 17, is forwarded without upload; a self-sent message with
			// any other status, 104 included, is uploaded again.
			if(msg.getSenderId() != YueyunClient.getSelfId() || (msg.getStatus() == 1)
					|| (msg.getStatus() == 17)) {
				reqForwardMediaMessage(forwardMessage, callBack);
			} else {
				reqForwardMediaMessageWithUpload(forwardMessage, callBack);
			}
		} else if(forwardMessage.getMsgType() == MessageType.TYPE_LOCATION) {
			// The location content must be "name,longitude,latitude"; the numbers are the last two
			// parts, so the name may itself contain commas. It is rebuilt with Locale.US, so the
			// digits and the decimal point do not follow the device locale.
			String content = msg.getMsgContent();
			int lastSep = content.lastIndexOf(',');
			// Example: "Cafe, Main St,116.4,39.9" gives lastSep at the last comma and nameSep at
			// the one before it, so the name is "Cafe, Main St" and the numbers are 116.4 and
			// 39.9. With fewer than two commas an index is -1 and substring throws.
			int nameSep = content.lastIndexOf(',', lastSep - 1);
			String locationName = content.substring(0, nameSep);
			float longtitude = Float.parseFloat(content.substring(nameSep + 1, lastSep));
			float latitude = Float.parseFloat(content.substring(lastSep + 1));
			// %f writes six decimals from the float value, so 39.9 comes out as 39.900002.
			content = String.format(Locale.US, "%s,%f,%f", locationName, longtitude, latitude);
			YueyunClient.getImService().reqSendLocationMessage(content, destChatId, destChatType, callBack);
		} else if(forwardMessage.getMsgType() == MessageType.TYPE_EXPRESSION) {
			// The source's expression id is not copied; every forwarded expression is sent through
			// the GIF path with the fixed id.
			reqSendGifMessage(forwardMessage.getMsgContent(), destChatId, destChatType, callBack);
		} else if(forwardMessage.getMsgType() == MessageType.TYPE_OTHER_SHARE_TO_CHAT) {
			// The share body is rebuilt from the copy with ShareForwardHelper and sent with share
			// type 1 and the caller's userName as the title.
			YueyunClient.getImService().reqShareOrgContentToChat(ShareForwardHelper.createShareContent(forwardMessage), 1, userName, destChatId, destChatType, callBack);
		} else {
			if(isRegisteredCustomType(forwardMessage.getMsgType())) {
				reqSendCustomMessage(forwardMessage.getCustomMessageContent(), Integer.parseInt(destChatId), destChatType, callBack);
			}
		}
	}

	@Override
	public void reqPostIm() {
		// Sends an auth report with no callback, then sets the flag that offline messages need
		// handling.
		YueyunClient.getAuthService().reqAuthReport(null);
		getServiceShare().setNeedHandleOfflineMsg(true);
	}

	/**
	 * 通知进度更新
	 * @param msgId
	 * @param progress
	 */
	private void notifyFTransProgress(String msgId, int progress) {
		// The values sent are 0 to 100 for progress, 101 for completion and -1 for failure.
		YLog.d("notifyFTransProgress messageId:" + msgId + " progress:"+progress);
		MessageFileProgress mProgress = new MessageFileProgress();
		mProgress.setMessageId(msgId);
		mProgress.setProgress(progress);
		this.notifyUI(352323328, mProgress);
	}
	/****************************消息接收******************************/


	/**
	 * 异步下载文件
	 * @param msg
	 * @param isThumb
	 */
	@Override
	public void asyncDownloadMsgFile(final ImMessage msg, final boolean isThumb) {
		YLog.d("isThumb:"+isThumb + " " + msg.toString());
		ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
			@Override
			public void run() {
				// Runs on the fixed pool. The local path comes from getFileNameByMessageType,
				// which uses server ids; unlike the upload path, a failure here is not reported
				// back.
				String path = YFileHelper.getPathByName(getFileNameByMessageType(msg, isThumb));
				String fileId = msg.getRealFileId();
				int messageType = msg.getMsgType();
				int fileType =  ImMessage.msgTypeToFileType(messageType);
				// A picture thumbnail uses file type 8, the same type uploadFileTcp uses for
				// pictures over 40 KB.
				if (messageType == MessageType.TYPE_PICTURE && isThumb) {
					fileType = 8;
				}
				MessageFileTransTask mission = new MessageFileTransTask();
				//自己发送的视频使用上传后的文件id
				if(msg.getSenderId() == YueyunClient.getSelfId() && msg.getMsgType() == MessageType.TYPE_VIDEO) {
					mission.setFileId(msg.getRealUploadFileId());
				}
				else {
					mission.setFileId(fileId);
				}
				mission.setFileCategory("1");
				mission.setFileType(fileType);
				mission.setFilePath(path);
				mission.setMessageId(msg.getMessageId());

				long taskId = FTransManager.getInstance().download(mission, downloadObserver);
				// Status 102 is set only in memory and only when the manager returns a task id
				// above 0; it is not written to the database here.
				if(taskId > 0 && msg.getStatus() != 102) {
					YLog.d("progress: msgStatus:102");
					msg.setStatus(102);
				}
			}
		});

	}

	private FTransObserver downloadObserver = new FTransObserver() {

		@Override
		public void onSuccess(FileTransferParam param, int errorCode) {
			// Runs on the transfer callback's thread. Completion is shown as progress 101 and
			// status 104, which is also written to the database.
			ImMessage msg = getNewMessage(param);
			if (msg == null) {
				YLog.d(TAG, "download onSuccess() -- message is null, fileId:" + param.getFileId());
				return;
			}
			YLog.d(TAG, "onSuccess()" + msg.toString());
			msg.setProgress(101);
			notifyFTransProgress(msg.getMessageId(), msg.getProgress());

			msg.setStatus(104);
			getServiceShare().msgSigleThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					ImTableManager.getMessageTable().updateMsgStatusByMsgId(msg.getMessageId(), msg.getStatus());
				}
			});
			notifyMessageStatus(msg);

			// The cast holds because getNewMessage returns non-null only for a
			// MessageFileTransTask. After removal, later lookups for this id go to the database.
			NewImMessageHolder.getInstance().remove(MessageFileTransTask.class.cast(param).getMessageId());
			//删除当前任务
			FTransManager.getInstance().delelteOneSuccessTask(param.getFilePath());
		}

		@Override
		public void onFailure(FileTransferParam param, int errorCode) {
			ImMessage msg = getNewMessage(param);
			if (msg == null) {
				YLog.d(TAG, "download onFailure() -- message is null, fileId:" + param.getFileId());
				return;
			}
			// Error -5 and STORAGE_NOT_AVAILABLE leave the status and progress unchanged. Every
			// other code sets 103 and progress -1. The message is dropped from the holder in both
			// cases.
			if(errorCode != -5 && errorCode != ErrorCode.STORAGE_NOT_AVAILABLE) {
				msg.setStatus(103);
				getServiceShare().msgSigleThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						ImTableManager.getMessageTable().updateMsgStatusByMsgId(msg.getMessageId(), msg.getStatus());
					}
				});
				notifyMessageStatus(msg);
				notifyFTransProgress(msg.getMessageId(), -1);
			}

			NewImMessageHolder.getInstance().remove(MessageFileTransTask.class.cast(param).getMessageId());
		}

		@Override
		public void onProgress(FileTransferParam param, long currentNum, long total) {
			ImMessage msg = getNewMessage(param);
			if (msg == null) {
				YLog.d(TAG, "download onSuccess() -- message is null, fileId:" + param.getFileId());
				return;
			}
			// Same integer percent as for uploads; 0 is sent until the first byte arrives or while
			// the total is unknown.
			int progress = total != 0 ? (int) (currentNum * 100 / total) : 0;
			msg.setProgress(progress);

			if(currentNum != 0 && total != 0) {
				notifyFTransProgress(msg.getMessageId(), progress);
			}
			else {
				notifyFTransProgress(msg.getMessageId(), 0);
			}
		}
		// Download cancels and other events change nothing in this class.
		@Override
		public void onCancel(FileTransferParam param, int errorCode) {
		}

		@Override
		public void onOtherEvent(FileTransferParam param, int errorCode) {

		}
	};

	/**
	 * 获取
	 * 用于指定接收消息接收文件的存放路径
	 * @param msg
	 * @param isThumb
	 * @return
	 */
	private static String getFileNameByMessageType(ImMessage msg, boolean isThumb) {
		// Builds the local name of a received file from server ids. A self-sent video uses its
		// upload id, matching asyncDownloadMsgFile; files use their timestamp and name. Other
		// types return null.
		switch (msg.getMsgType()) {
			case MessageType.TYPE_PICTURE:
				if(isThumb) {
					return YFileHelper.makeThumbName(msg.getRealFileId());
				} else {
					return YFileHelper.makePicName(msg.getRealFileId());
				}

			case MessageType.TYPE_AUDIO:
				return YFileHelper.makeAudioName(msg.getRealFileId());

			case MessageType.TYPE_VIDEO:
				if(msg.getSenderId() == YueyunClient.getSelfId()) {
					return YFileHelper.makeVideoName(msg.getRealUploadFileId());
				}
				return YFileHelper.makeVideoName(msg.getRealFileId());

			case MessageType.TYPE_FILE:
				return YFileHelper.makeSendFileName(msg.getTimestamp(), msg.getSendFileName());

			default:
				return null;
		}
	}

	/**
	 * 发送失败再次上传时取出原始消息内容
	 * @param msg
	 * @param isThumb
	 * @return
	 */
	private static String getFileNameByMessageTypeResend(ImMessage msg, boolean isThumb) {
		// Builds names from the message content, which holds the local file id a send first used,
		// so a resend finds the original local file.
		switch (msg.getMsgType()) {
			case MessageType.TYPE_PICTURE:
				if(isThumb) {
					return YFileHelper.makeThumbName(msg.getMsgContent());
				} else {
					return YFileHelper.makePicName(msg.getMsgContent());
				}

			case MessageType.TYPE_AUDIO:
				return YFileHelper.makeAudioName(msg.getMsgContent());

			case MessageType.TYPE_VIDEO:
				return YFileHelper.makeVideoName(msg.getMsgContent());

			case MessageType.TYPE_FILE:
				return YFileHelper.makeSendFileName(msg.getTimestamp(), msg.getSendFileName());

			default:
				return null;
		}
	}

	private void beforeSendMessage(final ImMessage message) {
		// The holder entry is added at once, before the queued insert runs, so upload callbacks
		// can find the message even before its row exists.
		NewImMessageHolder.getInstance().put(message);

		getServiceShare().msgSigleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ImTableManager.getMessageTable().insertMessage(message);
			}
		});

		// Handlers run on the fixed pool, so they can run at the same time as, and before, the
		// database insert.
		ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
			@Override
			public void run() {
				onBeforeSendMessage(message);
			}
		});

		// With receipts, a group message gets one receipt row per member except self, each at -1
		// with the message's time. This runs on its own group receipt executor.
		if(YueyunConfigs.hasMessageReceipt() && message.getChatType() == 2) {
			getServiceShare().groupMsgReceiptSigleThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					List<String> listGroupMembers = GroupTableManager.getGroupMemberTable().queryMemberIdsWithoutSelf(message.getChatId());
					ImTableManager.getMessageGroupMemberTable().insertOneUserAll(message.getMessageId(), listGroupMembers, Integer.parseInt(message.getChatId()), -1, message.getTimestamp());
				}
			});
		}
	}

	private void onBeforeSendMessage(final ImMessage message) {
		// Handlers are called in the order they were added, ChatBoxHandler first.
		for(IImMessageHandler handler : this.getServiceShare().getImMssageHandles()) {
			handler.onBeforeSendMessage(message);
		}
	}

	private void notifyMessageStatus(ImMessage msgContent) {
		// Messages sent by this user go to the send-status code, plus the receipt code when
		// receipts are on. Received messages, such as downloads, use a separate code.
		if(msgContent.getSenderId() == YueyunClient.getSelfId()) {
			if(YueyunConfigs.hasMessageReceipt()) {
				this.notifyUI(352323072, msgContent);
			}
			this.notifyUI(352322816,msgContent);
		} else {
			this.notifyUI(352323584,msgContent);
		}
	}

	/**
	 * 根据请求结果更新消息状态并回调
	 * @param msg
	 * @param flowID
	 * @param callBack
	 * @param funcId
	 */
	private void onReqSendMsg(final ImMessage msg,final long flowID,final INotifyCallBack callBack,final int funcId) {
		// Used only by the first send of text-like messages. The caller's callback gets code 0
		// only when the request was queued; onReqSend is then called in both cases.
		if(flowID > 1) {
			msg.setStatus(4);
			// Here the receipt status is set to -1 whether or not receipts are enabled.
			msg.setReceiptStatus(-1);
			this.getServiceShare().putParam(flowID, msg);
			if (callBack != null) {
				// The callback runs on the main thread, after this method has returned.
				HandlerUtil.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						UIData uiData = new UIData(funcId, 0,msg);
						callBack.notifyCallBack(uiData);
					}
				});
			}

		}
		else {
			msg.setStatus(2);
			msg.setReceiptStatus(-1);
		}
		onReqSend(funcId, flowID, null, callBack, msg);
	}

	/**
	 * 发送分享类消息
	 */
	@Override
	public void reqShareOrgContentToChat(String msgContent, int type, String title, String chatId, int chatType, INotifyCallBack callBack) {
		reqShareOrgContentToChatImpl(msgContent, type, title, chatId, chatType, null, callBack);
	}

	@Override
	public void reqShareOrgContentToChatReply(String msgContent, int type, String title, String chatId, int chatType, ImMessage msgReply, INotifyCallBack callBack) {
		reqShareOrgContentToChatImpl(msgContent, type, title, chatId, chatType, msgReply, callBack);
	}

	public void reqShareOrgContentToChatImpl(String msgContent, final int type, String title, String chatId, int chatType, ImMessage msgReply, INotifyCallBack callBack) {
		long sendTimestamp = DateUtil.uniqueTime();
		// The body is built by MessagePackage from the fixed value 2, the share type, the content
		// and the title, and then sent like text.
		ImMessage msg = new ImMessage(SdkProtocol.getSelfId(), chatId, MessageType.TYPE_OTHER_SHARE_TO_CHAT, MessagePackage.creatOtherMessageBody(2, type, msgContent, title), sendTimestamp);
		msg.setChatType(chatType);
		setupReplyMsg(msgReply, msg);

		sendWordMessageImpl(msg, callBack, false);
	}

	@Override
	public void reqInformReadGroupMessage(final int groupId, final long messageIdx, final int groupMsgType, INotifyCallBack callBack) {
		int userId = SdkProtocol.getSelfId();
		// One read notice, with command 49, carries the group id, this user, the message index and
		// the group message type.
		ReadMsgEntity readMsg = new ReadMsgEntity(groupId, userId, messageIdx, groupMsgType);
		this.commonSend(49, MessagePackage.createReadMsgBody(readMsg), readMsg, callBack);
	}

	@Override
	public void reqInformReadMessage(final int otherId, final long messageIdx, INotifyCallBack callBack) {
		// A single-chat read uses the same request with the peer id as group id and -1 as group
		// message type.
		this.reqInformReadGroupMessage(otherId, messageIdx, -1, callBack);
	}

	@Override
	public void reqSendFileMessage(String filePath , int otherId, int chatType, INotifyCallBack callBack) {
		reqSendFileMessageInner(filePath, otherId, chatType, null, callBack);
	}

	@Override
	public void reqSendFileMessageReply(String filePath , int otherId, int chatType, ImMessage msgReply, INotifyCallBack callBack) {
		reqSendFileMessageInner(filePath, otherId, chatType, msgReply, callBack);
	}

	private void reqSendFileMessageInner(String filePath , int otherId, int chatType, ImMessage msgReply, INotifyCallBack callBack) {
		// A null or empty path, or one ending in "/", returns without a callback or message.
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		// The displayed name is the part after the last "/"; for "/sdcard/a/report.pdf" that is
		// "report.pdf".
		String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
		if (TextUtils.isEmpty(fileName)) {
			return;
		}
		FileParam mFileInfo = new FileParam();
		// The local file id is "_" followed by the current time and "init". It stays the message
		// content until the server id is known.
		String initFileId = "_" + DateUtil.currentTime() + "init";
		mFileInfo.setFileId(initFileId);
		int selfId = SdkProtocol.getSelfId();
		ImMessage msg = new ImMessage(selfId, String.valueOf(otherId), MessageType.TYPE_FILE, initFileId, DateUtil.uniqueTime());
		msg.setChatType(chatType);
		msg.setSendFileName(fileName);
		msg.setSendFilePath(filePath);
		setupReplyMsg(msgReply, msg);

		msg.setStatus(10);  //设置消息状态
		if(YueyunConfigs.hasMessageReceipt()) {
			msg.setReceiptStatus(-1);
		}

		this.getServiceShare().getMsgSendingList().add(msg.getMessageId());
		YLog.d("reqSendFileMessage msg: " + msg.toString());
		this.callbackUICustom(352321792, 0, callBack, msg);
		this.beforeSendMessage(msg);

		// File messages always upload with file type 4, using the original path rather than a copy
		// under YFileHelper.
		uploadFileTcp(msg, initFileId, 4, filePath, callBack);
	}


	/***
	 * 用于tcp文件上传的消息上传
	 * @param msg
	 * @param initFileId
	 * @param fileType
	 * @param filePath
	 */
	private void uploadFileTcp(final ImMessage msg, final String initFileId, int fileType, String filePath, INotifyCallBack callBack) {
		YLog.d(TAG, "uploadFileTcp() initFileId:" + initFileId + " filePath:" + filePath);
		// Pictures over THUMB_CRITICAL_VALUE kilobytes upload as type 8. Example: a 50 KB picture
		// is 51 200 bytes, more than 40 * 1024 = 40 960, so it becomes 8. File.length returns 0
		// for a missing file, so that file keeps type 1.
		if (fileType == 1) {
			File file = new File(filePath);
			if (file.length() > THUMB_CRITICAL_VALUE * 1024L) {
				fileType = 8;
			}
		}
		// While neither connected nor connecting, no upload is started and the message fails with
		// status 2. A connection still in progress is allowed to queue the task.
		if (!SdkProtocol.getInstance().isConnected() && !SdkProtocol.getInstance().isConnecting()) {
			msg.setStatus(2);
			getServiceShare().msgSigleThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					ImTableManager.getMessageTable().updateMsgStatusByMsgId(msg.getMessageId(), msg.getStatus());
				}
			});

			notifyMessageStatus(msg);
		}
		else {
			MessageFileTransTask mission = new MessageFileTransTask();

			mission.setFileId(initFileId);
			mission.setFileCategory("1");
			mission.setFileType(fileType);
			mission.setFilePath(filePath);
			mission.setIid(YueyunClient.getSelfId());
			mission.setTaskId(initFileId);
			mission.setMessageId(msg.getMessageId());
			long taskId = FTransManager.getInstance().upload(mission, uploadObserver);

			//上传任务成功分配任务Id则更改消息状态
			if(taskId > 0) {
				// Only a message already at 2, as in a resend, moves to 15 when the task is
				// accepted; a new send keeps 10.
				if(msg.getStatus() == 2) {
					msg.setStatus(15);
					notifyMessageStatus(msg);
				}
			}
		}
	}

	/**
	 * 查询未读消息条数
	 * @param chatId
	 */
	@Override
	public int queryUnreadMessageCountByChatId(String chatId, int chatType) {
		// This and the other query methods below read the tables on the caller's thread, while the
		// updates and deletes are queued on msgSigleThreadPool.
		return ImTableManager.getMessageTable().queryUnreadMessageCountByChatId(chatId, chatType);
	}

	@Override
	public void saveChatBuffer(final String chatid, final String content) {
		// Saved off the caller's thread, so a queryChatBuffer called straight after may still read
		// the old text.
		getServiceShare().msgSigleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ChatBuffer buffer = new ChatBuffer();
				buffer.setContent(content);
				buffer.setChatto(chatid);
				ImTableManager.getChatBufferTable().insertOrUpdateOne(buffer);
			}
		});
	}

	@Override
	public String queryChatBuffer(String chatid) {
		// A missing buffer and an empty one both return "", never null.
		ChatBuffer buffer = ImTableManager.getChatBufferTable().findOne(chatid);
		if (buffer != null && !TextUtils.isEmpty(buffer.getContent())) {
			return buffer.getContent();
		}
		return "";
	}

	@Override
	public void delMessageByMsgId(final String messageId) {
		getServiceShare().msgSigleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ImTableManager.getMessageTable().delMessageById(messageId);
			}
		});
	}

	@Override
	public void delMessageByRevokeId(final String revokeId) {
		getServiceShare().msgSigleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ImTableManager.getMessageTable().delMessageByRevokeID(revokeId);
			}
		});
	}

	@Override
	public void delChatboxById(final String otherId, final int chatType) {
		// Deletes straight from the chat box table on msgSigleThreadPool; delChatBoxById, with an
		// upper-case B, goes through ChatBoxManager instead.
		getServiceShare().msgSigleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ImTableManager.getChatBoxTable().delChatboxById(otherId, chatType);
			}
		});
	}

	@Override
	public void updateMessageContentbyMsgId(final String msgid, final String content) {
		getServiceShare().msgSigleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ImTableManager.getMessageTable().updateMessageContentbyMsgId(msgid, content);
			}
		});
	}

	@Override
	public void updateMsgType(final String messageid, final int type) {
		getServiceShare().msgSigleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ImTableManager.getMessageTable().updateMsgType(messageid, type);
			}
		});
	}

	@Override
	public void updateChatboxContent(final String content, final String chatId, final int chatType, final int msgType) {
		getServiceShare().msgSigleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ImTableManager.getChatBoxTable().updatechatContent(content, chatId, chatType, msgType);
			}
		});
	}

	@Override
	public int queryMeetingStatus(String chatId) {
		// Meeting and chat box queries fill or return data synchronously on the caller's thread.
		return ImTableManager.getChatBoxTable().queryMeetingStatus(chatId);
	}

	@Override
	public void queryMeetingsByStatus(List<ChatBox> meetingChatBox, int operateStatus) {
		ImTableManager.getChatBoxTable().queryMeetingsByStatus(meetingChatBox, operateStatus);
	}

	@Override
	public void queryChatboxWithoutType(List<ChatBox> meetingChatBox, int status) {
		ImTableManager.getChatBoxTable().queryChatboxWithoutType(meetingChatBox, status);
	}

	@Override
	public void queryExportMessages(String chatId, List<ImMessage> listMessages, int operateType) {
		ImTableManager.getMessageTable().queryExportMessages(chatId, listMessages, operateType);
	}

	@Override
	public void updateAudioPlayStatus(final String messageId, final int playStatus) {
		getServiceShare().msgSigleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ImTableManager.getMessageTable().updateAudioReadStatus(messageId, playStatus);
			}
		});
	}

	@Override
	public void updateMsgStatusByMsgId(final String messageId, final int status){
		getServiceShare().msgSigleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ImTableManager.getMessageTable().updateMsgStatusByMsgId(messageId, status);
			}
		});
	}

	/**
	 * 查询语音消息是否已播放
	 * @param messageId
	 * @return
	 */
	@Override
	public int queryAudioPlayStatus(String messageId) {
		return ImTableManager.getMessageTable().queryAudioReadStatus(messageId);
	}

	@Override
	public void queryChatIds(ArrayList<Integer> listChatIds) {
		ImTableManager.getMessageTable().queryChatIds(listChatIds);
	}

	@Override
	public void queryCachesByChatId(List<ChatCacheItem> list, ArrayList<Integer> listChatIds) {
		ImTableManager.getMessageTable().queryCachesByChatId(list, listChatIds);
	}

	/**
	 * 根据chatid删除之前的消息内容的文件id
	 * @param chatId
	 */
	@Override
	public void delContentFileId(final int chatId) {
		getServiceShare().msgSigleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ImTableManager.getMessageTable().delContentFileId(chatId);
			}
		});
	}


	@Override
	public List<ImMessage> queryEveryoneLastUnreadMsgInGroup(String chatId, int chatType) {
		return ImTableManager.getMessageTable().queryOneUnreadMsgGroupFromOtherSide(chatId, chatType);
	}

	@Override
	public List<String> queryUnreadMembers(String messageId) {
		return ImTableManager.getMessageGroupMemberTable().queryUnreadMembers(messageId);
	}

	@Override
	public int queryUnreadMessageCount(int chatType) {
		return ImTableManager.getMessageTable().queryUnreadMessageCountByChatType(chatType);
	}

	@Override
	public ImMessage queryLastUnreadMsgInSingleChat(String chatId, int chatType) {
		return ImTableManager.getMessageTable().queryLastUnreadMsgInSingleChat(chatId, chatType);
	}

	@Override
	public void addImMessageHandler(IImMessageHandler handler) {
		// Handlers added here are called on every later first send by onBeforeSendMessage; nothing
		// in this class removes one.
		this.getServiceShare().getImMssageHandles().add(handler);
	}

	@Override
	public void addCustomMessageType(Integer type) {
		// The list is a plain ArrayList and accepts the same type more than once.
		this.customMessageTypes.add(type);
	}

	@Override
	public List<Integer> getCustomMessageTypes() {
		// Returns the live list, so changes made by the caller also change which types the send,
		// resend and forward paths accept.
		return this.customMessageTypes;
	}

	/**
	 * 注册自定义消息处理
	 * @param process
	 */
	@Override
	public void registCustomMessageProcess(ICustomMessageProcess process) {
		this.customMessageProcess = process;
	}

	@Override
	public ICustomMessageProcess getCustomMessageProcess() {
		return this.customMessageProcess;
	}


	/************************chatbox***********************/
	@Override
	public boolean isChatTop(String otherId, int chatType) {
		return ChatBoxManager.getChatBoxService().isChatTop(otherId, chatType);
	}



	@Override
	public void insertOrUpdateOne(ChatBox chatBox) {
		// Unlike the chat box methods around it, this writes the table directly and synchronously.
		ImTableManager.getChatBoxTable().insertOrUpdateOne(chatBox);
	}

	@Override
	public boolean isNobother(String chatid, int chatType) {
		return ChatBoxManager.getChatBoxService().isNobother(chatid, chatType);
	}

	@Override
	public void updateNobother(boolean nobother, String chatid, int chatType) {
		ChatBoxManager.getChatBoxService().updateNobother(nobother, chatid, chatType);
	}

	@Override
	public void updateTopTimestamp(String chatid, String time) {
		ChatBoxManager.getChatBoxService().updateTopTimestamp(chatid, time);
	}

	@Override
	public void delChatBoxById(String otherId, int chatType) {
		ChatBoxManager.getChatBoxService().delChatBoxById(otherId, chatType);
	}

	@Override
	public void queryChatBox(List<ChatBox> listChatBox, int chatBoxType) {
		ChatBoxManager.getChatBoxService().queryChatBox(listChatBox, chatBoxType);
	}

	@Override
	public void queryChatBoxWithoutStatus(List<ChatBox> listChatBox, int status) {
		ChatBoxManager.getChatBoxService().queryChatBoxWithoutStatus(listChatBox, status);
	}

	@Override
	public List<ChatBox> queryAllGroupChatBox() {
		return ChatBoxManager.getChatBoxService().queryAllGroupChatBox();
	}

	/**
	 * 全部的消息列表未读总数查询
	 * @return
	 */
	@Override
	public int queryChatBoxUnReadCount() {
		return ChatBoxManager.getChatBoxService().queryChatBoxUnReadCount();
	}

	@Override
	public void deleteAllChatBox() {
		ChatBoxManager.getChatBoxService().deleteAllChatBox();
	}


	@Override
	public void updateChatTitle(String chatid, int chatType, int cmd) {
		ChatBoxManager.getChatBoxService().updateChatTitle(chatid, chatType, cmd);
	}


	/***************************message*********************/
	@Override
	public void delMessageByChatId(final String chatId, final int chatType) {
		// Deleting a chat's messages is queued, so a query made straight after may still return
		// them.
		getServiceShare().msgSigleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ImTableManager.getMessageTable().delMessageByChatId(chatId, chatType);
			}
		});
	}

	@Override
	public void queryMessageByChatId(String chatId, List<ImMessage> listMessages, int chatType, String messageId, int msgCount, int queryMode) {
		// The list passed in is filled in place on the caller's thread.
		ImTableManager.getMessageTable().queryMessageByChatId(chatId, listMessages, chatType, messageId, msgCount, queryMode);
	}

	@Override
	public void queryMessageByChatId(String chatId, List<ImMessage> listMessages, int chatType, int msgCount) {
		ImTableManager.getMessageTable().queryMessageByChatId(chatId, listMessages, chatType, msgCount);
	}

	@Override
	public void queryPicturesByChatId(String chatId, List<String> listPicPath, List<String> listPicName, int chatType) {
		ImTableManager.getMessageTable().queryPicturesByChatId(chatId, listPicPath, listPicName, chatType);
	}

	@Override
	public void setMessageReadByChatId(final String chatId, final int chatType) {
		getServiceShare().msgSigleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ImTableManager.getMessageTable().updateReadStatusByChatId(chatId, chatType);
			}
		});
	}

	@Override
	public void queryMessageByCondition(String searchContent, List<MessageSearchResult> itemInfoList, int isGroup) {
		ImTableManager.getMessageTable().queryMessageByCondition(searchContent, itemInfoList, isGroup);
	}

	@Override
	public void delAllMessages() {
		getServiceShare().msgSigleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ImTableManager.getMessageTable().deleteAll();
			}
		});
	}

	/**
	 * 全部未读消息总数
	 * @return
	 */
	@Override
	public int queryUnreadMessageCount() {
		return ImTableManager.getMessageTable().queryUnreadMessageCount();
	}

	@Override
	public ImMessage queryMessageById(String messageId) {
		return ImTableManager.getMessageTable().queryOne(messageId);
	}

	@Override
	public ImMessage queryRevokeMessageById(String revokeId) {
		return ImTableManager.getMessageTable().queryRevokeOne(revokeId);
	}



	@Override
	public void updateBeRepliedMsgId(String messageId, String beReplyMsgId) {
		// This update runs on the caller's thread, not on msgSigleThreadPool like the other
		// message updates.
		ImTableManager.getMessageTable().updateBeRepliedMsgId(messageId, beReplyMsgId);
	}

	@Override
	public ImMessage queryBeRepliedMessage(int receiverId, long receiverTimstamp) {
		return ImTableManager.getMessageTable().queryBeRepliedMessage(receiverId, receiverTimstamp);
	}

	@Override
	public void delFilesByChatId() {
	}

	/**
	 * Size limit in kilobytes for uploading a picture as type 1; uploadFileTcp multiplies it by
	 * 1024.
	 */
	private static final int THUMB_CRITICAL_VALUE =  40;
	/**
	 * Uptime in milliseconds of the last accepted resend. It starts at 0, so the first resend
	 * after boot passes the 200 ms check.
	 */
	private long lastResendTimestamp;
}
