/*
 * Converts shared-file listing and upload-key responses into ShareFileDir and ShareFile objects.
 * Each object is stamped with the enterprise and directory ids the caller passes, since those ids
 * are not read from the JSON. File listings also look up each file's local path in the shared-file
 * table by its real id, so parsing touches local storage.
 */
package com.dravivan.sdklib.module.ent.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.module.org.local.OrgTableManager;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FileShareParser {
    private static final String TAG = FileShareParser.class.getSimpleName();
    /**
     * Returns null for an empty response, invalid JSON or a missing "m" array; otherwise it makes
     * one directory per element, with id "d" and name "a". If an element fails mid-loop, the
     * directories parsed so far are returned instead of null.
     */
    public static List<ShareFileDir> parseShareFileDir(String enterpriseId, String resp){
        List<ShareFileDir> fileDirs = null;

        if(TextUtils.isEmpty(resp)){
            YLog.d(TAG, "parseShareFileDir resp is null");
            return null;
        }

        try{

            JSONObject jsonObject = new JSONObject(resp);
            JSONArray jsonArray = jsonObject.optJSONArray("m");

            if(jsonArray != null){
                fileDirs = new ArrayList<>();

                for(int i = 0; i < jsonArray.length(); i++){
                    ShareFileDir fileDir = new ShareFileDir();
                    JSONObject fileDirObj = jsonArray.getJSONObject(i);

                    fileDir.setId(fileDirObj.optString("d"));
                    fileDir.setName(fileDirObj.optString("a"));
                    fileDir.setEnterpriseId(enterpriseId);
                    fileDirs.add(fileDir);
                }
            }

        }catch (JSONException e){
            YLog.d(TAG, "parseShareFileDir exp:" + e.toString());
        }

        return fileDirs;
    }

    /**
     * Unlike the directory parser, a missing "f" gives an empty list and any JSONException gives
     * null. Each file is given type 1 and takes its enterprise and directory ids from the
     * arguments.
     */
    public static List<ShareFile> parseShareFile(String enterpriseId, String dirId, String resp){
        List<ShareFile> shareFiles = null;
        if(TextUtils.isEmpty(resp)){
            YLog.d(TAG, "parseShareFile resp is null");
            return null;
        }

        try{
            shareFiles = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(resp);
            JSONArray jsonArray = jsonObject.optJSONArray("f");

            if(jsonArray != null){
                for(int j=0; j<jsonArray.length(); j++){
                    JSONObject fileObj = jsonArray.getJSONObject(j);
                    ShareFile file = new ShareFile();
                    file.setRealFileId(fileObj.optString("f"));
                    file.setName(fileObj.optString("n"));
                    file.setUploadUserId(fileObj.optInt("i"));
                    // optInt reads "t" as an int, so a numeric value outside int range is
                    // narrowed.
                    file.setUploadTimeStamp(fileObj.optInt("t"));
                    file.setFileType(fileObj.optInt("c"));
                    file.setEnterpriseId(enterpriseId);
                    file.setDirId(dirId);
                    file.setType(1);
                    // The lookup comes after setRealFileId so that it keys on the id just read. It
                    // costs one table query per listed file.
                    file.setLocalPath(OrgTableManager.getShareFileTable().queryPathByRealId(file.getRealFileId()));

                    shareFiles.add(file);
                }
            }

        }catch (JSONException e){
            YLog.d(TAG, "parseShareFile exp:" + e.toString());
            return null;
        }

        return shareFiles;
    }

    /**
     * Writes the real file id from "i" and the key from "k" into the given file. An empty response
     * or invalid JSON leaves the file unchanged, and missing keys set empty strings.
     */
    public static void parserGetUpFileKey(ShareFile file, String resp){
        if(TextUtils.isEmpty(resp)){
            YLog.d(TAG, "parserGetUpFileKey resp is null");
            return;
        }

        try{
            JSONObject jsonObject = new JSONObject(resp);
            file.setRealFileId(jsonObject.optString("i"));
            file.setKey(jsonObject.optString("k"));

        }catch (JSONException e){
            YLog.d(TAG, "parserGetUpFileKey exp:" + e.toString());
        }
    }
}
