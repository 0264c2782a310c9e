/*
 * Shows, in a grid, every cached file one folder below the share directory of the enterprise or
 * org passed in by ClearShareFileActivity. Tapping opens the file in an external viewer, and
 * deleting removes the file and its service record. Once all are deleted, afterDeleteAll returns
 * RESULT_CODE with is_need_loaddata so the list screen reloads.
 */
package com.dravivan.app.settings.clearcache;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dravivan.app.R;
import com.dravivan.commonlibs.utils.FileSizeUtil;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;

import java.io.File;

public class ShareCacheDetailActivity extends BaseCacheDetailActivity{

    /**
     * The result code ClearShareFileActivity checks for in onActivityResult.
     */
    public static final int RESULT_CODE = 998;
    private String entOrOrgId;

    @Override
    protected void loadData() {
        // 获取intent中传递的企业/部门id
        String enterpriseId = getIntent().getStringExtra("enterprise_id");
        String orgId = getIntent().getStringExtra("org_id");
        // The enterprise id wins when both are non-empty; with neither, loadData returns before
        // clearing the list or setting an adapter.
        if (!TextUtils.isEmpty(enterpriseId)) {
            entOrOrgId = enterpriseId;
        } else if (!TextUtils.isEmpty(orgId)) {
            entOrOrgId = orgId;
        } else {
            return;
        }
        mListData.clear();
        // 查询出所有有缓存的文件
        File[] rootFiles = YFileHelper.getFile(YFileHelper.appendBase(entOrOrgId), false).listFiles();
        // Files directly in the root and in deeper folders are skipped, the same one-level rule
        // the list screen uses for its paths.
        for (int i = 0; i < rootFiles.length; i++) {
            // 是文件夹的话
            if (rootFiles[i].isDirectory()) {
                // 获取子目录下的文件
                File[] childDirectory = rootFiles[i].listFiles();
                for (int j = 0; j < childDirectory.length; j++) {
                    if (!childDirectory[j].isDirectory()) {
                        CacheDetailItem detailItem = new CacheDetailItem();
                        detailItem.setFileLocalPath(childDirectory[j].getPath());
                        // Each file's size, cast to int, adds to the inherited totalSize.
                        int fileSize = (int) FileSizeUtil.getFileOrDirSize(childDirectory[j].getPath(), 1);
                        totalSize += fileSize;
                        detailItem.setFileSize(fileSize);
                        mListData.add(detailItem);
                    }
                }
            }

        }

        if (mCacheDetailListAdapter == null) {
            mCacheDetailListAdapter = new CacheDetailListAdapter();
            gridview.setAdapter(mCacheDetailListAdapter);
        }
    }

    @Override
    public void onCacheItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击打开文件
        openFile(mCacheDetailListAdapter.getItem(position).getFileLocalPath());
    }

    @Override
    protected void afterDeleteAll() {
        Intent intent = new Intent();
        intent.putExtra("is_need_loaddata", true);
        ShareCacheDetailActivity.this.setResult(ShareCacheDetailActivity.RESULT_CODE, intent);
        finish();
    }

    @Override
    protected void deleteCache(int position) {
        // The file is removed first, then the service record keyed by the same local path.
        YFileUtils.delFileOrFolder(mListData.get(position).getFileLocalPath());
        YueyunClient.getOrgService().delShareFileByLocalPath(mListData.get(position).getFileLocalPath());
    }

    private void openFile(String filePath) {
        // A null path shows a toast instead of opening anything.
        if (filePath == null) {
            Toast.makeText(this, getString(R.string.str_del_path), Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(filePath);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Asks the system for an app that can view this MIME type, started in a new task.
        intent.setAction(Intent.ACTION_VIEW);
        String type = FileUtils.getMIMEType(file);
        //设置intent的data和Type属性。
        intent.setDataAndType(Uri.fromFile(file), type);
        //跳转
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.str_not_install_open), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected boolean isShowNoCacheTip() {
        return false;
    }
}
