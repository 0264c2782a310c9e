/*
 * Adapts a list of ContentArtical items to a ListView that uses two row layouts. Items with stick
 * type 1 get a compact header row (title, publisher, time), and all other items get the article
 * row. The article row contains two alternative blocks: a single-logo block and a three-image
 * block. Binding picks one per item according to whether its photo string is empty, and toggles
 * the visibility of both. mType, set through setType, controls the publisher text and the
 * timestamp: 4 shows the org name or a fixed label together with pubTime, 3 blanks the publisher,
 * and any other value shows the org name with the content publish time.
 */
package com.dravivan.org.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.ArrayList;

public class NewArticleAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Holds the placeholder drawable id that the constructor sets.
     */
    private DisplayImageOptions options;
    /**
     * The caller's list, kept by reference; changes to it appear only after notifyDataSetChanged.
     */
    private ArrayList<ContentArtical> mData;
    /**
     * Defaults to 1, which takes the general branch when binding: org name plus content publish
     * time.
     */
    private int mType = 1;

    public NewArticleAdapter(ArrayList<ContentArtical> articals, Context context) {
        this.mContext = context;
        this.mData = articals;
        options = new DisplayImageOptions();
        options.setPlaceHolderResId(R.drawable.xuehao_home_icon_bg_two);
    }

    @Override
    public int getCount() {
        return mData.size() == 0 ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, matching the 0 and 1 that getItemViewType returns; ListView keeps a
        // separate recycle pool for each.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Stick type 1 maps to 0 (header layout), and any other value, such as 0 or 2, maps to 1
        // (article layout).
        if (mData.get(position).getStickType() == 1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder1 = null;
        ViewHolder holder = null;

        // Computed first because ListView hands back only a convertView of this same type, which
        // makes the tag casts below match.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case 0:
                    // The holder constructors call setTag themselves, so no tag is set here.
                    convertView = View.inflate(parent.getContext(), R.layout.head_item, null);
                    holder1 = new HeaderViewHolder(convertView);
                    break;
                case 1:
                    convertView = View.inflate(parent.getContext(), R.layout.artivle_item1, null);
                    holder = new ViewHolder(convertView);
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    holder1 = (HeaderViewHolder) convertView.getTag();
                    break;
                case 1:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        switch (type) {
            case 0:
                loadHeaderData(holder1, position);
                break;
            case 1:
                loadListData(holder, position);
                break;
            default:
                break;
        }

        return convertView;
    }

    private void loadHeaderData(HeaderViewHolder holder, int position) {

        ContentArtical artical = mData.get(position);
        // The header row shows the org name without the fallback label or blanking that mType
        // applies to article rows.
        String orgName = YueyunClient.getOrgService().queryOrgName(artical.getOrgID());

        holder.tvTitle.setText(artical.getTitle());
        holder.tvPublishName.setText(orgName);
        // Header rows always use the content publish time, whatever mType is.
        holder.tvTime.setText(DateUtil.getTimeRange(artical.getContentPubTime()));
    }

    private void loadListData(ViewHolder holder, int position) {
        ContentArtical artical = mData.get(position);
        String orgName = YueyunClient.getOrgService().queryOrgName(artical.getOrgID());

        // A null or empty photo string selects the single-logo block; any other value selects the
        // three-image block.
        if (TextUtils.isEmpty(artical.getPhotoCount())) {//单个图片cell
            // Both blocks are toggled on every bind because a recycled row may last have shown the
            // other block.
            holder.llOne.setVisibility(View.VISIBLE);
            holder.llThree.setVisibility(View.GONE);
            holder.tvTitle1.setText(artical.getTitle());

            // Mode 4 falls back to a fixed label when the org lookup returns an empty name, mode 3
            // leaves the publisher blank, and any other mode shows the name as is.
            if (mType == 4) {
                if (TextUtils.isEmpty(orgName)) {
                    holder.tvPublishName1.setText("名师专栏");
                } else {
                    holder.tvPublishName1.setText(orgName);
                }
            } else if (mType == 3) {
                holder.tvPublishName1.setText("");
            } else {
                holder.tvPublishName1.setText(orgName);
            }
            // Mode 4 takes the article's pubTime, while other modes use the content publish time.
            if (mType == 4) {
                holder.tvTime1.setText(DateUtil.getTimeRange(artical.getPubTime()));
            } else {
                holder.tvTime1.setText(DateUtil.getTimeRange(artical.getContentPubTime()));
            }

            Glide.with(mContext)
                    .load(OkHttpUtils.getPhotoUrlZoom + artical.getLogo())
                    .placeholder(R.drawable.xuehao_home_icon_bg_two)
                    .error(R.drawable.xuehao_home_icon_bg_two)
                    .into(holder.ivLogo);
        } else{
            // The same mType rules as the single-logo block are applied, but to the three-image
            // block's own views.
            holder.llOne.setVisibility(View.GONE);
            holder.llThree.setVisibility(View.VISIBLE);
            holder.tvTitleThree.setText(artical.getTitle());

            if (mType == 4) {
                holder.tvTimeThree.setText(DateUtil.getTimeRange(artical.getPubTime()));
            } else {
                holder.tvTimeThree.setText(DateUtil.getTimeRange(artical.getContentPubTime()));
            }

            if (mType == 4) {
                if (TextUtils.isEmpty(orgName)) {
                    holder.tvThreeTitle.setText("名师专栏");
                } else {
                    holder.tvThreeTitle.setText(orgName);
                }
            } else if (mType == 3) {
                holder.tvThreeTitle.setText("");
            } else {
                holder.tvThreeTitle.setText(orgName);
            }

            // The photo string is passed along to be split into up to three image paths.
            showMultiPicItem(holder, artical.getPhotoCount());
        }
    }

    private void showMultiPicItem(ViewHolder holder, String phothCount) {

        // For example, "a,b" splits into 2 entries, which fill slots 0 and 1 and reset slot 2. A
        // string made only of commas, such as ",", splits into an empty array, which is why the
        // length is checked even for slot 0.
        String[] imageList = phothCount.split(",");
        if (imageList.length > 0) {
            Glide.with(mContext)
                    .load(OkHttpUtils.getPhotoUrlZoom + imageList[0])
                    .placeholder(R.drawable.xuehao_home_icon_bg_two)
                    .error(R.drawable.xuehao_home_icon_bg_two)
                    .into(holder.imageView0);
        }
        // Slots past the number of photos are reset to the placeholder, so a recycled row does not
        // keep an older image there.
        if (imageList.length > 1) {
            Glide.with(mContext)
                    .load(OkHttpUtils.getPhotoUrlZoom + imageList[1])
                    .placeholder(R.drawable.xuehao_home_icon_bg_two)
                    .error(R.drawable.xuehao_home_icon_bg_two)
                    .into(holder.imageView1);
        } else {
            Glide.with(mContext)
                    .load((String) null)
                    .placeholder(R.drawable.xuehao_home_icon_bg_two)
                    .error(R.drawable.xuehao_home_icon_bg_two)
                    .into(holder.imageView1);
        }
        // Entries after the third are ignored, since the block has only three image views.
        if (imageList.length > 2) {
            Glide.with(mContext)
                    .load(OkHttpUtils.getPhotoUrlZoom + imageList[2])
                    .placeholder(R.drawable.xuehao_home_icon_bg_two)
                    .error(R.drawable.xuehao_home_icon_bg_two)
                    .into(holder.imageView2);
        } else {
            Glide.with(mContext)
                    .load((String) null)
                    .placeholder(R.drawable.xuehao_home_icon_bg_two)
                    .error(R.drawable.xuehao_home_icon_bg_two)
                    .into(holder.imageView2);
        }
    }

    /**
     * Affects only rows bound afterwards; rows already visible change once notifyDataSetChanged
     * rebinds them.
     */
    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Holder for artivle_item1, which contains the views of both the single-logo block and the
     * three-image block.
     */
    private class ViewHolder {
        LinearLayout llOne;

        TextView tvTitle1;
        TextView tvTime1;
        TextView tvPublishName1;
        ImageView ivLogo;

        LinearLayout llThree;
        TextView tvTitleThree;
        TextView tvTimeThree;
        ImageView imageView0;
        ImageView imageView1;
        ImageView imageView2;
        TextView tvThreeTitle;

        /**
         * Looks up the views of both blocks in the inflated row and stores itself as the tag, so
         * getView can recover it when the row is reused.
         */
        public ViewHolder(View head) {
            tvTitle1 = (TextView) head.findViewById(R.id.tv_title1);
            tvTime1 = (TextView) head.findViewById(R.id.tv_time1);
            tvPublishName1 = (TextView) head.findViewById(R.id.tv_publish_name1);
            ivLogo = (ImageView) head.findViewById(R.id.iv_logo);


            llThree = (LinearLayout) head.findViewById(R.id.ll_three);
            tvThreeTitle = (TextView) head.findViewById(R.id.tv_three_title);
            tvTitleThree = (TextView) head.findViewById(R.id.tv_title_three);
            tvTimeThree = (TextView) head.findViewById(R.id.tv_time_three);

            imageView0 = (ImageView) head.findViewById(R.id.iv_0);
            imageView1 = (ImageView) head.findViewById(R.id.iv_1);
            imageView2 = (ImageView) head.findViewById(R.id.iv_2);

            llOne = (LinearLayout) head.findViewById(R.id.ll_item);
            head.setTag(this);
        }
    }

    /**
     * Holder for the head_item layout used by stick-type rows; its constructor also stores itself
     * as the row's tag.
     */
    private class HeaderViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvPublishName;

        public HeaderViewHolder(View head) {
            tvTitle = (TextView) head.findViewById(R.id.tv_title);
            tvTime = (TextView) head.findViewById(R.id.tv_time);
            tvPublishName = (TextView) head.findViewById(R.id.tv_publish_name);
            head.setTag(this);
        }
    }

}
