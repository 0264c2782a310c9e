/*
 * Shows the user's friends in a pinyin-indexed list held by the child PinYingBaseFragment, and
 * keeps that list current. A FriendsLoader reads every friend from the friend service's database,
 * and onLoadFinished stores the result in mFriends and hands it to the child fragment.
 * Friend-service notifications, subscribed in registNotifiers, then edit mFriends in place and
 * either pass it again through setData or ask the adapter to redraw. Pull-to-refresh runs
 * RefreshTask, which calls the service on a background thread and then only ends the refresh
 * indicator, leaving mFriends untouched.
 */
package com.dravivan.im.contact;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.baseui.PinYingBaseFragment;
import com.dravivan.commonlibs.baseui.base.v4.BaseDataLoader;
import com.dravivan.commonlibs.newzxing.android.CaptureActivity;
import com.dravivan.commonlibs.zbar.scan.QRCodeResultHelper;
import com.dravivan.im.chat.search.SearchLocalFriendActivity;
import com.dravivan.im.chat.session.GroupListActivity;
import com.dravivan.im.contact.addfriend.AddFriendActivity;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendChangedNotify;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.LinkedList;
import java.util.List;

public class ContactListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<UserEntity>>, INotifyCallBack<UIData> ,
     View.OnClickListener {
    private PinYingBaseFragment mPinyingFragment;
    /**
     * Starts empty, so onLoaderReset and any notification that arrives before the first load find
     * a list. onLoadFinished replaces it with the loader's list, and every later edit changes that
     * list in place.
     */
    private List<UserEntity> mFriends = new LinkedList<>();
    /**
     * Created in initPinyinFragment and null before it runs, which is why initView reads the
     * adapter's icon listener only after that call.
     */
    private ContactListAdapterNew mListAdapter;
    public ContactListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_common_contact_list, container, false);
        initView(view);
        // onCreateLoader ignores the id 0 and the null args and always builds a FriendsLoader.
        // This runs after initView so that mPinyingFragment exists when onLoadFinished passes it
        // the data.
        getLoaderManager().initLoader(0, null, this);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.search_layout).setOnClickListener(this);
        // Must come before the next line: it creates mListAdapter and sets the icon listener read
        // there, otherwise mListAdapter would still be null.
        initPinyinFragment();
        // The entries above the list take the click listener the list's adapter has for them.
        View.OnClickListener onIconClick = mListAdapter.getOnIconClick();
        // These three ids are the ones the icon listener set in initPinyinFragment compares
        // against; any other id clicked through it does nothing.
        view.findViewById(R.id.contact_id_add_friend).setOnClickListener(onIconClick);
        view.findViewById(R.id.contact_id_group_chat).setOnClickListener(onIconClick);
        view.findViewById(R.id.contact_id_saoyisao).setOnClickListener(onIconClick);
    }

    private void initPinyinFragment() {
        // The child fragment is looked up by id in this fragment's own child manager, so the
        // layout inflated in onCreateView has to declare fragment_pinyin.
        mPinyingFragment = (PinYingBaseFragment) getChildFragmentManager().findFragmentById(R.id.fragment_pinyin);
        mListAdapter = new ContactListAdapterNew(getActivity(),101);
        mPinyingFragment.setPinyingAdapter(mListAdapter);
        mPinyingFragment.setTipText(R.string.no_friend);
        mPinyingFragment.enableRefresh(new String[]{getString(R.string.pull_2_refresh_friend),
                        getString(R.string.relese_refresh_friend), getString(R.string.refresh_friend_ing)},
                new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // A new RefreshTask for each pull, since an AsyncTask instance can be
                        // executed only once.
                        new RefreshTask().execute();
                    }
                }
        );

        mPinyingFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list position goes straight to getItem, and the cast expects every adapter
                // item to be a UserEntity.
                UserEntity entity = (UserEntity) mListAdapter.getItem(position);
                ContactInfoActivity.actionLuanch(getActivity(), entity.getUserId());
            }
        });

        mListAdapter.setOnIconClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves the three header views, picking the action by view id. The
                // scan uses request code 201, which onActivityResult matches.
                if (view.getId() == R.id.contact_id_saoyisao) {
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    startActivityForResult(intent, 201 );

                } else if(view.getId() == R.id.contact_id_group_chat) {
                    GroupListActivity.actionLuanch(getActivity());
                } else if (view.getId() == R.id.contact_id_add_friend) {
                    AddFriendActivity.jump(getActivity());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_layout) {
            SearchLocalFriendActivity.actionLuanch(getActivity());
            // Passing 0 and 0 turns off the enter and exit animations for the search screen.
            getActivity().overridePendingTransition(0, 0);
        }

    }

    @Override
    public Loader<List<UserEntity>> onCreateLoader(int i, Bundle bundle) {
        return new FriendsLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<UserEntity>> listLoader, List<UserEntity> userEntities) {
        // The loader's list itself is kept, not a copy, so the notification handlers below modify
        // the same list object.
        this.mFriends = userEntities;
        mPinyingFragment.setData(mFriends);
    }

    @Override
    public void onLoaderReset(Loader<List<UserEntity>> listLoader) {
        mFriends.clear();
    }

    @Override
    public void notifyCallBack(UIData data) {
        if (isInvalid()) {
            return;
        }
        switch (data.getFuncId()) {
            // Payload is a FriendChangedNotify, handled by handleFriendChange, which ends with
            // setData.
            case 318767360:
                handleFriendChange((FriendChangedNotify) data.getData());
                break;
            case 318767616:
                handleUserChange((UserChangedNotify) data.getData());
                break;
            // Payload is one UserEntity. Only the first friend with the same user id gets its head
            // signature and head flag copied, and the adapter redraws without a new setData.
            case 318768384:
                UserEntity entity = (UserEntity) data.getData();
                for (UserEntity userEntity : mFriends) {
                    if (userEntity.getUserId() == entity.getUserId()) {
                        userEntity.setHeadSignature(entity.getHeadSignature());
                        userEntity.setHeadFlag(entity.getHeadFlag());
                        YLog.d(userEntity.toString());
                        break;
                    }
                }
                if (isInvalid()) {
                    return;
                }
                YLog.d("notifyDataSetChanged");
                mListAdapter.notifyDataSetChanged();
                break;
            // Payload is one UserEntity. The first friend with the same user id takes
            // getUserNameOrIid as its user name, and the adapter redraws. Ids not in mFriends
            // change nothing but still trigger the redraw.
            case 318768128:
                UserEntity entity1 = (UserEntity) data.getData();
                YLog.d(entity1.toString());
                for (int k = 0; k < mFriends.size(); k++) {
                    if (mFriends.get(k).getUserId() == entity1.getUserId()) {
                        YLog.d("position:" + k);
                        mFriends.get(k).setUserName(entity1.getUserNameOrIid());
                        break;
                    }
                }
                if (isInvalid()) {
                    return;
                }
                mListAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent returns before the request code is checked, so QRCodeResultHelper only
        // ever receives a non-null Intent.
        if (data == null) {
            return;
        }
        if(requestCode == 201){
            QRCodeResultHelper.onQRCodeResult(data);
        }
    }

    @Override
    protected void registNotifiers() {
        // Each of the four function ids is routed to notifyCallBack, whose switch has one case per
        // id.
        YueyunClient.getFriendService().registNotifier(318767360, this);
        YueyunClient.getFriendService().registNotifier(318767616, this);
        YueyunClient.getFriendService().registNotifier(318768384, this);
        YueyunClient.getFriendService().registNotifier(318768128, this);
    }

    @Override
    protected void unRegistNotifiers() {
        // The same four ids as registNotifiers; when an id is added or removed, both methods and
        // the switch in notifyCallBack must change together.
        YueyunClient.getFriendService().unRegistNotifier(318767360, this);
        YueyunClient.getFriendService().unRegistNotifier(318767616, this);
        YueyunClient.getFriendService().unRegistNotifier(318768128, this);
        YueyunClient.getFriendService().unRegistNotifier(318768384, this);
    }

    /**
     * Rebinds one row without notifying the whole adapter. Negative positions and rows outside the
     * visible range return early, because no child view exists for them. Example: first visible
     * 10, last 18, position 13 gives child index 3, which is handed to getView as convertView.
     */
    public void refreshListItem(int position){
        if(position<0)return;
        int firstPos = mPinyingFragment.getListView().getRefreshableView().getFirstVisiblePosition();
        int lastPos = mPinyingFragment.getListView().getRefreshableView().getLastVisiblePosition();
        if(position<firstPos||position>lastPos){
           return;
        }
        int convertPos = position-firstPos;
        View convertView = mPinyingFragment.getListView().getRefreshableView().getChildAt(convertPos);
        // The view getView returns is discarded, so this works only if the adapter binds into the
        // convertView it is given.
        mListAdapter.getView(position,convertView,mPinyingFragment.getListView().getRefreshableView());
    }
    /**
     * Static, so it keeps no reference to the fragment. loadInBackground runs on the loader's
     * worker thread and returns the database query unchanged.
     */
    private static class FriendsLoader extends BaseDataLoader<List<UserEntity>> {

        public FriendsLoader(Context context) {
            super(context);
        }

        @Override
        public List<UserEntity> loadInBackground() {
            List<UserEntity> result = YueyunClient.getFriendService().queryAllFriendsFromDb();
            return result;
        }
    }

    private void handleUserChange(UserChangedNotify data) {
        // For each user in the notification, the first friend with the same id is removed and the
        // new entity is appended, so a replaced friend moves to the end of mFriends. Users not
        // already in mFriends are ignored. The break right after changing the list stops the
        // for-each before its iterator is used again on the modified list.
        for(UserEntity entity : data.getUserBasicInfos()){
            for(UserEntity entity1 : mFriends){
                if(entity1.getUserId() == entity.getUserId()){
                    mFriends.remove(entity1);
                    mFriends.add(entity);
                    break;
                }
            }
        }
        mPinyingFragment.setData(mFriends);
    }

    private void handleFriendChange(FriendChangedNotify data) {
        if (data.isDelAll()) {
            // This clears the list straight away and then reads the database on a pool thread.
            // The refreshed data reaches the list and the view only when the main-thread post runs.
            mFriends.clear();
            ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  final List<UserEntity> friendsList = YueyunClient.getFriendService().queryAllFriendsFromDb();
                                                                  HandlerUtil.getMainHandler().post(new Runnable() {
                                                                                                        @Override
                                                                                                        public void run() {
                                                                                                            // Runs on the main thread, like the other handlers,
                                                                                                            // so mFriends is changed on one thread only.
                                                                                                            mFriends.addAll(friendsList);
                                                                                                            mPinyingFragment.setData(mFriends);
                                                                                                        }
                                                                                                    }
                                                                  );
                                                              }
                                                          }
            );

        } else {
            // Additions run before deletions, so an id in both lists ends up removed. Example: add
            // [7], delete [7] puts 7 in and then takes it out again.
            List<Integer> addFriends = data.getAddFriends();
            List<Integer> deletedFridens = data.getDeletedFriends();
            addFriends(addFriends);
            deletedFriends(deletedFridens);
            mPinyingFragment.setData(mFriends);
        }
    }

    private void deletedFriends(List<Integer> deletedFridens) {
        // A null or empty list is a no-op.
        if (deletedFridens == null || deletedFridens.isEmpty()) return;
        for (Integer userId : deletedFridens) {
            for (UserEntity entity : mFriends) {
                if (entity.getUserId() == userId) {
                    // Only the first entry with this id is removed, and the break leaves the
                    // for-each before its iterator is advanced past the removal.
                    mFriends.remove(entity);
                    break;
                }

            }
        }
    }

    private void addFriends(List<Integer> addFriends) {
        if (addFriends == null || addFriends.isEmpty()) return;

        for (Integer userId : addFriends) {
            // Ids already in mFriends are skipped, and so is a repeated id within the same list.
            // Example: mFriends holds 5 and the list is [5, 7, 7]; 5 is skipped, the first 7 is
            // added, and the second 7 then finds it.
            boolean isNew = true;
            for (UserEntity entity : mFriends) {
                if (entity.getUserId() == userId) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                // The new entity carries only the user id. handleUserChange can later replace it
                // with a full entity that has the same id.
                UserEntity entity = new UserEntity();
                entity.setUserId(userId);
                mFriends.add(entity);
            }
        }
    }

    /**
     * Inner, not static, because onPostExecute reaches mPinyingFragment on the main thread.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The call's result is ignored; onPostExecute ends the refresh indicator whatever the
            // call did.
            YueyunClient.getFriendService().reqFriendPost(0L);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mPinyingFragment.endRefresh();
            super.onPostExecute(aVoid);
        }
    }
}
