/*
 * Handles a Unity request to share content. The body is parsed into JsShareInfo, an optional image
 * is turned into a Bitmap, and shareView then opens ShareView on the main thread. The image comes
 * either from an inline base64 data URI, decoded off the main thread, or from ImageLoaderUtil for
 * any other URL. In both cases a load error still shares, only without a bitmap. The response to
 * Unity is sent from the share callbacks, except on early failure, which is answered here.
 */
package com.talvavia.snake.unity.view.webview.bridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.lib.plugin.ShareInfo;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.system.JsShareInfo;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.net.http.api.UploadApi;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.unity.ipc.dispatcher.IOnUnityIPCEvent;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

/**
 * Description: 图片分享
 */
public class ImageShareUnityEvent implements IOnUnityIPCEvent {

	/**
	 * Posts to the main thread even when already called from it, so ShareView always opens from a
	 * posted task.
	 */
	private void shareView(Activity activity, JsShareInfo shareInfo, Bitmap bitmap, UnityIPCMsg unityIPCMsg) {
		MainHandlerUtil.post(() -> {
			ShareInfo.SharePlatform platform = ShareInfo.SharePlatform.getValue(shareInfo.platform_type);
			ShareView.share(activity, new ShareInfo.Builder()
					.setTitle(shareInfo.title)
					.setDesc(shareInfo.desc)
					.setLink(shareInfo.link)
					.setBitmap(bitmap)
					.setShareMode(shareInfo.media_type == 1 ? ShareInfo.ShareMode.Picture : ShareInfo.ShareMode.Normal)
					.setPlatformType(platform)
					.build(), new ShareView.ShareCallback() {

				// Holds the type of the channel last reported through sharePlatform.
				private int platform;

				@Override
				public void onFail(String msg) {
					super.onFail(msg);

					unityIPCMsg.sendFailedRspData(501, msg);
				}

				@Override
				public void sharePlatform(UploadApi.ShareChannel channel) {
					// A success response carrying the chosen channel type is sent here as soon as
					// a platform is picked; onSuccess below sends nothing.
					platform = channel.getType();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("platform", platform);
					unityIPCMsg.sendSuccessRspData(jsonObject.toString());
				}

				@Override
				public void onSuccess() {
					super.onSuccess();
				}
			});
		});
	}

	@Override
	public void onUnityIPCEvent(UnityIPCMsg unityIPCMsg) {
		// Errors thrown before a share starts are printed and answered with 501.
		try {
			Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();

			JsonElement json = new JsonParser().parse(unityIPCMsg.getReqDataString());
			final JsonObject jsonObject = json.getAsJsonObject();
			final JsShareInfo shareInfo = GsonInstance.getInstance().fromJson(jsonObject, JsShareInfo.class);

			// A null share info and a missing top activity are both answered with the same failure
			// message.
			if (shareInfo == null || activity == null) {
				unityIPCMsg.sendFailedRspData(501, "share failed.");
				return;
			}

			if (!TextUtils.isEmpty(shareInfo.imgUrl)) {

				if (shareInfo.imgUrl.startsWith("data:image/")) {
					// data URI: decode the base64 part after the comma
					Single.just(shareInfo.imgUrl)
							.map(s -> {
								try {
									// Splitting on the comma must give exactly two parts, header
									// and payload. Any other count throws and lands in onError, so
									// the share goes ahead without an image.
									String[] split = shareInfo.imgUrl.split(",");
									if (split.length != 2) {
										throw new NullPointerException();
									}
									byte[] decode = Base64.decode(split[1], Base64.DEFAULT);
									// decodeByteArray returns null for bytes it cannot decode, and
									// RxJava does not allow a null from map, so that case also
									// ends in onError.
									return BitmapFactory.decodeByteArray(decode, 0, decode.length);
								} catch (Exception e) {
									throw e;
								}
							})
							.subscribeOn(RxSchedulers.MiddleIOScheduler)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new SimpleSingleObserver<Bitmap>() {
								@Override
								public void onError(Throwable e) {
									super.onError(e);
									shareView(activity, shareInfo, null, unityIPCMsg);
								}

								@Override
								public void onSuccess(Bitmap bitmap) {
									super.onSuccess(bitmap);
									shareView(activity, shareInfo, bitmap, unityIPCMsg);
								}
							});
				} else {
					// Any non-empty imgUrl without the data image prefix arrives here and is
					// percent-decoded before loading.
					ImageLoaderUtil.loadBitmap(Uri.decode(shareInfo.imgUrl))
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new SimpleSingleObserver<Bitmap>() {

								@Override
								public void onError(Throwable e) {
									super.onError(e);
									shareView(activity, shareInfo, null, unityIPCMsg);
								}

								@Override
								public void onSuccess(Bitmap bitmap) {
									super.onSuccess(bitmap);
									shareView(activity, shareInfo, bitmap, unityIPCMsg);
								}
							});
				}
			} else {
				// An empty or missing imgUrl shares text and link only.
				shareView(activity, shareInfo, null, unityIPCMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			unityIPCMsg.sendFailedRspData(501, "share failed.");
		}
	}
}
