/*
 * Handles a Unity purchase request: on the main thread the body is parsed into
 * JsBuyProductAppleInfo and handed to BuyGoodsHelper.buyProduct. On success the granted rewards
 * are saved, then a chain of popups runs one after another, each started from the previous one's
 * close callback. An empty success response is sent only at the end of that chain, after an
 * optional diamond balance refresh. A failed purchase answers with code 501 and the helper's
 * message.
 */
package com.talvavia.snake.unity.view.webview.bridge;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.js.JsBuyProductAppleInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.buy.BuyGoodsHelper;
import com.talvavia.snake.module.pay.order.OrderCheckResult;
import com.talvavia.snake.module.pay.ui.ActGainOpenBagFragment;
import com.talvavia.snake.module.pay.ui.ORandomRewardView;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.module.reward.valuableDetail.ValuableWholeView;
import com.talvavia.snake.net.http.api.SkinApi;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.unity.ipc.dispatcher.IOnUnityIPCEvent;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * Description: 购买商品
 */
public class BuyProductUnityEvent implements IOnUnityIPCEvent {
	/**
	 * Fetches the remaining diamond count from SkinApi and observes it on the main thread. onNext
	 * runs once whether the call fails, succeeds with the field, or succeeds without it, so a
	 * caller that sends its response from onNext always reaches it.
	 */
	private void refreshDiamond(Runnable onNext) {
		AssemblyServer.get(INetAssembly.class)
				.getApi(SkinApi.class)
				.getRemainDiamond(HttpRqBody.create().build())
				.map(HttpResult::getData)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleSingleObserver<JsonObject>() {

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						if (onNext != null) {
							onNext.run();
						}
					}

					@Override
					public void onSuccess(JsonObject jsonObject) {
						super.onSuccess(jsonObject);
						// The cached balance in LoginHelper is replaced only when the field is
						// present; a missing field leaves the old value.
						if (jsonObject.has("remain_diamond")) {
							LoginHelper.setDiamond(jsonObject.get("remain_diamond").getAsInt());
							if (onNext != null) {
								onNext.run();
							}
						} else {
							if (onNext != null) {
								onNext.run();
							}
						}
					}
				});
	}

	@Override
	public void onUnityIPCEvent(UnityIPCMsg unityIPCMsg) {
		final Activity topActivity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
		if (topActivity == null) {
			return;
		}

		// topActivity is checked on the calling thread but used later inside this posted task on
		// the main thread.
		MainHandlerUtil.post(() -> {
			try {
				// Any exception from parsing or from buyProduct is swallowed by the catch below,
				// and in that case no response is sent to Unity.
				JsonElement json = new JsonParser().parse(unityIPCMsg.getReqDataString());
				final JsonObject jsonObject = json.getAsJsonObject();
				final JsBuyProductAppleInfo jsInfo = GsonInstance.getInstance().fromJson(jsonObject, JsBuyProductAppleInfo.class);
				final PackModel packModel = jsInfo.parsePackModel();

				BuyGoodsHelper.buyProduct(topActivity, jsInfo.goods_id, jsInfo.item_id, jsInfo.item_type, jsInfo.currency_type, jsInfo.buy_count, 27,
						jsInfo.buySource, packModel,
						new BuyGoodsHelper.BuyProductCallback() {
							@Override
							public void buySuccess(OrderCheckResult result) {
								PromotionManager.getInstance().savePromotionRewardWithConvert(result.getRewardInfos());
								ORandomRewardView.check2SaveReward(result.getRandomRewardInfo());
								// Item types 3 and 5 show the detail popup for the bought item
								// itself instead of the general reward list. The chain is then
								// detail popup, random reward, activity gain, and finally the
								// response.
								if (jsInfo.item_type == 3 || jsInfo.item_type == 5) {
									PromotionManager.saveShow(result.getRewardInfos());
									int packShow = LoginHelper.getShow();
									ValuableWholeView.show(topActivity, jsInfo.item_type, jsInfo.item_id, packShow, false, () -> {
										ORandomRewardView.check2Show(topActivity, result.getRandomRewardInfo(), () ->
												ActGainOpenBagFragment.check2Show(topActivity, result.getActGain(), () -> {
													if (jsInfo.refreshDiamond()) {
														refreshDiamond(() -> unityIPCMsg.sendSuccessRspData(""));
													} else {
														unityIPCMsg.sendSuccessRspData("");
													}
												}));
									}, 2);
								} else {
									Runnable end = () -> {
										if (jsInfo.refreshDiamond()) {
											refreshDiamond(() -> unityIPCMsg.sendSuccessRspData(""));
										} else {
											unityIPCMsg.sendSuccessRspData("");
										}
									};

									// With no reward list the general popup is skipped, and the
									// chain starts at the random reward check, still ending in
									// end.
									if (!CollectionUtil.isEmpty(result.getRewardInfos())) {
										GeneralRewardView.show(topActivity, result.getRewardInfos(), () ->
												ORandomRewardView.check2Show(topActivity, result.getRandomRewardInfo(), () ->
														ActGainOpenBagFragment.check2Show(topActivity, result.getActGain(), end)));
									} else {
										ORandomRewardView.check2Show(topActivity, result.getRandomRewardInfo(), () ->
												ActGainOpenBagFragment.check2Show(topActivity, result.getActGain(), end));
									}
								}
							}

							@Override
							public void buyFail(String msg) {
								unityIPCMsg.sendFailedRspData(501, msg);
							}
						});
			} catch (Throwable ignore) {
			}
		});

	}
}
