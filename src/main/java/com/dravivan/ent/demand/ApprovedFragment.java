/*
 * Shows the list of demands that are already handled, as the second tab of the approval screen,
 * reusing the list, loading and dialogs of MyApproveFragment. Each row offers two ways to act:
 * swiping left reveals an open item and a delete item, and a long press pops up a one-entry delete
 * menu above the row. Every delete path asks for confirmation first, then removes the demand by
 * its id from mCurrentDataList and calls loadData so the list matches the server. The segment
 * control switches back to the unhandled tab through the host activity.
 */
package com.dravivan.ent.demand;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dravivan.commonlibs.widget.SegmentControl;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.ent.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public class ApprovedFragment extends MyApproveFragment implements AdapterView.OnItemLongClickListener {

    /**
     * Builds the swipe menu for each row; the order of addMenuItem calls fixes the indexes, so
     * open is index 0 and delete is index 1 in onMenuItemClick.
     */
    private SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem openItem = new SwipeMenuItem(
                    getActivity());
            openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                    0xCE)));
            openItem.setWidth(dp2px(90));
            openItem.setTitle(getString(R.string.open));
            openItem.setTitleSize(18);
            openItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(openItem);

            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getActivity());

            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                    0x3F, 0x25)));

            deleteItem.setWidth(dp2px(90));
            deleteItem.setIcon(R.drawable.ic_delete);
            menu.addMenuItem(deleteItem);
        }
    };


    private int currentLongClickedItem;

    private View.OnClickListener mItemListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            showAlertTip(getString(R.string.is_sure_delete),new DialogListener(){

                @Override
                public void onDialogClick(View view) {
                    YueyunClient.getEntService().delDemandById(mCurrentDataList.get(currentLongClickedItem).getDemandId());
                    loadData();
                }
            }, new DialogListener() {
                @Override
                public void onDialogClick(View view) {

                }
            });
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Hooks are attached after super.onCreateView because mListView is only set up by the base
        // class there.
        mListView.setOnItemLongClickListener(this);

        mListView.setMenuCreator(creator);
        // swipe direction 1: menu opens by swiping to the left
        mListView.setSwipeDirection(1);

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The index is the menu item's position in the order added by creator, not the
                // row; the row is position.
                switch (index) {
                    case 0:
                        Intent intent = createIntent(position);
                        // The keyboard is hidden before leaving so it does not stay up over the
                        // opened demand.
                        hideSoftKeyboard();
                        startActivity(intent);
                        break;
                    case 1:

                        showAlertTip(getString(R.string.is_sure_delete),new DialogListener(){

                            @Override
                            public void onDialogClick(View view) {
                                // position is final and captured when the item is tapped, so the
                                // delete targets that row even though the dialog answers later.
                                YueyunClient.getEntService().delDemandById(mCurrentDataList.get(position).getDemandId());
                                loadData();
                            }
                        }, new DialogListener() {
                            @Override
                            public void onDialogClick(View view) {

                            }
                        });
                        break;
                }
                return false;
            }
        });
        return view;
    }


    @Override
    protected void setSegment(){
        // Marks index 1, this tab, as selected; only a tap on index 0 acts, handing control to the
        // activity to show the unhandled list.
        mSegmentControl.setCurrentIndex(1);
        mSegmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener(){

            @Override
            public void onSegmentControlClick(int index) {
                if(index == 0){
                    mActivity.switchToUnhandled();
                }
            }
        });

    }

    @Override
    protected String getFromFragment(){
        return MyApproveFragment.class.getSimpleName();
    }

    @Override
    protected void setButton(){
        // Buttons are reset first so the handled layout is applied to a clean state rather than on
        // top of the other tab's buttons.
        resetButton();
        setHandledButton();
    }

    @Override
    protected int getStatus() {
        // Fixed status code 1 handed to the base fragment for this tab.
        return 1;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // A negative y means the row is partly scrolled above the list top; selecting it scrolls
        // the row fully into view before the menu is placed.
        if(view.getY() < 0){
            ((ListView)parent).setSelection(position);
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        String[] strMenu = new String[]{getString(R.string.delete)};
        // The popup sits above the row: screen y minus the status bar and 50+55+5 = 110 dp, plus
        // the hidden part of the row; for y 800 px, status bar 60 px, density 2 and row y -30,
        // that gives 800-60-220+30 = 550.
        DialogUtil.showPopMenu(getActivity(), new DialogUtil.DialogParams(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getId() == R.id.item1) {
                    onMenuClick(position);
                }
            }
        }, strMenu), true, location[0], location[1] - getStatusBarHeight() - dp2px(50)-dp2px(55) - dp2px(5) + (view.getY() < 0 ? (int)Math.abs(view.getY()) : 0));
        // Returning true consumes the long press so no ordinary item click follows it.
        return true;
    }

    /**
     * Confirms, then deletes the row's demand and reloads; the second listener is the cancel
     * action and leaves the list as it is.
     */
    private void onMenuClick(final int position){
        showAlertTip(getString(R.string.is_sure_delete),new DialogListener(){

            @Override
            public void onDialogClick(View view) {
                YueyunClient.getEntService().delDemandById(mCurrentDataList.get(position).getDemandId());
                loadData();
            }
        }, new DialogListener() {
            @Override
            public void onDialogClick(View view) {

            }
        });

    }
}
