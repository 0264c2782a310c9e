/*
 * Fills a list row for one OrganizeContent: a time label and up to five URL entry slots. Callers
 * set the content, showTime and the click handler, then call showUrlContent. Slot i shows entry i
 * of the content's URL list, or is hidden when the list has no entry at that index. Each slot gets
 * a PosClickListener that keeps its index and reads the current content when clicked. A finished
 * file download redraws the whole row.
 */
package com.dravivan.org.mvp.contentlist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.org.entities.UrlEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.List;

public class OrgUrlConListWidget implements MediaFileHelper.FileDownLoadCallback {

    /**
     * Equals the number of slot views; entries past the fifth are never shown.
     */
    private final static int COUNT_ITEM = 5;

    private View contentItem1;
    private View contentItem2;
    private View contentItem3;
    private View contentItem4;
    private View contentItem5;

    private TextView timeView;

    private OrganizeContent content;
    private boolean showTime;

    private DisplayImageOptions options;

    private ClickEvent onClickEvent;

    public OrgUrlConListWidget(View parent, Context context) {
        options = new DisplayImageOptions();
        // The same options give every logo in the row the same placeholder drawable.
        options.setPlaceHolderResId(R.drawable.icon_photo_placeholder);

        contentItem1 = parent.findViewById(R.id.content_item1);
        contentItem2 = parent.findViewById(R.id.content_item2);
        contentItem3 = parent.findViewById(R.id.content_item3);
        contentItem4 = parent.findViewById(R.id.content_item4);
        contentItem5 = parent.findViewById(R.id.content_item5);

        timeView = (TextView) parent.findViewById(R.id.txt_time);
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setContent(OrganizeContent content) {
        this.content = content;
    }

    public void setClickEvent(ClickEvent event) {
        onClickEvent = event;
    }

    public void showUrlContent() {
        // With no content set the call does nothing, and the row keeps whatever it showed before.
        if (content == null) {
            return;
        }

        timeView.setText(DateUtil.getDateByteTime(content.getTimeStamp()));
        // The text is set even when the label is hidden, so turning showTime on later only needs a
        // visibility change.
        timeView.setVisibility(showTime ? View.VISIBLE : View.GONE);

        // fill each url slot, hiding the ones without an entry
        for (int i = 0; i < COUNT_ITEM; i++) {
            View urlView = obtainUrlView(i);
            // A new listener is attached on every redraw; it looks up its entry at click time
            // through getItem.
            urlView.setOnClickListener(new PosClickListener(i));

            UrlEntry urlEntry = getItem(i);
            if (urlEntry != null) {
                urlView.setVisibility(View.VISIBLE);

                ImageView contentImg = (ImageView) urlView.findViewById(R.id.content_img);
                TextView contentTitle = (TextView) urlView.findViewById(R.id.content_title);

                contentTitle.setText(urlEntry.getTitle());

                YImageLoader.getInstance().displayImage(urlEntry.getLogo(), contentImg, options);
            } else {
                // GONE rather than INVISIBLE, so unused slots take no space in the row.
                urlView.setVisibility(View.GONE);
            }
        }
    }

    private UrlEntry getItem(int pos) {
        List<UrlEntry> entryList = content.getUrlList();
        // Null, empty and short lists all give null. For example, a list of 2 fills positions 0
        // and 1 and hides slots 2 to 4.
        if (entryList == null || entryList.isEmpty()) {
            return null;
        }
        if (pos >= entryList.size()) {
            return null;
        }
        return entryList.get(pos);
    }

    private View obtainUrlView(int pos) {
        if (pos == 0) {
            return contentItem1;
        }
        if (pos == 1) {
            return contentItem2;
        }
        if (pos == 2) {
            return contentItem3;
        }
        if (pos == 3) {
            return contentItem4;
        }
        if (pos == 4) {
            return contentItem5;
        }

        // Any index outside 0 to 4 falls back to the first slot; showUrlContent only asks for 0 to
        // 4.
        return contentItem1;
    }

    @Override
    public void onFileDownload(MediaFileHelper.UiParams uiParams) {
        // Redraws every slot from the current content, so images and titles follow the download
        // result.
        showUrlContent();
    }

    class PosClickListener implements View.OnClickListener {

        int pos;

        public PosClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            if (onClickEvent != null) {
                // getItem can return null for a slot with no entry, so the handler has to accept a
                // null entry.
                onClickEvent.onClickEvent(getItem(pos), content.getOrgnizeId(), content.getOrgnizeName());
            }
        }
    }

    /**
     * Receives the clicked entry together with the id and name of the org it belongs to.
     */
    interface ClickEvent {
        void onClickEvent(UrlEntry entry, String orgId, String orgName);
    }
}
