package com.dravivan.commonlibs.permission;

import java.util.List;

/**
 * 权限请求结果
 */
public interface PermissionListener {

    /** 全部得到 */
    void onSucceed(int requestCode, List<String> grantPermissions);

    /** 有被拒绝的 */
    void onFailed(int requestCode, List<String> deniedPermissions);
}
