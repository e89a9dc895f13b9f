/*
 * Handles a Unity request to show a skin reward detail popup. The request body is parsed as a JSON
 * array of RewardInfo, and the whole list is saved through PromotionManager. The first entry is
 * then shown in a ValuableWholeView, posted to the main thread, over the current top activity. No
 * response is sent back through the message, and only JSON syntax errors are caught.
 */
package com.talvavia.snake.unity.view.webview.bridge;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.reward.valuableDetail.ValuableWholeView;
import com.talvavia.snake.unity.ipc.dispatcher.IOnUnityIPCEvent;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import java.util.ArrayList;

/**
 * Description: 弹领取皮肤弹窗
 */
public class AlertAwardSkinUnityEvent implements IOnUnityIPCEvent {
	@Override
	public void onUnityIPCEvent(UnityIPCMsg unityIPCMsg) {
		final Activity topActivity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
		// With no activity to host the popup, the request is dropped before any parsing or saving.
		if (topActivity == null) {
			return;
		}

		try {
			JsonElement json = new JsonParser().parse(unityIPCMsg.getReqDataString());
			// Anything other than an array, such as a single object, ends here without saving
			// rewards.
			if (json == null || !json.isJsonArray()) {
				return;
			}
			final JsonArray jsonArray = json.getAsJsonArray();
			final ArrayList<RewardInfo> rewardInfos = GsonInstance.getInstance().fromJson(jsonArray, new TypeToken<ArrayList<RewardInfo>>() {
			}.getType());

			PromotionManager.getInstance().savePromotionRewardWithConvert(rewardInfos);

			// An empty array is still saved above but nothing is shown, and entries after the
			// first are never displayed.
			if (rewardInfos.size() > 0) {
				final RewardInfo rewardInfo = rewardInfos.get(0);
				if (rewardInfo != null) {
					MainHandlerUtil.post(() -> {
						// The show value is read before saveShow runs, inside the posted task.
						int show = LoginHelper.getShow();
						PromotionManager.saveShow(rewardInfos);
						ValuableWholeView.show(topActivity, rewardInfo.type, rewardInfo.skinId, rewardInfo.name, rewardInfo.use_time, show, false, () -> {

						}, 2);
					});
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}
}
