/*
 * Builds the JSON request bodies for enterprise calls. Each locally built method puts its
 * arguments under short fixed keys in a new JSONObject and returns it serialized. On a
 * JSONException these builders return an empty string, except the two make methods at the end,
 * which return null, so callers may need to handle both. The other methods forward their arguments
 * unchanged to the department, attendance, file-share and demand packagers, so callers can use
 * this one class for every enterprise body.
 */
package com.dravivan.sdklib.module.ent.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EntPackage {
	private final static String TAG = EntPackage.class.getSimpleName();
	
	/**
	 * 登录后获取当前公司信息
	 */
	public static String getLoginPostBody() {
		try {
			JSONObject jsonObj = new JSONObject();
			// PRODUCT_ID is a string in the configs; parsing it here makes "p" a JSON number
			// rather than a string.
			jsonObj.put("p", Integer.parseInt(YueyunConfigs.PRODUCT_ID));
			return jsonObj.toString();
		}
		catch (JSONException e) {
			YLog.d(TAG, "getLoginPostBody exp:" + e.toString());
			return "";
		}    
	}
	
	/**
	 * 获取公司信息数据同步
	 * @param time
	 * @param entId
	 */
	public static String getEntInfoSyncBody(String time, String entId) {
		try {
			JSONObject jsonObj = new JSONObject();
			// Both values are put as strings, so "t" and "e" are JSON strings here, unlike the
			// numeric "e" in makeGetEntUserInfosBody.
			jsonObj.put("t", time);
			jsonObj.put("e", entId);
			return jsonObj.toString();
		}
		catch (JSONException e) {
			YLog.d(TAG, "getEntInfoSyncBody exp:" + e.toString());
			return "";
		}    
	}

	public static String getReplyLvMsgBody(String entId, String msg) {
		try {
			JSONObject jsonObj = new JSONObject();
			// The enterprise id goes under "d" in this body, not "e" as in most other bodies in
			// this class, and the message goes under "c".
			jsonObj.put("d", entId);
			jsonObj.put("c", msg);
			return jsonObj.toString();
		}
		catch (JSONException e) {
			YLog.d(TAG, "getReplyLvMsgBody exp:" + e.toString());
			return "";
		}    
	}

	public static String buildSearchUserInfoBody(String entId, String name, String phone) {
		try {
			JSONObject object = new JSONObject();
			object.put("e", entId);
			// The name goes under "p" and the phone under "c"; JSONObject.put with a null value
			// removes the key, so a null name or phone is left out of the body.
			object.put("p", name);
			object.put("c", phone);
			return object.toString();
		}catch (JSONException e) {
			YLog.e("buildSearchUserInfoBody exp:" + e.toString());
			return "";
		}
	}
	
	/**
	 * 获取企业认证信息
	 * @param phone
	 * @param email
	 * @param entId
	 */
	public static String getEnterpriseAuthBody(String phone, String email, String entId) {
		try {
			JSONObject jsonObj = new JSONObject();
			// Phone goes under "a", email under "b" and the enterprise id under "e", all as
			// strings.
			jsonObj.put("a", phone);
			jsonObj.put("b", email);
			jsonObj.put("e", entId);
			return jsonObj.toString();
		}
		catch (JSONException e) {
			YLog.d(TAG, "getEnterpriseAuthBody exp:" + e.toString());
			return "";
		}    
	}
	
	/**
	 * 获取企业信息包体
	 */
	public static String getEnterprisePostBody(int product_id,int app_id) {
		try {
			JSONObject jsonObj = new JSONObject();
			// Both ids are put as ints, so "p" and "a" are JSON numbers.
			jsonObj.put("p", product_id);
			jsonObj.put("a", app_id);
			return jsonObj.toString();
		}
		catch (JSONException e) {
			YLog.d(TAG, "getEnterprisePostBody exp:" + e.toString());
			return "";
		}    
	}
	
	/**
	 * 个性签名包体
	 * @param entId
	 * @param departId
	 * @param name
	 */
	public static String getSignBody(String entId, String departId, String name) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("e", entId);
			jsonObj.put("d", departId);
			jsonObj.put("a", name);
			return jsonObj.toString();
		}
		catch (JSONException e) {
			YLog.d(TAG, "getSignBody exp:" + e.toString());
			return "";
		}    
	}
	
	/**
	 * 获取个性签名列表
	 * @param departId
	 * @param entId
	 * @param page
	 */
	public static String getSignListBody(String departId, String entId, int page) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("e", entId);
			// departId is optional: a null or empty value leaves "d" out entirely. Otherwise it is
			// parsed and sent as a number; for example departId "12" with page 2 gives "d" as 12
			// and "p" as 2.
			if (!TextUtils.isEmpty(departId)) {
				jsonObj.put("d", Integer.parseInt(departId));
			}
			jsonObj.put("p", page);
			return jsonObj.toString();
		}
		catch (JSONException e) {
			YLog.d(TAG, "getSignListBody exp:" + e.toString());
			return "";
		}    
	}
	
	/**
	 * 获取应用列表包
	 */
	public static String getAppListBody(int product_id) {
		try {
			JSONObject jsonObj = new JSONObject();
			// Same body as getDefaultOrgsBody: only the product id under "p".
			jsonObj.put("p", product_id);
			return jsonObj.toString();
		}
		catch (JSONException e) {
			YLog.d(TAG, "getAppListBody exp:" + e.toString());
			return "";
		}    
	}
	
	/**
	 * 获取推荐组织架构包体
	 */
	public static String getDefaultOrgsBody(int product_id) {
		try {
			JSONObject jsonObj = new JSONObject();
			// Only the product id under "p" is sent; it is the same content as the app-list body.
			jsonObj.put("p", product_id);
			return jsonObj.toString();
		}
		catch (JSONException e) {
			YLog.d(TAG, "getDefaultOrgsBody exp:" + e.toString());
			return "";
		}    
	}

	/**
	 * The methods from here to getDemandUnhandleBatchBody build nothing themselves and pass every
	 * argument through in the same order.
	 */
	public static String getSyncDepartmentBody(long time, String entity) {
		return DepartmentPackage.getSyncDepartmentBody(time, entity);
	}

	public static String getDepartEmployeeDelBody(String departmentId,
												  String userName,
												  int userID, String entity) {
		return DepartmentPackage.getDepartEmployeeDelBody(departmentId,
				userName, userID, entity);
	}

	public static String getPunchBody(String entId, int type, float locLatitude,
									  float locLongitude, String locAddress) {
		return AttendancePackage.getPunchBody(entId, type, locLatitude, locLongitude, locAddress);
	}

	/**
	 * Takes the same location fields as getPunchBody plus an effective time, a work flag and a
	 * path, all forwarded unchanged.
	 */
	public static String getPunchBodyForTest(String entId, int port, float locLatitude,
											 float locLongitude, String locAddress, long effectiveTime, int workFlag, String path) {
		return AttendancePackage.getPunchBodyForTest(entId,port,locLatitude,locLongitude,locAddress,effectiveTime,workFlag,path);
	}

	public static String getTheDayBody(String entId, int year, int month) {
		return AttendancePackage.getTheDayBody(entId, year, month);
	}

	public static String getHistoryBody(String entId, int year, String monthday, int port, int pagesize) {
		return AttendancePackage.getHistoryBody(entId, year, monthday, port, pagesize);
	}

	public static String getSummaryBody(String entId, int year, int port, int month) {
		return AttendancePackage.getSummaryBody(entId, year, port, month);
	}

	public static String getClassifyBody(String entId, int year, String month, int port) {
		return AttendancePackage.getClassifyBody(entId, year, month, port);
	}

	public static String getDepartEmployeeSyncBody(long time, String departId, String entity){
		return DepartmentPackage.getDepartEmployeeSyncBody(time, departId, entity);
	}

	public static String getDepartmentAddBody(String departId, String departName, String creator){
		return DepartmentPackage.getDepartmentAddBody(departId, departName, creator);
	}

	public static String getDepartEmployeeAddBody(String departId, String userName, int userId, String entity){
		return DepartmentPackage.getDepartEmployeeAddBody(departId, userName, userId, entity);
	}

	public static String getDepartmentDelBody(String entity, String operator, String departmentId){
		return DepartmentPackage.getDepartmentDelBody(entity,operator,departmentId);
	}

	public static String getListDir(String entId) {
		return FileSharePackage.getListDir(entId);
	}

	public static String getListFile(String entId, String createTime, int limit) {
		return FileSharePackage.getListFile(entId, createTime, limit);
	}

	public static String getDelFile(String entId, String userName, String fileId) {
		return FileSharePackage.getDelFile(entId, userName, fileId);
	}

	public static String getUploadShareFileKey(String entId, String userName, String md5, int fileId) {
		return FileSharePackage.getUploadShareFileKey(entId, userName, md5, fileId);
	}

	public static String getDownloadShareFileKey(String entId, String userName, String md5) {
		return FileSharePackage.getDownloadShareFileKey(entId, userName, md5);
	}

	public static String getDemandBody(String title, int id, String content, int index, List<FileParam> list) {
		return DemandPackage.getDemandBody(title, id, content, index, list);
	}

	public static String getDemandHandleBody(String demandId, String detail, int managerNum) {
		return DemandPackage.getDemandHandleBody(demandId,detail, managerNum);
	}

	public static String getDemandUnhandleBatchBody(List<String> managerInfoList) {
		return DemandPackage.getDemandUnhandleBatchBody(managerInfoList);
	}
	
	/**
	 * 获取多个公司的信息包体
	 */
	public static String makeGetEntInfosBody(int entId) {
		// The body holds only the product id from the configs under "p", in the same form as
		// getLoginPostBody.
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("p", Integer.parseInt(YueyunConfigs.PRODUCT_ID));
			return jsonObj.toString();
		}
		catch (JSONException e) {
			YLog.d(TAG, "makeGetEntDataBody exp:" + e.toString());
		}       	
		// Reached only after a JSONException; unlike the builders above, the result is then null
		// rather than an empty string.
		return null;
	}
	
	/**
	 * 获取公司个人信息
	 * @param entId
	 * @param userId
	 */
	public static String makeGetEntUserInfosBody(int entId, int userId) {
		try {
			JSONObject jsonObj = new JSONObject();
			// Both ids are put as ints, so "e" and "i" are JSON numbers; a failure makes the
			// method return null below.
			jsonObj.put("e", entId);
			jsonObj.put("i", userId);
			return jsonObj.toString();
		}
		catch (JSONException e) {
			YLog.d(TAG, "makeGetEntDataBody exp:" + e.toString());
		}       	
		return null;
	}

}
