// Stand-in for Xiaomi push's ErrorCode (com.xiaomi.mipush.sdk): the success code only.
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final long SUCCESS = 0;
}
