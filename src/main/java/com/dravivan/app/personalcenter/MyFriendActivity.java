/*
 * Shows the user's contact list in an embedded fragment, with a back button and a menu button that
 * toggles a drop-down popup. The popup is built lazily on first open and offers actions such as
 * creating a group, scanning a QR code and adding a friend, each launching another screen.
 * Scanning first checks the camera permission. When the permission is missing, it asks for it
 * through the permission library with a rationale dialog instead of opening the scanner.
 */
package com.dravivan.app.personalcenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.newzxing.android.CaptureActivity;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.im.chat.groupchat.creategroup.CreateGroupActivity;
import com.dravivan.im.contact.ContactListFragment;
import com.dravivan.im.contact.addfriend.AddFriendActivity;
import com.dravivan.org.mvp.searchorg.SearchOrgActivity;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;

/**
 * 我的好友界面
 */
public class MyFriendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to the permission library for the camera request.
     */
    private static final int REQ_CODE_PERMISSION_CAMERA = 100;

    /**
     * Null until the menu is first opened, and set back to null when a tap closes it, so the next
     * open rebuilds it.
     */
    private PopupWindow mPopupWindow;
    private ImageButton mMenu;


    public static void jump(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), MyFriendActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend);
        // From API 19 on, the root layout is pushed down by the status bar height so that content
        // starts below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.root_layout).setPadding(0, UIUtils.getStatusBarHeight(), 0, 0);
        }
        ContactListFragment fragment = (ContactListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_friend_phonebook);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMenu = (ImageButton) findViewById(R.id.ibtn_menu);
        mMenu.setOnClickListener(this);
        // The green UI product variant swaps in a different menu icon.
        if (ProductConfig.isGreenUI()) {
            mMenu.setImageResource(R.drawable.xuehao_my_org_create);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the menu button is routed here; the back button has its own listener.
        switch (v.getId()) {
            case R.id.ibtn_menu:
                showMenu();
                break;
        }
    }

    private void showMenu() {
        // A tap while the popup is showing closes it and drops the instance.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        } else {
            // If the popup was closed some other way, such as by a touch outside it, the existing
            // instance is shown again rather than rebuilt.
            if (mPopupWindow == null) {
                initPopuptWindow();
            }
            // Anchors the popup directly below the menu button.
            mPopupWindow.showAsDropDown(mMenu);
        }
    }

    @SuppressLint("InflateParams")
    private void initPopuptWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.search_add_windown_layout, null, false);
        view.findViewById(R.id.textView1).setVisibility(View.GONE);
        view.findViewById(R.id.relayout4).setVisibility(View.GONE);
        view.findViewById(R.id.textView4).setVisibility(View.GONE);
        view.findViewById(R.id.textView3).setVisibility(View.GONE);
        // Because this later call wins, textView1 ends up visible, while relayout4, textView4 and
        // textView3 stay hidden.
        view.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
        view.findViewById(R.id.relayout2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens group creation with 0 as its second argument, then closes the menu.
                CreateGroupActivity.actionLuanch(MyFriendActivity.this, 0);
                mPopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.relayout3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the camera permission already granted, the scanner opens with request code
                // 0xc9. Otherwise only the permission request runs, and the scanner is not opened
                // by this tap.
                if (AndPermission.hasPermission(MyFriendActivity.this, Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(MyFriendActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, 0xc9);
                } else {
                    reqCameraPermission();
                }
            }
        });
        view.findViewById(R.id.relayout4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchOrgActivity.actionLuanch(MyFriendActivity.this);
                mPopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.relayout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFriendActivity.jump(MyFriendActivity.this);
            }
        });
        // Wraps the inflated view, and the layout mode lets the window size itself to its content.
        mPopupWindow = new PopupWindow(view);
        mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with an outside-touchable window lets a touch outside the
        // popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        // The popup is not focusable, so key input such as the back key stays with the activity
        // while it is open.
        mPopupWindow.setFocusable(false);
    }

    /**
     * 申请摄像头
     */
    private void reqCameraPermission() {
        // Asks for CAMERA under REQ_CODE_PERMISSION_CAMERA. When the library signals that a
        // rationale is needed, its rationale dialog is shown to the user.
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CAMERA)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(MyFriendActivity.this, rationale).show();
                    }
                })
                .send();
    }
}
