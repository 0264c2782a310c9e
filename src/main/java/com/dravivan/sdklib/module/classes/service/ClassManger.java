/*
 * Supplies the class-module service by returning the ClassService singleton.
 */
package com.dravivan.sdklib.module.classes.service;

import com.dravivan.sdklib.yueyunsdk.classes.IClassService;

public class ClassManger {
	public static IClassService getService() {
		return ClassService.getInstance();
	}
}
