/*
 * Base fragment that gives subclasses dialog, progress, toast and soft-keyboard helpers plus a
 * broadcast hook. onCreate builds the DialogHelper, calls registNotifiers, then registers a
 * FragmentReceiver on the host activity. That receiver listens for the concrete class name and for
 * the actions from addAction. onDestroy dismisses progress, calls unRegistNotifiers and
 * unregisters the receiver, so the hooks and the receiver live between those two callbacks. A
 * broadcast whose action equals the concrete class name reaches doRefresh, and any other
 * registered action goes to doOtherAction.
 */
package com.dravivan.commonlibs.baseui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment {
    /**
     * Created in onCreate; every dialog, menu, tip and progress method below dereferences it, so
     * calling them before onCreate throws NullPointerException.
     */
    protected DialogHelper mDialogHelper;
    private FragmentReceiver receiver;

    public static final String ACTION_FINISH = "com.dravivan.basePro.activity.action.finish";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        YLog.d(getClass().getSimpleName()+ " onCreate..");
        super.onCreate(savedInstanceState);
        mDialogHelper = new DialogHelper();
        registNotifiers();
        registReceiver();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        YLog.d(" onCreateView..");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void registReceiver() {
        receiver = new FragmentReceiver();
        IntentFilter filter = new IntentFilter();
        // The action is the runtime subclass name, so a subclass a.b.ListFragment refreshes when
        // an Intent with action "a.b.ListFragment" is broadcast.
        filter.addAction(getClass().getName());
        addAction(filter);
        // Registered on the activity rather than the fragment, so getActivity() must be non-null
        // in onCreate, and the same activity must still be attached in onDestroy for
        // unregistReceiver.
        getActivity().registerReceiver(receiver,filter);
    }
    private void unregistReceiver(){
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Overrides that add their own actions should call super, or ACTION_FINISH is no longer in the
     * filter; each action other than the class name is routed to doOtherAction.
     */
    protected void addAction(IntentFilter filter){
        filter.addAction(ACTION_FINISH);

    }

    /**
     * Called from onCreate after the dialog helper exists; pair any registration here with
     * unRegistNotifiers, which onDestroy calls.
     */
    protected void registNotifiers() {

    }

    protected void unRegistNotifiers() {

    }

    public void hideSoftKeyboard() {
        // Returns at once when isSoftShowing reports false, and also when the activity is null or
        // no view has focus, because hiding needs the focused view's window token.
        if (!isSoftShowing()) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            View localView = activity.getCurrentFocus();
            if (localView == null) {
                return;
            }
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }
    @Deprecated
    protected boolean isSoftShowing() {
        InputMethodManager localInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        return localInputMethodManager.isActive();
    }
    protected void showSoftKeyboard() {
        View localView = getActivity().getCurrentFocus();
        if (localView == null) {
            return;
        }
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(localView, 2);
    }

    /**
     * Reads the platform's internal status_bar_height resource id by reflection and converts it to
     * pixels with this fragment's resources. Any exception on the way is printed and 0 is
     * returned, so callers should treat 0 as unknown.
     */
    protected int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        int statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }
    /**
     * Shorthand for the four-argument form with cancelable set to true; the Dialog it returns is
     * dropped.
     */
    protected void showAlertTip(String text, DialogListener positiveCallBack, DialogListener negativeCallBack
    ) {
        showAlertTip(text, positiveCallBack, negativeCallBack, true);
    }
    protected Dialog showAlertTip(String text, DialogListener positiveCallBack, DialogListener negativeCallBack,
                                  boolean cancelable) {

        return mDialogHelper.showAlertTip(getActivity(), text, positiveCallBack, negativeCallBack, cancelable);
    }


    protected void showAlertConfirmTip(String text, DialogListener callBack) {
        showAlertConfirmTip(text, callBack, true);
    }

    protected void showErrorToast(int errCode){
        ToastUtils.showMessage(ResourceUtil.getErrorString(errCode));
    }

    protected void showAlertConfirmTip(String text, DialogListener callBack, boolean cancelable) {

        mDialogHelper.showAlertConfirmTip(getActivity(), text, callBack, cancelable);
    }

    public void showMemu(String[] items,
                         DialogInterface.OnClickListener listener) {
        mDialogHelper.showMemu(getActivity(), items, listener);
    }

    public void showMemu(int itemsId,
                         DialogInterface.OnClickListener listener) {
        mDialogHelper.showMemu(getActivity(), itemsId, listener);
    }

    public void showTip(String text) {
        mDialogHelper.showTip(getActivity(), text);
    }
    public void showProgress(String msg) {
        mDialogHelper.showProgress(getActivity(), msg);
    }
    /**
     * Resolves the string resource first, so msgId must be a valid string id or getString throws.
     */
    public void showProgress(int msgId) {
        showProgress(getString(msgId));
    }

    public void showProgress(String msg, DialogInterface.OnCancelListener cancelListener) {
        mDialogHelper.showProgress(getActivity(), msg, cancelListener);
    }

    public void dismissProgress() {
        mDialogHelper.dismissProgress();
    }

    @Deprecated
    public int dp2px(int dp) {
        return mDialogHelper.dp2px(getActivity(), dp);
    }

    @Override
    public void onDestroy() {
        // Closes any progress dialog before the hooks and the receiver are torn down;
        // unregistReceiver needs getActivity() to still be non-null here.
        dismissProgress();
        unRegistNotifiers();
        unregistReceiver();
        super.onDestroy();
    }
    /**
     * True when the fragment has no activity or is not added; asynchronous callbacks such as
     * MediaViewFragment's download callback check it before touching views.
     */
    public boolean isInvalid(){
        if(getActivity()==null||!isAdded()){
            YLog.d("fragment is Invalid");
            return true;
        }else {
            return false;
        }
    }
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Applies the push-left enter and exit animations after the launch; startActivityForResult
        // below does the same.
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 刷新数据
     */
    protected void doRefresh(Intent intent){

    }
    private void doOtherAction(Intent intent){

    }

    class FragmentReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Compares against the outer fragment's runtime class name, the same value that
            // registReceiver added to the filter.
            if(BaseFragment.this.getClass().getName().equals(action)){
                doRefresh(intent);
            }else {
                doOtherAction(intent);
            }
        }
    }
}
