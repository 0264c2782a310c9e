/*
 * Declares an empty public class with no fields or methods.
 */
package com.dravivan.sdklib.module.common.local;

public class UserNoticeManager {
}
