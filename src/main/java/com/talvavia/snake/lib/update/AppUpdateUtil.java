/*
 * Fetches update info through a pluggable service and decides whether a forced update must block
 * the app. It also downloads, verifies and installs the new APK. Downloads use the system
 * DownloadManager when the URL starts with "http" and the download provider is enabled, and
 * DownloadUtil otherwise. Both paths end by hashing the file with QiniuEtagUtil against
 * mUpdateInfo.qiniu_file_hash, then notifying downloadSuccessCallback and launching the installer.
 * DownloadManager completion arrives through DownloadReceiver, which must be registered on an
 * Activity and matches on downloadId. One instance is shared process-wide: initUpdateUtil sets the
 * configured one, and getInstance falls back to a default with no services.
 */
package com.talvavia.snake.lib.update;

import com.talvavia.snake.R;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.talvavia.snake.lib.update.model.UpdateInfo;
import com.talvavia.snake.lib.update.service.DownloadPathService;
import com.talvavia.snake.lib.update.service.UpdateInfoService;
import com.talvavia.snake.lib.util.framework.DownloadUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;

import java.io.File;

public class AppUpdateUtil {

	/**
	 * Used whenever no DownloadPathService is set; computed once at class load from the public
	 * Downloads directory.
	 */
	public static String DefaultDownloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/snake/download/snake.apk";   // 下载的安装包路径
	/**
	 * Set only by initUpdateUtil; once it is non-null, getInstance always returns it.
	 */
	public static AppUpdateUtil instance = null;
	/**
	 * Lazily created fallback with no services, so getUpdateInfo on it always fails with
	 * up_update_error.
	 */
	public static AppUpdateUtil defaultInstance = null;

	private Context context;
	/**
	 * Replaced on each successful fetch; download_url and qiniu_file_hash are read from here, so
	 * they reflect the most recent successful fetch.
	 */
	private UpdateInfo mUpdateInfo = new UpdateInfo();  //更新信息
	private DownloadPathService downloadPathService; //安装包存储路径，为空时使用 DefaultDownloadPath
	private DownloadSuccessCallback downloadSuccessCallback; // 下载完成后的回调
	private UpdateInfoService updateInfoService; // 判断更新获取更新信息的服务
	/**
	 * Id returned by DownloadManager.enqueue, and -1 until a request is queued; queryDownload and
	 * DownloadReceiver compare against it, so only the latest request counts.
	 */
	private long downloadId = -1;
	/**
	 * A single receiver object, so registerReceiver and unRegisterReceiver act on the same
	 * instance.
	 */
	private DownloadReceiver downloadReceiver = new DownloadReceiver();
	/**
	 * checkInstallApk clears this only after launching the installer, so a valid file is offered
	 * once each time the flag is set.
	 */
	private boolean needInstallApk = false;

	/**
	 * True only while the DownloadUtil fallback is running; DownloadManager progress is tracked
	 * through downloadId instead.
	 */
	private boolean isHttpDownloading = false;

	public AppUpdateUtil(Context context) {
		this.context = context;
	}

	/**
	 * Prefers the configured instance. The default is created once with the first caller's context
	 * and is ignored once initUpdateUtil has run.
	 */
	public static AppUpdateUtil getInstance(Context context) {
		if (instance != null) {
			return instance;
		}
		if (defaultInstance == null) {
			defaultInstance = new AppUpdateUtil(context);
		}
		return defaultInstance;
	}

	/**
	 * 如果需要更新下载安装包，需要初始化该工具类
	 */
	public static void initUpdateUtil(
			Context context,
			DownloadPathService downloadPathService,
			UpdateInfoService updateInfoService
	) {
		// Later calls are ignored, so the first context and services stay in effect.
		if (instance != null) {
			return;
		}
		instance = new AppUpdateUtil(context);
		instance.setDownloadPathService(downloadPathService);
		instance.setUpdateInfoService(updateInfoService);
	}

	/**
	 * 系统下载管理器是否可用（未被禁用）
	 */
	private boolean isDownloadManagerAvailable() {
		// Any of the three disabled states of the system download provider package means
		// unavailable; default and enabled states pass. Any exception, such as the package being
		// absent, also yields false.
		try {
			int enabledSetting = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
			if (enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
				return false;
			}
			enabledSetting = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
			if (enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
				return false;
			}
			enabledSetting = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
			if (enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}


	public void getUpdateInfo(final UpdateInfoCallback callback) {
		// Without a service the callback fails at once with up_update_error, and mUpdateInfo is
		// left unchanged.
		if (updateInfoService == null) {
			if (callback != null) {
				callback.onFail(context.getString(R.string.up_update_error));
			}
			return;
		}
		System.currentTimeMillis();
		updateInfoService.getUpdateInfo(new UpdateInfoService.Callback() {
			@Override
			public void onSuccess(UpdateInfo updateInfo) {
				// Stored before the caller is notified, so the caller can read it back through
				// getUpdateInfo(); on failure the previous value is kept.
				mUpdateInfo = updateInfo;
				if (callback != null) {
					callback.onSuccess(updateInfo);
				}
			}

			@Override
			public void onFail(String msg) {
				if (callback != null) {
					callback.onFail(msg);
				}
			}
		});
	}

	public UpdateInfo getUpdateInfo() {
		return mUpdateInfo;
	}

	/**
	 * 检查是否需要强更
	 */
	public boolean checkUpdateAndReturn() {
		// A null info is treated as blocking: the user is told to restart, and true tells the
		// caller to stop.
		if (mUpdateInfo == null) {
			ToastUtil.show(context.getString(R.string.up_data_error_restart_client));
			return true;
		}
		// Only a needed and forced update opens UpdateDialogActivity with type 1; NEW_TASK is
		// required because context is not necessarily an Activity.
		if (mUpdateInfo.need_update && mUpdateInfo.isForceUpdate()) {
			Intent intent = new Intent(context, UpdateDialogActivity.class);
			intent.putExtra(UpdateDialogActivity.KEY_TYPE, 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
		return false;
	}

	/**
	 * 下载安装包或安装新版本
	 */
	public void downloadApk() {
		// Runs on a worker thread because hashing the local file is file I/O. A matching APK
		// already on disk is installed directly; otherwise the stale file is deleted and a fresh
		// download with notification starts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isLocalFileValid()) {
					installApk();
				} else {
					ToastUtil.show(context.getString(R.string.up_downloading));
					// Removes the mismatched file so the new download writes to an empty
					// destination.
					clearApk();
					downloadApk(mUpdateInfo.download_url.trim(), true);
				}
			}
		}).start();

	}

	public void setNeedInstallApk(boolean need) {
		this.needInstallApk = need;
	}


	/**
	 * 在子线程检测是否需要安装新版本，需要时安装。
	 */
	public void checkInstallApk() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Installs only when the flag is set and the hash matches; a mismatch leaves the
				// flag set for a later call.
				if (needInstallApk && isLocalFileValid()) {
					installApk();
					needInstallApk = false;
				}
			}
		}).start();
	}


	public void installApk() {
		installApk(context, getDownloadPath());
	}


	/**
	 * 本地安装包的七牛哈希与更新信息一致时才有效。
	 * @return 下载文件是否可以安装
	 */
	public boolean isLocalFileValid() {
		String path = getLocalValidFile();
		return !TextUtils.isEmpty(path);
	}

	public String getLocalValidFile() {
		// Returns the path only if the file exists and QiniuEtagUtil.file gives a hash equal to
		// mUpdateInfo.qiniu_file_hash; a missing file, a mismatch or any hashing exception gives
		// null.
		String downloadPath = getDownloadPath();
		File temp_file = new File(downloadPath);
		if (!temp_file.exists()) {
			return null;
		}
		try {
			String local_hash = QiniuEtagUtil.file(temp_file);
			Log.i("111", "isLocalFileValid: local_hash = " + local_hash);
			// A null expected hash just fails the match; a null local hash throws and is caught
			// below.
			if (local_hash.equals(mUpdateInfo.qiniu_file_hash)) {
				return downloadPath;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	private String getDownloadPath() {
		// Evaluated on every call, so the same path is used for download, validation and install
		// only if the service keeps returning it.
		return downloadPathService == null ? DefaultDownloadPath : downloadPathService.getDownloadPath();
	}

	private void clearApk() {
		File file = new File(getDownloadPath());
		if (file.exists()) {
			file.delete();
		}
	}


	private void downloadApk(String url, boolean showNotification) {
		isHttpDownloading = false;
		// Falls back to DownloadUtil when the URL lacks an "http" prefix or the download provider
		// is disabled; the flag is reset first so an earlier run cannot leave it set.
		if (!(url.startsWith("http") || url.startsWith("https")) || !isDownloadManagerAvailable()) {
			isHttpDownloading = true;
			DownloadUtil.downloadFileAsync(url, getDownloadPath(), new DownloadUtil.EmptyDownloadCallback() {

				@Override
				public void onFailed() {
					isHttpDownloading = false;
					ToastUtil.show(context.getString(R.string.up_download_error));
					if (downloadSuccessCallback != null) {
						downloadSuccessCallback.onFail();
					}
				}

				@Override
				public void onSuccess() {
					isHttpDownloading = false;
					// The hash check runs before posting; only callbacks and the installer run
					// inside the Runnable posted through MainHandlerUtil.
					final boolean result = isLocalFileValid();
					MainHandlerUtil.post(new Runnable() {
						@Override
						public void run() {
							if (result) {
								if (downloadSuccessCallback != null) {
									downloadSuccessCallback.onSuccess();
								}
								// The caller is told of success before installApk, so it learns of
								// the download even if the installer fails to start.
								installApk();
							} else {
								ToastUtil.show(context.getString(R.string.up_download_error));
								if (downloadSuccessCallback != null) {
									downloadSuccessCallback.onFail();
								}
							}
						}
					});
				}
			});

		} else {
			try {
				// Enqueue returns at once; completion is handled later by DownloadReceiver, which
				// reacts only if it has been registered.
				DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
				if (showNotification) {
					// Keeps the notification shown while running and after completion; without the
					// flag the Request default applies.
					req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				}
				// 保存到安装包下载路径
				req.setDestinationUri(Uri.fromFile(new File(getDownloadPath())));
				// Stored so the completion broadcast and queryDownload can recognise this
				// download; a newer enqueue replaces the old id.
				downloadId = downloadManager.enqueue(req);

			} catch (Exception e) {
				e.printStackTrace();
				// Enqueue failures get the same toast and onFail as the fallback path, delivered
				// through MainHandlerUtil.
				MainHandlerUtil.post(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(context.getString(R.string.up_download_error));
						if (downloadSuccessCallback != null) {
							downloadSuccessCallback.onFail();
						}
					}
				});
			}
		}
	}

	public boolean isDownloading() {
		// True if a RUNNING DownloadManager entry has our downloadId, or a DownloadUtil transfer
		// is active.
		boolean queryDownload = queryDownload();
		Log.i("111", "isDownloading = " + queryDownload + "  isHttpDownloading = " + isHttpDownloading);
		return queryDownload || isHttpDownloading;
	}

	private boolean queryDownload() {
		Cursor c = null;
		try {
			DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query();
			// Only running entries are listed, so pending or paused downloads with our id do not
			// count as downloading.
			query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
			c = downloadManager.query(query);
			int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_ID);
			while (c.moveToNext()) {
				int id = c.getInt(columnIndex);
				Log.i("111", "queryDownload: id = " + id + "  downloadId = " + downloadId);
				if (id == downloadId) {
					return true;
				}
			}
		} catch (Exception e) {

		} finally {
			// Any query error yields false, and closing in finally also releases the cursor on the
			// early return from the loop.
			if (c != null) {
				c.close();
			}
		}
		return false;
	}


	/**
	 * Receives DOWNLOAD_COMPLETE for every download and ignores ids other than downloadId; success
	 * is decided by the hash check, not by the broadcast.
	 */
	class DownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			Log.i("999", "------>completeDownloadId=" + completeDownloadId + " downloadId=" + downloadId);
			if (completeDownloadId == downloadId) {//当前的下载完成
				// onReceive runs on the main thread, so hashing moves to a worker thread and the
				// result comes back through MainHandlerUtil.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final boolean result = isLocalFileValid();
						MainHandlerUtil.post(new Runnable() {
							@Override
							public void run() {
								if (result) {
									if (downloadSuccessCallback != null) {
										downloadSuccessCallback.onSuccess();
									}
									installApk();
								} else {
									// Unlike the fallback path, a hash mismatch here shows no
									// toast.
									if (downloadSuccessCallback != null) {
										downloadSuccessCallback.onFail();
									}
								}
							}
						});
					}
				}).start();
			}
		}
	}

	public void registerReceiver(Activity activity) {
		try {
			// Needed before the DownloadManager path can report completion; registration errors
			// are swallowed.
			activity.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		} catch (Throwable e) {

		}
	}

	public void unRegisterReceiver(Activity activity) {
		try {
			// Unregistering a receiver that was never registered throws IllegalArgumentException,
			// which is swallowed here.
			activity.unregisterReceiver(downloadReceiver);
		} catch (Throwable e) {

		}
	}

	public void setDownloadPathService(DownloadPathService downloadPathService) {
		this.downloadPathService = downloadPathService;
	}

	public void setUpdateInfoService(UpdateInfoService updateInfoService) {
		this.updateInfoService = updateInfoService;
	}

	public void setDownloadSuccessCallback(DownloadSuccessCallback download) {
		// Only one callback is held; a new one replaces the previous.
		downloadSuccessCallback = download;
	}

	public void unRegisterDownloadSuccessCallback() {
		// Clear this when its owner goes away so late download results are not delivered to it.
		downloadSuccessCallback = null;
	}

	/**
	 * Starts the system installer for apkPath with ACTION_VIEW. From Android N on it uses a
	 * content URI from the FileProvider authority "<package>.provider" and grants read permission,
	 * because file URIs cannot be shared there; older versions pass a file URI. Any error, such as
	 * the file lying outside the provider's paths, is shown as a toast of its message.
	 */
	public static void installApk(Context context, String apkPath) {
		Log.i("AppUpdateUtil", "installApk: ");
		try {
			Intent install = new Intent();
			install.setAction(Intent.ACTION_VIEW);
			File apkFile = new File(apkPath);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				install.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkFile), "application/vnd.android.package-archive");
			} else {
				install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			}
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(install);
		} catch (Throwable e) {
			ToastUtil.show(e.getMessage());
		}
		Log.i("installApk", "AppUpdateUtil  installApk silence: " + apkPath);
	}


	/**
	 * Results from DownloadManager and a successful fallback are posted through MainHandlerUtil;
	 * the fallback's onFailed calls onFail directly from DownloadUtil's callback.
	 */
	public interface DownloadSuccessCallback {
		void onSuccess();

		void onFail();
	}

	public interface UpdateInfoCallback {
		void onSuccess(UpdateInfo info);

		void onFail(String message);
	}
}
