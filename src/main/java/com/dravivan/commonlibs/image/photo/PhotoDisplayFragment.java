/*
 * Shows one picture full-screen by file id and downloads it over HTTP or TCP when no usable local
 * copy exists. The factory methods put the file id, usage or purpose and flags into the arguments
 * bundle, which also holds the current download percent under "p". onCreateView reads those
 * arguments, wires the views, joins any HTTP download already running, then calls updateView,
 * which either shows a known local path or runs displayImage's file checks on a pool thread.
 * Download callbacks come through fTransObserver for TCP and through this fragment's FHttpCallback
 * and FHttpProgressor methods for HTTP; on success they call updateView again.
 */
package com.dravivan.commonlibs.image.photo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.image.subsampling.ImageSource;
import com.dravivan.commonlibs.image.subsampling.SubsamplingScaleImageView;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.component.file.HttpFileUrlHelper;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpCallback;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpProgressor;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.dravivan.sdklib.yueyunsdk.utils.YResource;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class PhotoDisplayFragment extends BaseFragment implements FHttpCallback, FHttpProgressor {
    /**
     * Passed as the first argument of every YLog.d call in displayImage.
     */
    private boolean IS_SHOW_LOG = true;
    private String mFileId;
    private ProgressBar progressBar;
    private String usage;
    private GifImageView gifView;
    private SubsamplingScaleImageView subsamplingScaleImageView;
    /**
     * Read from the "IS_EXIT" argument; when true, updateView shows
     * YFileHelper.getPathByName(mFileId) directly and skips displayImage's cache and download
     * logic.
     */
    private boolean mIsExit;
    private String filePurpose;
    private TextView tvPicNotExist;

    /**
     * Receives TCP transfer events for the download that displayImage starts in TCP mode; each
     * handler drops events whose file id differs from this fragment's.
     */
    private FTransObserver fTransObserver = new FTransObserver() {
        @Override
        public void onProgress(FileTransferParam fileTransferParam, long currentSize, long totalSize) {
            // Stores the percent in the arguments so showProgress can read it later through
            // getProgress; multiplying before dividing keeps precision, e.g. 512 of 2048 bytes
            // gives 51200 / 2048 = 25.
            getArguments().putInt("p", (int) (currentSize * 100 / totalSize));
            showProgress();
        }

        @Override
        public void onSuccess(FileTransferParam fileTransferParam, int srcType) {
            if (isInvalid())
                return;
            if (!(fileTransferParam.getFileId() != null && fileTransferParam.getFileId().equals(getFileId())))
                return;
            // updateView changes views, so it is posted to the main handler; with the file now on
            // disk, displayImage finds a non-zero length and shows it.
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateView();
                }
            });
        }

        @Override
        public void onFailure(FileTransferParam fileTransferParam, int errorcode) {
            // A failed TCP transfer only hides the progress bar; the thumbnail or placeholder
            // stays on screen.
            if (progressBar == null || isInvalid())
                return;
            if (!(fileTransferParam.getFileId() != null && fileTransferParam.getFileId().equals(getFileId())))
                return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onCancel(FileTransferParam fileTransferParam, int errorcode) {

        }

        @Override
        public void onOtherEvent(FileTransferParam fileTransferParam, int evt) {

        }
    };

    /**
     * HTTP-mode factory: usage is set and purpose is not, so isTcpMode is false, and displayImage
     * will pass usage to Integer.parseInt.
     */
    public static PhotoDisplayFragment newInstance(String fileId, String usage, boolean exist) {
        PhotoDisplayFragment fragment = new PhotoDisplayFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_ID", fileId);
        args.putString("EXTRA_FILE_USAGE", usage);
        args.putBoolean("IS_EXIT", exist);
        fragment.setArguments(args);
        return fragment;
    }

    public static PhotoDisplayFragment newInstanceTcp(String fileId, String filePurpose, boolean showSaveButton) {
        // Delegates with exist set to false, so the picture goes through displayImage rather than
        // being shown from a direct path.
        return newInstanceTcp(fileId, filePurpose, showSaveButton, false);
    }

    /**
     * Like newInstanceTcp but puts no "IS_EXIT" flag, so onCreateView reads it as Bundle's
     * default, false.
     */
    public static PhotoDisplayFragment newInstanceTcps(String fileId, String filePurpose, boolean showSaveButton) {
        PhotoDisplayFragment fragment = new PhotoDisplayFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_ID", fileId);
        args.putString("EXTRA_FILE_PURPOSE", filePurpose);
        args.putBoolean("EXTRA_SHOW_SAVE_BUTTON", showSaveButton);
        fragment.setArguments(args);
        return fragment;
    }

    public static PhotoDisplayFragment newInstanceTcp(String fileId, String filePurpose, boolean showSaveButton, boolean exist) {
        PhotoDisplayFragment fragment = new PhotoDisplayFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_ID", fileId);
        args.putString("EXTRA_FILE_PURPOSE", filePurpose);
        args.putBoolean("EXTRA_SHOW_SAVE_BUTTON", showSaveButton);
        args.putBoolean("IS_EXIT", exist);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * TCP is chosen only when a purpose is given and usage is empty; for example purpose "x" with
     * usage null gives TCP, while purpose and usage both set give HTTP.
     */
    private boolean isTcpMode() {
        return !TextUtils.isEmpty(filePurpose) && TextUtils.isEmpty(usage);
    }

    /**
     * Changes only the fields, not the arguments bundle; onCreateView reads the bundle again and
     * overwrites these values, so they last only until the view is recreated.
     */
    public void updateArgs(String fileId, String usage, String filePurpose, boolean exist) {
        mFileId = fileId;
        this.usage = usage;
        this.filePurpose = filePurpose;
        mIsExit = exist;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_picture_preview, null);
        // Fields are filled from the arguments on every view creation, before updateView uses
        // them.
        mFileId = getArguments().getString("EXTRA_FILE_ID");
        usage = getArguments().getString("EXTRA_FILE_USAGE");
        filePurpose = getArguments().getString("EXTRA_FILE_PURPOSE");
        boolean showSaveButton = getArguments().getBoolean("EXTRA_SHOW_SAVE_BUTTON");
        mIsExit = getArguments().getBoolean("IS_EXIT");
        progressBar = (ProgressBar) rootView.findViewById(R.id.download_progress);
        progressBar.setVisibility(View.GONE);
        gifView = (GifImageView) rootView.findViewById(R.id.gif_view);
        subsamplingScaleImageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.zoom_view);
        // Tapping the picture closes the host only when it is a PhotoDisplayActivity; in any other
        // host the tap does nothing.
        subsamplingScaleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (null != activity && activity instanceof PhotoDisplayActivity) {
                    ((PhotoDisplayActivity) activity).finishActivity();
                }
            }
        });
        ImageView iconSave = (ImageView) rootView.findViewById(R.id.icon_forword);
        if (showSaveButton) {
            iconSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] items = new String[]{PhotoDisplayFragment.this.getString(R.string.str_save_pic)};
                    DialogUtil.showMenuDialog(getActivity(),
                            new DialogUtil.DialogParams(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int id = v.getId();
                                    if (id == R.id.item1) {
                                        // The menu has a single entry, so only item1 starts the
                                        // save, which runs in the background.
                                        new AsyncSavePic().execute();
                                    }
                                }
                            }, items), true);
                }
            });
        } else {
            iconSave.setVisibility(View.GONE);
        }
        tvPicNotExist = (TextView) rootView.findViewById(R.id.tv_pic_not_exist);
        tvPicNotExist.setVisibility(View.GONE);
        // When an HTTP download for this id is already running, this fragment is registered as its
        // callback and progressor, so progress and completion reach it.
        if (YueyunClient.getFileHttpManager().isDownloading(getFileId())) {
            YueyunClient.getFileHttpManager().registerObserver(getFileId(), this, this);
        }
        updateView();
        return rootView;
    }

    /**
     * Resets the progress bar and the missing-picture text first, then picks the source: a direct
     * path when mIsExit is set, otherwise the cache or download path.
     */
    public void updateView() {
        progressBar.setVisibility(View.GONE);
        tvPicNotExist.setVisibility(View.GONE);
        if (mIsExit) {
            showImage(YFileHelper.getPathByName(mFileId));
        } else {
            displayImage(getFileId());
        }
    }

    private void displayImage(final String fileIds) {
        if (TextUtils.isEmpty(fileIds) && mFileId.endsWith(".gif")) {
            // Builds a drawable name from the id, e.g. "smile.gif" becomes "gif_smile.gif" and
            // then "gif_smile" once the four-character suffix is cut off.
            String formatFileId = "gif_" + mFileId;
            formatFileId = formatFileId.substring(0, formatFileId.length() - ".gif".length());
            gifView.setImageResource(YResource.getDrawableId(YResource.getGifName("", formatFileId)));
            gifView.setVisibility(View.VISIBLE);
            subsamplingScaleImageView.setVisibility(View.GONE);
            return;
        }
        // The cached file name is derived from the id; when no File is returned, nothing is shown
        // and no download starts.
        final String fileName = YFileHelper.makePicName(fileIds);
        final File file = YFileHelper.getFileByName(fileName);
        if (file == null) return;
        // File lengths and compression run on the fixed pool; each showImage call posts its view
        // update back to the main handler.
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                long length = file.length();
                // The limit is 200 * 1024 = 204800 bytes; a 300 KB original is shown through its
                // compressed copy, which is reused if present or else made by compressOriginalPic;
                // an empty compressed path shows nothing.
                if (length > 200 * 1024) {
                    File compressedFile = YFileHelper.getFileByName(YFileHelper.makeCompressPicName(fileIds));
                    if (compressedFile != null) {
                        if (!compressedFile.exists()) {
                            YLog.d(IS_SHOW_LOG, "compressedFile not exist, will compressOriginalPic");
                            String compressPath = BitmapUtils.compressOriginalPic(file.getAbsolutePath());
                            if (!TextUtils.isEmpty(compressPath)) {
                                showImage(compressPath);
                            }
                        } else {
                            YLog.d(IS_SHOW_LOG, "compressedFile exist");
                            showImage(compressedFile.getAbsolutePath());
                        }
                    }
                } else {
                    // File.length returns 0 for a missing file too, so zero covers both an empty
                    // file and no file and leads to the download branch.
                    if (length > 0) {
                        YLog.d(IS_SHOW_LOG, "show srcpic");
                        showImage(file.getAbsolutePath());
                    } else {
                        // While the full picture is missing, its thumbnail is shown if it has
                        // content, and otherwise the bundled placeholder.
                        File thumb = YFileHelper.getFileByName(YFileHelper.makeThumbName(fileIds));
                        if (thumb == null || thumb.length() <= 0) {
                            YLog.d(IS_SHOW_LOG, "show placeholder");
                            showImage(R.drawable.ic_picture);
                        } else {
                            YLog.d(IS_SHOW_LOG, "thumb exist, show thumb");
                            showImage(thumb.getAbsolutePath());
                        }
                        //是否正在下载
                        if (YueyunClient.getFileHttpManager().isDownloading(fileIds)
                                || YueyunClient.getFTransManager().isDownloading(fileIds, 1)) {
                            // The bar is shown when either manager already has this id in flight,
                            // but the download call below is still made.
                            showProgress();
                        }
                        String filePath = YFileHelper.getPathByName(fileName);
                        // The TCP download reports through fTransObserver; the HTTP one reports
                        // through this fragment's callback and publicProgress.
                        if (isTcpMode()) {
                            YueyunClient.getFTransManager().download(fileIds, "1", 1, filePath, fTransObserver);
                        } else {
                            // Usage must be numeric; any other value throws NumberFormatException
                            // here, on the pool thread.
                            String url = HttpFileUrlHelper.getDownloadUrl(fileIds, 1, "", Integer.parseInt(usage));
                            YLog.d(IS_SHOW_LOG, "download->" + url);
                            // Any zero-length file left under that name is deleted before the HTTP
                            // download writes to the same path.
                            YFileHelper.delFile(fileName);
                            YueyunClient.getFileHttpManager().download(fileIds, filePath, url, PhotoDisplayFragment.this, PhotoDisplayFragment.this, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the percent stored under "p" and skips the update once the fragment is invalid or has
     * no view.
     */
    private void showProgress() {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isInvalid() || progressBar == null)
                    return;
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(getProgress());
            }
        });
    }

    /**
     * Both showImage overloads post to the main handler so callers on the pool thread can use
     * them; this one loads from a path or URI.
     */
    private void showImage(final String path) {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                subsamplingScaleImageView.setImage(ImageSource.uri(path));
            }
        });
    }

    /**
     * Loads a packaged drawable, used for the placeholder.
     */
    private void showImage(final int resId) {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                subsamplingScaleImageView.setImage(ImageSource.resource(resId));
            }
        });
    }

    private String getFileId() {
        return mFileId;
    }

    /**
     * True only for ids without a slash and not starting with an underscore, e.g. "abc" is true
     * while "/sdcard/a.jpg" and "_abc" are false.
     */
    private boolean isRealFileId(String fileId) {
        return !fileId.contains("/") && !fileId.startsWith("_");
    }

    /**
     * Returns 0 until a progress callback has stored a value, because that is Bundle's default for
     * a missing int.
     */
    private int getProgress() {
        return getArguments().getInt("p");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void publicProgress(String fileId, int progress) {
        // HTTP progress goes under the same "p" key as TCP progress, so showProgress serves both
        // paths.
        getArguments().putInt("p", progress);
        showProgress();
    }

    @Override
    public void callback(boolean isDown, String fileId, final int errorDesc) {
        // Results for other file ids are ignored; an error code of 0 means success and re-runs
        // updateView to show the downloaded file, while any other code just hides the bar.
        if (progressBar == null || isInvalid())
            return;
        if (!fileId.equals(getFileId())) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorDesc != 0) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    updateView();
                }
            }
        });
    }

    /**
     * Copies the existing file for the current id to public storage off the main thread; the
     * product config picks DCIM with a ".jpg" suffix or savePicture's own destination.
     */
    class AsyncSavePic extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... param) {
            if (ProductConfig.isGreenUI()) {
                return YFileHelper.saveToDCIM(YFileHelper.getExistPathById(getFileId()), getFileId(), ".jpg");
            } else {
                return YFileHelper.savePicture(YFileHelper.getExistPathById(getFileId()), getFileId());
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only success shows a message; a false result gives no feedback.
            if (result) {
                ToastUtils.showMessage(R.string.save_success);
            }
        }
    }
}
