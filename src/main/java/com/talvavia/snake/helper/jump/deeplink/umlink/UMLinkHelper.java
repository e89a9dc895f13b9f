/*
 * Routes MobclickLink deep links into the app. On the first run after install, it asks the SDK for
 * the install-time link through RxSchedulers.runIO with a 2000 ms delay, and clears the
 * first-install flag once onInstall arrives. On later runs it passes the launching intent's data
 * Uri straight to the SDK. Either way, the onLink callback reads the jump parameter and posts it
 * as a sticky DeepLinkJumpEvent on the default EventBus.
 */
package com.talvavia.snake.helper.jump.deeplink.umlink;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;
import com.talvavia.snake.helper.jump.deeplink.DeepLinkJumpEvent;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.PrefUtil;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class UMLinkHelper {

	private static final String JUMP = "jump";

	private static final String TAG = "ULinkHelper";

	public static void handleUMLinkURI(Activity activity) {
		// The default of true makes a missing preference count as a first install.
		if (PrefUtil.getInstance().getBoolean("KEY_IS_FIRST_INSTALL", true)) {
			getInstallParams(activity);
		} else {
			Uri uri = activity.getIntent().getData();
			handleUMLinkURI(activity, uri);
		}
	}

	private static void handleUMLinkURI(Activity activity, Uri uri) {
		MobclickLink.handleUMLinkURI(activity, uri, new UMLinkListenerImpl() {

			@Override
			public void onLink(String path, HashMap<String, String> paramsMap) {
				super.onLink(path, paramsMap);
				if (!paramsMap.isEmpty()) {
					String jumpUrl = paramsMap.get(JUMP);
					if (!TextUtils.isEmpty(jumpUrl)) {
						LogUtils.i(TAG, "jump url : " + jumpUrl);
						// A sticky post lets a subscriber that registers later still receive this
						// jump.
						EventBus.getDefault().postSticky(new DeepLinkJumpEvent(jumpUrl));
					}
				}
			}
		});
	}

	private static void getInstallParams(Activity activity) {
		RxSchedulers.runIO(() -> {
			MobclickLink.getInstallParams(activity, false, new UMLinkListenerImpl() {
				@Override
				public void onInstall(HashMap<String, String> paramsMap, Uri uri) {
					super.onInstall(paramsMap, uri);
					// The flag is cleared only here, so a run where the SDK reports onError leaves
					// it true and the next launch asks for install parameters again.
					PrefUtil.getInstance().setBoolean("KEY_IS_FIRST_INSTALL", false);
					paramsMap.isEmpty();
					// An empty install Uri means there is no link to follow, so nothing is posted.
					if (uri.toString().isEmpty()) {
						return;
					}

					handleUMLinkURI(activity, uri);
				}
			});
		}, 2000, TimeUnit.MILLISECONDS);
	}

	/**
	 * These are no-op callbacks, so each anonymous listener overrides only the one it needs;
	 * errors are ignored.
	 */
	private static class UMLinkListenerImpl implements UMLinkListener {

		@Override
		public void onInstall(HashMap<String, String> hashMap, Uri uri) {
		}

		@Override
		public void onLink(String s, HashMap<String, String> hashMap) {
		}

		@Override
		public void onError(String s) {
		}

	}

}
