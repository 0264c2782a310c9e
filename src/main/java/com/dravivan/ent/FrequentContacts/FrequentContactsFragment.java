/*
 * Shows the frequent-contacts list and keeps it current. onCreateView builds the view, registers
 * for notification 855638021, creates the adapter and starts a loader that queries frequent
 * contacts from the enterprise service on a background thread. When a load finishes, its list
 * replaces the field and goes to the adapter. A matching notification appends the new contact and
 * restarts the loader, so the query runs again; onDestroy drops the registration.
 */
package com.dravivan.ent.FrequentContacts;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.baseui.base.v4.BaseDataLoader;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.ent.R;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntUserInfo;

import java.util.ArrayList;
import java.util.List;

public class FrequentContactsFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<List<EntUserInfo>>, INotifyCallBack {

    /**
     * Shared by initLoader and restartLoader, so a restart reruns this same loader.
     */
    private static final int LOADER_ID = 0;

    private List<EntUserInfo> mEntUserInfos = new ArrayList<EntUserInfo>();

    private ListView mListview;

    private FrequentContactsAdapter mFrequentContactsAdapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View convertView = initView(inflater);
        // Paired with the unregister in onDestroy; the fragment receives these notifications for
        // as long as it lives.
        YueyunClient.getEntService().registNotifier(855638021,this);
        // Must run after initView, because initView assigns mListview; the adapter starts with no
        // data until the first load finishes.
        mFrequentContactsAdapter = new FrequentContactsAdapter(mListview,null);
        getLoaderManager().initLoader(LOADER_ID,null,this);
        return convertView;
    }

    private View initView(LayoutInflater inflater){
        View convertView = inflater.inflate(R.layout.fragment_frequent_contacts,null);
        TitleModule titleModule = new TitleModule(convertView.findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.frequent_contacts));
        mListview = (ListView) convertView.findViewById(R.id.lv_frequent_contacts);
        return convertView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YueyunClient.getEntService().unRegistNotifier(855638021,this);
    }

    @Override
    public Loader<List<EntUserInfo>> onCreateLoader(int id, Bundle args) {
        return new FrequentContactsLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<EntUserInfo>> loader, List<EntUserInfo> data) {
        // The loader's list becomes the field, so a later notification appends to that same list
        // object.
        mEntUserInfos = data;
        mFrequentContactsAdapter.setData(mEntUserInfos);
    }

    @Override
    public void onLoaderReset(Loader<List<EntUserInfo>> loader) {
        // Empties whichever list the last load supplied.
        mEntUserInfos.clear();
    }

    /**
     * Static, so it keeps no reference to the fragment and needs only a context.
     */
    private static class FrequentContactsLoader extends BaseDataLoader<List<EntUserInfo>>{

        public FrequentContactsLoader(Context ctx) {
            super(ctx);
        }

        @Override
        public List<EntUserInfo> loadInBackground() {
            return YueyunClient.getEntService().queryFrequentContacts();
        }
    }

    @Override
    public void notifyCallBack(Object uiData) {
        // Ignores notifications whenever isInvalid reports true.
        if(isInvalid())return;

        UIData data = (UIData) uiData;
        if(data.getFuncId() == 855638021){
            EntUserInfo userInfo = (EntUserInfo) data.getData();
            // The entry shows up in the local list at once; the restarted query then replaces that
            // list in onLoadFinished.
            mEntUserInfos.add(userInfo);
            getLoaderManager().restartLoader(LOADER_ID,null,this);
        }
    }
}
