/*
 * Reports the display cutout height to Unity, using zero when ScreenHelper returns no cutout
 * provider, and sends the value after dividing by the screen scale.
 */
package com.talvavia.snake.unity.view.webview.bridge;

import com.google.gson.JsonObject;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.unity.ipc.dispatcher.IOnUnityIPCEvent;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

/**
 * Description: 获取刘海屏高度
 */
public class GetDisplayCutoutUnityEvent implements IOnUnityIPCEvent {
	@Override
	public void onUnityIPCEvent(UnityIPCMsg unityIPCMsg) {
		IScreenProvider screenProvider = ScreenHelper.checkIsDisplayCutout();
		int heightPx = 0;
		if (screenProvider != null) {
			heightPx = screenProvider.getDisplayCutoutHeightPx();
		}
		// 把 px 转换为 dp
		int heightDp = (int) (heightPx / ScreenUtil.scale);
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("height_px", heightDp);
		unityIPCMsg.sendSuccessRspData(jsonObject);
	}
}
