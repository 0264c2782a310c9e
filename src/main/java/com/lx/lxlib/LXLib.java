/*
 * Wraps a native messaging library behind a singleton whose constructor loads it. Outgoing calls
 * copy fields out of a ReqParam into native send, acknowledge or revoke calls, and write the
 * message id that comes back into that ReqParam. Static methods pass incoming messages and
 * connection-state changes to SdkProtocol, and pass device queries and key-value storage to
 * RMLibHelper. Message ids travel as a 24-byte buffer from which parseMsgId derives a numeric id.
 */
package com.lx.lxlib;

import com.dravivan.sdklib.component.rmlib.RMLibHelper;
import com.dravivan.sdklib.component.rmlib.ReqParam;
import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import hugo.weaving.DebugLog;

public class LXLib {
	/**
	 * Built during class initialization, so the library load in the constructor runs once, before
	 * this instance's native methods are reachable.
	 */
	private static LXLib instance = new LXLib();

	private LXLib() {
		System.loadLibrary("I_LX_SDK");
	}

	public static LXLib getInstance() {
		return instance;
	}

	/**
	 * Turns the full id buffer into a numeric id, normalizes the length, logs, then passes
	 * everything to SdkProtocol.doReceive in its own parameter order.
	 */
	public static void NotifyCallBack(int msgType, int mid, int cid, int errCode,
			byte[] msgIdFullBytes, byte[] data, int len, int fromIId,
			int toIId, long timestamp) {
		long msgId = parseMsgId(msgIdFullBytes);
		// A null payload paired with length -1 is passed on as length 0, so receivers see an empty
		// message rather than a negative length.
		if (data == null && len == -1) {
			len = 0;
		}
		YLog.d("mid=:" + mid + " cid:" + cid + " errCode:" + errCode
				+ " msgId:" + msgId + " data:"
				+ (data != null ? new String(data) : "null") + " len:" + len
				+ " timestamp:" + timestamp);
		SdkProtocol.getInstance().doReceive(fromIId, toIId, msgId,
				msgIdFullBytes, timestamp, data, len, errCode, mid, cid);
	}

	private static void NotifyNetConnectState(int flag) {
		SdkProtocol.getInstance().onStatusChanged(flag);
	}

	private static String getMacAddress() {
		return RMLibHelper.getMacAddress();
	}

	private static String getPhoneType() {
		return RMLibHelper.getPhoneType();
	}

	private static String getSimCardNumber() {
		return RMLibHelper.getSimCardNumber();
	}

	private static String getLocalIp() {
		return RMLibHelper.getLocalIp();
	}

	private static String getDeviceNumber() {
		return RMLibHelper.getDeviceNumber();
	}

	private static int getNetworkType() {
		return RMLibHelper.getNetworkType();
	}

	private static boolean getBoolForKey(String key, boolean defaultj) {
		return RMLibHelper.getBoolForKey(key, defaultj);
	}

	private static int getIntegerForKey(String key, int defaulti) {
		return RMLibHelper.getIntegerForKey(key, defaulti);
	}

	private static float getFloatForKey(String key, float defaultf) {
		return RMLibHelper.getFloatForKey(key, defaultf);
	}

	private static double getDoubleForKey(String key, double defaultd) {
		return RMLibHelper.getDoubleForKey(key, defaultd);
	}

	private static String getStringForKey(String key, String defaults) {
		return RMLibHelper.getStringForKey(key, defaults);
	}

	private static void setBoolForKey(String key, boolean value) {
		RMLibHelper.setBoolForKey(key, value);
	}

	private static void setIntegerForKey(String key, int value) {
		RMLibHelper.setIntegerForKey(key, value);
	}

	private static void setFloatForKey(String key, float value) {
		RMLibHelper.setFloatForKey(key, value);
	}

	private static void setDoubleForKey(String key, double value) {
		RMLibHelper.setDoubleForKey(key, value);
	}

	private static void setStringForKey(String key, String value) {
		RMLibHelper.setStringForKey(key, value);
	}

	/**
	 * EnDecode works on param itself, so param's contents change; a zero status yields the changed
	 * bytes as hex, and any other status yields null.
	 */
	public String enDecode(byte[] param, int type) {
		if (EnDecode(param, type) != 0) {
			return null;
		}
		return RMLibHelper.bytesToHexString(param, new StringBuilder());
	}
	
	/**
	 * Same transform, but returns the changed array itself; the caller's array is modified either
	 * way.
	 */
	public byte[] enDecodeBytes(byte[] param, int type) {
		if (EnDecode(param, type) != 0) {
			return null;
		}
		return param;
	}

	private static void removeForkey(String key) {
		RMLibHelper.removeForkey(key);
	}

	private native int Create();

	private native int Release();

	private native void SetNetState(int netType);

	private native int SendMsgRequest(int mid, int cid, int frinId, int toId,
			byte[] content, byte[] msgIdFullBytes);

	private native boolean SendMsgAck(byte[] msgIdFullBytes, byte[] data,
			int mid, int cId, int frinId, int toId);

	private native boolean SendRevokeMsgRequest(byte[] msgIdFullBytes,
			byte[] data, int mid, int cId, int frinId, int toId);

	/**
	 * @return 0 成功 其它 错误
	 */
	private native int EnDecode(byte[] content, int flag);

	private native void SetLocation(byte[] location);

	private native void GetIDResult(byte[] id_result);

	/**
	 * 初始化C库
	 */
	private native int InitSDK(byte[] configPath);

	public int create() {
		return Create();
	}

	public int release() {
		return Release();
	}

	public void setNetState(int state) {
		SetNetState(state);
	}

	@DebugLog
	public int asynRequest(ReqParam param) {
		// Ack type 255 sends a new message: native code fills a fresh 24-byte id buffer, and both
		// the buffer and its parsed id are stored in param for later acks or revokes.
		if (param.getAckType() == 255) {
			byte[] msgIdFullBytes = new byte[24];
			int ret = SendMsgRequest(param.getMid(), param.getCid(),
					param.getFromIId(), param.getToIId(), param.getData(),
					msgIdFullBytes);
			param.setMsgId(parseMsgId(msgIdFullBytes));
			param.setMsgIdFullBytes(msgIdFullBytes);
			return ret;
		} else {
			// The boolean native result is mapped to 1 for true and 0 for false, unlike the other
			// branch, which returns the native int as is.
			return SendMsgAck(param.getMsgIdFullBytes(), param.getData(),
					param.getMid(), param.getCid(), param.getFromIId(),
					param.getToIId()) ? 1 : 0;
		}
	}

	public int asynRevokeRequest(ReqParam param) {
		return SendRevokeMsgRequest(param.getMsgIdFullBytes(), param.getData(),
				param.getMid(), param.getCid(), param.getFromIId(),
				param.getToIId()) ? 1 : 0;
	}

	/**
	 * Reads ten characters from offset 8 as hexadecimal, e.g. "00000001ff" gives 511; arrays
	 * shorter than 18 bytes or non-hex characters throw.
	 */
	private static long parseMsgId(byte[] msgIdFullBytes) {
		String msgId = new String(msgIdFullBytes, 8, 10);
		YLog.d("zhou", "mid=0x msgId:" + msgId);
		return Long.parseLong(msgId, 16);
	}

	public int initLib(String cfgPath) {
		YLog.d(cfgPath);
		return InitSDK(cfgPath.getBytes());
	}

	public void setLocation(double lat, double lon) {
		// Sends "lat,lon" text, e.g. 31.2 and 121.5 become "31.2,121.5".
		SetLocation((lat + "," + lon).getBytes());
	}
}
