/*
 * Callback receiving the request code and a Rationale to show.
 */
package com.dravivan.commonlibs.permission;

/**
 * 需要向用户说明为何要权限时调用
 */
public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
