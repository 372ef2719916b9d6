/*
 * Handles runtime permissions through one shared instance. getInstance stores the activity,
 * checkPermission stores both lists and reports whether all are granted, and requestPermission
 * asks for every missing one under REQUEST_CODE. The activity must forward
 * onRequestPermissionsResult and onActivityResult. Each then rechecks only the required list: it
 * notifies the listener when the list is complete, or shows a non-cancelable dialog that opens the
 * app settings page under SETTINGS_CODE. The static methods read the activity and lists stored by
 * getInstance and checkPermission, so those calls come first.
 */
package com.baidu.mgame.onesdk.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查必要权限和普通权限，缺少时用自己的请求码一并申请；
 * 必要权限全部授予后通知继续初始化，否则引导用户去设置页开启，返回后再检查
 */
public class PermissionUtils {
	private static final int REQUEST_CODE = 1024;
	private static final int SETTINGS_CODE = 1025;
	private static PermissionUtils mInstance;
	private Activity activity;
	private String[] mustList;
	private String[] normalList;
	private OnRequestResultNotifyListener listener;

	public interface OnRequestResultNotifyListener {
		void notifySuccess();
	}

	public static synchronized PermissionUtils getInstance(Activity activity) {
		if (mInstance == null) {
			mInstance = new PermissionUtils();
		}
		// Replaced on every call, so checks, requests and the dialog use the most recent caller's
		// activity.
		mInstance.activity = activity;
		return mInstance;
	}

	/**
	 * @return 必要权限和普通权限都已授予时返回true
	 */
	public static boolean checkPermission(String[] must, String[] normal) {
		mInstance.mustList = must;
		mInstance.normalList = normal;
		// Normal permissions count here, but after the request only the must list decides success.
		return lacking(must).isEmpty() && lacking(normal).isEmpty();
	}

	public static void requestPermission() {
		List<String> permissions = lacking(mInstance.mustList);
		permissions.addAll(lacking(mInstance.normalList));
		mInstance.activity.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			OnRequestResultNotifyListener listener) {
		//只处理自己发起的申请
		if (requestCode != REQUEST_CODE) {
			return;
		}
		// Kept on the instance so the recheck after returning from settings, which gets no
		// listener argument, can still notify it.
		mInstance.listener = listener;
		checkMust();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		//从设置页返回后再检查一次
		if (requestCode == SETTINGS_CODE) {
			checkMust();
		}
	}

	private static void checkMust() {
		// Denied normal permissions do not block success, e.g. all must granted and one normal
		// denied still calls notifySuccess.
		if (lacking(mInstance.mustList).isEmpty()) {
			mInstance.listener.notifySuccess();
			return;
		}
		final Activity activity = mInstance.activity;
		new AlertDialog.Builder(activity)
				.setTitle("权限申请")
				.setMessage("缺少游戏运行所需的必要权限，请前往设置开启后返回游戏")
				.setCancelable(false)
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null));
						// The return arrives in onActivityResult with SETTINGS_CODE and runs
						// checkMust again, so the dialog reappears until every required permission
						// is granted.
						activity.startActivityForResult(intent, SETTINGS_CODE);
					}
				}).show();
	}

	/**
	 * Builds a new mutable list of permissions the current activity lacks; requestPermission
	 * appends to it, and an empty array gives an empty list.
	 */
	private static List<String> lacking(String[] permissions) {
		List<String> result = new ArrayList<String>();
		for (String permission : permissions) {
			if (mInstance.activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				result.add(permission);
			}
		}
		return result;
	}
}
