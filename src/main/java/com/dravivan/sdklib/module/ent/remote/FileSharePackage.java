/*
 * Builds the JSON request bodies for enterprise shared-file operations, one static method per
 * request. Each method puts its arguments under short keys and returns the serialized object. No
 * state is shared. If a put throws JSONException, the method logs it and returns an empty string
 * instead.
 */
package com.dravivan.sdklib.module.ent.remote;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业文件共享组包
 */
class FileSharePackage {
    public static final String TAG = FileSharePackage.class.getSimpleName();

    /**
     * A null enterpriseId makes JSONObject.put remove the mapping, so the body becomes {} rather
     * than holding a null value.
     */
    public static String getListDir(String enterpriseId){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("e", enterpriseId);
            return jsonObject.toString();

        }catch(JSONException e){
            YLog.e(TAG, "getListDir exp:" + e.toString());
        }
        return "";
    }

    /**
     * posIndex is written as a number under "p", alongside enterprise "e" and directory "d".
     * Delete and download requests use the same "e"/"d" pair plus the file id under "f".
     */
    public static String getListFile(String enterpriseId, String dirId, int posIndex){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("e", enterpriseId);
            jsonObject.put("d", dirId);
            jsonObject.put("p", posIndex);
            return jsonObject.toString();

        }catch(JSONException e){
            YLog.e(TAG, "getListDir exp:" + e.toString());
        }
        return "";
    }

    public static String getDelFile(String enterpriseId, String dirId, String fileId){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("e", enterpriseId);
            jsonObject.put("d", dirId);
            jsonObject.put("f", fileId);
            return jsonObject.toString();

        }catch(JSONException e){
            YLog.e(TAG, "getDelFile exp:" + e.toString());
        }
        return "";
    }

    /**
     * fileType is sent as a number under "c", the same key parseShareFile reads a file's type
     * from. The file name goes under "n".
     */
    public static String getUploadShareFileKey(String enterpriseId, String dirId, String fileName, int fileType){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("e", enterpriseId);
            jsonObject.put("d", dirId);
            jsonObject.put("n", fileName);
            jsonObject.put("c", fileType);
            return jsonObject.toString();

        }catch(JSONException e){
            YLog.e(TAG, "getUploadShareFileKey exp:" + e.toString());
        }
        return "";
    }

    public static String getDownloadShareFileKey(String enterpriseId, String dirId, String fileId){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("e", enterpriseId);
            jsonObject.put("d", dirId);
            jsonObject.put("f", fileId);
            return jsonObject.toString();

        }catch(JSONException e){
            YLog.e(TAG, "getDownloadShareFileKey exp:" + e.toString());
        }
        return "";
    }

}
