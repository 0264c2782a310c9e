/*
 * Builds a drop-down popup of up to six icon-and-label rows from parallel arrays of labels, icon
 * resource ids and click listeners, and shows it under an anchor view. The constructor inflates
 * and fills the popup once. show dims the host activity's window and opens the popup. A tap on any
 * row, a call to hide, or a dismissal by the popup itself runs the shared dismiss listener, which
 * closes the popup and restores full window opacity. The class is the click listener for every
 * row, and it forwards each tap to the listener at that row's index after dismissing.
 */
package com.dravivan.commonlibs.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.dravivan.commonlibs.R;

/**
 * 右上角的popuwindow
 */
public class TitleRightPop implements OnClickListener {
    /**
     * Created once in initTopPopup and reused by every show and hide call.
     */
    private PopupWindow popupWindow;
    /**
     * Supplies the inflater and owns the window whose alpha is dimmed while the popup is open.
     */
    private Activity mActivity;

    //私有域
    private String[] itemStrings;
    /**
     * Drawable ids read at the same indices as itemStrings, so this array needs at least as many
     * entries as there are labels.
     */
    private int[] iconRes;
    /**
     * Per-row callbacks indexed by row position; onClick reads index 0 to 5 depending on which row
     * was tapped.
     */
    private OnClickListener[] onClickListeners;

    public TitleRightPop(Activity activity, String[] itemStrings, int[] iconRes, OnClickListener[] listener) {
        mActivity = activity;
        this.itemStrings = itemStrings;
        this.iconRes = iconRes;
        this.onClickListeners = listener;
        // Runs after all three arrays are assigned, because initTopPopup reads them to fill the
        // rows.
        initTopPopup();
    }

    private void initTopPopup() {
        // Inflated with a null parent, so the popup is sized by the WRAP_CONTENT values below.
        View topView = LayoutInflater.from(mActivity).inflate(R.layout.popup_layout, null);
        // The final true makes the popup focusable, so it receives key and outside-touch events
        // while open.
        popupWindow = new PopupWindow(topView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // A fully transparent drawable gives the popup a non-null background without changing the
        // layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Dismissal by an outside touch or the back key goes through this same listener, so the
        // window alpha is restored however the popup closes.
        popupWindow.setOnDismissListener(onDismissListener);
        popupWindow.setAnimationStyle(R.style.top_popup_style);

        //为每个item设置点击监听
        View rlItem0 = topView.findViewById(R.id.item0_layout);
        // All six rows get this class as their listener; rows set GONE below cannot be tapped, so
        // only visible rows reach onClick.
        rlItem0.setOnClickListener(this);
        View rlItem1 = topView.findViewById(R.id.item1_layout);
        rlItem1.setOnClickListener(this);
        View rlItem2 = topView.findViewById(R.id.item2_layout);
        rlItem2.setOnClickListener(this);
        View rlItem3 = topView.findViewById(R.id.item3_layout);
        rlItem3.setOnClickListener(this);
        View rlItem4 = topView.findViewById(R.id.item4_layout);
        rlItem4.setOnClickListener(this);
        View rlItem5 = topView.findViewById(R.id.item5_layout);
        rlItem5.setOnClickListener(this);
        //设置图标、文字
        TextView tvItem0 = (TextView) topView.findViewById(R.id.tv_item0);
        TextView tvItem1 = (TextView) topView.findViewById(R.id.tv_item1);
        TextView tvItem2 = (TextView) topView.findViewById(R.id.tv_item2);
        TextView tvItem3 = (TextView) topView.findViewById(R.id.tv_item3);
        TextView tvItem4 = (TextView) topView.findViewById(R.id.tv_item4);
        TextView tvItem5 = (TextView) topView.findViewById(R.id.tv_item5);

        ImageView ivItem0 = (ImageView) topView.findViewById(R.id.iv_item0);
        ImageView ivItem1 = (ImageView) topView.findViewById(R.id.iv_item1);
        ImageView ivItem2 = (ImageView) topView.findViewById(R.id.iv_item2);
        ImageView ivItem3 = (ImageView) topView.findViewById(R.id.iv_item3);
        ImageView ivItem4 = (ImageView) topView.findViewById(R.id.iv_item4);
        ImageView ivItem5 = (ImageView) topView.findViewById(R.id.iv_item5);

        // The label count n decides the rows: rows 0 to n-1 get text and icon, and rows n to 5 are
        // set GONE. For example, 3 labels fill rows 0 to 2 and hide rows 3, 4 and 5. Any other
        // length, such as 0 or 7, matches no case and leaves all six rows visible with the
        // layout's default content.
        switch (itemStrings.length) {
            case 1:
                tvItem0.setText(itemStrings[0]);
                ivItem0.setImageResource(iconRes[0]);
                rlItem1.setVisibility(View.GONE);
                rlItem2.setVisibility(View.GONE);
                rlItem3.setVisibility(View.GONE);
                rlItem4.setVisibility(View.GONE);
                rlItem5.setVisibility(View.GONE);
                break;
            case 2:
                tvItem0.setText(itemStrings[0]);
                tvItem1.setText(itemStrings[1]);
                ivItem0.setImageResource(iconRes[0]);
                ivItem1.setImageResource(iconRes[1]);
                rlItem2.setVisibility(View.GONE);
                rlItem3.setVisibility(View.GONE);
                rlItem4.setVisibility(View.GONE);
                rlItem5.setVisibility(View.GONE);
                break;
            case 3:
                tvItem0.setText(itemStrings[0]);
                tvItem1.setText(itemStrings[1]);
                tvItem2.setText(itemStrings[2]);
                ivItem0.setImageResource(iconRes[0]);
                ivItem1.setImageResource(iconRes[1]);
                ivItem2.setImageResource(iconRes[2]);
                rlItem3.setVisibility(View.GONE);
                rlItem4.setVisibility(View.GONE);
                rlItem5.setVisibility(View.GONE);
                break;
            case 4:
                tvItem0.setText(itemStrings[0]);
                tvItem1.setText(itemStrings[1]);
                tvItem2.setText(itemStrings[2]);
                tvItem3.setText(itemStrings[3]);
                ivItem0.setImageResource(iconRes[0]);
                ivItem1.setImageResource(iconRes[1]);
                ivItem2.setImageResource(iconRes[2]);
                ivItem3.setImageResource(iconRes[3]);
                rlItem4.setVisibility(View.GONE);
                rlItem5.setVisibility(View.GONE);
                break;
            case 5:
                tvItem0.setText(itemStrings[0]);
                tvItem1.setText(itemStrings[1]);
                tvItem2.setText(itemStrings[2]);
                tvItem3.setText(itemStrings[3]);
                tvItem4.setText(itemStrings[4]);
                ivItem0.setImageResource(iconRes[0]);
                ivItem1.setImageResource(iconRes[1]);
                ivItem2.setImageResource(iconRes[2]);
                ivItem3.setImageResource(iconRes[3]);
                ivItem4.setImageResource(iconRes[4]);
                rlItem5.setVisibility(View.GONE);
                break;
            // Six labels fill every row and hide none; this case runs on into default, which only
            // breaks.
            case 6:
                tvItem0.setText(itemStrings[0]);
                tvItem1.setText(itemStrings[1]);
                tvItem2.setText(itemStrings[2]);
                tvItem3.setText(itemStrings[3]);
                tvItem4.setText(itemStrings[4]);
                tvItem5.setText(itemStrings[5]);
                ivItem0.setImageResource(iconRes[0]);
                ivItem1.setImageResource(iconRes[1]);
                ivItem2.setImageResource(iconRes[2]);
                ivItem3.setImageResource(iconRes[3]);
                ivItem4.setImageResource(iconRes[4]);
                ivItem5.setImageResource(iconRes[5]);

            default:
                break;
        }
    }

    /**
     * 设置背景透明度
     */
    public void setBackgroundAlpha(float alpha) {
        // The alpha applies to the whole activity window, so any value below 1 fades the screen
        // behind the popup.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * popupwindow消失监听器
     */
    private OnDismissListener onDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            // The dismiss call here is what closes the popup on the hide and onClick paths, which
            // invoke this listener directly.
            popupWindow.dismiss();
            // Undoes the 0.9 dimming that show applies.
            setBackgroundAlpha(1.0f);
        }
    };

    /**
     * 显示在传过来的控件下方
     */
    public void show(View view) {
        // Fades the window to 90% opacity; the dismiss listener sets it back to 1.
        setBackgroundAlpha(0.9f);
        // Anchored at the view's bottom-left corner with zero x and y offset.
        popupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * 隐藏popupwindow
     */
    public void hide() {
        // Goes through the dismiss listener so that closing from code also restores the window
        // alpha.
        onDismissListener.onDismiss();
    }

    @Override
    public void onClick(View view) {
        // Dismisses before dispatching, so the popup is closed and the window is undimmed before
        // the row's callback runs.
        onDismissListener.onDismiss();
        // Row ids map to listener indices 0 to 5; if a tapped row's index has no entry in
        // onClickListeners, an ArrayIndexOutOfBoundsException is thrown.
        if (view.getId() == R.id.item0_layout) {
            onClickListeners[0].onClick(view);
        } else if (view.getId() == R.id.item1_layout) {
            onClickListeners[1].onClick(view);
        } else if (view.getId() == R.id.item2_layout) {
            onClickListeners[2].onClick(view);
        } else if (view.getId() == R.id.item3_layout) {
            onClickListeners[3].onClick(view);
        } else if (view.getId() == R.id.item4_layout) {
            onClickListeners[4].onClick(view);
        } else if (view.getId() == R.id.item5_layout) {
            onClickListeners[5].onClick(view);
        }
    }
}
