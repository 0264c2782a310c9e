/*
 * Grid photo picker over MediaStore images, optionally limited to one album bucket, with
 * thumbnails drawn by Glide and the chosen paths returned through the launching Intent. onCreate
 * calls initParams, initViews and initData in order; LoaderTask queries paths on a worker thread
 * and fills imageUrls on the UI thread. ImageAdapter is an inner class that reads the activity's
 * imageUrls, mSparseBooleanArray and glide directly and calls onPosClick on taps, so all selection
 * state lives in the activity. There is no single-tap mode or original-picture toggle; picking is
 * bounded only by maxSizeLimit.
 */
package com.dravivan.commonlibs.image.photochooser;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SinglePhotoSelectActivity extends BaseActivity implements
        View.OnClickListener {

    protected ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Grid position to checked flag; getView reads it to show marks and onPosClick toggles it.
     */
    protected SparseBooleanArray mSparseBooleanArray = new SparseBooleanArray();
    protected ArrayList<String> selectedItems = new ArrayList<>();
    protected GridView gridView;
    protected ImageAdapter imageAdapter;
    /**
     * Number of checked items, compared against maxSizeLimit; seeded from the preselected paths.
     */
    protected int size;
    private String albumId;
    private int maxSizeLimit;
    /**
     * Tied to this activity by Glide.with(this); set in initParams, so it exists before the
     * adapter binds any row.
     */
    private RequestManager glide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_grid);
        // The order matters: initViews reads maxSizeLimit, and initData needs gridView.
        initParams();
        initViews();
        initData();
    }

    protected void initParams() {
        albumId = getIntent().getStringExtra("album_id");

        this.maxSizeLimit = getIntent().getIntExtra("max_size_limit", 9);
        ArrayList<String> selectedItems = getIntent().getStringArrayListExtra(
                "SELECTED_PICS");
        if (selectedItems != null) {
            this.selectedItems.addAll(selectedItems);
            // For example, 2 preselected paths with the default limit of 9 leave room for 7 more.
            size = selectedItems.size();
        }
        glide = Glide.with(this);
    }

    private void initViews() {
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, true, false);
        titleModule.setActionTitle(this.getString(R.string.choose_picture));
        titleModule.setActionLeftIcon(R.drawable.icon_back);

        // With a limit of 1 there is no complete button; the choice then comes back through the
        // back button with choose_done false.
        if (maxSizeLimit > 1) {
            titleModule.setActionRightText(this.getString(R.string.app_comple));
        }

        titleModule.setEvent(this);
        gridView = (GridView) findViewById(R.id.gridview);
    }

    private void initData() {

        if (imageAdapter == null) {
            // Passing the activity only gives the inflater a context; the data comes from the
            // outer fields.
            imageAdapter = new ImageAdapter(this);
            gridView.setAdapter(imageAdapter);
        }

        LoaderTask loaderTask = new LoaderTask();
        loaderTask.execute(albumId);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reuses the launching Intent as the result; RESULT_OK is set even on back, and only
     * isChooseDone finishes here.
     */
    public void procChoose(boolean isChooseDone) {
        YLog.d("Total photos selected: " + selectedItems.size());

        Intent intent = getIntent();
        intent.putExtra("photos", selectedItems);
        intent.putExtra("choose_done", isChooseDone);
        setResult(RESULT_OK, intent);
        if (isChooseDone)
            finish();
    }

    @Override
    public void onBackPressed() {
        procChoose(false);
        super.onBackPressed();
    }

    /**
     * Runs on the LoaderTask worker thread under a class-level lock; returns null when no cursor
     * comes back, otherwise the DATA paths newest first, filtered by BUCKET_ID when albumId is
     * given.
     */
    protected List<String> loadPictures(String albumId) {
        List<String> list = null;
        synchronized (SinglePhotoSelectActivity.class) {
            Cursor cursor = null;
            try {
                if (albumId == null) {
                    cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] {MediaStore.Images.Media.DATA},
                            null,
                            null,
                            MediaStore.Images.Media.DATE_TAKEN + " desc");
                } else {
                    cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] {MediaStore.Images.Media.DATA},
                            MediaStore.Images.Media.BUCKET_ID + "=?",
                            new String[] {albumId},
                            MediaStore.Images.Media.DATE_TAKEN + " desc");
                }

                if (cursor != null) {
                    list = new ArrayList<>();
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        list.add(cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA)));
                    }
                }
            } finally {
                // Closed in finally so a failing read still releases the cursor.
                if (cursor != null)
                    cursor.close();
            }
        }

        // Preselected marks are only computed when the caller passed some.
        if (list != null && selectedItems != null && !selectedItems.isEmpty()) {
            showSelectedStatus(list);
        }

        return list;

    }

    /**
     * Marks each index of the loaded list whose path is already selected; for example pictures [a,
     * b] with selected [b] sets position 1. It runs on the UI thread because the array and the
     * adapter belong to the grid.
     */
    private void showSelectedStatus(final List<String> pictures) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < pictures.size(); i++) {
                    for (int j = 0; j < selectedItems.size(); j++) {
                        if (pictures.get(i).equals(selectedItems.get(j))) {
                            mSparseBooleanArray.put(i, true);
                        }
                    }
                }
                if (mSparseBooleanArray.size() > 0) {
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * New checks are refused at the limit; unchecks always pass. With limit 1 and one photo
     * checked, tapping another shows the toast until the first is unchecked.
     */
    protected void onPosClick(int position) {
        boolean check = !mSparseBooleanArray.get(position);

        if (size >= maxSizeLimit && check) {
            ToastUtils.showMessage(R.string.max_size_tip);
            return;
        }

        if (check) {
            mSparseBooleanArray.put(position, check);
            selectedItems.add(imageUrls.get(position));
        } else {
            mSparseBooleanArray.delete(position);
            // Removes the first matching path from the list.
            selectedItems.remove(imageUrls.get(position));
        }

        // The check view carries its position as a tag from getView; null means the row is off
        // screen and will be redrawn from the array.
        View chooseView = gridView.findViewWithTag(position);
        if (check) {
            size++;
            if (chooseView != null) {
                chooseView.setVisibility(View.VISIBLE);
            }
        } else {
            size--;
            if (chooseView != null) {
                chooseView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The left icon acts as back; any other title-bar click confirms.
        if (v.getId() == R.id.left_img_event_layout) {
            this.onBackPressed();
        } else {
            onRightClick();
        }
    }

    protected void onRightClick() {
        procChoose(true);
    }

    private class LoaderTask extends AsyncTask<String, Integer, List<String>> {

        @Override
        protected List<String> doInBackground(String... albumId) {
            // execute(albumId) always passes one element, so element 0 is the album id or null.
            return loadPics(albumId != null ? albumId[0] : null);
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // Emptied before refilling so a repeated load does not append duplicates.
            imageUrls.clear();
            if (result != null) {
                imageUrls.addAll(result);
                imageAdapter.notifyDataSetChanged();
            }
        }

        List<String> loadPics(String albumId) {
            return loadPictures(albumId);
        }
    }

    /**
     * Inner class, so it reads the activity's current list and array instead of holding its own
     * copies.
     */
    public class ImageAdapter extends BaseAdapter {
        Context mContext;

        public ImageAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A view is inflated and its children looked up only when none is recycled; the holder
            // rides in the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.row_multiphoto_item, viewGroup, false);
                holder.imageView = (ImageView) view
                        .findViewById(R.id.imageView1);
                holder.chooseView = (ImageView) view
                        .findViewById(R.id.checkBox1);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Re-tagged on each bind because recycled views move; onPosClick finds the mark
            // through this tag.
            holder.chooseView.setTag(position);
            boolean isSelected = mSparseBooleanArray.get(position);
            if (isSelected) {
                holder.chooseView.setVisibility(View.VISIBLE);
            } else {
                holder.chooseView.setVisibility(View.INVISIBLE);
            }
            holder.imageView.setOnClickListener(new ItemListener(position));

            String path = imageUrls.get(position);
            // Loads from the file path, center-cropped with no fade, showing a half-resolution
            // thumbnail first.
            glide.load(new File(path))
                    .centerCrop()
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .into(holder.imageView);

            return view;
        }

        class ViewHolder {
            ImageView imageView;
            ImageView chooseView;
        }

        class ItemListener implements View.OnClickListener {
            int pos;

            private ItemListener(int pos) {
                this.pos = pos;
            }

            @Override
            public void onClick(View v) {
                // Hands the bound position to the activity, which owns all selection state.
                onPosClick(pos);
            }
        }

    }

}
