/*
 * Kept at runtime for AndPermission's reflective lookup. It is also chosen when the request asked
 * for no permissions at all, since nothing was denied.
 */
package com.dravivan.commonlibs.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在页面的方法上: 请求码为 value 的权限全部得到时调用, 参数为 List&lt;String&gt; 得到的权限
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionYes {
    int value();
}
