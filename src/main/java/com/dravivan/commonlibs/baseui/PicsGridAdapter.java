/*
 * Shows FileParam images as square cells, three per row of the available width. The constructor
 * works out that width from the screen width minus the given padding in dp, and resetItemHeight
 * splits it into thirds on each bind. Each cell first shows a placeholder, then shows a local
 * thumbnail or picture through mMediaFileHelper, or starts a download. onFileDownload redraws all
 * cells. setDataSource replaces the list, and setShowThum decides whether downloads ask for
 * thumbnails.
 */
package com.dravivan.commonlibs.baseui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.List;

/**
 * <p>Title: PicsGridAdapter</p>
 * <p>Description:三栏显示图片列表 </p>
 */
public class PicsGridAdapter extends BaseFileListAdapter {
    private List<FileParam> pics;
    Context context;
    /**
     * Static, so it is shared by all instances and rewritten by every resetItemHeight call.
     */
    private static int itemWidth;
    private int picsWidthPadding;
    private int picsWidth;
    private boolean isThum = true;

    /**
     * @param context
     * @param padding 每一項左右的边距
     */
    public PicsGridAdapter(Context context, int padding) {
        super(context);
        this.context = context;
        this.picsWidthPadding = padding;
        // A new instance always has picsWidth at 0 here, so the width is always computed; for
        // example, 1080 pixels wide with padding 20 at density 3 gives 1080 - 60 = 1020.
        if (picsWidth == 0) {
            this.picsWidth = context.getResources().getDisplayMetrics().widthPixels
                    - (int) (picsWidthPadding * context.getResources().getDisplayMetrics().density);
        }
    }

    public void setShowThum(boolean isThum){
        this.isThum = isThum;
    }

    public void setDataSource(List<FileParam> pics) {
        this.pics = pics;
        notifyDataSetChanged();
    }

    @Override
    protected void onFileDownload(MediaFileHelper.UiParams uiParams) {
        notifyDataSetChanged();
    }

    @Override
    public FileParam getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so no getView or getItem call follows.
        return pics == null ? 0 : pics.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pics_grid, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Resized on every bind, not only when the row is inflated.
        resetItemHeight(holder.imageView);
        FileParam fileParam = getItem(position);
        if (fileParam != null) {
            showFileParamDownload(fileParam, holder.imageView, position,
                    R.drawable.icon_pic_load, isThum);
        }
        return convertView;
    }

    @Override
    protected void showFileParamDownload(FileParam fileParam, ImageView imageView, int position, int defaultResID, boolean isThum) {
        // The placeholder goes in first, so a recycled cell does not keep showing the previous
        // image while the file loads.
        mMediaFileHelper.showResImg(defaultResID, imageView);
        if (fileParam != null) {
            boolean thumbExist = YFileHelper.isThumbExist(fileParam.getFileId());
            boolean picExist = YFileHelper.isPictureExist(fileParam.getFileId());
            // A download starts only when neither a thumbnail nor a full picture is stored
            // locally; otherwise the existing file is shown, and the helper is told whether the
            // thumbnail exists.
            if (!thumbExist && !picExist) {
                mMediaFileHelper.downloadFile(fileParam.getFileId(), fileParam.getFileType(), position, isThum);
            } else {
                mMediaFileHelper.showImgFile(fileParam.getFileId(), fileParam.getFileType(), imageView, thumbExist);
            }
        }
    }

    /**
     * 重设图片Item高度
     */
    private void resetItemHeight(ImageView view) {
        float padding = 5f;
        // Subtracts two 5 dp gaps and then divides by three in integer math; with picsWidth 1020
        // at density 3 this gives (1020 - 30) / 3 = 330 pixels per side.
        itemWidth = (int) (picsWidth - padding * context.getResources().getDisplayMetrics().density * 2) / 3;
        // The cast assumes the image sits in a LinearLayout; if it has no params yet, new square
        // ones are created.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        } else {
            lp.height = itemWidth;
            lp.width = itemWidth;
        }
        view.setLayoutParams(lp);
    }

    class ViewHolder {
        ImageView imageView;

        public ViewHolder(View v) {
            imageView = (ImageView) v.findViewById(R.id.iv);
            // The holder stores itself as the row's tag so getView can find it on reuse.
            v.setTag(this);
        }
    }

}
