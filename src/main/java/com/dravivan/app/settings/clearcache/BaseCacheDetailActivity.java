/*
 * Shows cached files as a grid of thumbnails, each with a check box, plus a select-all box and a
 * delete button whose bottom bar shows the total size of the selection. onCreate builds the views
 * and then calls the subclass's loadData to fill mListData. onResume and every selection change
 * re-render the grid and recompute the bottom bar through updateBottomBar. Deleting asks for
 * confirmation, then calls the subclass's deleteCache for the affected indexes while a progress
 * dialog is shown, and refreshes the screen once that dialog is dismissed.
 */
package com.dravivan.app.settings.clearcache;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.FileSizeUtil;
import com.dravivan.commonlibs.utils.MediaFileUtil;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存详细基类，显示文件缩略图
 */
public abstract class BaseCacheDetailActivity extends BaseActivity {

    /**
     * Single list read by the adapter, the selection checks and deletion; its indexes are the
     * positions passed to deleteCache and loadItemData.
     */
    protected List<CacheDetailItem> mListData = new ArrayList<CacheDetailItem>();

    /**
     * Not created in this class, so a subclass must assign it before onResume, because refreshList
     * dereferences it.
     */
    protected CacheDetailListAdapter mCacheDetailListAdapter;

    protected TitleModule titlemodule;
    protected GridView gridview;
    protected CheckBox chooseAll;
    protected TextView noCacheTip;
    protected TextView btnDelete;

    protected TextView tvFreeSpace;
    protected TextView freeSpaceString;
    /**
     * Sum of the selected items' sizes, rebuilt by enableBottomBar and reused in the success
     * message after deletion.
     */
    protected int freeSpace;

    protected int totalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.base_activity_cache_detail);

        initView();
        // loadData runs after initView, so subclasses can rely on every view field being assigned.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-rendering on each resume keeps the grid and bottom bar in step with mListData
        // whenever the screen returns to the foreground.
        refreshList();
        updateBottomBar();
    }

    protected void refreshList(){
    	mCacheDetailListAdapter.notifyDataSetChanged();
    }
    
    /**
     * 设置界面控制
     */
    protected void initView() {

        titlemodule = new TitleModule(findViewById(R.id.title_container));
        // The title comes from the launching intent's "title_string" extra; if that extra is
        // missing, null is passed.
        titlemodule.setActionTitle(getIntent().getStringExtra("title_string"));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        gridview = (GridView)findViewById(R.id.gridview);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                onCacheItemClick(parent, view, position, id);
            }

        });

        chooseAll = (CheckBox)findViewById(R.id.choose_all);
        chooseAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The box's new checked state is copied to every item, so one click selects or
                // clears them all; the grid and bottom bar are then redrawn to match.
                for (int i = 0; i < mListData.size(); i++) {
                    mListData.get(i).setSelected(chooseAll.isChecked());
                }

                refreshList();
                updateBottomBar();
            }
        });

        noCacheTip = (TextView)findViewById(R.id.no_cache_tip);

        btnDelete = (TextView)findViewById(R.id.btn_delete);
        // Starts with the disabled background; updateBottomBar in onResume sets the real enabled
        // state.
        btnDelete.setBackgroundResource(R.drawable.small_button_red_unclickable);
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onClearCacheClick();
            }
        });

        tvFreeSpace = (TextView)findViewById(R.id.free_space);
        // The size labels stay hidden until at least one item is selected.
        tvFreeSpace.setVisibility(View.GONE);

        freeSpaceString = (TextView)findViewById(R.id.free_space_string);
        freeSpaceString.setVisibility(View.GONE);
    }

    /**
     * 底部禁用控制
     */
    protected void disableBottomBar() {

        // Used when the list is empty or nothing is selected; the delete button keeps its listener
        // but is made unclickable.
        tvFreeSpace.setVisibility(View.GONE);
        freeSpaceString.setVisibility(View.GONE);
        btnDelete.setClickable(false);
        btnDelete.setBackgroundResource(R.drawable.small_button_red_unclickable);
    }

    /**
     * 底部控制
     */
    protected void enableBottomBar() {

        // Recomputed from zero on each call: items of size 100, 200 and 300 with the first and
        // last selected give 400, which FileSizeUtil formats for display. The running total is an
        // int.
        freeSpace = 0;
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).isSelected()) {
            	freeSpace += mListData.get(i).getFileSize();
            }
        }

        tvFreeSpace.setVisibility(View.VISIBLE);
        tvFreeSpace.setText(FileSizeUtil.toStringSize(freeSpace));
        freeSpaceString.setVisibility(View.VISIBLE);
        btnDelete.setClickable(true);
        btnDelete.setBackgroundResource(R.drawable.small_button_selector_red);
    }

    /**
     * 清理缓存
     */
    protected void onClearCacheClick() {

        // Nothing is deleted until the user confirms the dialog.
        showAlertConfirmTip(getString(R.string.del_select_file), new DialogListener() {

            @Override
            public void onDialogClick(View view) {

                DialogUtil dialogUtil = new DialogUtil();
                dialogUtil.showProgressDialog(BaseCacheDetailActivity.this);
                // chooseAll is checked only when the list is non-empty and every item is selected,
                // so reading item 0 below cannot fail on an empty list.
                if (chooseAll.isChecked()) {

                    // 全选时删除缓存文件所在目录的上一级目录
                    String fileLocalPath = mListData.get(0).getFileLocalPath();
                    // The directory two levels above the first item's file is removed in one call:
                    // for /a/b/c/f.jpg, getParent gives /a/b/c and its parent /a/b is deleted.
                    File file = new File(fileLocalPath);
                    File fileDir = new File(file.getParent());
                    YFileUtils.delFileOrFolder(fileDir.getParent());
                    // deleteCache still runs for every index after the directory is removed; this
                    // branch does not remove items from mListData itself.
                    for (int i = 0; i < mListData.size(); i++) {
                        deleteCache(i);

                    }
                }
                else {
                    // Selected indexes are collected first, and deleteCache receives each index as
                    // it is before any removal, matching the list the subclass loaded.
                    List<Integer> indexList = new ArrayList<Integer>();
                    for (int i = 0; i < mListData.size(); i++) {
                        if (mListData.get(i).isSelected()) {
                            indexList.add(i);
                            deleteCache(i);
                        }
                    }
                    // Removal goes from the highest index down so lower indexes stay valid: with 1
                    // and 3 selected, 3 goes first, then 1. intValue() makes this call
                    // remove(int), which removes by position, rather than remove(Object).
                    for (int i = indexList.size() - 1; i >= 0; i--) {
                        mListData.remove(indexList.get(i).intValue());
                    }

                }

                // The message reports freeSpace as last computed by enableBottomBar for the
                // selection that was deleted.
                dialogUtil.progressComplete(String.format(getString(R.string.clean_up_success), FileSizeUtil.toStringSize(freeSpace)),
                        new DialogUtil.OnProgressDismissListener() {

                            @Override
                            public void onProgressDismiss() {

                            	refreshList();
                                updateBottomBar();
                                // updateBottomBar has just reset chooseAll from isAllSelected.
                                // After the partial branch the remaining items are unselected or
                                // none remain, so afterDeleteAll is reached only when the list
                                // still holds items that are all selected.
                                if (chooseAll.isChecked()) {

                                    afterDeleteAll();
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * 加载条目的缩略图和选中状态
     */
    protected void loadItemData(final ViewHolder holder, final int position) {

        // set cache head image
        String fileLocalPath = mListData.get(position).getFileLocalPath();
        // The first matching type wins. Audio and video files get fixed icons, image files are
        // loaded by their file name, and anything else gets a generic icon.
        if (MediaFileUtil.isAudioFileType(fileLocalPath)) {
            YImageLoader.getInstance().displayImageRes(R.drawable.icon_audio_type, holder.cacheImage);
        }
        else if (MediaFileUtil.isVideoFileType(fileLocalPath)) {
            YImageLoader.getInstance().displayImageRes(R.drawable.icon_video_type, holder.cacheImage);
        }
        else if (MediaFileUtil.isImageFileType(fileLocalPath)) {
            String fileNameByPath = YFileHelper.getFileNameByPath(mListData.get(position).getFileLocalPath());
            YImageLoader.getInstance().displayImageByName(fileNameByPath, holder.cacheImage);
        }
        else {
            YImageLoader.getInstance().displayImageRes(R.drawable.icon_other_type, holder.cacheImage);
        }

        // State and listener are reset on every bind because grid rows are recycled. Without this,
        // a row would show the previous item's check state, or its click would update the wrong
        // position.
        holder.choose.setChecked(mListData.get(position).isSelected());
        holder.choose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mListData.get(position).setSelected(((CheckBox)v).isChecked());
                // Only the bottom bar is refreshed; the check box already shows its new state, so
                // the grid is not redrawn.
                updateBottomBar();
            }
        });
    }

    /**
     * 更新底部条
     */
    protected void updateBottomBar() {

        // isAllSelected is false on an empty list, so select-all is both unchecked and disabled
        // when there is nothing to show.
        chooseAll.setChecked(isAllSelected());
        chooseAll.setEnabled(!mListData.isEmpty());

        // With an empty list, the bar is disabled and the tip is shown. Otherwise the tip is
        // hidden and the bar is enabled only when at least one item is selected. isShowNoCacheTip
        // lets a subclass leave noCacheTip untouched.
        if (mListData.isEmpty()) {
            if (isShowNoCacheTip()) {
                noCacheTip.setVisibility(View.VISIBLE);
            }

            disableBottomBar();
        }
        else {
            if (isShowNoCacheTip()) {
                noCacheTip.setVisibility(View.GONE);
            }

            if (isNoneSelected()) {
                disableBottomBar();
            }
            else {
                enableBottomBar();
            }
        }
    }

    /**
     * Also returns true for an empty list.
     */
    private boolean isNoneSelected() {
    	
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).isSelected()) {
                return false;
            }
        }

        return true;
    }

    /**
     * An empty list counts as not all selected.
     */
    private boolean isAllSelected() {

        if (mListData.isEmpty()) {
            return false;
        }

        for (int i = 0; i < mListData.size(); i++) {
            if (!mListData.get(i).isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Receives the grid's click arguments unchanged.
     */
    public abstract void onCacheItemClick(AdapterView<?> parent, View view, int position, long id);

    protected abstract boolean isShowNoCacheTip();

    /**
     * Called after the progress dialog closes, only when chooseAll is still checked.
     */
    protected abstract void afterDeleteAll();

    /**
     * 加载数据
     */
    protected abstract void loadData();

    /**
     * 删除缓存
     */
    protected abstract void deleteCache(int position);

    /**
     * Row views are cached in the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    protected class ViewHolder {

        ImageView cacheImage;
        CheckBox choose;
    }

    protected class CacheDetailListAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return mListData.size();
        }

        @Override
        public CacheDetailItem getItem(int position) {

            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The position doubles as the id, so an item's id changes when earlier items are
            // removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; a recycled view already
            // carries its ViewHolder in its tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = View.inflate(BaseCacheDetailActivity.this, R.layout.item_cache_detail, null);

                holder.cacheImage = (ImageView)convertView.findViewById(R.id.cache_image);
                holder.choose = (CheckBox)convertView.findViewById(R.id.choose);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Every row, new or recycled, is fully rebound here.
            loadItemData(holder, position);

            return convertView;
        }
    }
}
