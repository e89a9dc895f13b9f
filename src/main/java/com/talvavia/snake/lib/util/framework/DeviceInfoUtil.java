/*
 * Queries device facts through Android system APIs: display metrics, system memory information,
 * and the total and free size of internal and external storage. Each getter catches exceptions,
 * logs them under TAG and returns null. The storage getters return a boxed Long so that null can
 * mean an error or, for external storage, that isExternalStorageMounted() returned false.
 */
package com.talvavia.snake.lib.util.framework;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;

public class DeviceInfoUtil {
	public static final String TAG = "DeviceInfoUtil";

	public static DisplayMetrics getDisplayMetrics(Context pContext) {
		try {
			return pContext.getResources().getDisplayMetrics();
		} catch (Exception e) {
			Log.e(TAG, "Error getting DisplayMetrics.", e);
			return null;
		}
	}

	public static ActivityManager.MemoryInfo getMemInfo(Context pContext) {
		try {
			ActivityManager lActivityManager = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo lMemoryInfo = new ActivityManager.MemoryInfo();
			// getMemoryInfo fills in the object passed to it rather than returning a new one,
			// which is why the object is created first.
			lActivityManager.getMemoryInfo(lMemoryInfo);
			return lMemoryInfo;
		} catch (Exception e) {
			Log.e(TAG, "Error getting MemoryInfo.", e);
			return null;
		}
	}

	public static Long getTotalExternalStorage() {
		try {
			if (isExternalStorageMounted()) {
				File lExternalDir = Environment.getExternalStorageDirectory();
				StatFs lStatFs = new StatFs(lExternalDir.getPath());
				// getBlockSize returns an int, but assigning it to a long makes the product below
				// a long multiplication; 4096-byte blocks times 1,000,000 blocks gives
				// 4,096,000,000, which would not fit in an int.
				long lBlockSize = lStatFs.getBlockSize();
				long lAvailableBlocks = lStatFs.getBlockCount();
				return lBlockSize * lAvailableBlocks;
			}
		} catch (Exception e) {
			Log.e(TAG, "Error getting columnCount external storage amount.", e);
		}
		return null;
	}


	public static Long getTotalInternalStorage() {
		try {
			StatFs lStatFs = new StatFs(Environment.getDataDirectory().getPath());
			long lBlockSize = lStatFs.getBlockSize();
			long lAvailableBlocks = lStatFs.getBlockCount();
			return lBlockSize * lAvailableBlocks;
		} catch (Exception e) {
			Log.e(TAG, "Error getting columnCount internal storage amount.", e);
		}
		return null;
	}

	public static Long getUnusedExternalStorage() {
		try {
			if (isExternalStorageMounted()) {
				File lExternalDir = Environment.getExternalStorageDirectory();
				StatFs lStatFs = new StatFs(lExternalDir.getPath());
				long lBlockSize = lStatFs.getBlockSize();
				// Unlike the totals, this counts only the blocks available to the app
				// (getAvailableBlocks), so the result never exceeds the matching total.
				long lAvailableBlocks = lStatFs.getAvailableBlocks();
				return lBlockSize * lAvailableBlocks;
			}
		} catch (Exception e) {
			Log.e(TAG, "Error getting unused external storage amount.", e);
		}
		return null;
	}

	public static Long getUnusedInternalStorage() {
		try {
			StatFs lStatFs = new StatFs(Environment.getDataDirectory().getPath());
			long lBlockSize = lStatFs.getBlockSize();
			long lAvailableBlocks = lStatFs.getAvailableBlocks();
			return lBlockSize * lAvailableBlocks;
		} catch (Exception e) {
			Log.e(TAG, "Error getting unused internal storage amount.", e);
		}
		return null;
	}

	//是否存在SD卡 true:存在
	public static boolean isExternalStorageMounted() {
		final String lState = Environment.getExternalStorageState();
		// Emulated storage counts as not mounted here, so on a device whose primary external
		// storage is emulated the external storage getters return null.
		return lState.equals(Environment.MEDIA_MOUNTED) && !Environment.isExternalStorageEmulated();
	}
}
