/*
 * onCreate registers with the FileStatusControllerTcp singleton and asks the presenter for the
 * folder's list. handleFileList merges that list with my failed uploads through the presenter and
 * replaces the rows. The controller reports transfers through onDataChange, which redraws the rows
 * and relists the folder after status 2. Rows read their transfer state from the controller every
 * time they are drawn. onDestroy unregisters from the controller and recycles the presenter.
 */
package com.dravivan.org.mvp.filesharetcp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.FileSizeUtil;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.R;
import com.dravivan.org.SimpleAdapter;
import com.dravivan.org.mvp.fileshare.ShareFileInputActivity;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareFileCallback;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of one shared folder of an organisation (file transfer over TCP): the server's list
 * plus my uploads that failed. A tap opens a file that is on the device and downloads the others;
 * the creator writes a text file into it, which is uploaded; transfer progress shows in the list.
 */
public class ShareFileListActivityTcp extends BaseActivity implements ShareFileListContractTcp.View,
        ShareFileTransNotify {

    /**
     * Intent extra keys, written by actionlunch and read in onCreate.
     */
    private static final String EXTRA_DIR = "EXTRA_DIR";
    private static final String EXTRA_ACTOR = "EXTRA_ACTOR";
    private static final String EXTRA_IS_CREATOR = "EXTRA_IS_CREATOR";
    /**
     * Request code for ShareFileInputActivity; onActivityResult acts only on results carrying it.
     */
    private static final int REQ_INPUT = 1;

    private ShareFileListContractTcp.Presenter mPresenter;
    private PullToRefreshListView mListView;
    private FileAdapter mAdapter;
    private ShareFileDir mDir;

    /**
     * @param actor     my role in the organisation, as the folder list has it
     * @param isCreator whether I created the organisation
     */
    public static void actionlunch(Activity activity, ShareFileDir dir, int actor, boolean isCreator) {
        // dir travels as a Serializable extra; onCreate reads it back and uses it at once and
        // throughout, so it must not be null.
        activity.startActivity(new Intent(activity, ShareFileListActivityTcp.class)
                .putExtra(EXTRA_DIR, dir).putExtra(EXTRA_ACTOR, actor).putExtra(EXTRA_IS_CREATOR, isCreator));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_file_list_ui);
        mDir = (ShareFileDir) getIntent().getSerializableExtra(EXTRA_DIR);
        // The presenter's constructor must call setPresenter, since mPresenter is used later in
        // onCreate.
        new ShareFileListPresenterTcp(this);
        TitleModule title = new TitleModule(findViewById(R.id.title_container));
        title.initActionMode(true, false, true, false, false);
        title.setActionTitle(mDir.getName());
        title.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The creator (or one with the folder's upload permission) writes a text file into the
        // folder: ShareFileInputActivity saves it, and its result starts the upload.
        if (getIntent().getBooleanExtra(EXTRA_IS_CREATOR, false) || mDir.hasUploadPermission()) {
            title.showActionRightText(true);
            title.setActionRightText(getString(R.string.share_file_write_text));
            title.setRightEvent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareFileInputActivity.actionLunch(ShareFileListActivityTcp.this, REQ_INPUT, mDir.getOrgId(), mDir.getId());
                }
            });
        }
        mListView = (PullToRefreshListView) findViewById(R.id.share_file_list);
        // Only a pull at the start refreshes, and it sends the same request as the first load.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mPresenter.reqListFile(mDir.getOrgId(), mDir.getId(), 0);
            }
        });
        mAdapter = new FileAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the pull-to-refresh header row, so the first file is at position
                // 1.
                int index = position - 1;
                if (index >= 0 && index < mAdapter.getCount()) {
                    onFileClick((ShareFile) mAdapter.getItem(index));
                }
            }
        });
        // From here until onDestroy, the singleton controller holds this activity and calls
        // onDataChange on each transfer change.
        FileStatusControllerTcp.getInstance().registNotify(this);
        mPresenter.reqListFile(mDir.getOrgId(), mDir.getId(), 0);
    }

    /** The text file ShareFileInputActivity saved under orgId/dirId/name goes up into this folder. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_INPUT || resultCode != RESULT_OK || data == null) {
            return;
        }
        // This key must match the one ShareFileInputActivity puts into its result.
        String name = data.getStringExtra("ORG_SHARE_FILE_FILE_NAME");
        ShareFile file = new ShareFile();
        file.setOrgId(mDir.getOrgId());
        file.setDirId(mDir.getId());
        file.setName(name);
        file.setFileType(7);
        file.setLocalPath(YFileHelper.getPathByName(mDir.getOrgId() + File.separator + mDir.getId() + File.separator + name));
        file.setInitFileId(YFileHelper.getFileIdByName(name));
        file.setUploadUserId(mPresenter.getSelfId());
        file.setUploadTimeStamp(System.currentTimeMillis());
        // The row is added before the upload starts, so the progress reports that follow have a
        // row to redraw.
        mAdapter.addObject(file);
        FileStatusControllerTcp.getInstance().startUpload(file);
    }

    private void onFileClick(ShareFile file) {
        FileStatusControllerTcp controller = FileStatusControllerTcp.getInstance();
        // Taps on a file being sent or fetched are ignored, so a tap here never starts a second
        // transfer of it.
        if (controller.isDownloading(file) || controller.isUploading(file)) {
            return;
        }
        String path = file.getLocalPath();
        // A file with an existing local copy opens; an empty path or a missing file starts a
        // download instead. The notify then makes the row show its progress.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            FileUtils.openFile(this, new File(path));
        } else {
            controller.startDownload(file);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handleFileList(ShareFileCallback callback) {
        // Lists for other folders are ignored.
        if (!mDir.getId().equals(callback.getDirId())) {
            return;
        }
        // A new list keeps the callback's own list as it is while the presenter works on it; a
        // null file list starts the merge from empty.
        List<ShareFile> files = new ArrayList<>();
        if (callback.getFiles() != null) {
            files.addAll(callback.getFiles());
        }
        mPresenter.queryUpFailureFileListByDir(mDir.getId(), files);
        // setData replaces every row, including a file added in onActivityResult; that file stays
        // only if the server list or the failed uploads hold it.
        mAdapter.setData(files);
    }

    @Override
    public void onDataChange(ShareFile shareFile) {
        // Every change redraws all rows, since the progress or size text is worked out in
        // updateView.
        mAdapter.notifyDataSetChanged();
        // status 2: the server holds an upload into this folder: list the folder again
        if (shareFile.getStatus() == 2 && mDir.getId().equals(shareFile.getDirId())) {
            mPresenter.reqListFile(mDir.getOrgId(), mDir.getId(), 0);
        }
    }

    @Override
    public void completeRefresh() {
        mListView.onRefreshComplete();
    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void setPresenter(ShareFileListContractTcp.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further onDataChange calls before the presenter is recycled.
        FileStatusControllerTcp.getInstance().unRegistNotify(this);
        mPresenter.recycle();
        super.onDestroy();
    }

    private class FileAdapter extends SimpleAdapter {
        FileAdapter() {
            super(ShareFileListActivityTcp.this);
        }

        @Override
        protected int getViewStyle() {
            return R.layout.item_share_file_ui;
        }

        @Override
        protected ISimpleViewHolder getViewHolder(View convertView) {
            return new Holder(convertView);
        }

        @Override
        protected void updateView(ISimpleViewHolder viewHolder, int position) {
            ShareFile file = (ShareFile) getItem(position);
            ((Holder) viewHolder).name.setText(file.getName());
            // A download at 40 shows "40%"; a file not in transfer shows its size as FileSizeUtil
            // formats it.
            FileStatusControllerTcp controller = FileStatusControllerTcp.getInstance();
            String state;
            if (controller.isDownloading(file) || controller.isUploading(file)) {
                state = file.getProgress() + "%";
            } else {
                state = FileSizeUtil.toStringSize(file.getFileSize());
            }
            ((Holder) viewHolder).state.setText(state);
        }
    }

    private static class Holder implements SimpleAdapter.ISimpleViewHolder {
        final TextView name;
        final TextView state;

        Holder(View row) {
            name = (TextView) row.findViewById(R.id.share_file_name);
            state = (TextView) row.findViewById(R.id.share_file_state);
        }
    }
}
