/*
 * Process-wide loader that shows images in ImageViews by file id, file name, path or resource id,
 * using Glide. Missing files are downloaded through the SDK's file transfer manager. Each view
 * carries a path tag written on the main thread, and a load only proceeds when the view's tag
 * still equals the file path, so a view rebound in the meantime ignores stale results. File checks
 * and downloads run on a cached thread pool, and Glide calls are posted to the main handler. Views
 * waiting for a download are kept per file name in waitingTasks; on success they are shown, and on
 * failure they are dropped.
 */
package com.dravivan.commonlibs.image.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.constant.ErrorCode;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import hugo.weaving.DebugLog;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class YImageLoader {

    /**
     * Sentinel that displayImageResInMainThread treats as "show nothing".
     */
    public static final int INVALID_RES_ID = -1;
    /**
     * Passed as the first argument of YLog.d calls.
     */
    public static final boolean IS_SHOW_LOG = true;

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    @SuppressLint("StaticFieldLeak")
    private static volatile YImageLoader instance;
    private RequestManager glide;
    private GlideBuilder glideBuilder;
    private DisplayImageOptions defaultOptions;

    /**
     * Threads are created on demand and reused. File-existence checks and download requests run
     * here, off the main thread.
     */
    private ExecutorService cachedThreadPool = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            return new Thread(r, "YImageLoader_cachedThreadPool" + r.hashCode());
        }
    });

    /**
     * Relies on YueyunClient already holding the application context. Every later Glide request is
     * bound to it.
     */
    private YImageLoader() {
        appContext = YueyunClient.getAppContext();
        glide = Glide.with(appContext);
        glideBuilder = new GlideBuilder(appContext);
        defaultOptions = new DisplayImageOptions();
        // The default options show this drawable while a file is downloading.
        defaultOptions.setPlaceHolderResId(R.drawable.xuehao_home_icon_bg_two);
    }

    /**
     * Double-checked locking: the volatile field makes the fully constructed instance visible to
     * threads that skip the lock.
     */
    public static YImageLoader getInstance() {
        if (instance == null) {
            synchronized (YImageLoader.class) {
                if (instance == null) {
                    instance = new YImageLoader();
                }
            }
        }
        return instance;
    }

    public void displayThumbImage(final String fileId, final ImageView imageView) {
        displayThumbImage(fileId, imageView, defaultOptions);
    }

    public void displayThumbImageOption(final String fileId, final ImageView imageView, final DisplayImageOptions options) {
        displayThumbImage(fileId, imageView, options);
    }

    /**
     * Posted to the main thread, which alone writes a view's tags. A view already tagged with the
     * same thumb path is reloaded only when a non-null signature differs from the last one
     * applied, so headshot changes show while repeated binds do nothing.
     */
    public void displayThumbImage(final String fileId, final ImageView imageView, final DisplayImageOptions options) {
        YLog.d("YImageLoader", "methodName: displayThumbImage,param:[fileId:" + fileId + ",imageView:" + imageView + ",options:" + options + "]");
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (fileId == null || imageView == null || options == null) {
                    YLog.e("null param");
                    return;
                }
                String picPath = YFileHelper.getThumbPath(fileId);
                String tag = getTag(imageView);
                StringSignature stringSignature = options.getStringSignature();
                StringSignature headTag = getHeadTag(imageView);
                YLog.d("YImageLoader", "methodName: displayThumbImage,param:[headTag:" + headTag + ",tag:" + tag + ",thumbPath" + picPath + ",stringSignature:"+ stringSignature + "]");
                // A matching path with a null signature, or with the same signature as before,
                // leaves the view untouched.
                if (picPath.equals(tag)) {
                    if (stringSignature != null){
                        if(!stringSignature.equals(headTag)){
                            setTag(imageView, picPath);
                            setHeadTag(imageView, stringSignature);
                            // File type 8 is passed through unchanged to makeFileName and to the
                            // download request.
                            innerDisplayImage(fileId, 8, imageView, options);
                        }
                    }
                } else {
                    setTag(imageView, picPath);
                    setHeadTag(imageView, stringSignature);
                    innerDisplayImage(fileId, 8, imageView, options);
                }
            }
        });
    }

    /**
     * When this runs off the main thread, the tag write is posted before the pool work. It
     * therefore runs ahead of the display posted later, so displayImageImpl's tag check sees the
     * new path.
     */
    public void displayImage(final String fileId, final ImageView imageView) {
        String filePath = YFileHelper.getPicPath(fileId);
        setTagInMainThread(imageView, filePath);
        innerDisplayImage(fileId, 1, imageView, defaultOptions);
    }

    public void displayImage(final String fileId, final ImageView imageView, final DisplayImageOptions options) {
        String filePath = YFileHelper.getPicPath(fileId);
        setTagInMainThread(imageView, filePath);
        innerDisplayImage(fileId, 1, imageView, options);
    }

    public void displayImageByName(final String fileName, final ImageView imageView) {
        displayImageByName(fileName, imageView, defaultOptions);
    }

    /**
     * Runs entirely on the pool. Unlike the id-based methods, a missing file is never downloaded
     * and the view is left as it was.
     */
    public void displayImageByName(final String fileName, final ImageView imageView, final DisplayImageOptions options) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String filePath = YFileHelper.getPathByName(fileName);
                setTagInMainThread(imageView, filePath);
                if (YFileUtils.isFileExist(filePath)) {
                    displayImageInMainThread(filePath, imageView, options);
                }
            }
        });
    }

    public void displayImageByPath(final String filePath, final ImageView imageView) {
        displayImageByPath(filePath, imageView, defaultOptions);
    }

    /**
     * Writes the tag directly rather than posting it, so this must be called on the main thread.
     * Nothing is shown if the file does not exist.
     */
    public void displayImageByPath(final String filePath, final ImageView imageView, final DisplayImageOptions options) {
        setTag(imageView, filePath);
        if (YFileUtils.isFileExist(filePath)) {
            displayImageInMainThread(filePath, imageView, options);
        }
    }

    /**
     * Decodes synchronously on the calling thread, scaled to screen width, and sets the result as
     * the view's background without Glide or tags. setBackground exists only from API 16, so older
     * versions use setBackgroundDrawable.
     */
    public void displayImageByName(final String fileName, final View view) {
        String filePath = YFileHelper.getPathByName(fileName);
        Bitmap bitmap = BitmapUtils.obtainBitmapFromFile(filePath, UIUtils.getScreenWidth(), true);
        Resources resources = YueyunClient.getAppContext().getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(new BitmapDrawable(resources, bitmap));
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(resources, bitmap));
        }
    }

    @DebugLog
    public void displayImageRes(final int resourceId, final ImageView imageView) {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The tag holds the resource id as a decimal string in the same slot used for
                // paths. Binding the same resource again is therefore a no-op, while binding a
                // path in between re-enables it.
                if(("" + resourceId).equals(getTag(imageView))){
                    return;
                }
                setTag(imageView, "" + resourceId);
                displayImageRes(resourceId, imageView, defaultOptions);
            }
        });
    }

    private void displayImageRes(final int resourceId, final ImageView imageView, final DisplayImageOptions options) {
        displayImageResInMainThread(resourceId, imageView, options);
    }

    private void displayImageResInMainThread(final int resourceId, final ImageView imageView, final DisplayImageOptions options) {
        if (resourceId == YImageLoader.INVALID_RES_ID) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            displayImageResImpl(resourceId, imageView, options);
        } else {
            displayImageResImpl(resourceId, imageView, options);
        }
    }

    private void displayImageResImpl(final int resourceId, final ImageView imageView, final DisplayImageOptions options) {

        // Resources are loaded without disk caching or fade animation, with the circular crop
        // added when requested.
        final DrawableRequestBuilder<Integer> requestBuilder = glide.load(resourceId).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE);
        if (options.isShowRound()) {
            requestBuilder.bitmapTransform(new CropCircleTransformation(appContext));
        }
        // Both callbacks only log and return false, so Glide still applies the result or error
        // drawable to the view.
        requestBuilder.listener(new RequestListener<Integer, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                YLog.d(IS_SHOW_LOG, (e != null ? e.getMessage() : "null") +
                        " model:" + model.toString() + " target:" + target);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                YLog.d(IS_SHOW_LOG, "model:" + model);
                return false;
            }
        });
        // Glide's into must run on the main thread. Posting it also defers the load to a later
        // loop pass when already on main.
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
            requestBuilder.into(imageView);
            }
        });
    }

    /**
     * Hands the existence check and the download request to the pool. The observer below finishes
     * the display once a download ends.
     */
    private void innerDisplayImage(final String fileId, final int fileType, final ImageView imageView, final DisplayImageOptions options) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                innerDisplayImage(fileId, fileType, imageView, options, new FTransObserver() {

                    @Override
                    public void onSuccess(FileTransferParam fileTransferParam, int event) {
                        // Rebuilds the same file name that addDownloadWaiting used as the key.
                        String fileName = YFileHelper.makeFileName(fileId, fileType);
                        // Removing the entry takes every view waiting for this file at once. A
                        // later request for the same file then starts a fresh wait instead of
                        // joining a finished one.
                        Set<ImageView> imageViews = removeDownloadWaiting(fileName);
                        if (imageViews != null && !imageViews.isEmpty()) {
                            YLog.d(IS_SHOW_LOG, "downloaded pic, auto display image:" + fileTransferParam.toString()
                                    + ",size:" + imageViews.size());
                            for (ImageView imageView : imageViews) {
                                // Each view still passes through displayImageImpl's tag check, so
                                // a view rebound to another image meanwhile is skipped.
                                displayImageInMainThread(fileTransferParam.getFilePath(), imageView, options);
                            }
                        }
                        // The finished task is cleared by file path whether or not any views were
                        // waiting.
                        YueyunClient.getFTransManager().delelteOneSuccessTask(fileTransferParam.getFilePath());
                    }

                    @Override
                    public void onProgress(FileTransferParam fileTransferParam, long progress, long total) {
                    }

                    @Override
                    public void onOtherEvent(FileTransferParam fileTransferParam, int event) {
                    }

                    @Override
                    public void onFailure(FileTransferParam fileTransferParam, int event) {
                        String fileName = YFileHelper.makeFileName(fileId, fileType);
                        YLog.d(IS_SHOW_LOG, "downloaded pic failure:" + fileTransferParam.getFileId());
                        // Waiting views are forgotten and keep whatever they showed, such as the
                        // placeholder.
                        removeDownloadWaiting(fileName);
                    }

                    @Override
                    public void onCancel(FileTransferParam fileTransferParam, int event) {

                    }
                });
            }
        });
    }

    /**
     * Shows an existing file at once. Otherwise it downloads only when auto-download is on,
     * showing the placeholder first, and it does nothing when auto-download is off.
     */
    private void innerDisplayImage(final String fileId, final int fileType, final ImageView imageView,
                                   final DisplayImageOptions options, final FTransObserver observer) {
        String fileName = YFileHelper.makeFileName(fileId, fileType);
        String filePath = YFileHelper.getPathByName(fileName);
        if (YFileUtils.isFileExist(filePath)) {
            YLog.d(IS_SHOW_LOG, "file exist, display image, fileName:" + fileName);
            displayImageInMainThread(filePath, imageView, options);
        } else if (options.isAutoDownload()) {
            YLog.d(IS_SHOW_LOG, "auto download image, fileName:" + fileName + " filePath:" + filePath);
            if (options.getPlaceHolderResId() > 0) {
                displayImageRes(options.getPlaceHolderResId(), imageView, options);
            }
            int result = YueyunClient.getFTransManager().download(fileId, "3", fileType, filePath, observer);
            // FILE_IS_LOCAL_EXIST shows the file right away. FILE_ID_IS_NULL and FILE_NOT_EXIST
            // register nothing. Any other result leaves the view waiting for the observer's
            // onSuccess or onFailure.
            if (result == ErrorCode.FILE_IS_LOCAL_EXIST) {
                displayImageInMainThread(filePath, imageView, options);
            } else if (result != ErrorCode.FILE_ID_IS_NULL && result != ErrorCode.FILE_NOT_EXIST) {
                addDownloadWaiting(fileName, imageView);
            }
        }
    }

    /**
     * Waiting views by file name; a HashSet holds one entry per view when it requests the same
     * file twice. Access is synchronized on the loader, since pool threads and download callbacks
     * share it.
     */
    private Map<String, Set<ImageView>> waitingTasks = new HashMap<>();

    /**
     * Creates the set on the first waiter for a file name. A view requesting the same file twice
     * is stored once.
     */
    private synchronized void addDownloadWaiting(String fileName, ImageView imageView) {
        Set<ImageView> tasks = waitingTasks.get(fileName);
        if (tasks == null) {
            tasks = new HashSet<>();
            waitingTasks.put(fileName, tasks);
        }
        tasks.add(imageView);
    }

    private synchronized Set<ImageView> removeDownloadWaiting(String fileName) {
        return waitingTasks.remove(fileName);
    }

    /**
     * Runs immediately on the main thread, otherwise posts, so displayImageImpl always runs on
     * main.
     */
    private void displayImageInMainThread(final String filePath, final ImageView imageView, final DisplayImageOptions options) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    displayImageImpl(filePath, imageView, options);
                }
            });
        } else {
            displayImageImpl(filePath, imageView, options);
        }
    }

    /**
     * A view's tags are written on the main thread only (a View's keyed tags are not thread-safe);
     * posted from other threads before the display that checks them.
     */
    private static void setTagInMainThread(final ImageView imageView, final String tag) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    setTag(imageView, tag);
                }
            });
        } else {
            setTag(imageView, tag);
        }
    }

    /**
     * The Glide path loads only when the view's tag still equals this file path. Disk caching is
     * off, and a signature, when present, joins Glide's cache key, so a new signature for the same
     * file bypasses the earlier cached result.
     */
    private void displayImageImpl(String filePath, final ImageView imageView, final DisplayImageOptions options) {
        if (options.isNotUseGlide()) {
            Bitmap obtainBitmapFromFile = BitmapUtils.obtainBitmapFromFile(filePath, UIUtils.getScreenWidth(), true);
            imageView.setImageBitmap(obtainBitmapFromFile);
            return;
        }
        if (filePath.equals(getTag(imageView))) {

            final DrawableRequestBuilder<File> requestBuilder = glide
                    .load(new File(filePath))
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            if (options.isShowRound()) {
                requestBuilder.bitmapTransform(new CropCircleTransformation(appContext));
            }
            if (options.getStringSignature() != null){
                requestBuilder.signature(options.getStringSignature());
            }
            requestBuilder.listener(new RequestListener<File, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return false;
                }

            });
            // The builder is complete here; into is posted to the main handler like the resource
            // variant.
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    requestBuilder.into(imageView);
                }
            });
        }
    }

    /**
     * Glide's clearMemory has to run on the main thread, so off-main calls post it.
     */
    public void clearMemCache() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(appContext).clearMemory();
        } else {
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Glide.get(appContext).clearMemory();
                }
            });
        }
    }

    public void clearDiskCache() {
    }

    /**
     * These forward activity lifecycle events to the RequestManager. onStop pauses its requests,
     * onStart resumes them and onDestroy clears them.
     */
    public void onStop() {
        glide.onStop();
    }

    public void onDestory() {
        glide.onDestroy();
    }

    public void onStart() {
        glide.onStart();
    }

    /**
     * A keyed tag is used so the view's plain tag stays free for Glide's own request tracking.
     * Only strings are written to this slot, which getTag relies on for its cast.
     */
    public static void setTag(ImageView imageView, String tag) {
        imageView.setTag(R.id.tag_glide_imageview, tag);
    }

    public static String getTag(ImageView imageView) {
        return (String) imageView.getTag(R.id.tag_glide_imageview);
    }

    /**
     * Separate keyed slot holding the signature last applied by displayThumbImage, or null.
     */
    private static void setHeadTag(ImageView imageView, StringSignature headtag) {
        imageView.setTag(R.id.tag_glide_head_imageview, headtag);
    }

    private static StringSignature getHeadTag(ImageView imageView) {
        return (StringSignature) imageView.getTag(R.id.tag_glide_head_imageview);
    }
}
