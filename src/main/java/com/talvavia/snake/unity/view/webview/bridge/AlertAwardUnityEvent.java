/*
 * Handles a Unity request to show the general reward popup. The body is parsed as a JSON array of
 * RewardInfo and saved through PromotionManager. The whole list is then passed to
 * GeneralRewardView on the main thread, and no response goes back to Unity.
 */
package com.talvavia.snake.unity.view.webview.bridge;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.unity.ipc.dispatcher.IOnUnityIPCEvent;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import java.util.ArrayList;

/**
 * Description:  弹出通用奖励领取弹窗页面
 */
public class AlertAwardUnityEvent implements IOnUnityIPCEvent {
	@Override
	public void onUnityIPCEvent(UnityIPCMsg unityIPCMsg) {
		final Activity topActivity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
		// Without a top activity the rewards are not saved either.
		if (topActivity == null) {
			return;
		}

		try {
			JsonElement json = new JsonParser().parse(unityIPCMsg.getReqDataString());
			// There is no array check here, so a non-array body makes getAsJsonArray throw. The
			// catch below absorbs that, and nothing is saved or shown.
			final JsonArray jsonArray = json.getAsJsonArray();
			final ArrayList<RewardInfo> rewardInfos = GsonInstance.getInstance().fromJson(jsonArray, new TypeToken<ArrayList<RewardInfo>>() {
			}.getType());

			PromotionManager.getInstance().savePromotionRewardWithConvert(rewardInfos);

			MainHandlerUtil.post(new Runnable() {
				@Override
				public void run() {
					// The close callback is empty, so dismissing the popup triggers nothing
					// further.
					GeneralRewardView.show(topActivity, rewardInfos, () -> {
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
