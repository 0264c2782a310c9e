/*
 * Redirects SQLite database files into the app's external files directory. getDatabasePath builds
 * the file under getExternalFilesDir and creates it empty when it is missing. Both
 * openOrCreateDatabase overrides open whatever path that method returns. If external storage is
 * not mounted, or the file cannot be created, the path is null and that null is passed on to
 * SQLiteDatabase.openOrCreateDatabase.
 */
package com.dravivan.business.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.io.IOException;

/**  把数据库文件创建在外部存储的应用目录下 **/
    public class DbContext extends ContextWrapper {

        private Context mContext;

        public DbContext(Context base) {
            super(base);
            this.mContext = base;
        }

        // 获得数据库路径，如果不存在，则创建该文件
        @Override
        public File getDatabasePath(String name) {

            // Any state other than MEDIA_MOUNTED, including read-only mounts, takes the null
            // branch.
            String state = Environment.getExternalStorageState();

            // 判断是否存在sd卡
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                // 如果不存在,
                YLog.e("sdcatd not found");
                // Callers get null instead of a file, and the open methods below pass it straight
                // on.
                return null;
            }else {
                File sdRoot = mContext.getExternalFilesDir(null);
                // 数据库文件
                File dbp = new File(sdRoot, name);

                // 判断文件是否存在，不存在则创建该文件
               if (!dbp.exists()) {
                    try {
                        dbp.createNewFile();
                    } catch (IOException e) {
                        // A failed createNewFile is reported as a null path, the same as missing
                        // storage.
                        dbp=null;
                        YLog.e(e);
                    }
            }

               // 返回数据库文件对象
               return dbp;
           }
        }

        // 打开SD卡上的数据库
        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
                // The mode and the caller's factory are ignored, and the database always opens
                // with a null cursor factory.
                SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
            return result;
        }

        // 打开SD卡上的数据库
        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
                // The errorHandler is ignored as well, so this overload behaves exactly like the
                // one above.
                SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
                return result;
        }
}
