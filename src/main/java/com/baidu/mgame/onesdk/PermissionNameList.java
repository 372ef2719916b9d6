/*
 * Supplies the two permission groups requested before initialization, each as a new one-element
 * array on every call.
 */
package com.baidu.mgame.onesdk;

import android.Manifest;

/**
 * OneSDK 初始化前申请的运行时权限
 */
public class PermissionNameList {
	/**
	 * 必要权限：未授予时无法继续初始化
	 */
	public static String[] getMustList() {
		return new String[]{Manifest.permission.READ_PHONE_STATE};
	}

	/**
	 * 普通权限：一并申请，拒绝后不影响初始化
	 */
	public static String[] getNormalList() {
		return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
	}
}
