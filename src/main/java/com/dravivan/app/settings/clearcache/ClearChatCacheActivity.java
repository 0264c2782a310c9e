/*
 * Lists cached chat files per chat through the hooks of BaseCacheListActivity. loadData gathers
 * every chat id, has the IM service fill the item list for them, and sums each item's file size.
 * deleteCache removes an item's files and thumbnails and then its service record, and
 * loadItemHeader picks the avatar by chat type.
 */
package com.dravivan.app.settings.clearcache;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dravivan.app.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatCacheItem;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.ArrayList;
import java.util.List;

public class ClearChatCacheActivity extends BaseCacheListActivity<ChatCacheItem> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {
        ArrayList<Integer> chatIds = new ArrayList<>();
        YueyunClient.getImService().queryChatIds(chatIds);
        // Cleared before refilling so a reload does not repeat items; the sizes below are added to
        // the inherited totalSize.
        mListData.clear();
        YueyunClient.getImService().queryCachesByChatId(mListData, chatIds);
        for (int i = 0; i < mListData.size(); i++) {
            int fileSize = computeFilesSize(mListData.get(i).getCacheFileIds());
            mListData.get(i).setFileSize(fileSize);
            totalSize += fileSize;
        }
        // The adapter is built once; later loads reuse it over the same list.
        if (mCacheListAdapter == null) {
            mCacheListAdapter = new CacheListAdapter();
            listview.setAdapter(mCacheListAdapter);
        }
    }

    @Override
    protected void afterDeleteAll() {

    }

    @Override
    protected void onCacheItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected boolean isShowNoCacheTip() {
        return true;
    }


    @Override
    protected void deleteCache(int position) {
        ChatCacheItem item = mCacheListAdapter.getItem(position);
        List<String> ids = item.getCacheFileIds();
        for (int i = 0; i < ids.size(); i++) {
            YFileHelper.delFileById(ids.get(i));
            YFileHelper.delThumbFileById(ids.get(i));
        }
        // Runs after the files are gone, clearing the service's file record for the whole chat.
        YueyunClient.getImService().delContentFileId(item.getChatId());
    }

    @Override
    protected void loadItemHeader(ViewHolder holder, int position, CacheListAdapter adapter) {
        final int msgType = adapter.getItem(position).getChatType();
        final int userId = adapter.getItem(position).getChatId();
        // Type 1 shows the person's head for the chat id; types 2 and 100 pick one of five group
        // icons by chat id modulo 5, so id 17 gives 2 and icon cl_icon_group_2; other types set
        // nothing, and a negative id matches no branch.
        if (msgType == 1) {
            holder.headView.displayThumbHead(userId);
        } else if (msgType == 2 || msgType == 100) {
            int iconId = userId % 5;
            if (iconId == 0) {
                holder.headView.displayImageRes(R.drawable.cl_icon_group);
            } else if (iconId == 1) {
                holder.headView.displayImageRes(R.drawable.cl_icon_group_1);
            } else if (iconId == 2) {
                holder.headView.displayImageRes(R.drawable.cl_icon_group_2);
            } else if (iconId == 3) {
                holder.headView.displayImageRes(R.drawable.cl_icon_group_3);
            } else if (iconId == 4) {
                holder.headView.displayImageRes(R.drawable.cl_icon_group_4);
            }
        }
    }
}
