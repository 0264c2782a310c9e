/*
 * Lists cache entries of type T, each with a name, size, subclass-drawn header and check box, plus
 * a select-all box and a delete button showing the selected total. onCreate sets up the views and
 * then calls loadData. onResume and each selection change redraw the list and recompute the bottom
 * bar through updateBottomBar. Deleting asks for confirmation, calls deleteCache for each selected
 * index, removes those items and refreshes after the progress dialog closes. The adapter registers
 * with YueyunClient's friend service, redraws when a matching notification arrives, and is
 * unregistered in onDestroy.
 */
package com.dravivan.app.settings.clearcache;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.FileSizeUtil;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.CacheItem;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存基类
 */
public abstract class BaseCacheListActivity<T extends CacheItem> extends BaseActivity {

    /**
     * Read by the adapter, the selection checks and deletion; indexes into it are the positions
     * given to deleteCache and loadItemHeader.
     */
    protected List<T> mListData = new ArrayList<T>();

    /**
     * Not created in this class: a subclass must assign it before onResume. Constructing it
     * registers a notifier, which onDestroy removes.
     */
    protected CacheListAdapter mCacheListAdapter;

    protected TitleModule titlemodule;
    protected ListView listview;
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

    /**
     * computeFilesSize declares a local with the same name, so it does not write this field.
     */
    protected int totalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.base_activity_cache_list);

        initView();

        // Runs after initView, so subclasses can rely on every view field being assigned.
        loadData();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Re-rendering on each resume keeps the list and bottom bar in step with mListData
        // whenever the screen returns.
        refreshList();
        updateBottomBar();
    }

    protected void refreshList(){
    	mCacheListAdapter.notifyDataSetChanged();
    }
    
    protected void updateBottomBar() {

        // isAllSelected is false on an empty list, so select-all is unchecked and disabled when
        // there is nothing to show.
        chooseAll.setChecked(isAllSelected());
        chooseAll.setEnabled(!mListData.isEmpty());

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

            // Delete is available only when at least one item is selected.
            if (isNoneSelected()) {
                disableBottomBar();
            }
            else {
                enableBottomBar();
            }
        }

    }

    protected void enableBottomBar() {

        // Recomputed from zero on each call: items of size 50, 70 and 80 with the last two
        // selected give 150, which is then formatted for display.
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

    protected void disableBottomBar() {

        // Hides the size readout and makes the delete button unclickable, though its listener
        // stays attached.
        tvFreeSpace.setVisibility(View.GONE);
        freeSpaceString.setVisibility(View.GONE);
        btnDelete.setClickable(false);
        btnDelete.setBackgroundResource(R.drawable.small_button_red_unclickable);
    }

    private boolean isNoneSelected() {

        // Also returns true for an empty list.
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).isSelected()) {
                return false;
            }
        }

        return true;
    }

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
     * 计算缓存大小（文件及缩略图）
     */
    protected int computeFilesSize(List<String> list) {

        // Each path adds both its own file size and its thumbnail size: two paths of size 1000 and
        // 500, each with a thumbnail of 100, give 1700. An empty list gives 0.
        int totalSize = 0;

        for (int i = 0; i < list.size(); i++) {

            totalSize += YFileHelper.getFileSize(list.get(i));
            totalSize += YFileHelper.getThumbFileSize(list.get(i));

        }

        return totalSize;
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
                dialogUtil.showProgressDialog(BaseCacheListActivity.this);
                // Indexes are collected first, and deleteCache receives each index before any
                // removal, so it matches the list the subclass loaded.
                List<Integer> indexList = new ArrayList<Integer>();
                for (int i = 0; i < mListData.size(); i++) {
                    if (mListData.get(i).isSelected()) {
                        indexList.add(i);
                        deleteCache(i);
                    }
                }

                // Removal goes from the highest index down so earlier indexes stay valid.
                // intValue() makes this call remove by position rather than by object.
                for (int i = indexList.size() - 1; i >= 0; i--) {
                    mListData.remove(indexList.get(i).intValue());
                }

                // The message reports freeSpace as last computed by enableBottomBar for the
                // deleted selection.
                dialogUtil.progressComplete(String.format(getString(R.string.clean_up_success), FileSizeUtil.toStringSize(freeSpace)),
                        new DialogUtil.OnProgressDismissListener() {

                            @Override
                            public void onProgressDismiss() {

                                refreshList();
                                updateBottomBar();
                                // afterDeleteAll runs when the deletion left no items in the list.
                                if (mListData.isEmpty()) {

                                    afterDeleteAll();
                                }
                            }
                        });

            }
        });
    }

    protected void initView() {

        titlemodule = new TitleModule(findViewById(R.id.title_container));
        // The title is a fixed string resource rather than an intent extra.
        titlemodule.setActionTitle(getString(R.string.clean_up_chat_cache));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        listview = (ListView)findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                onCacheItemClick(parent, view, position, id);
            }

        });

        chooseAll = (CheckBox)findViewById(R.id.choose_all);
        chooseAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The box's new state is copied to every item, so one click selects or clears them
                // all.
                for (int i = 0; i < mListData.size(); i++) {
                    mListData.get(i).setSelected(chooseAll.isChecked());
                }

                refreshList();
                updateBottomBar();
            }
        });

        noCacheTip = (TextView)findViewById(R.id.no_cache_tip);

        btnDelete = (TextView)findViewById(R.id.clear_cache);
        // Starts with the disabled background; updateBottomBar in onResume sets the real state.
        btnDelete.setBackgroundResource(R.drawable.small_button_red_unclickable);
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onClearCacheClick();

            }
        });

        tvFreeSpace = (TextView)findViewById(R.id.free_space);
        tvFreeSpace.setVisibility(View.GONE);

        freeSpaceString = (TextView)findViewById(R.id.free_space_string);
        freeSpaceString.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        
        // The adapter is created by subclasses, so it may be null here. Unregistering it stops
        // further notifications to this finished screen.
        if (mCacheListAdapter != null) {
            mCacheListAdapter.onDestory();
        }
    }

    protected void loadItemData(ViewHolder holder, final int position, CacheListAdapter cacheListAdapter) {

        loadItemHeader(holder, position, cacheListAdapter);
        // getItem returns the same mListData entry, so the name and size shown come from the item
        // at this position.
        holder.name.setText(cacheListAdapter.getItem(position).getDisplayName());
        holder.cacheSize.setText(FileSizeUtil.toStringSize(cacheListAdapter.getItem(position).getFileSize()));
        // The check state and listener are reset on every bind because rows are recycled;
        // otherwise a row could show or change a previous item's selection.
        holder.choose.setChecked(mListData.get(position).isSelected());
        holder.choose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mListData.get(position).setSelected(((CheckBox)v).isChecked());
                updateBottomBar();
            }
        });
    }

    protected abstract void onCacheItemClick(AdapterView<?> parent, View view, int position, long id);

    /**
     * Called first on every row bind, with the adapter so the subclass can read the item.
     */
    protected abstract void loadItemHeader(ViewHolder holder, int position, CacheListAdapter cacheListAdapter);

    protected abstract boolean isShowNoCacheTip();

    /**
     * Called after the progress dialog closes, only when deletion left mListData empty.
     */
    protected abstract void afterDeleteAll();

    protected abstract void loadData();

    protected abstract void deleteCache(int position);

    /**
     * Row views are cached in the row's tag, so lookups run only when a row is first inflated.
     */
    protected class ViewHolder {

        ImageView imgHead;
        HeadView headView;
        TextView cacheSize;
        TextView name;

        CheckBox choose;
    }

    protected class CacheListAdapter extends BaseAdapter implements INotifyCallBack {

        public CacheListAdapter() {

            // Registers under the same id that notifyCallBack checks; onDestory must unregister
            // with that same id.
            YueyunClient.getFriendService().registNotifier(318767616, this);
        }

        public void onDestory() {

            YueyunClient.getFriendService().unRegistNotifier(318767616, this);
        }
        
        @Override
        public int getCount() {

            return mListData.size();
        }

        @Override
        public T getItem(int position) {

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
            // A row is inflated only when no recycled view is offered.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = View.inflate(BaseCacheListActivity.this, R.layout.item_clear_cache, null);

                holder.imgHead = (ImageView)convertView.findViewById(R.id.img_head2);
                holder.headView = (HeadView)convertView.findViewById(R.id.head_view);
                holder.cacheSize = (TextView)convertView.findViewById(R.id.cache_size);
                holder.name = (TextView)convertView.findViewById(R.id.name);
                holder.choose = (CheckBox)convertView.findViewById(R.id.choose);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }

            loadItemData(holder, position, this);

            return convertView;
        }

        @Override
        public void notifyCallBack(Object arg0) {

            // The argument is cast to UIData without a type check. Only a notification whose mid
            // and funcId both match leads to a redraw, which is posted with runOnUiThread because
            // notifyDataSetChanged must run on the UI thread.
            UIData uiData = (UIData)arg0;
            if (uiData.getMid() == 19) {
                if (uiData.getFuncId() == 318767616) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            notifyDataSetChanged();
                        }
                    });
                }
            }

        }
    }
}
