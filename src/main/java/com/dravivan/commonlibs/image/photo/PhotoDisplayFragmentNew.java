/*
 * Shows one photo, chosen by a file id, in a photo viewer page and lets the user save it to the
 * gallery. onCreateView builds the view from the arguments bundle that the newInstance factories
 * write. updateView then picks a source: a local file when the exit flag is set, or else
 * displayImage routes by the id's form. That means a local .jpgt file, a direct URL loaded into
 * the plain ImageView, or a server download that mSimpleTarget sends to the GIF view or the
 * zoomable view. The save menu runs AsyncSavePic, which copies the local or downloaded file into
 * the DCIM folder off the main thread.
 */
package com.dravivan.commonlibs.image.photo;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.image.subsampling.ImageSource;
import com.dravivan.commonlibs.image.subsampling.SubsamplingScaleImageView;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;

import java.io.File;
import java.util.concurrent.ExecutionException;

import pl.droidsonroids.gif.GifImageView;

public class PhotoDisplayFragmentNew extends BaseFragment
{
    private GifImageView gifView;
    private ImageView mIvView;
    private String mFileId;
    private String usage;
    private String filePurpose;
    private SubsamplingScaleImageView subsamplingScaleImageView;
    private ProgressBar progressBar;
    /**
     * When true, mFileId names a file already on the device, resolved through
     * YFileHelper.getPathByName, instead of something to fetch.
     */
    private boolean mIsExit;

    /**
     * Receives the downloaded file, not a decoded image, so the file's header can be checked for
     * its type before a view is chosen. A GIF is requested a second time through Glide as an
     * animation into gifView from the same server URL; any other type goes to the zoomable view by
     * file path.
     */
    private SimpleTarget mSimpleTarget = new SimpleTarget<File>()
    {
        @Override
        public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation)
        {
            mIvView.setVisibility(View.GONE);
            String type = getPhotoType(resource.getAbsolutePath());
            // getPhotoType returns the MIME subtype, so "image/gif" gives "gif"; a null from an
            // undecodable file falls to the else branch.
            if (!TextUtils.isEmpty(type) && type.equals(GIF))
            {
                subsamplingScaleImageView.setVisibility(View.GONE);
                gifView.setVisibility(View.VISIBLE);
                Glide.with(getActivity())
                        .load(OkHttpUtils.getPhotoUrls + getFileId())
                        .asGif()
                        .into(gifView);
            } else
            {
                gifView.setVisibility(View.GONE);
                subsamplingScaleImageView.setVisibility(View.VISIBLE);
                subsamplingScaleImageView.setImage(ImageSource.uri(resource.getAbsolutePath()));
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable)
        {
            super.onLoadFailed(e, errorDrawable);
            // Hides the zoom view and shows a fixed failure icon in the plain ImageView instead.
            subsamplingScaleImageView.setVisibility(View.GONE);
            mIvView.setVisibility(View.VISIBLE);
            mIvView.setImageResource(R.drawable.icon_photo_load_failed);
        }
    };
    /**
     * Used only for the URL branch of displayImage; returning false from onResourceReady lets
     * Glide set the drawable into mIvView as usual.
     */
    private RequestListener mRequestListener = new RequestListener<String, GlideDrawable>()
    {
        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean b)
        {
            mIvView.setImageResource(R.drawable.icon_photo_load_failed);
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean b, boolean b1)
        {
            return false;
        }
    };


    /**
     * This factory writes no save-button entry, so Bundle.getBoolean's default of false hides the
     * save icon in onCreateView.
     */
    public static PhotoDisplayFragmentNew newInstance(String fileId, String usage, boolean isExit)
    {
        PhotoDisplayFragmentNew f = new PhotoDisplayFragmentNew();
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_ID", fileId);
        args.putString("EXTRA_FILE_USAGE", usage);
        args.putBoolean("IS_EXIT", isExit);
        f.setArguments(args);
        return f;
    }

    /**
     * Shortcut that always shows the save button.
     */
    public static PhotoDisplayFragmentNew newInstanceTcp(String fileId, String filePurpose, boolean isExit)
    {
        return newInstanceTcp(fileId, filePurpose, true, isExit);
    }

    /**
     * Writes no IS_EXIT entry, so mIsExit reads as false and updateView always goes through
     * displayImage.
     */
    public static PhotoDisplayFragmentNew newInstanceTcps(String fileId, String filePurpose, boolean showSaveButton)
    {
        PhotoDisplayFragmentNew f = new PhotoDisplayFragmentNew();
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_ID", fileId);
        args.putString("EXTRA_FILE_PURPOSE", filePurpose);
        args.putBoolean("EXTRA_SHOW_SAVE_BUTTON", showSaveButton);
        f.setArguments(args);
        return f;

    }

    public static PhotoDisplayFragmentNew newInstanceTcp(String fileId, String filePurpose, boolean showSaveButton, boolean isExit)
    {
        PhotoDisplayFragmentNew f = new PhotoDisplayFragmentNew();
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_ID", fileId);
        args.putString("EXTRA_FILE_PURPOSE", filePurpose);
        args.putBoolean("EXTRA_SHOW_SAVE_BUTTON", showSaveButton);
        args.putBoolean("IS_EXIT", isExit);
        f.setArguments(args);
        return f;
    }

    /**
     * True only for a non-empty purpose with an empty or null usage; fragments from the
     * newInstanceTcp factories fit this because they write no usage entry.
     */
    private boolean isTcpMode()
    {
        return !TextUtils.isEmpty(filePurpose)
                && TextUtils.isEmpty(usage);
    }

    /**
     * Only replaces the fields; nothing is redrawn until updateView runs, and onCreateView
     * overwrites all four from the arguments bundle, so values set before the view exists are
     * lost.
     */
    public void updateArgs(String fileId, String usage,
                           String filePurpose, boolean isexist)
    {
        this.mFileId = fileId;
        this.usage = usage;
        this.filePurpose = filePurpose;
        this.mIsExit = isexist;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.item_picture_preview_new, null);
        mFileId = getArguments().getString("EXTRA_FILE_ID");
        usage = getArguments().getString("EXTRA_FILE_USAGE");
        filePurpose = getArguments().getString("EXTRA_FILE_PURPOSE");

        boolean showSaveBtn = getArguments().getBoolean("EXTRA_SHOW_SAVE_BUTTON");
        mIsExit = getArguments().getBoolean("IS_EXIT");
        progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
        progressBar.setVisibility(View.GONE);
        gifView = (GifImageView) view.findViewById(R.id.gif_view);
        mIvView = (ImageView) view.findViewById(R.id.iv_view);
        subsamplingScaleImageView = (SubsamplingScaleImageView) view.findViewById(R.id.zoom_view);
        // A tap on the zoomed image closes the viewer; the host must be a PhotoDisplayActivity for
        // the cast to succeed, and the null check covers a tap after the fragment is detached.
        subsamplingScaleImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FragmentActivity fragmentA = getActivity();
                if (fragmentA != null)
                {
                    ((PhotoDisplayActivity) fragmentA).finishActivity();
                }
            }
        });

        // 保存图片
        ImageView iconForword = (ImageView) view.findViewById(R.id.icon_forword);
        // The flag is false when the arguments lack it, as with newInstance.
        if (showSaveBtn)
        {
            iconForword.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String[] menuArray = new String[]{getString(R.string.str_save_pic)};
                    DialogUtil.DialogParams optionDialogParams = new DialogUtil.DialogParams(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The menu has a single entry whose row id is item1; saving runs in a
                            // background task because getCachePath blocks on a download.
                            if (v.getId() == R.id.item1) {
                                new AsyncSavePic().execute();
                            }
                        }
                    }, menuArray);
                    DialogUtil.showMenuDialog(getActivity(), optionDialogParams, true);
                }
            });
        } else
        {
            iconForword.setVisibility(View.GONE);
        }
        // Runs last, after every view field above is bound, because updateView and displayImage
        // use them.
        updateView();
        return view;
    }

    public void updateView()
    {
        progressBar.setVisibility(View.GONE);
        if (mIsExit)
        {
            String path = YFileHelper.getPathByName(mFileId);
            subsamplingScaleImageView.setImage(ImageSource
                    .uri(path));
        } else
            displayImage(getFileId());

    }

    private void displayImage(String fileId)
    {
        if (TextUtils.isEmpty(fileId))
        {
            return;
        }
        // Checked before the colon test, so a .jpgt name is read as a local file even if it
        // contains a colon; it uses mFileId, which equals fileId when called from updateView.
        if (fileId.endsWith(".jpgt"))
        {
            String path = YFileHelper.getPathByName(mFileId);
            subsamplingScaleImageView.setImage(ImageSource
                    .uri(path));
        }else if (fileId.contains(":"))
        {
            // Any id with a colon is treated as a URL; after its scheme is normalised Glide loads
            // it straight into the plain ImageView, so this path never reaches the GIF or zoom
            // views.
            mIvView.setVisibility(View.VISIBLE);

            String url = getPhotoUrl(fileId);

            Glide.with(getActivity())
                    .load(url)
                    .listener(mRequestListener)
                    .into(mIvView);

        } else
        {
            // A bare id is appended to the server's photo URL prefix and only downloaded to a
            // file; mSimpleTarget then chooses the view from the file's type.
            Glide.with(getActivity())
                    .load(OkHttpUtils.getPhotoUrls + fileId)
                    .downloadOnly(mSimpleTarget);
        }

    }





    private String getPhotoUrl(String tempUrl)
    {
        String url;
        String[] parts = tempUrl.split(":", 2);
        if (parts.length > 1)
        {
            url = ("https".equalsIgnoreCase(parts[0]) ? "https:" : "http:") + parts[1];
        } else
        {
            url = "http:" + tempUrl;
        }
        return url;
    }



    private static final String GIF = "gif";


    private String getPhotoType(String fileName)
    {
        // inJustDecodeBounds reads only the header, so no pixel memory is allocated; outMimeType
        // stays null if the file cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        String mimeType = options.outMimeType;
        if (TextUtils.isEmpty(mimeType))
        {
            return null;
        }
        // Drops the six-character "image/" prefix, e.g. "image/png" gives "png".
        return mimeType.substring(6, mimeType.length());
    }


    /**
     * Blocks on future.get() until Glide has the file, so it must run off the main thread, as in
     * AsyncSavePic. It builds the URL by the same rules as displayImage and returns null if the
     * wait is interrupted or the download fails.
     */
    private String getCachePath(String fileId)
    {
        String path = null;

        FutureTarget<File> future =
                Glide.with(getActivity())
                        .load(fileId.contains(":") ? getPhotoUrl(fileId) : OkHttpUtils.getPhotoUrls + fileId)
                        .downloadOnly(500, 500);
        try
        {
            File cacheFile = future.get();
            path = cacheFile.getAbsolutePath();
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        } catch (ExecutionException e)
        {
            e.printStackTrace();
        }
        return path;
    }

    private String getFileId()
    {
        return mFileId;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Copies the image into a new DCIM file, asks the media scanner to index it and returns
     * whether the copy succeeded.
     */
    class AsyncSavePic extends AsyncTask<Void, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(Void... params)
        {
            String path = mIsExit ? YFileHelper.getPathByName(getFileId()) : getCachePath(getFileId());
            String dest = YFileHelper.createDCIMFilePath(getFileId().replaceAll("[/:\\\\]", "_"), ".jpg");
            boolean copy = YFileUtils.copyFileByPath(path, dest);
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse("file://" + dest)));
            YFileUtils.scanSingleFile(dest);
            return copy;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            // Failure is silent; only a successful copy shows a toast.
            if (aBoolean)
            {
                ToastUtils.showMessage(R.string.save_success);
            }
        }
    }

}
