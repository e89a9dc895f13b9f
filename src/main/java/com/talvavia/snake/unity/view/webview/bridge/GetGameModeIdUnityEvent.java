/*
 * Answers at once with the current game type from GameTypeUtil under the key game_mode_id, without
 * reading the request body.
 */
package com.talvavia.snake.unity.view.webview.bridge;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.unity.ipc.dispatcher.IOnUnityIPCEvent;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

public class GetGameModeIdUnityEvent implements IOnUnityIPCEvent {
	@Override
	public void onUnityIPCEvent(UnityIPCMsg unityIPCMsg) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("game_mode_id", GameTypeUtil.getGameType());
		unityIPCMsg.sendSuccessRspData(jsonObject);
	}
}
