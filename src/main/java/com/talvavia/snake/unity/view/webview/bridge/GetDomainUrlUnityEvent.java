/*
 * Sends the base URL, after HttpsTool processing, as domain_url with at most one trailing slash
 * removed.
 */
package com.talvavia.snake.unity.view.webview.bridge;

import com.google.gson.JsonObject;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.net.http.internal.https.HttpsTool;
import com.talvavia.snake.unity.ipc.dispatcher.IOnUnityIPCEvent;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

public class GetDomainUrlUnityEvent implements IOnUnityIPCEvent {
	@Override
	public void onUnityIPCEvent(UnityIPCMsg unityIPCMsg) {
		JsonObject jsonObject = new JsonObject();
		String domainUrl = HttpsTool.process(UrlConfig.getBaseUrl());
		// Only one slash is stripped, so a value ending in two slashes still ends in one; an empty
		// string passes unchanged.
		if (domainUrl.endsWith("/")) {
			domainUrl = domainUrl.substring(0, domainUrl.length() - 1);
		}
		jsonObject.addProperty("domain_url", domainUrl);
		unityIPCMsg.sendSuccessRspData(jsonObject);
	}
}
