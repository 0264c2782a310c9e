/*
 * Feeds EntUserInfo items to a ListView through the shared adapter base, which asks getHolder for
 * a new ContactItemHolder to build and fill each row.
 */
package com.dravivan.ent.FrequentContacts;

import android.widget.ListView;

import com.dravivan.commonlibs.baseui.adapter.AbstractAdapter;
import com.dravivan.commonlibs.baseui.holder.BaseHolder;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntUserInfo;

import java.util.List;

public class FrequentContactsAdapter extends AbstractAdapter<EntUserInfo>{

    public FrequentContactsAdapter(ListView listView, List<EntUserInfo> data) {
        super(listView, data);

    }

    @Override
    public BaseHolder<EntUserInfo> getHolder() {
        return new ContactItemHolder();
    }
}
