/*
 * Feeds a RecyclerView of articles in three row layouts. Items whose stick type is 1 get a header
 * row. Items whose photo list has two or more comma-separated entries get a three-image row, and
 * all others get a single-image row. The owner sets a module type, a presenter and a click
 * listener, then passes lists to setDatas, addDatas or addUpDatas. These copy the items into the
 * adapter's own list and sort it for the article-list and custom types. Binding fills titles and
 * images directly, and clicks report the bound position to the listener. For the article-list
 * type, the publisher name and time come from a presenter lookup that runs on a thread pool and is
 * posted back to the main thread.
 */
package com.dravivan.org.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 最新通知
 */
public class NewArticleAdapterNew extends RecyclerView.Adapter {
    /**
     * The three module types decide which fields a row shows and whether lists are sorted; the
     * owner picks one through setModuleType.
     */
    public static int ARTICLE_LIST_FRAGEMNT = 1;
    public static int CUSTOM_MODULE_FRAGEMNT = 2;
    public static int FEATURED_ALIMNI_FRAGEMNT = 3;

    /**
     * The adapter's own copy of the items, in display order. Callers' lists are copied in with
     * addAll, so a caller clearing its list later does not empty this one.
     */
    private List<ContentArtical> datas=new ArrayList<>();
    private Context mContext;
    /**
     * Read once by each background lookup; when it is null the lookup is skipped, which is what
     * recycle relies on.
     */
    private ContentArticleContract.Presenter mPersenter;
    private DisplayImageOptions options;
    /**
     * Stays 0 until setModuleType is called, and 0 matches none of the constants, so lists are not
     * sorted and no module-specific text is bound.
     */
    private int mModuleType;
    private OnItemClickListener mOnItemClickListener;


    /*
    * 回收资源
    * */
    public void recycle() {
        // Lookups already queued read this field as null and return without posting anything to
        // the main thread.
        mPersenter = null;
    }

    @Override
    public int getItemViewType(int position) {
        // Worked examples: stick type 1 gives 0 whatever the photos are; photo count "a.jpg,b.jpg"
        // splits into 2 entries and gives 1; "a.jpg" or an empty value gives 2.
        ContentArtical artical = datas.get(position);
        if (artical.getStickType() == 1) return 0;
        if (!TextUtils.isEmpty(artical.getPhotoCount())) {
            if (artical.getPhotoCount().split(",").length > 1)
                return 1;
            else return 2;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the adapter's copy, so it changes only through the three data methods, not when
        // the caller's list changes.
        return datas.size();
    }


    public void setDatas(List<ContentArtical> datas1) {
        this.datas.clear();
        // A null list leaves the adapter empty instead of failing.
        if (datas1 != null) datas.addAll(datas1);
        if (mModuleType == ARTICLE_LIST_FRAGEMNT || mModuleType == CUSTOM_MODULE_FRAGEMNT) {
            // Sorting relies on ContentArtical's own comparison; the featured type keeps the order
            // it was given.
            Collections.sort(datas);
        }
    }

    public void addDatas(List<ContentArtical> datas1){
        // New items are appended and then the whole list is re-sorted, so for the sorting types
        // they can land anywhere, not only at the end.
        this.datas.addAll(datas1);
        if(mModuleType==ARTICLE_LIST_FRAGEMNT||mModuleType==CUSTOM_MODULE_FRAGEMNT){
            Collections.sort(datas);
        }
    }

    public void addUpDatas(List<ContentArtical> datas1){
        // Like setDatas, this replaces the whole list, but it has no null check on its argument.
        this.datas.clear();
        this.datas.addAll(datas1);
        if(mModuleType==ARTICLE_LIST_FRAGEMNT||mModuleType==CUSTOM_MODULE_FRAGEMNT){
            Collections.sort(datas);
        }
    }

    public void setPersenter(ContentArticleContract.Presenter mPersenter) {
        // Passing null here has the same effect on pending lookups as recycle.
        this.mPersenter = mPersenter;
    }


    public void setModuleType(int moduleType) {
        this.mModuleType = moduleType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * The context given here is the one Glide uses for every image load in this adapter.
     */
    public NewArticleAdapterNew(Context context) {
        this.mContext = context;
        options = new DisplayImageOptions();
        // Both image loading and error fall back to this same drawable in the Glide calls below.
        options.setPlaceHolderResId(R.drawable.xuehao_home_icon_bg_two);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType only returns 0, 1 or 2, so one of these branches always matches and the
        // holder type lines up with the cast in onBindViewHolder.
        if (viewType == 0) {
            View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_item, parent, false);
            viewHolder = new HeadViewHolder(headView);
        } else if (viewType == 1) {
            View threeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.artivle_item2, parent, false);
            viewHolder = new ThreeViewHolder(threeView);
        } else if (viewType == 2) {
            View oneView = LayoutInflater.from(parent.getContext()).inflate(R.layout.artivle_item1, parent, false);
            viewHolder = new OneViewHolder(oneView);
        }
        return viewHolder;
    }

    /**
     * The header row takes its name and time from the presenter for the article-list type, and
     * from the item itself for the custom and featured types.
     */
    @DebugLog
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the item, so the casts below match the holder built in
        // onCreateViewHolder for the same type.
        int viewType = getItemViewType(position);
        ContentArtical artical = datas.get(position);
        if (viewType == 0) {
            if (mModuleType == CUSTOM_MODULE_FRAGEMNT || mModuleType == FEATURED_ALIMNI_FRAGEMNT) {
                //自定义
                HeadViewHolder viewHolder = (HeadViewHolder) holder;
                viewHolder.tvTitle.setText(artical.getTitle());
                viewHolder.tvTime.setText(DateUtil.getTimeRange(artical.getContentPubTime()));
                // The school name is shown only for the custom type under area customization; the
                // featured type always shows the label.
                viewHolder.tvPublishName.setText(mModuleType == CUSTOM_MODULE_FRAGEMNT && YueyunConfigs.isAreaCustomization()
                        ? artical.getSchoolName() : artical.getLabel());
                viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is the one captured at bind time; the fragment uses it to
                        // index its own list, which it keeps in the same order.
                        mOnItemClickListener.onClick(position);
                    }
                });
            } else if (mModuleType == ARTICLE_LIST_FRAGEMNT) {
                HeadViewHolder viewHolder = (HeadViewHolder) holder;
                handleHeadView(viewHolder, position, artical);
            }
        } else if (viewType == 1) {
            ThreeViewHolder viewHolder = (ThreeViewHolder) holder;
            commonThreeView(viewHolder, position, artical);
            // Title and images are already set by commonThreeView; each branch below adds only the
            // time, name and hot marker for its module type.
            if (mModuleType == CUSTOM_MODULE_FRAGEMNT) {
                viewHolder.tvTime.setText(DateUtil.getTimeRange(artical.getContentPubTime()));
                if (YueyunConfigs.isAreaCustomization()){
                    viewHolder.tvOrgName.setText(artical.getSchoolName());
                }else {
                    viewHolder.tvOrgName.setText(artical.getLabel());
                }
                // The hot marker is shown only when the flag is exactly 1 and is hidden otherwise,
                // so a reused row never keeps the marker from an earlier item.
                if (artical.getIsHotspot() == 1) {
                    viewHolder.mTvHot.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mTvHot.setVisibility(View.GONE);
                }
            } else if (mModuleType == FEATURED_ALIMNI_FRAGEMNT) {
                viewHolder.tvTime.setText(DateUtil.getTimeRange(artical.getContentPubTime()));
                viewHolder.tvOrgName.setText(artical.getLabel());
            } else if (mModuleType == ARTICLE_LIST_FRAGEMNT) {
                handleThreeView(viewHolder, position, artical);
            }
        } else if (viewType == 2) {
            OneViewHolder viewHolder = (OneViewHolder) holder;
            // The single-image path follows the same steps as the three-image path, with
            // tvPublishName in place of tvOrgName.
            commonOneView(viewHolder, position, artical);
            if (mModuleType == CUSTOM_MODULE_FRAGEMNT) {
                viewHolder.tvTime.setText(DateUtil.getTimeRange(artical.getContentPubTime()));
                if (YueyunConfigs.isAreaCustomization()){
                    viewHolder.tvPublishName.setText(artical.getSchoolName());
                }else {
                    viewHolder.tvPublishName.setText(artical.getLabel());
                }
                if (artical.getIsHotspot() == 1) {
                    viewHolder.mTvHot.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mTvHot.setVisibility(View.GONE);
                }
            } else if (mModuleType == FEATURED_ALIMNI_FRAGEMNT) {
                viewHolder.tvTime.setText(DateUtil.getTimeRange(artical.getContentPubTime()));
                viewHolder.tvPublishName.setText(artical.getLabel());
            } else if (mModuleType == ARTICLE_LIST_FRAGEMNT) {
                handleOneView(viewHolder, position, artical);
            }
        }
    }


    /*单图条目
    */
    private void commonOneView(OneViewHolder viewHolder, int position, Artical artical) {
        // The logo id is appended to the zoom URL prefix. A missing or failing image shows the
        // placeholder drawable.
        Glide.with(mContext).load(OkHttpUtils.getPhotoUrlZoom + artical.getLogo())
                .placeholder(R.drawable.xuehao_home_icon_bg_two).error(R.drawable.xuehao_home_icon_bg_two).into(viewHolder.ivLogo);
        viewHolder.tvTitle.setText(artical.getTitle());
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onClick(position);
            }
        });
    }


    /*处理单图条目的机构名与时间
    */
    @DebugLog
    private void handleOneView(final OneViewHolder oneViewHolder, final int position, final ContentArtical contentArtical) {
        // The organisation name is looked up off the main thread, and the text is set back on the
        // main handler. If the holder has been rebound to another row in the meantime, the posted
        // text is dropped. After recycle() the lookup is skipped.
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                ContentArticleContract.Presenter presenter = mPersenter;
                if (presenter == null) return;
                final String orgName = presenter.getOrgName(contentArtical.getOrgID());
                final String time = DateUtil.getTimeRange(contentArtical.getContentPubTime());
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (oneViewHolder.getAdapterPosition() != position) return;
                        oneViewHolder.tvTime.setText(time);
                        oneViewHolder.tvPublishName.setText(orgName);
                    }
                });
            }
        });
    }


    /*3张图
    */
    private void commonThreeView(final ThreeViewHolder viewHolder, final int position, ContentArtical artical) {
        // This is only reached for view type 1, where getPhotoCount is non-empty with at least two
        // entries, so split never runs on null here. The third slot is reset to the placeholder
        // when there are only two URLs, so a recycled row does not keep an older image there.
        viewHolder.tvTitle.setText(artical.getTitle());
        String[] urls = artical.getPhotoCount().split(",");
        if (urls.length > 0)
            Glide.with(mContext).load(OkHttpUtils.getPhotoUrlZoom + urls[0])
                    .placeholder(R.drawable.xuehao_home_icon_bg_two).error(R.drawable.xuehao_home_icon_bg_two).into(viewHolder.imageView0);
        if (urls.length > 1)
            Glide.with(mContext).load(OkHttpUtils.getPhotoUrlZoom + urls[1])
                    .placeholder(R.drawable.xuehao_home_icon_bg_two).error(R.drawable.xuehao_home_icon_bg_two).into(viewHolder.imageView1);
        if (urls.length > 2)
            Glide.with(mContext).load(OkHttpUtils.getPhotoUrlZoom + urls[2])
                    .placeholder(R.drawable.xuehao_home_icon_bg_two).error(R.drawable.xuehao_home_icon_bg_two).into(viewHolder.imageView2);
        else
            Glide.with(mContext).load((String) null)
                    .placeholder(R.drawable.xuehao_home_icon_bg_two).error(R.drawable.xuehao_home_icon_bg_two).into(viewHolder.imageView2);
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onClick(position);
            }
        });
    }


    /*处理3张图
    */
    @DebugLog
    private void handleThreeView(final ThreeViewHolder threeViewHolder, final int position, final ContentArtical contentArtical) {
        // This works the same way as handleOneView but fills the three-image row's time and
        // organisation name. A reused holder whose adapter position no longer equals the captured
        // position drops the result.
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                ContentArticleContract.Presenter presenter = mPersenter;
                if (presenter == null) return;
                final String orgName = presenter.getOrgName(contentArtical.getOrgID());
                final String time = DateUtil.getTimeRange(contentArtical.getContentPubTime());
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (threeViewHolder.getAdapterPosition() != position) return;
                        threeViewHolder.tvTime.setText(time);
                        threeViewHolder.tvOrgName.setText(orgName);
                    }
                });
            }
        });
    }


    /*处理头部
    */
    @DebugLog
    private void handleHeadView(final HeadViewHolder headViewHolder, final int position, final ContentArtical contentArtical) {
        // The title is set at once, while the name and time arrive later from the pool, so a new
        // row briefly shows whatever text its layout or previous binding left.
        headViewHolder.tvTitle.setText(contentArtical.getTitle());
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                ContentArticleContract.Presenter presenter = mPersenter;
                if (presenter == null) return;
                final String orgName = presenter.getOrgName(contentArtical.getOrgID());
                final String time = DateUtil.getTimeRange(contentArtical.getContentPubTime());
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (headViewHolder.getAdapterPosition() != position) return;
                        headViewHolder.tvPublishName.setText(orgName);
                        headViewHolder.tvTime.setText(time);
                    }
                });
            }
        });
        // The click listener is attached without waiting for the lookup, so the row is clickable
        // before its name and time appear.
        headViewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onClick(position);
            }
        });
    }


}
