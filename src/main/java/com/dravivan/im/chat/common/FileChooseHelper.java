/*
 * Lets a chat pick any openable file through the system chooser and maps the result back to a
 * path. showFileChooser starts the chooser for a result under requestCode, so the picked Uri
 * reaches the activity's onActivityResult. parsePath then turns that Uri into a path, querying the
 * content resolver of the app context.
 */
package com.dravivan.im.chat.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * Picks a file to send in a chat through the system chooser, and turns the chosen Uri into a
 * file path.
 */
public class FileChooseHelper {

    public static void showFileChooser(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // When no app can handle the intent, ActivityNotFoundException is thrown here; it is
            // caught and shown as a toast instead of crashing.
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.choose_file)), requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showMessage(R.string.no_file_manager);
        }
    }

    /** @return the file path of a file: or content: Uri, or null when it has none */
    public static String parsePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = YueyunClient.getAppContext().getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                // With no row the result is null; the finally closes the cursor on every path,
                // even when getString throws.
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        }
        // Other schemes, such as http, have no local path.
        return null;
    }
}
