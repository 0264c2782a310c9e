/*
 * Lets the user pick photos for an article cover, on top of the shared multi-photo picker. With
 * the SWITCH_COVER extra it caps selection at one, lists the items it was given instead of
 * scanning a folder, and pre-checks the current cover. Without that extra it loads pictures the
 * way the parent does. onPosClick keeps a single checked position, and onRightClick turns the
 * checked positions into a path list in the result intent and finishes. Receiving the
 * ACTION_SUICIDE broadcast also closes the screen.
 */
package com.dravivan.org.articaledit;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Toast;

import com.dravivan.commonlibs.image.photochooser.MultiPhotoSelectActivity;
import com.dravivan.org.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择封面
 *  已过期
 */
@Deprecated
public class CoverPhotoSelectActivity extends MultiPhotoSelectActivity {

    /**
     * Registered in addAction; when doOtherAction receives it, the screen finishes, so any sender
     * of this action can close it.
     */
    public static final String ACTION_SUICIDE = "com.dravivan.org.articaledit.CoverPhotoSelectActivity.ACTION_SUICIDE";
    /**
     * Current cover path, read only in switch-cover mode; loadPictures checks the item equal to
     * it.
     */
    private String coverPath;

    @Override
    protected void addAction(IntentFilter filter) {
        // The parent is called first so its own actions stay registered alongside this one.
        super.addAction(filter);
        filter.addAction(ACTION_SUICIDE);
    }

    @Override
    protected void doOtherAction(Intent intent) {
        if (ACTION_SUICIDE.equals(intent.getAction())) {
            finish();
        }
    }

    @Override
    protected void initParams() {
        super.initParams();
        // In switch-cover mode the selection limit becomes one; otherwise size keeps the parent's
        // value.
        if (getIntent().getBooleanExtra("SWITCH_COVER", false)) {
            size = 1;
            coverPath = getIntent().getStringExtra("CURRENT_COVER");
        }
    }

    @Override
    protected void onRightClick() {
        Intent intent = new Intent(CoverPhotoSelectActivity.this, OrgPublishEditActivity.class);
        intent.putExtra("PUB_TYPE", 81);
        intent.putExtra("strWorkId", getIntent().getStringExtra("strWorkId"));
        ArrayList<String> pathList = new ArrayList<>();
        // Each key is a checked position, and the loop maps it to its path in imageUrls, so the
        // paths follow the array's ascending key order.
        for (int i = 0; i < mSparseBooleanArray.size(); i++) {
            int key = mSparseBooleanArray.keyAt(i);
            pathList.add(imageUrls.get(key));
        }
        intent.putExtra("photos", pathList);
        // On an empty list a toast is shown and the screen stays open with no result set.
        if (pathList.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_choose_pics), Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra("choose_done", true);
        // 封面管理
        if (getIntent().getBooleanExtra("SWITCH_COVER", false)) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_OK, intent);
        }
        finish();

    }

    @Override
    protected List<String> loadPictures(String path) {
        Intent intent = getIntent();
        // In switch-cover mode the candidates come from selectedItems and path is ignored; when
        // selectedItems is empty the method returns null.
        if (intent.getBooleanExtra("SWITCH_COVER", false)) {
            // 封面管理才走这里
            List<String> newUrls = null;
            if (!selectedItems.isEmpty()) {
                for (int i = 0; i < selectedItems.size(); i++) {
                    // For example, if item 2 equals coverPath, position 2 is checked, so the grid
                    // opens with the current cover marked.
                    if (selectedItems.get(i).equals(coverPath)) {
                        mSparseBooleanArray.put(i, true);
                    }
                }
                if (mSparseBooleanArray.size() > 0) {
                    // The refresh goes through runOnUiThread so the adapter is touched on the UI
                    // thread, whatever thread loadPictures runs on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageAdapter.notifyDataSetChanged();
                        }
                    });
                }
                newUrls = selectedItems;
            }
            return newUrls;
        } else {
            // 正常新建企业文章走这里
            return super.loadPictures(path);
        }
    }

    @Override
    protected void onPosClick(int pos) {
        // Clearing first leaves exactly one checked position, so onRightClick returns a single
        // path.
        mSparseBooleanArray.clear();
        mSparseBooleanArray.put(pos, true);
        for (int i = 0; i < selectedItems.size(); i++) {
            // Item views are found by their position tag, and only the tapped position's view is
            // made visible.
            View view = gridView.findViewWithTag(i);
            if(i == pos) {
                if (view != null)
                    view.setVisibility(View.VISIBLE);
            } else {
                if (view != null)
                    view.setVisibility(View.GONE);
            }
        }
    }

}
