/*
 * Static helpers for the floating-window permission. One generic check covers all API levels, two
 * content-provider lookups form a fallback chain, and one method opens a settings screen. The
 * generic check picks its approach by API level: reflection below 23, Settings.canDrawOverlays for
 * 23 to 25, and AppOpsManager from 26. The provider lookups read this package's row, where a mode
 * of 0 means allowed. None of the helpers hold state, so they can be called in any order.
 */
package com.lornelia.cloud.app.queuefloating;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @Interface: com.lornelia.cloud.app.queuefloating.QueueFloatingUtils.class
 */
public class QueueFloatingUtils {

	/**
	 * 检查是否拥有悬浮窗权限
	 *
	 * @param context context
	 * @return 有权限返回true, 反之false
	 */
	public static boolean isOverlayPermissionGranted(Context context) {
		// A null context, or an API level below 19, is reported as granted.
		if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			boolean result = false;

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {// android23以下
				// AppOpsManager is reached through reflection here. Any failure along the way
				// leaves result false.
				try {
					Class clazz = Class.forName("android.content.Context");
					Field field = clazz.getDeclaredField("APP_OPS_SERVICE");
					field.setAccessible(true);
					Object object = field.get(clazz);
					if (object instanceof String) {
						String serviceName = (String) object;
						Method method = clazz.getMethod("getSystemService", String.class);
						Object resultObject = method.invoke(context, serviceName);
						Class cl = Class.forName("android.app.AppOpsManager");
						Field fieldF = cl.getDeclaredField("MODE_ALLOWED");
						fieldF.setAccessible(true);
						Method method1 = cl.getMethod("checkOp", int.class, int.class, String.class);
						Object result1 = method1.invoke(resultObject, 24, Binder.getCallingUid(), context.getPackageName());
						// Granted only when checkOp returns the value read from MODE_ALLOWED.
						result = (int) result1 == fieldF.getInt(cl);
					}
				} catch (Exception ignore){

				}
			} else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {// android23及以上
				result = Settings.canDrawOverlays(context);
			} else {// android26及以上
				AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
				if (appOpsManager == null) {
					return false;
				}
				// checkOpNoThrow returns a mode instead of throwing. Any mode other than
				// MODE_ALLOWED, such as ignored or default, counts as not granted.
				int status = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), context.getPackageName());
				return status == AppOpsManager.MODE_ALLOWED;
			}

			return result;
		}

		return true;
	}

	/**
	 * Queries the first provider for this package's row. A row with mode 0 grants, while a row
	 * with another mode, or a failed read, denies. No row or no cursor falls back to
	 * isVivoFloatAllowed.
	 */
	public static boolean isIqooFloatAllowed(Context context) {
		boolean granted = false;
		if (context != null) {
			String packageName = context.getPackageName();
			Uri uri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp");
			String selection = "pkgname = ? ";
			String[] selectionArgs = new String[]{packageName};
			Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
			if (cursor != null) {
				cursor.getColumnNames();
				if (cursor.moveToFirst()) {
					int currentMode = -1;
					try {
						currentMode = cursor.getInt(cursor.getColumnIndex("current1mode"));
					} catch (Exception ex) {
						isVivoFloatAllowed(context);
					} finally {
						// The cursor is closed on both the success and the failure path before
						// granted is computed.
						cursor.close();
					}
					granted = currentMode == 0;
				}else{
					cursor.close();
					granted = isVivoFloatAllowed(context);
				}
			}else{
				granted = isVivoFloatAllowed(context);
			}
		}
		return granted;
	}

	/**
	 * Same lookup against the second provider, reading the currentmode column. No row or no cursor
	 * gives false.
	 */
	private static boolean isVivoFloatAllowed(Context context) {
		boolean granted = false;
		String packageName = context.getPackageName();
		Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/float_window_apps");
		String selection = "pkgname = ?";
		String[] selectionArgs = new String[]{packageName};
		Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int currentMode = cursor.getInt(cursor.getColumnIndex("currentmode"));
				cursor.close();
				granted = currentMode == 0;
			}else{
				cursor.close();
			}
		}
		return granted;
	}

	/**
	 * Opens the launch intent of the security package looked up here when it exists and the API
	 * level is at most 23. Otherwise it opens this app's details page in system settings.
	 */
	public static void openFloatSettings(Context context) {
		Intent appStartIntent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
		if (appStartIntent != null && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {// android23及以下
			context.startActivity(appStartIntent);
		} else {
			Intent intent = new Intent();
			// NEW_TASK lets the settings screen start from a non-activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				Uri uri = Uri.fromParts("package", context.getPackageName(), null);
				intent.setData(uri);
			} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
				intent.setAction(Intent.ACTION_VIEW);
				intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
				intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
			}

			// A missing settings activity is ignored instead of failing the caller.
			try {
				context.startActivity(intent);
			} catch (Exception ignore) {

			}
		}
	}
}
