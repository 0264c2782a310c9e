/*
 * Shows one class album's pictures in a pull-to-refresh grid and uploads new pictures into it.
 * onCreate builds the presenter first, which sets the presenter field through setPresenter, then
 * reads the launch extras, builds the views and loads the first page. That order matters because
 * initView needs both presenter and classId. Pictures come from a camera crop, from a multi-choose
 * result that is copied and compressed on a background thread, or from prepared file names. Every
 * route ends in reqPubAlbumPics. Results return through the View methods, which update mData, the
 * list the grid adapter reads.
 */
package com.dravivan.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dravivan.adapter.AlbumDetailsAdapter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.image.photo.PhotoActivity;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionListener;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册详情页面
 */

public class PhotoAlbumDetialActivity extends PhotoActivity implements PullToRefreshBase.OnRefreshListener2<GridView>,
        View.OnClickListener, PhotoAlbumDetailContract.View, AdapterView.OnItemClickListener {

    /**
     * Set by the presenter's constructor through setPresenter and cleared in onDestroy.
     */
    private PhotoAlbumDetailContract.Presenter presenter;

    /**
     * permissionListener switches on these request codes to resume the action the user tapped once
     * permission is granted.
     */
    private static final int REQ_CODE_PERMISSION_CAMERA = 1002;
    private static final int REQ_CODE_PERMISSION_SDCARD = 1005;

    private PullToRefreshGridView mPullToRefreshListView;

    /**
     * The adapter is handed this same list, so changing it and then calling notifyDataSetChanged
     * refreshes the grid; the field itself is never reassigned.
     */
    private ArrayList<AlbumPicEntity> mData = new ArrayList<>();
    private AlbumDetailsAdapter adapter;

    /**
     * Labels for the upload menu, filled in initView and passed to DialogUtil.showMenuDialog.
     */
    private String[] mItems;
    private final static int REQUEST_CODE_SETTING = 300;

    // 相册id
    private String albumId;
    // 班级id
    private int classId;
    // 相册名称
    private String mAlbumName;

    /**
     * Holds the paths of compressed copies built on the background thread in
     * onChooseMutilComplete. handlePubAlbumPics empties it after each upload result.
     */
    private ArrayList newPathList = new ArrayList();

    /**
     * The extra keys must match the ones init reads back.
     */
    public static void actionLuanch(Context context, int classId, String albumId, String albumName) {
        context.startActivity(new Intent(context, PhotoAlbumDetialActivity.class)
                .putExtra("CLASS_ID", classId)
                .putExtra("ALBUM_ID", albumId)
                .putExtra("ALBUM_NAME", albumName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album_detial);

        // The constructor calls setPresenter on this activity, so presenter is non-null before
        // initView and initData use it.
        new PhotoAlbumDetailPresenter(this);
        init();
        initView();
        initData();
    }

    private void init() {
        // Defaults to -1 when the extra is missing.
        classId = getIntent().getIntExtra("CLASS_ID", -1);
        albumId = getIntent().getStringExtra("ALBUM_ID");
        mAlbumName = getIntent().getStringExtra("ALBUM_NAME");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // recycle unsubscribes from album changes and detaches the view, so late service callbacks
        // are dropped.
        presenter.recycle();
        presenter = null;
    }

    private void initData() {
        // A timestamp of 0 asks for the first page, the same request a pull-down makes.
        presenter.reqGetAlbumPics(classId, albumId, 0l);
    }

    private void initView() {
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true,
                false, false);
        titleModule.setActionTitle(getString(R.string.class_photo_album_detial_name));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mItems = new String[]{getString(R.string.get_photo_choose), getString(R.string.paizhao)};

        Button mBtnShangchuan = (Button) findViewById(R.id.bt_shangchuan);

        mBtnShangchuan.setOnClickListener(this);

        // The upload button is shown only when the class service reports that this class exists.
        if (presenter.isInThisClass(classId)) {
            mBtnShangchuan.setVisibility(View.VISIBLE);
        } else {
            mBtnShangchuan.setVisibility(View.GONE);
        }

        mPullToRefreshListView = (PullToRefreshGridView) findViewById(R.id.act_list);
        mPullToRefreshListView.setShowIndicator(false);
        // Both pull directions start enabled; handleAlbumPicListCallback narrows this once a page
        // arrives.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        GridView gridView = mPullToRefreshListView.getRefreshableView();
        adapter = new AlbumDetailsAdapter(this);
        adapter.setData(mData);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        //拉下来刷新（上方列表）
        presenter.reqGetAlbumPics(classId, albumId, 0l);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        //拉上去刷新
        presenter.reqGetAlbumPics(classId, albumId, getLastTimestamp());
    }

    /**
     * The last loaded item's timestamp serves as the paging cursor. For example, if three items
     * are loaded and the last has timestamp 300, the next request is for 300. With no items it
     * returns 0, which requests the first page again.
     */
    private long getLastTimestamp() {
        if (mData != null && !mData.isEmpty()) {
            return mData.get(mData.size() - 1).getTimestamp();
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        // The menu dialog is given this activity as its click listener, so one handler serves both
        // the upload button and the two menu items.
        if (view.getId() == R.id.bt_shangchuan) {
            DialogUtil.showMenuDialog(this,this,true,mItems);
        }

        if(view.getId() == R.id.item1){//从相册选择
            if (AndPermission.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                chooseMutilPhoto(9);
            } else {
                reqSdCardPermission();
            }
        }

        if(view.getId() == R.id.item2){//照相
            // Taking a photo needs both the camera and write-storage permissions; if either is
            // missing, both are requested together.
            if (AndPermission.hasPermission(this, Manifest.permission.CAMERA)
                    && AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                takePhoto();
            } else {
                reqCameraPermission();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // AndPermission sorts the result and calls permissionListener with the original request
        // code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    /**
     * 权限申请回调
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。

            switch (requestCode) {

                // 申请照相的权限
                case REQ_CODE_PERMISSION_CAMERA: {
                    // Resumes the action that needed this permission, now that it is granted.
                    takePhoto();
                    break;
                }
                // 申请SD卡权限
                case REQ_CODE_PERMISSION_SDCARD: {
                    chooseMutilPhoto();
                    break;
                }
            }

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。

            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(PhotoAlbumDetialActivity.this, deniedPermissions)) {
                // 用默认的提示语。
                AndPermission.defaultSettingDialog(PhotoAlbumDetialActivity.this, REQUEST_CODE_SETTING).show();
            }
        }
    };

    /**
     * 请求SD卡权限
     */
    private void reqSdCardPermission() {
        // 申请权限。
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_SDCARD)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(PhotoAlbumDetialActivity.this, rationale).show();
                    }
                })
                .send();
    }

    /**
     * 请求照相机权限
     */
    private void reqCameraPermission() {
        // 申请权限。
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(PhotoAlbumDetialActivity.this, rationale).show();
                    }
                })
                .send();
    }


    /**
     * The picture is expected under the name getInitPicName returns. Its full path is resolved and
     * uploaded as a one-file list, and the presenter's upload callback dismisses the progress
     * shown here.
     */
    @Override
    protected void onCropComplete() {
        super.onCropComplete();
        showProgress("\u6b63\u5728\u4e0a\u4f20...");
        List<String> files = new ArrayList<>();
        String initPicName = getInitPicName();
        YLog.d("zhou","mid=0x21 initPicName:"+initPicName);
        files.add(YFileHelper.getPathByName(initPicName));
        presenter.reqPubAlbumPics(classId, albumId, mAlbumName, files);
    }

    @Override
    protected void onChooseMutilComplete(Intent data, boolean isOriginal, int photoNumber) {
        if (data == null) {
            return;
        }
        // The upload starts only when the picker reports choose_done; otherwise the result is
        // ignored.
        boolean isSend = data.getBooleanExtra("choose_done", false);
        if (isSend) {
            // Upload progress is shown only when the list is non-empty; the background task
            // runs regardless and skips the loop for a null list.
            final List<String> photos = (List<String>) data.getSerializableExtra("photos");
            if (!(photos == null || photos.size() == 0)) {
                showProgress("\u6b63\u5728\u4e0a\u4f20...");
            }
            // The presenter is copied into a final local so the background task keeps the instance
            // it had when it was scheduled, even after onDestroy clears the field.
            final PhotoAlbumDetailContract.Presenter p = presenter;
            ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
                @Override
                public void run() {
                    // Each chosen picture is copied and compressed in turn, and the results are
                    // appended to newPathList in the order chosen.
                    for (int i = 0; photos != null && i < photos.size(); i++) {
                        String path = photos.get(i);
                        String s = copyPhoto(path);
                        newPathList.add(s);
                    }
                    // No upload is sent when nothing was added to the list.
                    if (p != null && !(newPathList == null || newPathList.size() == 0)) {
                        p.reqPubAlbumPics(classId, albumId, mAlbumName, newPathList);
                    }
                }
            });
        }
    }

    /**
     * 选择照片
     *
     * @param photos
     */
    @Override
    public void onChooseMultiPicPrepareOk(final List<String> photos) {
        // Captured for the same reason as in onChooseMutilComplete: the Runnable needs a final
        // reference.
        final PhotoAlbumDetailContract.Presenter p = presenter;
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {
                if (!(photos == null || photos.size() == 0)) {
                    // the photo screen hands file names in the user's folder; the upload reads paths
                    List<String> paths = new ArrayList<>();
                    for (String name : photos) {
                        paths.add(YFileHelper.getPathByName(name));
                    }
                    if (p != null) {
                        p.reqPubAlbumPics(classId, albumId, mAlbumName, paths);
                    }
                }
            }
        });
    }

    /**
     * 上传照片
     */
    @Override
    public void handlePubAlbumPics() {
        // The presenter calls this after every upload result, success or failure, so the next
        // multi-choose batch starts with an empty list.
        newPathList.clear();
    }

    /**
     * Each copy reuses setInitPicName, so the returned path is that of the name that call just
     * produced; the image is scaled to 720, rotated by its EXIF angle, then quality-compressed.
     */
    private String copyPhoto(String origPath) {
        if (!YFileUtils.isFileValid(origPath)) {
            ToastUtils.showMessage(R.string.photo_not_exist);
            return null;
        }
        // A new name must be generated first, because both the compressed output and the returned
        // path use getInitPicName.
        setInitPicName();
        // 缩小、按拍摄角度旋转后压缩保存
        BitmapUtils.compressImageByQuality1(BitmapUtils.rotaingImageView(YFileUtils.readPictureDegree(origPath),
                BitmapUtils.lessenUriImage(origPath, 720)), getInitPicName());
        return YFileHelper.getPathByName(getInitPicName());
    }


    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void completeRefresh() {
        // Stops the pull-to-refresh indicator in either direction.
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void setPresenter(PhotoAlbumDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleAlbumPicListCallback(AlbumPicListCallback data) {
        YLog.d("myid", "handleAlbumPicListCallback");
        // The indicator is stopped for every successful response, including an empty one.
        completeRefresh();
        List<AlbumPicEntity> albumPics = data.getData();
        if (albumPics == null || albumPics.isEmpty()) {
            // An empty page leaves mData untouched, so pictures already shown stay visible.
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            // A page under 100 items is taken as the last one, so only pull-to-refresh from the top
            // stays enabled; a full page enables both directions again.
            if (albumPics.size() < 100) {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // TYPE_DOWN appends the page and any other type replaces the list. For example, 100
            // loaded items followed by a 40-item TYPE_DOWN page give 140 items, and the mode
            // switches to PULL_FROM_START.
            if (data.getRefreshType() == AlbumPicListCallback.RefreshType.TYPE_DOWN) {
                mData.addAll(albumPics);
            } else {
                mData.clear();
                mData.addAll(albumPics);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handleAlbumChange(ClassAlbumChangeNotify data) {
        // A change with no album or an empty id reloads from the first page. A change whose id
        // matches this album replaces the grid with that album's files, and an empty file list
        // leaves the grid empty. Changes for other albums are ignored.
        ClassAlbumEntity albumEntity = data.getAlbumEntity();
        if (albumEntity == null || TextUtils.isEmpty(albumEntity.getId())) {
            initData();
        } else {
            if (albumEntity.getId().equals(albumId)) {
                mData.clear();
                List<AlbumPicEntity> files = albumEntity.getFiles();
                if (files == null || files.isEmpty()) {
                    //不操作
                } else {
                    mData.addAll(files);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Collects the file ids of all loaded pictures and opens the viewer at the tapped position
        // i, passing "11" through unchanged.
        ArrayList<String> urlList = new ArrayList<>();
        for (int i1 = 0; i1 < mData.size(); i1++) {
            urlList.add(mData.get(i1).getFileId());
        }
        PhotoDisplayActivity.jumpTcp(PhotoAlbumDetialActivity.this,i,urlList,"11");
    }
}
