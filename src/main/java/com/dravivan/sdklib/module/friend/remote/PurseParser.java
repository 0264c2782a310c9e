/*
 * Turns JSON response bodies for the wallet, recharge, gift purchase, gift lists and transaction
 * history into entity objects, and builds one JSON request body for a payout. Every parser follows
 * the same path: an empty body returns null, the text is parsed into a JSONObject, single-letter
 * keys are copied into setters with opt calls, and a JSONException is logged and becomes null. The
 * list parsers read an array under key "a". The methods share no state beyond TAG, but the
 * synchronized static ones all run under the class lock, so they never run at the same time.
 */
package com.dravivan.sdklib.module.friend.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.module.friend.remote.entities.PayEntity;
import com.dravivan.sdklib.module.friend.remote.entities.PresentsEntity;
import com.dravivan.sdklib.module.friend.remote.entities.PurseEntity;
import com.dravivan.sdklib.module.friend.remote.entities.TransactionHistoryEntity;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包解析
 */
public class PurseParser {
	private static final String TAG = "PurseParser";
	/**
	 * 解析获取的钱包信息等
	 */
	public synchronized static PurseEntity parserPurseInfo(String body) {
		// TextUtils.isEmpty is true for both null and "", so either one returns null without
		// touching the JSON parser.
		if (TextUtils.isEmpty(body)) {
			YLog.d(TAG, "parserPurseInfo resp is null");
			return null;
		}

		try {
			PurseEntity purseEntity = new PurseEntity();

			// Malformed text throws JSONException here and ends in the catch below, so a caller
			// sees null for both an empty and an unreadable body.
			JSONObject data = new JSONObject(body);
			// optInt and optString return 0 and "" for a missing key, so an absent balance reads
			// the same as a real zero balance.
			purseEntity.setBalance(data.optInt("a"));
			purseEntity.setZhifubaoAccount(data.optString("b"));
			
			return purseEntity;
		} catch (JSONException e) {
			YLog.d(TAG, "parserPurseInfo exp:" + e.toString());
		}

		return null;
	}
	/**
	 * 充值
	 */
	public synchronized static PayEntity parserRechargeInfo(String body) {
		if (TextUtils.isEmpty(body)) {
			YLog.d(TAG, "parserRechargeInfo resp is null");
			return null;
		}

		try {
			PayEntity payEntity = new PayEntity();

			JSONObject data = new JSONObject(body);
			// All five recharge fields "a" to "e" are read as strings; the purchase parser below
			// reuses the same PayEntity setters under different letters.
			payEntity.setOrderId(data.optString("a"));
			payEntity.setPayUrl(data.optString("b"));
			payEntity.setPayId(data.optString("c"));
			payEntity.setPayAccount(data.optString("d"));
			payEntity.setKey(data.optString("e"));
			
			return payEntity;
		} catch (JSONException e) {
			YLog.d(TAG, "parserRechargeInfo exp:" + e.toString());
		}

		return null;
	}

	/**
	 * 购买礼物
	 */
	public synchronized static PayEntity parserShopBuyGift(String body) {
		if (TextUtils.isEmpty(body)) {
			YLog.d(TAG, "parserRechargeInfo resp is null");
			return null;
		}

		try {
			PayEntity payEntity = new PayEntity();

			JSONObject data = new JSONObject(body);
			// The keys here differ from parserRechargeInfo: "b" and "c" are ints for amount and
			// type, which shifts the URL, pay id, account and key to "d" to "g".
			payEntity.setOrderId(data.optString("a"));
			payEntity.setPayAmount(data.optInt("b"));
			payEntity.setPayType(data.optInt("c"));
			payEntity.setPayUrl(data.optString("d"));
			payEntity.setPayId(data.optString("e"));
			payEntity.setPayAccount(data.optString("f"));
			payEntity.setKey(data.optString("g"));
			return payEntity;
		} catch (JSONException e) {
			YLog.d(TAG, "parserRechargeInfo exp:" + e.toString());
		}

		return null;
	}

	/**
	 * 购买礼物成功后的推送
	 */
	public synchronized static PayEntity parserShopBuyGiftOkPush(String body) {
		if (TextUtils.isEmpty(body)) {
			YLog.d(TAG, "parserShopBuyGiftOkPush resp is null");
			return null;
		}

		try {
			PayEntity payEntity = new PayEntity();

			JSONObject data = new JSONObject(body);
			// The push carries the gift id under "d", the name under "g" and the user under "u",
			// and it has no URL or key fields, so those stay unset on the returned entity.
			payEntity.setOrderId(data.optString("a"));
			payEntity.setPayAmount(data.optInt("b"));
			payEntity.setPayType(data.optInt("c"));
			payEntity.setPid(data.optInt("d"));	//购买礼物Id
			payEntity.setPname(data.optString("g"));	//购买礼物名称
			payEntity.setUid(data.optInt("u"));
			
			return payEntity;
		} catch (JSONException e) {
			YLog.d(TAG, "parserShopBuyGiftOkPush exp:" + e.toString());
		}

		return null;
	}

	public synchronized static ArrayList<PresentsEntity> parserMyGiftHistoryList(String body) {
		if (TextUtils.isEmpty(body)) {
			YLog.d(TAG, "parserMyGiftHistoryList resp is null");
			return null;
		}

		try {
			ArrayList<PresentsEntity> presentsEntities = new ArrayList<PresentsEntity>();
			
			JSONObject data = new JSONObject(body);
			Object obj = data.opt("a");
			
			// The instanceof test is already false for null, so a missing "a" or a non-array value
			// returns an empty list rather than null.
			if (obj != null && obj instanceof JSONArray) {
				JSONArray array = (JSONArray) obj;
				
				for (int i = 0; i < array.length(); i++) {
					PresentsEntity presentsEntity = new PresentsEntity();
					// The entity is added before its fields are filled. If getJSONObject below
					// throws on a non-object element, the catch still discards the whole list and
					// returns null.
					presentsEntities.add(presentsEntity);
					
					JSONObject obj2 = array.getJSONObject(i);
					// For example, {"a":[{"b":123,"c":"Rose","d":10,"e":2,"f":"x","i":5}]} yields
					// one entry with timestamp 123, price 10, amount 2 and userId 5; presentsId
					// stays 0.
					presentsEntity.setPresentsTimestamp(obj2.optLong("b"));
					presentsEntity.setPresentsName(obj2.optString("c"));
					presentsEntity.setPresentsPrice(obj2.optInt("d"));
					presentsEntity.setUserId(obj2.optInt("i"));
					presentsEntity.setPresentsAmount(obj2.optInt("e"));
					presentsEntity.setPresentsImageId(obj2.optString("f"));
				}
			}
			
			return presentsEntities;
		} catch (JSONException e) {
			YLog.d(TAG, "parserMyGiftHistoryList exp:" + e.toString());
		}
		
		return null;
	}

	public synchronized static ArrayList<PresentsEntity> parserMyGiftList(String body) {
		if (TextUtils.isEmpty(body)) {
			YLog.d(TAG, "parserMyGiftList resp is null");
			return null;
		}

		try {
			ArrayList<PresentsEntity> presentsEntities = new ArrayList<PresentsEntity>();
			
			JSONObject data = new JSONObject(body);
			Object obj = data.opt("a");
			
			if (obj != null && obj instanceof JSONArray) {
				JSONArray array = (JSONArray) obj;
				
				for (int i = 0; i < array.length(); i++) {
					PresentsEntity presentsEntity = new PresentsEntity();
					presentsEntities.add(presentsEntity);
					
					JSONObject obj2 = array.getJSONObject(i);
					// Unlike the history list, "b" here is the gift id and not a timestamp, and no
					// user id is read.
					presentsEntity.setPresentsId(obj2.optInt("b"));
					presentsEntity.setPresentsName(obj2.optString("c"));
					presentsEntity.setPresentsPrice(obj2.optInt("d"));
					presentsEntity.setPresentsAmount(obj2.optInt("e"));
					presentsEntity.setPresentsImageId(obj2.optString("f"));
				}
			}
			
			return presentsEntities;
		} catch (JSONException e) {
			YLog.d(TAG, "parserMyGiftList exp:" + e.toString());
		}
		
		return null;
	}
	
	/**
	 * 解析我的交易记录列表
	 */
	public synchronized static ArrayList<TransactionHistoryEntity> parserMyHistoryList(String body) {
		if (TextUtils.isEmpty(body)) {
			YLog.d(TAG, "parserMyHistoryList resp is null");
			return null;
		}

		try {
			ArrayList<TransactionHistoryEntity> historyEntities = new ArrayList<TransactionHistoryEntity>();
			
			JSONObject data = new JSONObject(body);
			Object obj = data.opt("a");
			
			if (obj != null && obj instanceof JSONArray) {
				JSONArray array = (JSONArray) obj;
				
				for (int i = 0; i < array.length(); i++) {
					TransactionHistoryEntity historyEntity = new TransactionHistoryEntity();
					historyEntities.add(historyEntity);
					
					JSONObject obj2 = array.getJSONObject(i);
					// Each element maps "b" to time, "c" to type, "d" to amount, "e" to content
					// and "f" to pay type; a missing key gives 0 or "".
					historyEntity.setTime(obj2.optLong("b"));
					historyEntity.setType(obj2.optInt("c"));
					historyEntity.setAmount(obj2.optInt("d"));
					historyEntity.setContent(obj2.optString("e"));
					historyEntity.setPayType(obj2.optInt("f"));
				}
			}
			
			return historyEntities;
		} catch (JSONException e) {
			YLog.d(TAG, "parserMyHistoryList exp:" + e.toString());
		}

		return null;
	}
	

	public synchronized static PayEntity parserBuyVIPInfo(String body) {
		if (TextUtils.isEmpty(body)) {
			YLog.d(TAG, "parserBuyVIPInfo resp is null");
			return null;
		}
		return null;
	}

	public synchronized static UserEntity parserBuyVIPPushInfo(String body){
		if (TextUtils.isEmpty(body)) {
			YLog.d(TAG, "parserBuyVIPInfo resp is null");
			return null;
		}
		return null;
	}

	/**
	 * Not synchronized, unlike the parsers. For example, ("o1", 100, "gift", "acc", 2) gives a
	 * JSON object with a="o1", b=100, c="gift", d="acc" and e=2.
	 */
	public static String packagePayOutInfo(String orderId, int realAmount, String itemName, String account, int payType) {
		try {
			JSONObject json = new JSONObject();

			json.put("a", orderId);
			json.put("b", realAmount);
			json.put("c", itemName);
			json.put("d", account);
			json.put("e", payType);

			return json.toString();
		} catch (JSONException e) {
			YLog.d(TAG, "getWorkPublishBody exp:" + e.toString());
		}

		// On a JSONException the caller gets an empty string, not null.
		return "";
	}
}
