/*
 * Specializes the approval list screen for items still awaiting approval. It tells the base
 * fragment status 0 and its own simple class name, and shows the unhandled button set. Segment
 * index 0 stays selected, and a tap on index 1 asks the hosting activity to switch to the handled
 * view. While resumed, a registered notifier reloads the list on each change notification.
 */
package com.dravivan.ent.demand;

import com.dravivan.commonlibs.widget.SegmentControl;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * 待审批Fragment
 *
 */
public class UnapprovedFragment extends MyApproveFragment {

    private INotifyCallBack mNotify = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object o) {
            // Reloads only while isInvalid() is false, so notifications that arrive late do
            // nothing.
            if (isInvalid()) {
                return;
            }
            loadData();
        }
    };

    @Override
    protected void setSegment() {
        mSegmentControl.setCurrentIndex(0);
        mSegmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Index 0 is this screen, so only index 1 leads elsewhere.
                if (index == 1) {
                    mActivity.switchToHandled();
                }
            }
        });
    }

    @Override
    protected int getStatus() {
        return 0;
    }

    @Override
    protected String getFromFragment() {
        return UnapprovedFragment.class.getSimpleName();
    }

    @Override
    protected void setButton() {
        // resetButton runs first so the unhandled set starts from the base button state.
        resetButton();
        setUnhandledButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        // notify id for changes to the unapproved flow list
        YueyunClient.getEntService().registNotifier(855638029, mNotify);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The same id and callback instance as in onResume must be passed, or the registration
        // would remain.
        YueyunClient.getEntService().unRegistNotifier(855638029, mNotify);
    }
}
