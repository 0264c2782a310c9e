/*
 * Builds the small JSON request bodies for shared-file operations: listing folders, listing one
 * page of a folder's files, deleting a file, and asking for upload or download keys. Each static
 * method puts its arguments under one-letter keys and returns the serialized object. No state is
 * kept between calls. If a JSONException occurs, the method logs it and returns an empty string
 * instead of throwing, so callers always get a String back.
 */
package com.dravivan.sdklib.module.entold.remote;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

class FileSharePackage {
  public static final String TAG = "FileSharePackage";


  public static String getListDir(String enterId) {

    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("e", enterId);
      return jsonObject.toString();

    } catch (JSONException exp) {
      YLog.e(TAG, "getListDir exp:" + exp.toString());
    }

    return "";
  }

  /**
   * The page number goes in as an int under "p", next to the same "e" and "d" keys that the folder
   * calls use.
   */
  public static String getListFile(String enterId, String dirId, int part) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("e", enterId);
      jsonObject.put("d", dirId);
      jsonObject.put("p", part);
      return jsonObject.toString();

    } catch (JSONException exp) {
      YLog.e(TAG, "getListDir exp:" + exp.toString());
    }
    return "";
  }


  public static String getDelFile(String enterId, String dirId, String fileId) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("e", enterId);
      jsonObject.put("d", dirId);
      jsonObject.put("f", fileId);
      return jsonObject.toString();

    } catch (JSONException exp) {
      YLog.e(TAG, "getDelFile exp:" + exp.toString());
    }

    return "";
  }


  /**
   * The size is an int stored under "c", so a value above Integer.MAX_VALUE bytes cannot be passed
   * in here.
   */
  public static String getUploadShareFileKey(String enterId, String dirId, String fileName, int fileSize) {

    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("e", enterId);
      jsonObject.put("d", dirId);
      jsonObject.put("n", fileName);
      jsonObject.put("c", fileSize);

      return jsonObject.toString();
    } catch (JSONException exp) {
      YLog.e(TAG, "getUploadShareFileKey exp:" + exp.toString());
    }
    return "";
  }



  /**
   * For the same arguments this builds exactly the same body as getDelFile.
   */
  public static String getDownloadShareFileKey(String enterId, String dirId, String fileId) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("e", enterId);
      jsonObject.put("d", dirId);
      jsonObject.put("f", fileId);

      return jsonObject.toString();
    } catch (JSONException exp) {
      YLog.e(TAG, "getDownloadShareFileKey exp:" + exp.toString());
    }
    return "";
  }

}
