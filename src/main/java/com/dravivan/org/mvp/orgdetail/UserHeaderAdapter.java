/*
 * List adapter that shows at most the first three members of an organization, each as a row with
 * an avatar, a nickname and a subtitle. setData copies the head of the given list into the
 * adapter's own list and signals the change. getView inflates a row or reuses an old one through a
 * view holder stored in the row's tag, then fills the row from the member's user id.
 */
package com.dravivan.org.mvp.orgdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;

import java.util.ArrayList;
import java.util.List;

public class UserHeaderAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<OrgMemberEntry> mList = new ArrayList<>();
    /**
     * Caps the rows copied by setData; getCount reports the copied size, so this value bounds the
     * list length.
     */
    private int MAX_USER_SHOW = 3;

    public UserHeaderAdapter(Context context){
        this.context = context;
    }

    /**
     * Clearing first makes repeated calls replace rather than append. A list shorter than the cap
     * is copied whole, and a null list throws NullPointerException at size(). For five members,
     * indices 0 to 2 are copied, and the loop stops when i reaches 3.
     */
    public void setData(List<OrgMemberEntry> orgMemberEntries){
        mList.clear();
        for (int i = 0; i < orgMemberEntries.size(); i++) {
            if(i == MAX_USER_SHOW)
                break;
            mList.add(orgMemberEntries.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public OrgMemberEntry getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than members.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.org_user_item_layout, null);
            // The holder constructor stores itself as the row's tag, which the else branch reads
            // back when a row is reused.
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first row hides its divider; every other position leaves the divider's
        // visibility as it already is.
        if(position == 0){
            holder.line.setVisibility(View.GONE);
        }
        OrgMemberEntry entry = getItem(position);
        holder.head.displayThumbHead(entry.getUserId());
        // The nickname comes from the friend service by user id, not from the member entry.
        holder.name.setText(YueyunClient.getFriendService().getUserNick(entry.getUserId()));
        // In green UI mode every row shows the same fixed committee label; otherwise each row
        // shows the member's own title.
        if(ProductConfig.isGreenUI()){
            holder.sub.setText(context.getString(R.string.committee_member));
        }else{
            holder.sub.setText(entry.getTitle());
        }
        return convertView;
    }


    private class ViewHolder {

        HeadView head;
        TextView name;
        TextView sub;
        View line;

        /**
         * Looks up the four child views once and attaches itself as the tag, so getView can skip
         * these lookups when a row is reused.
         */
        public ViewHolder(View view) {
            head = (HeadView) view.findViewById(R.id.iv_org_mber_picture);
            name = (TextView) view.findViewById(R.id.txt_org_meber_title);
            sub = (TextView) view.findViewById(R.id.txt_org_mber_subject);
            line = view.findViewById(R.id.iv_org_mber_line);
            view.setTag(this);
        }


    }
}
