/*
 * Lists organization search results in a ListView, with room for fixed search-type rows ahead of
 * them. setData replaces the backing list and redraws the list. getView then fills each row in one
 * of two ways: a search-type row takes an icon and a label from the search_type string array, and
 * an entry row is cast to OrgEntity and shows its logo, its name and a badge chosen by its type.
 * Because getTitleCount returns 0 here, every position maps straight onto the source list.
 */
package com.dravivan.org.mvp.searchorg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.friend.entities.HavePinEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchOrgListAdapter extends BaseAdapter {
    protected Context mContext;
    private DisplayImageOptions options;
    /**
     * setData clears and refills this same list instance rather than swapping in a new one.
     */
    protected List<HavePinEntry> mSourceList=new ArrayList<HavePinEntry>();
    private String[] searchTypes;
    protected LayoutInflater inflater;

    public SearchOrgListAdapter(Context context, ListView listView) {
        this.mContext = context;
        options=new DisplayImageOptions();
        options.setShowRound(true);
        options.setPlaceHolderResId(R.drawable.xuehao_head);
        listView.setDividerHeight(1);

        searchTypes=mContext.getResources().getStringArray(R.array.search_type);
        inflater = LayoutInflater.from(context);
    }


    /**
     * Empties the list and then copies every entry from the argument, so the caller's list is not
     * held. A null argument throws in addAll.
     */
    public synchronized void setData(List<? extends HavePinEntry> list) {
        mSourceList.clear();
        mSourceList.addAll(list);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The title rows come before the entries, so an entry's index in the source list is
        // position minus getTitleCount().
        return mSourceList.size() + getTitleCount();
    }

    /**
     * The number of leading search-type rows. getView has icons and labels only for positions 0, 1
     * and 2, and takes each label from searchTypes at that position.
     */
    public int getTitleCount() {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // Indexes the source list directly, so callers must pass a position that has already been
        // shifted past the title rows.
        return mSourceList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_org_list_item, parent, false);
            // the holder attaches itself to the view as its tag
            new Holder(convertView);

        }
        // A recycled row already holds its Holder, because the Holder constructor stores itself as
        // the view's tag.
        holder = (Holder) convertView.getTag();


        if (position < getTitleCount()) {
            if (0 == position) {
                holder.imgHead.setImageResource(R.drawable.icon_search_im);
                holder.tvNick.setText(searchTypes[position]);
            } else if (1 == position) {
                holder.imgHead.setImageResource(R.drawable.icon_search_content);
                holder.tvNick.setText(searchTypes[position]);

            } else if (2 == position) {
                holder.imgHead.setImageResource(R.drawable.icon_search_friend);
                holder.tvNick.setText(searchTypes[position]);
            }
        } else {

            // Every entry must be an OrgEntity, or this cast throws ClassCastException.
            OrgEntity entity = (OrgEntity) getItem(position - getTitleCount());

            // The badge is hidden before binding, because a recycled row may still show the badge
            // of an earlier entity.
            holder.imgHeadFlag.setVisibility(View.GONE);
            if (entity != null) {

                YImageLoader.getInstance().displayThumbImage(entity.getLogoId(), holder.imgHead, options);
                holder.tvNick.setText(entity.getOrgName());

                // Only type 4 and type 5 show a badge (icon_act_flag and icon_offical_flag). Every
                // other type leaves the badge hidden.
                if(entity.getType() == 4){
                    holder.imgHeadFlag.setImageResource(R.drawable.icon_act_flag);
                    holder.imgHeadFlag.setVisibility(View.VISIBLE);
                }else if(entity.getType() == 5){
                    holder.imgHeadFlag.setImageResource(R.drawable.icon_offical_flag);
                    holder.imgHeadFlag.setVisibility(View.VISIBLE);
                }
            }

        }

        return convertView;
    }


    class  Holder{
        ImageView imgHead, imgHeadFlag;

        TextView tvNick;



        /**
         * Looks up the three child views once per inflated row, so rebinding does not repeat the
         * findViewById calls.
         */
        public Holder(View view) {
            imgHead = (ImageView) view.findViewById(R.id.img_head);
            imgHeadFlag = (ImageView) view.findViewById(R.id.icon_photo_flag);
            tvNick = (TextView) view.findViewById(R.id.tv_nick);

            view.setTag(this);
        }
    }



}
