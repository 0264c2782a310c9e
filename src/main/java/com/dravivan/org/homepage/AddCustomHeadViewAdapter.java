/*
 * Puts header rows in front of an inner RecyclerView adapter and forwards everything else to it,
 * shifting positions by the header count. Header view types count up from Integer.MIN_VALUE, and
 * inner types are moved up by Integer.MAX_VALUE / 2, so onCreateViewHolder can tell the two apart
 * from the type alone. Each header is bound as a banner ViewPager with a title line and four entry
 * buttons, fed from the image and title lists given to setHeadList. An observer on the inner
 * adapter relays its change notices with the same shift.
 */
package com.dravivan.org.homepage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.org.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the article list of the custom module with header views (CustomHeader): a banner of the
 * hot articles with their titles, and four entry buttons. Banner taps and entry taps (entry
 * 1 to 4) go to OnCustomClick.
 */
public class AddCustomHeadViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both methods are called from click listeners, and only while a listener is set; banner
     * slides are reported by 0-based index.
     */
    public interface OnCustomClick {
        void onCustomClick(int pos);

        void onBannerClick(int pos);
    }

    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
    private static final int[] ENTRY_IDS = {R.id.custom_entry_1, R.id.custom_entry_2, R.id.custom_entry_3, R.id.custom_entry_4};

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;
    private final Context mContext;
    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private final List<String> mImages = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    private OnCustomClick mOnCustomClick;

    public AddCustomHeadViewAdapter(RecyclerView.Adapter adapter, Context context) {
        mInnerAdapter = adapter;
        mContext = context;
        // The observer stays registered for the adapter's lifetime and turns inner positions into
        // outer ones; e.g. with 2 headers, an insert at inner position 0 is announced at position
        // 2.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
            }
        });
    }

    public void setOnCustomClick(OnCustomClick onCustomClick) {
        mOnCustomClick = onCustomClick;
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    /**
     * Each call appends one header row to the end of the header block and refreshes the whole
     * list, because every inner position moves down by one.
     */
    public void addHeaderView(View header) {
        mHeaderViews.add(header);
        notifyDataSetChanged();
    }

    /** Banner slides: image URLs and their titles, by the same index. */
    public void setHeadList(List<String> images, List<String> titles) {
        // Both lists are copied, so later changes to the caller's lists are not seen, and both are
        // replaced together so that slide i keeps title i.
        mImages.clear();
        mImages.addAll(images);
        mTitles.clear();
        mTitles.addAll(titles);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Worked case with 1 header: position 0 gives Integer.MIN_VALUE, and position 3 with inner
        // type 0 gives 1073741823 for inner position 2.
        if (position < getHeaderViewsCount()) {
            return TYPE_HEADER_VIEW + position;
        }
        // Inner types move up by Integer.MAX_VALUE / 2, away from the header types.
        return Integer.MAX_VALUE / 2 + mInnerAdapter.getItemViewType(position - getHeaderViewsCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types run from Integer.MIN_VALUE to MIN_VALUE plus the count minus 1, so this
        // test finds them and the difference is the header index; other types are shifted back
        // before reaching the inner adapter, e.g. 1073741823 becomes 0.
        if (viewType < TYPE_HEADER_VIEW + getHeaderViewsCount()) {
            return new HeaderHolder(mHeaderViews.get(viewType - TYPE_HEADER_VIEW));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType - Integer.MAX_VALUE / 2);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every header position is bound by bindHeader, so each header view must hold
        // R.id.custom_banner and R.id.custom_banner_title.
        if (position < getHeaderViewsCount()) {
            bindHeader((HeaderHolder) holder);
        } else {
            mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewsCount());
        }
    }

    private void bindHeader(final HeaderHolder holder) {
        // A new BannerAdapter is set on every bind so the pager reads the current image list, and
        // old page listeners are cleared so that rebinding does not stack them.
        holder.banner.setAdapter(new BannerAdapter());
        holder.banner.clearOnPageChangeListeners();
        holder.banner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // When there are fewer titles than images, the extra slides show an empty title.
                holder.title.setText(position < mTitles.size() ? mTitles.get(position) : "");
            }
        });
        // The title starts at slide 0's title; an empty list gives an empty title.
        holder.title.setText(mTitles.isEmpty() ? "" : mTitles.get(0));
        // With no images the banner is hidden, but the title and entries keep their visibility.
        holder.banner.setVisibility(mImages.isEmpty() ? View.GONE : View.VISIBLE);
        for (int i = 0; i < ENTRY_IDS.length; i++) {
            View entry = holder.itemView.findViewById(ENTRY_IDS[i]);
            // A layout that lacks one of the entry ids just gets no listener for it.
            if (entry == null) {
                continue;
            }
            // Entries are reported 1-based: the view at ENTRY_IDS[0] reports 1, and the last one
            // reports 4.
            final int pos = i + 1;
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCustomClick != null) {
                        mOnCustomClick.onCustomClick(pos);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Header rows count as items; e.g. 1 header and 10 articles give 11.
        return getHeaderViewsCount() + mInnerAdapter.getItemCount();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // There is one page per image URL, so an empty list leaves the pager with no pages.
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide loads the URL into the new ImageView, which is scaled to fill with cropping.
            Glide.with(mContext).load(mImages.get(position)).into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCustomClick != null) {
                        // The captured position is the 0-based slide index, the same index used in
                        // the image and title lists.
                        mOnCustomClick.onBannerClick(position);
                    }
                }
            });
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are removed rather than reused, so a page that comes back builds a new
            // ImageView and loads its image again.
            container.removeView((View) object);
        }
    }

    /**
     * The banner and its title are looked up once per header view; either one is null if the view
     * lacks its id.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        final ViewPager banner;
        final TextView title;

        HeaderHolder(View itemView) {
            super(itemView);
            banner = (ViewPager) itemView.findViewById(R.id.custom_banner);
            title = (TextView) itemView.findViewById(R.id.custom_banner_title);
        }
    }
}
