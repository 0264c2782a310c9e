/*
 * Requests run through Request. send checks which permissions are missing and, if the system says
 * a rationale is due, shows one through the RationaleListener; otherwise it calls the framework
 * request on the Fragment or Activity. When nothing is missing, or when the rationale is
 * cancelled, Request builds the grant results itself and calls the page's
 * onRequestPermissionsResult directly. The static onRequestPermissionsResult overloads split
 * results into granted and denied lists and route them either to annotated methods by reflection
 * or to a PermissionListener.
 */
package com.dravivan.commonlibs.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @brief 运行时权限
 * @details with(页面).requestCode(码).permission(...).rationale(...).send() 请求; 结果都回到页面的
 * onRequestPermissionsResult(已全有时也是), 页面再交给 onRequestPermissionsResult(页面, ...) 按
 * {@link PermissionYes}/{@link PermissionNo} 标注的方法分发, 或交给 {@link PermissionListener}。
 */
public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity, null);
    }

    public static Request with(Fragment fragment) {
        // Uses the fragment's host activity for checks and calls, so the fragment must be attached
        // when this is called.
        return new Request(fragment.getActivity(), fragment);
    }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** 有被拒绝且系统不再给说明机会(用户选了不再询问)的权限时为true */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAlwaysDeniedPermission(Fragment fragment, List<String> deniedPermissions) {
        return hasAlwaysDeniedPermission(fragment.getActivity(), deniedPermissions);
    }

    public static RationaleDialog rationaleDialog(Context context, Rationale rationale) {
        return new RationaleDialog(context, rationale);
    }

    public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) {
        return new SettingDialog(activity, requestCode);
    }

    public static SettingDialog defaultSettingDialog(Fragment fragment, int requestCode) {
        return defaultSettingDialog(fragment.getActivity(), requestCode);
    }

    /** 按请求码分发给 target 上标注的方法 */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        split(permissions, grantResults, granted, denied);
        // The result is all or nothing. A single denial sends only the denied list to the
        // PermissionNo method, and the permissions granted in that batch are not reported.
        if (denied.isEmpty()) {
            invoke(target, PermissionYes.class, requestCode, granted);
        } else {
            invoke(target, PermissionNo.class, requestCode, denied);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        split(permissions, grantResults, granted, denied);
        if (denied.isEmpty()) {
            listener.onSucceed(requestCode, granted);
        } else {
            listener.onFailed(requestCode, denied);
        }
    }

    private static void split(String[] permissions, int[] grantResults, List<String> granted, List<String> denied) {
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching grant result counts as denied. Example: permissions
            // [A, B] with results [GRANTED] give granted [A] and denied [B].
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode, List<String> permissions) {
        // Walks from the runtime class up through its superclasses, stopping before Object. This
        // finds annotated methods declared on a base page, including private ones through
        // getDeclaredMethods.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(type);
                // -1 stands for a method with no annotation, and that case is skipped by the null
                // test whatever the request code.
                int code = annotation instanceof PermissionYes ? ((PermissionYes) annotation).value()
                        : annotation instanceof PermissionNo ? ((PermissionNo) annotation).value() : -1;
                if (annotation == null || code != requestCode) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    // A method that declares parameters receives the permission list as its only
                    // argument.
                    if (method.getParameterTypes().length == 0) {
                        method.invoke(target);
                    } else {
                        method.invoke(target, permissions);
                    }
                } catch (IllegalAccessException e) {
                    // Reflection failures are wrapped as unchecked. An exception thrown by the
                    // annotated method is rethrown as is when it is unchecked and wrapped
                    // otherwise.
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
                }
                // Only the first matching method is called, and the subclass is searched before
                // its superclasses.
                return;
            }
        }
    }

    /** 一次权限请求 */
    public static class Request implements Rationale {
        /**
         * The activity is used for every permission check; when mFragment is set, it takes over
         * both the framework request and the result callback.
         */
        private final Activity mActivity;
        private final Fragment mFragment;
        private int mRequestCode;
        /**
         * Empty by default, so calling send without permission() at once delivers an empty result,
         * which routes to PermissionYes.
         */
        private String[] mPermissions = new String[0];
        private RationaleListener mRationaleListener;

        Request(Activity activity, Fragment fragment) {
            mActivity = activity;
            mFragment = fragment;
        }

        public Request requestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public Request rationale(RationaleListener listener) {
            mRationaleListener = listener;
            return this;
        }

        public void send() {
            List<String> denied = new ArrayList<>();
            boolean rationale = false;
            for (String permission : mPermissions) {
                if (!hasPermission(mActivity, permission)) {
                    denied.add(permission);
                    // Becomes true if any missing permission is due a rationale; one such
                    // permission is enough to show the rationale for the whole batch.
                    rationale |= ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
                }
            }
            if (denied.isEmpty()) {
                // Nothing is missing, so the system dialog is skipped and every permission is
                // reported as granted through the page's own callback.
                deliver(PackageManager.PERMISSION_GRANTED);
            } else if (rationale && mRationaleListener != null) {
                // Passes itself as the Rationale, so the listener later calls resume or cancel on
                // this same request.
                mRationaleListener.showRequestPermissionRationale(mRequestCode, this);
            } else {
                resume();
            }
        }

        @Override
        public void resume() {
            if (mFragment != null) {
                // Asks again for the full list, including permissions that are already granted.
                mFragment.requestPermissions(mPermissions, mRequestCode);
            } else {
                ActivityCompat.requestPermissions(mActivity, mPermissions, mRequestCode);
            }
        }

        @Override
        public void cancel() {
            int[] results = new int[mPermissions.length];
            for (int i = 0; i < mPermissions.length; i++) {
                // Reports the current state of each permission rather than a blanket denial, so
                // permissions already granted still show as granted.
                results[i] = hasPermission(mActivity, mPermissions[i])
                        ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            dispatch(results);
        }

        private void deliver(int result) {
            int[] results = new int[mPermissions.length];
            Arrays.fill(results, result);
            dispatch(results);
        }

        private void dispatch(int[] results) {
            if (mFragment != null) {
                // Calls the page's callback directly, outside the framework flow, with the same
                // request code and permission array.
                mFragment.onRequestPermissionsResult(mRequestCode, mPermissions, results);
            } else {
                mActivity.onRequestPermissionsResult(mRequestCode, mPermissions, results);
            }
        }
    }
}
