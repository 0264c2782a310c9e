/*
 * Grid adapter that pairs each entry of a static drawable array with the string at the same index
 * in a resource array. The cell count is padded up to a multiple of four, so the trailing cells
 * render as invisible blanks. Row views are recycled, with their children cached in a ViewHolder
 * kept in the view tag.
 */
package com.dravivan.ent.workplatfrom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.ent.R;

/**
 * 工作平台应用的adapter
 *
 */

public class WorkBenchAdapter extends BaseAdapter {

    private Context mContext;

    public WorkBenchAdapter(Context mContext) {
        this.mContext = mContext;
        // The array is static, so each new adapter replaces the text seen by every instance. It
        // needs at least as many entries as workPlatformImages.
        workPlatformDesc = mContext.getResources().getStringArray(R.array.work_bench);
    }

    public static String[] workPlatformDesc;

    /**
     * Twelve entries, already a multiple of four, so getCount adds no blank cells.
     */
    public static int[] workPlatformImages = {
            R.drawable.on_work, R.drawable.off_work, R.drawable.attendance_query, R.drawable.leave, R.drawable.use,
            R.drawable.repay, R.drawable.travel, R.drawable.report, R.drawable.request, R.drawable.enterprise_sign,
            R.drawable.enterprise_sign_calendar, R.drawable.share_fold
    };


    /**
     * 数目不足4的倍数时补齐空白项
     */
    @Override
    public int getCount() {
        if (workPlatformImages.length % 4 == 0) {
            return workPlatformImages.length;
        } else {
            // Worked case: 13 images gives 13 % 4 = 1, so 13 + 3 = 16 cells, and positions 13 to
            // 15 are blanks.
            return workPlatformImages.length + (4 - workPlatformImages.length % 4);

        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed drawable id; blank positions beyond the array throw.
        return workPlatformImages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 重写的getView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_work_platform, parent, false);

            holder = new ViewHolder();

            holder.coverImg = (ImageView) convertView.findViewById(R.id.image);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, so recycled views get the selector too.
        convertView.setBackgroundResource(R.drawable.list_item_selector);
        if (position < workPlatformImages.length) {
            holder.coverImg.setImageResource(workPlatformImages[position]);
            holder.desc.setText(workPlatformDesc[position]);
        } else {
            // Blank cells hide both children.
            holder.coverImg.setVisibility(View.INVISIBLE);
            holder.desc.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView coverImg;
        TextView desc;
    }
}
