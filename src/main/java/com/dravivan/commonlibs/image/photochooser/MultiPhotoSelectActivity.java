/*
 * Shows a grid of device images read from MediaStore, optionally limited to one album bucket, and
 * lets the user pick photos that are handed back to the caller through the launching Intent.
 * onCreate calls initParams, initViews and initData in that order: caller extras (mode, limit,
 * already-chosen paths) are read, the title bar and original-picture toggle are built, then the
 * adapter is attached and LoaderTask queries images off the main thread. The activity and
 * ImageAdapter share the same imageUrls list and position-keyed SparseBooleanArray, so whatever
 * onPosClick changes is what the grid draws. procChoose writes the chosen paths and flags as the
 * result.
 */
package com.dravivan.commonlibs.image.photochooser;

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

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public class MultiPhotoSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by reference with ImageAdapter; LoaderTask refills it in place rather than replacing
     * it, so the adapter keeps seeing the current list.
     */
    protected ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Grid position to checked flag, also read by ImageAdapter; a position only means something
     * for the current order of imageUrls.
     */
    protected SparseBooleanArray mSparseBooleanArray = new SparseBooleanArray();
    /**
     * Chosen file paths in the order picked, seeded from SELECTED_PICS and returned as "photos".
     */
    protected ArrayList<String> selectedItems = new ArrayList<>();
    protected GridView gridView;
    protected ImageAdapter imageAdapter;
    /**
     * Number of checked items, compared against maxSizeLimit; starts at the number of preselected
     * paths and moves by one per toggle in onPosClick.
     */
    protected int size;
    private String albumId;
    private boolean isSinglePhotoSelect;
    private int maxSizeLimit;

    private View ivSelectOriginalPic;
    private boolean isSelectOriginalPic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_grid);
        // The order matters: initViews reads isSinglePhotoSelect set here, and initData needs
        // gridView from initViews.
        initParams();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initParams() {
        isSinglePhotoSelect = getIntent().getBooleanExtra("IS_SINGLE", false);
        albumId = getIntent().getStringExtra("album_id");

        maxSizeLimit = getIntent().getIntExtra("max_size_limit", 9);
        // This local shadows the field, so the paths are copied into the field list below.
        ArrayList<String> selectedItems = getIntent().getStringArrayListExtra("SELECTED_PICS");
        if (selectedItems != null) {
            this.selectedItems.addAll(selectedItems);
            // For example, 3 preselected paths with the default limit of 9 leave room for 6 more
            // checks.
            size = selectedItems.size();
        }
    }

    private void initViews() {
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, true, false);
        titleModule.setActionTitle(this.getString(R.string.choose_picture));
        titleModule.setActionLeftIcon(R.drawable.icon_back);

        if (!isSinglePhotoSelect) {
            titleModule.setActionRightText(this.getString(R.string.app_comple));
        }

        titleModule.setEvent(this);
        gridView = (GridView) findViewById(R.id.gridview);

        initOriginalPicBar();
    }

    private void initOriginalPicBar() {
        View chooseOriginalPicLayout = findViewById(R.id.choose_original_pic_layout);
        ivSelectOriginalPic = findViewById(R.id.iv_select_original_pic);

        boolean showChooseOriginalPic = getIntent().getBooleanExtra("EXTRA_SHOW_CHOOSE_ORIGINAL_PIC", false);
        // Starts from the caller's last choice, so reopening the picker keeps the toggle state.
        isSelectOriginalPic = getIntent().getBooleanExtra("EXTRA_IS_ORIGINAL_PIC", false);

        chooseOriginalPicLayout.setVisibility(showChooseOriginalPic ? View.VISIBLE : View.GONE);
        ivSelectOriginalPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectOriginalPic = !isSelectOriginalPic;
                updateOriginalPic();
            }
        });
        // Draw the initial icon before any tap.
        updateOriginalPic();
    }

    private void updateOriginalPic() {
        ivSelectOriginalPic.setBackgroundResource(isSelectOriginalPic ? R.drawable.icon_choosed : R.drawable.icon_choose_default);
    }

    private void initData() {

        // Created once; the adapter gets the shared list and array rather than copies.
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter(imageUrls, mSparseBooleanArray, new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    onPosClick(position);
                }
            });
            gridView.setAdapter(imageAdapter);
        }

        LoaderTask loaderTask = new LoaderTask();
        // A null album id means every external image is listed.
        loaderTask.execute(albumId);
    }

    /**
     * Reuses the launching Intent as the result carrier; RESULT_OK is set even from the back
     * button, and only isChooseDone finishes here.
     */
    public void procChoose(boolean isChooseDone) {
        YLog.d("Total photos selected: " + selectedItems.size());

        Intent intent = getIntent();
        intent.putExtra("photos", selectedItems);
        intent.putExtra("choose_done", isChooseDone);
        intent.putExtra("EXTRA_IS_ORIGINAL_PIC", isSelectOriginalPic);
        setResult(RESULT_OK, intent);
        if (isChooseDone) finish();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity.
        procChoose(false);
        super.onBackPressed();
    }

    /**
     * Runs on the LoaderTask worker thread; the class-level lock keeps queries from any instance
     * from overlapping. Returns null when the resolver gives no cursor.
     */
    protected List<String> loadPictures(String albumId) {
        List<String> list = null;
        synchronized (MultiPhotoSelectActivity.class) {
            Cursor cursor = null;
            try {
                // Without an album every image is returned newest first by DATE_TAKEN; otherwise
                // only rows whose BUCKET_ID equals albumId.
                if (albumId == null) {
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA},
                            null,
                            null,
                            MediaStore.Images.Media.DATE_TAKEN + " desc");
                } else {
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA},
                            MediaStore.Images.Media.BUCKET_ID + "=?",
                            new String[]{albumId},
                            MediaStore.Images.Media.DATE_TAKEN + " desc");
                }

                if (cursor != null) {
                    list = new ArrayList<>();
                    // Each row contributes its DATA column, the image's file path.
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        list.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    }
                }
            } finally {
                // Closed in finally so the cursor is released even if reading a row throws.
                if (cursor != null) cursor.close();
            }
        }

        if (list != null && selectedItems != null && !selectedItems.isEmpty()) {
            showSelectedStatus(list);
        }

        return list;
    }

    /**
     * The marks are keyed by index in the loaded list, which onPostExecute copies into imageUrls
     * in the same order. For example pictures [a, b, c] with selected [c] sets position 2. It is
     * posted to the UI thread because the array and the adapter belong to the grid.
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
     * In single mode any tap adds the path and finishes at once, checked or not. In multi mode new
     * checks are refused at the limit, while unchecks always pass.
     */
    protected void onPosClick(int position) {
        boolean check = !mSparseBooleanArray.get(position);
        if (isSinglePhotoSelect) {
            selectedItems.add(imageUrls.get(position));
            procChoose(true);
            return;
        }
        // With limit 9 and size 9, tapping an unchecked photo shows the toast; tapping a checked
        // one has check false and goes on to uncheck it.
        if (size >= maxSizeLimit && check) {
            ToastUtils.showMessage(R.string.max_size_tip);
            return;
        }

        if (check) {
            mSparseBooleanArray.put(position, check);
            selectedItems.add(imageUrls.get(position));
        } else {
            mSparseBooleanArray.delete(position);
            selectedItems.remove(imageUrls.get(position));
        }

        // getView tags each check view with its position, so the visible mark is updated directly;
        // a row scrolled off gives null and is redrawn from the array when it is bound again.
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
        // The left icon acts as back; any other click sent by the title bar confirms the choice.
        if (v.getId() == R.id.left_img_event_layout) {
            this.onBackPressed();
        } else {
            onRightClick();
        }
    }

    protected void onRightClick() {
        procChoose(true);
    }

    /**
     * Holds the activity's own list and array, not copies, and forwards clicks through the
     * listener instead of touching the activity.
     */
    public static class ImageAdapter extends BaseAdapter {
        private ArrayList<String> imageUrls;
        private SparseBooleanArray mSparseBooleanArray;
        private OnItemClickListener onItemClickListener;

        public ImageAdapter(ArrayList<String> imageUrls, SparseBooleanArray mSparseBooleanArray, OnItemClickListener onItemClickListener) {
            this.imageUrls = imageUrls;
            this.mSparseBooleanArray = mSparseBooleanArray;
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int i) {
            // Items are not exposed here; paths are read from imageUrls directly.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A fresh view is inflated only when none is recycled, and its ViewHolder is stored in
            // the tag.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_multiphoto_item, viewGroup, false);
                // the holder attaches itself to the view as its tag
                new ViewHolder(view);
            }

            holder = (ViewHolder) view.getTag();
            // Set on every bind because recycled views change position; onPosClick relies on it
            // for findViewWithTag.
            holder.chooseView.setTag(position);
            boolean isSelected = mSparseBooleanArray.get(position);
            holder.chooseView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            // A new listener per bind so a recycled view reports its current position.
            holder.imageView.setOnClickListener(new ItemListener(position));
            String path = imageUrls.get(position);
            YImageLoader.getInstance().displayImageByPath(path, holder.imageView);

            return view;
        }

        class ViewHolder {
            ImageView imageView;
            ImageView chooseView;

            public ViewHolder(View view) {
                imageView = (ImageView) view.findViewById(R.id.imageView1);
                chooseView = (ImageView) view.findViewById(R.id.checkBox1);

                view.setTag(this);
            }
        }

        class ItemListener implements View.OnClickListener {
            int pos;

            private ItemListener(int pos) {
                this.pos = pos;
            }

            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(pos);
            }
        }

    }

    /**
     * The query runs in doInBackground and the result is applied on the UI thread in
     * onPostExecute.
     */
    private class LoaderTask extends AsyncTask<String, Integer, List<String>> {

        @Override
        protected List<String> doInBackground(String... albumId) {
            // execute(albumId) passes one element even when albumId is null, so element 0 is the
            // album id or null.
            return loadPics(albumId != null ? albumId[0] : null);
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // Emptied before refilling so a second load does not append duplicates.
            imageUrls.clear();
            if (result != null) {
                imageUrls.addAll(result);
                imageAdapter.notifyDataSetChanged();
            }
        }

        List<String> loadPics(String albumId) {
            return MultiPhotoSelectActivity.this.loadPictures(albumId);
        }
    }


    /**
     * Lets the static adapter report a tapped position back to the activity.
     */
    private interface OnItemClickListener {
        void onItemClick(int position);
    }
}
