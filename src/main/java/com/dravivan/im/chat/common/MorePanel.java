/*
 * Builds the more panel of the chat input. A four-column GridView, whose cells come from the
 * parallel LABELS and ICONS arrays, is added into the given panel view, which must be a ViewGroup.
 * A tap passes the cell position to onItem. onItem maps that position by index either to a
 * permission request on BaseChatActivity or straight to a BaseChatPresenter call.
 */
package com.dravivan.im.chat.common;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;

/**
 * "More" panel of the chat input: photos, camera, video, location, file and chat export. The
 * ones that need a permission ask the activity for it first; the grant runs the action.
 */
public class MorePanel {

    /**
     * LABELS, ICONS and the cases of onItem share one order, so adding or moving an entry means
     * changing all three together.
     */
    private static final int[] LABELS = {R.string.more_photo, R.string.more_camera, R.string.more_video,
            R.string.more_location, R.string.more_file, R.string.more_export_chat};
    private static final int[] ICONS = {R.drawable.more_photo_icon, R.drawable.more_camera_icon,
            R.drawable.more_video_icon, R.drawable.more_location_icon, R.drawable.more_file_icon,
            R.drawable.more_export_icon};

    private final BaseChatPresenter presenter;
    private final BaseChatActivity activity;

    public MorePanel(View panelView, BaseChatPresenter presenter, BaseChatActivity activity) {
        this.presenter = presenter;
        this.activity = activity;
        GridView grid = new GridView(activity);
        // With four columns the six cells fill two rows, four cells and then two.
        grid.setNumColumns(4);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return LABELS.length;
            }

            @Override
            public Object getItem(int position) {
                return LABELS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled TextView is reused; its text and icon are set again below, so nothing
                // from an earlier cell remains.
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(MorePanel.this.activity);
                tv.setGravity(Gravity.CENTER);
                tv.setText(LABELS[position]);
                tv.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[position], 0, 0);
                return tv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItem(position);
            }
        });
        ((ViewGroup) panelView).addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The position is the grid index; any value outside 0 to 5 does nothing.
     */
    void onItem(int position) {
        switch (position) {
            case 0:
                activity.reqSdCardPermission();
                break;
            case 1:
                activity.reqCameraPermission();
                break;
            case 2:
                activity.reqVCameraPermission();
                break;
            case 3:
                activity.reqLocationPermission();
                break;
            // The file chooser and the chat export ask for no permission here, so they go straight
            // to the presenter.
            case 4:
                presenter.showFileChooser();
                break;
            case 5:
                presenter.exportChat();
                break;
            default:
                break;
        }
    }
}
