/*
 * Binds one frequent contact into a list row. initView inflates the row layout and keeps its
 * avatar and name views in fields. refreshView then fills those kept views from an EntUserInfo,
 * showing the thumbnail head for its id and its nickname, so it must run after initView.
 */
package com.dravivan.ent.FrequentContacts;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.holder.BaseHolder;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntUserInfo;

public class ContactItemHolder extends BaseHolder<EntUserInfo> {

    private HeadView headView;
    private TextView nick;

    @Override
    public View initView(LayoutInflater inflater) {
        View itemView = inflater.inflate(R.layout.item_contact,null);
        headView = (HeadView) itemView.findViewById(R.id.head_view);
        nick = (TextView) itemView.findViewById(R.id.name);
        return itemView;
    }

    @Override
    public void refreshView(EntUserInfo data) {
        headView.displayThumbHead(data.getIid());
        nick.setText(data.getUserNick());
    }
}
