/*
 * Lists shared-file caches grouped by enterprise and by org. loadData collects the ids of all
 * enterprises and valid orgs, asks YFileHelper which of them have share directories, and builds
 * one ShareFileCacheItem for each enterprise or org whose directory is not empty, keeping the
 * paths of the files one folder down. Tapping a row opens ShareCacheDetailActivity for a result,
 * and when that screen reports deletions loadData runs again. Org rows load their logo through
 * mediaFileHelper, whose download callback refreshes the list.
 */
package com.dravivan.app.settings.clearcache;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.utils.FileSizeUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntInfo;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClearShareFileActivity extends BaseCacheListActivity<ShareFileCacheItem> {

    /**
     * Request code for the detail screen; onActivityResult checks only the result code, not this
     * one.
     */
    public final static int REQ_CODE = 999;

    // 图片下载访问
    protected MediaFileHelper mediaFileHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback field is assigned at construction, before onCreate, so it already exists
        // when passed here.
        mediaFileHelper = new MediaFileHelper(this);
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
    }

    @Override
    protected void initView() {
        super.initView();
        titlemodule.setActionTitle(getString(R.string.clean_up_share_cache));
    }

    @Override
    protected void loadData() {

        // Cleared first so a reload after the detail screen returns does not duplicate rows.
        mListData.clear();

        // 获取企业和部门id集合
        List<String> enterpriseAndOrgIdList = new ArrayList<>();
        // Enterprise ids go in first, then org ids, into one list that both directory lookups
        // below use.
        List<EntInfo> enterpriseList = new ArrayList<>();
        YueyunClient.getEntService().queryEnterprises(enterpriseList);
        for (int i = 0; i < enterpriseList.size(); i++) {
            enterpriseAndOrgIdList.add(enterpriseList.get(i).getEntId());
        }
        List<OrgEntity> orgList = YueyunClient.getOrgService().getALLValidateOrgs();
        for (int i = 0; i < orgList.size(); i++) {
            enterpriseAndOrgIdList.add(orgList.get(i).getOrgId());
        }
        List<File> fileList = new ArrayList<>();

        // 获取包含缓存文件的企业
        List<EntInfo> cachedEnterpriseList = YueyunClient.getEntService()
                .queryEnterprisesByIds(YFileHelper.getShareDirectory(enterpriseAndOrgIdList, fileList));
        // 获取包含缓存文件的部门
        orgList.clear();
        // orgList is reused: its ids were already copied above, so it is emptied and refilled with
        // only the orgs that have share directories.
        YueyunClient.getOrgService().queryOrgsByIds(YFileHelper.getShareDirectory(enterpriseAndOrgIdList, fileList), orgList);
        for (int i = 0; i < cachedEnterpriseList.size(); i++) {
            ShareFileCacheItem shareFileCacheItem = new ShareFileCacheItem();
            String id = cachedEnterpriseList.get(i).getEntId();
            shareFileCacheItem.setEnterpriseId(id);
            shareFileCacheItem.setDisplayName(cachedEnterpriseList.get(i).getEntName());
            // 筛选出所有包含缓存文件的企业分支
            int allOrgAndFolderSize = (int) FileSizeUtil.getFileOrDirSize(YFileHelper.getFile(YFileHelper.appendBase(id), false).getPath(),
                    1);
            // Enterprises whose directory totals zero bytes get no row; the size is cast to int
            // before storing.
            if (allOrgAndFolderSize == 0) {
                continue;
            }
            shareFileCacheItem.setFileSize(allOrgAndFolderSize);

            // 获取跟目录下的文件
            File[] rootFiles = YFileHelper.getFile(YFileHelper.appendBase(id), false).listFiles();
            // Only files exactly one folder below the root are collected: root/a/x.pdf is kept,
            // but files directly in the root or in root/a/b are not, although the size above
            // counts them all.
            for (int j = 0; j < rootFiles.length; j++) {
                // 是文件夹的话
                if (rootFiles[j].isDirectory()) {
                    // 获取子目录下的文件
                    File[] childDirectory = rootFiles[j].listFiles();
                    for (int m = 0; m < childDirectory.length; m++) {
                        if (!childDirectory[m].isDirectory()) {
                            shareFileCacheItem.getFileLoaclPath().add(childDirectory[m].getPath());
                        }
                    }
                }

            }

            mListData.add(shareFileCacheItem);
        }
        // Same scan for orgs, except the row carries the org id instead of an enterprise id, plus
        // the org's logo id.
        for (int i = 0; i < orgList.size(); i++) {
            ShareFileCacheItem shareFileCacheItem = new ShareFileCacheItem();
            String id = orgList.get(i).getOrgId();
            shareFileCacheItem.setOrgId(id);
            shareFileCacheItem.setDisplayName(orgList.get(i).getOrgName());
            // 筛选出所有包含缓存文件的企业分支
            int allOrgAndFolderSize = (int) FileSizeUtil.getFileOrDirSize(YFileHelper.getFile(YFileHelper.appendBase(id), false).getPath(),
                    1);
            if (allOrgAndFolderSize == 0) {
                continue;
            }
            shareFileCacheItem.setFileSize(allOrgAndFolderSize);

            // 获取跟目录下的文件
            File[] rootFiles = YFileHelper.getFile(YFileHelper.appendBase(id), false).listFiles();
            for (int j = 0; j < rootFiles.length; j++) {
                // 是文件夹的话
                if (rootFiles[j].isDirectory()) {
                    // 获取子目录下的文件
                    File[] childDirectory = rootFiles[j].listFiles();
                    for (int m = 0; m < childDirectory.length; m++) {
                        if (!childDirectory[m].isDirectory()) {
                            shareFileCacheItem.getFileLoaclPath().add(childDirectory[m].getPath());
                        }
                    }
                }

            }

            shareFileCacheItem.setOrgLogoId(orgList.get(i).getLogoId());

            mListData.add(shareFileCacheItem);
        }

        // Built once; later loads reuse it over the same list.
        if (mCacheListAdapter == null) {
            mCacheListAdapter = new CacheListAdapter();
            listview.setAdapter(mCacheListAdapter);
        }
    }

    @Override
    protected void deleteCache(int position) {
        ShareFileCacheItem item = mCacheListAdapter.getItem(position);
        // Removes the whole directory of the org or enterprise, then drops each service record by
        // the local paths gathered in loadData.
        if (item.isOrgCache()) {
            YFileUtils.delFileOrFolder(YFileHelper.getFileByName(item.getOrgId()));
        } else {
            YFileUtils.delFileOrFolder(YFileHelper.getFileByName(item.getEnterpriseId()));
        }
        for (int i = 0; i < item.getFileLoaclPath().size(); i++) {
            YueyunClient.getOrgService().delShareFileByLocalPath(item.getFileLoaclPath().get(i));
        }
    }

    @Override
    protected void onCacheItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both ids are passed; the detail screen uses the enterprise id when it is non-empty and
        // falls back to the org id.
        startActivityForResult(new Intent(ClearShareFileActivity.this, ShareCacheDetailActivity.class)
                .putExtra("enterprise_id", mCacheListAdapter.getItem(position).getEnterpriseId())
                .putExtra("org_id", mCacheListAdapter.getItem(position).getOrgId())
                .putExtra("title_string", mCacheListAdapter.getItem(position).getDisplayName())
                , REQ_CODE);
    }

    @Override
    protected void afterDeleteAll() {

    }

    @Override
    protected boolean isShowNoCacheTip() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShareCacheDetailActivity sets this code only from afterDeleteAll, along with
        // is_need_loaddata set to true.
        if (resultCode == ShareCacheDetailActivity.RESULT_CODE) {
            if (data.getBooleanExtra("is_need_loaddata", false)) {
                // 详情页面删除了缓存，重新加载
                loadData();
            }
        }
    }

    @Override
    protected void loadItemHeader(ViewHolder holder, int position, CacheListAdapter adapter) {
        // Rows here use the plain image view instead of the head view; org rows load the logo by
        // its id, passing org_default_logo, and enterprise rows get a fixed icon.
        holder.headView.setVisibility(View.GONE);
        holder.imgHead.setVisibility(View.VISIBLE);
        if (adapter.getItem(position).isOrgCache()) {
            mediaFileHelper.showImgRoundDownload(mCacheListAdapter.getItem(position).getOrgLogoId(), holder.imgHead, position, R.drawable.org_default_logo, true);
        } else {
            holder.imgHead.setImageResource(R.drawable.icon_enterprise_dept);
        }
    }

    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams uiParams) {
            // Redraws the list so rows whose logo finished downloading bind again.
            mCacheListAdapter.notifyDataSetChanged();
        }
    };
}
