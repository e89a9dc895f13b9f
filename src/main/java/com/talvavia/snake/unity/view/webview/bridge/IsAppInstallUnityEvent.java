/*
 * Answers whether any installed activity can open the given scheme URI. A VIEW intent for it is
 * matched against PackageManager with MATCH_DEFAULT_ONLY, and the result becomes a success or a
 * 501 failure.
 */
package com.talvavia.snake.unity.view.webview.bridge;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.unity.ipc.dispatcher.IOnUnityIPCEvent;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import java.util.List;

/**
 * Description: 检测是否安装apk插件
 */
public class IsAppInstallUnityEvent implements IOnUnityIPCEvent {
	@Override
	public void onUnityIPCEvent(UnityIPCMsg unityIPCMsg) {
		boolean isInstalled = false;
		try {
			JsonObject jsonObject = unityIPCMsg.getReqData();
			// A missing body, missing scheme key or empty scheme leaves isInstalled false.
			if (jsonObject != null && jsonObject.has("scheme")) {
				String scheme = jsonObject.get("scheme").getAsString();
				if (!TextUtils.isEmpty(scheme)) {
					Uri uri = Uri.parse(scheme);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					PackageManager packageManager = UtilConfig.getApplication().getPackageManager();
					List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
					isInstalled = !resolveInfos.isEmpty();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// The finally block sends exactly one reply in every case, so a thrown error is
			// reported as not installed.
			if (isInstalled) {
				unityIPCMsg.sendSuccessRspData("");
			} else {
				unityIPCMsg.sendFailedRspData(501, "");
			}
		}
	}
}
