/*
 * Turns the JSON reply bodies of shared-file requests into entities. It builds a folder list from
 * array "m", a file list from array "f", and puts the upload key from "k" onto an existing
 * ShareFile. The replies carry no enterprise or folder ids, so these are copied from the caller's
 * arguments. A null or empty body gives null, or leaves the file untouched for the key. The
 * methods fail differently: a missing folder array gives null, a missing file array gives an empty
 * list, and a bad file entry discards the whole list.
 */
package com.dravivan.sdklib.module.entold.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FileShareParser {

  private static final String TAG = "FileShareParser";

  public static List<ShareFileDir> parseShareFileDir(String entId, String body) {

    if (TextUtils.isEmpty(body)) {
      YLog.d(TAG, "parseShareFileDir resp is null");
      return null;
    }

    // out stays null if the body is not valid JSON. If entry i is not an object, the folders
    // already added before i are kept and returned.
    List<ShareFileDir> out = null;

    try {
      JSONObject jsonObject = new JSONObject(body);
      JSONArray array = jsonObject.optJSONArray("m");
      if (array == null) {
        return null;
      }

      out = new ArrayList<>();

      for (int i = 0; i < array.length(); ++i) {
        ShareFileDir dir = new ShareFileDir();

        // getJSONObject throws when an element is not an object. optString fills in an empty
        // string when "d" or "a" is missing.
        JSONObject obj = array.getJSONObject(i);
        dir.setId(obj.optString("d"));
        dir.setName(obj.optString("a"));
        dir.setEnterpriseId(entId);

        out.add(dir);
      }

    } catch (JSONException exp) {
      YLog.d(TAG, "parseShareFileDir exp:" + exp.toString());
    }

    return out;
  }



  public static List<ShareFile> parseShareFile(String entId, String dirId, String body) {

    if (TextUtils.isEmpty(body)) {
      YLog.d(TAG, "parseShareFile resp is null");
      return null;
    }

    List<ShareFile> out = null;
    try {

      // The list is created before parsing, so a body without "f" returns an empty list rather
      // than null.
      out = new ArrayList<>();

      JSONObject jsonObject = new JSONObject(body);
      JSONArray array = jsonObject.optJSONArray("f");
      if (array == null) {
        return out;
      }

      // Each entry becomes a file; the enterprise and folder, which the reply does not carry, are
      // the caller's.
      for (int i = 0; i < array.length(); ++i) {
        JSONObject obj = array.getJSONObject(i);
        ShareFile file = new ShareFile();
        file.setRealFileId(obj.optString("f"));
        file.setName(obj.optString("n"));
        // optInt and optLong return 0 for missing or non-numeric fields, so an entry like
        // {"f":"x"} gets uploader 0, time 0 and type 0.
        file.setUploadUserId(obj.optInt("i"));
        file.setUploadTimeStamp(obj.optLong("t"));
        file.setFileType(obj.optInt("c"));
        file.setEnterpriseId(entId);
        file.setDirId(dirId);
        // Every parsed file gets type 1, whatever the entry contains.
        file.setType(1);
        out.add(file);
      }

    } catch (JSONException exp) {
      YLog.d(TAG, "parseShareFile exp:" + exp.toString());
      // Unlike parseShareFileDir, any malformed entry discards the partial list and returns null.
      return null;
    }

    return out;
  }


  /**
   * Writes into the passed file and returns nothing. Invalid JSON leaves the key unchanged, while
   * valid JSON without "k" sets it to an empty string.
   */
  public static void parserGetUpFileKey(ShareFile file, String body) {

    if (TextUtils.isEmpty(body)) {
      YLog.d(TAG, "parserGetUpFileKey resp is null");
      return;
    }


    try {
      JSONObject jsonObject = new JSONObject(body);
      file.setKey(jsonObject.optString("k"));

    } catch (JSONException exp) {
      YLog.d(TAG, "parserGetUpFileKey exp:" + exp.toString());
    }

  }



}
