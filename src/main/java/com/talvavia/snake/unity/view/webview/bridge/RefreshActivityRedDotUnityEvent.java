/*
 * Handles an IPC message by finding the web view fragment named in the request and posting a
 * red-dot refresh event that carries that fragment's original URL on the default EventBus. It
 * returns without replying to the message when the request data, the fragment or the URL is
 * missing.
 */
package com.talvavia.snake.unity.view.webview.bridge;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.eventbus.RefreshActivityRedDotEvent;
import com.talvavia.snake.unity.ipc.dispatcher.IOnUnityIPCEvent;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;
import com.talvavia.snake.unity.view.webview.UnityWebViewFragment;
import com.talvavia.snake.unity.view.webview.UnityWebViewPool;

import org.greenrobot.eventbus.EventBus;

/**
 * 通知刷新活动红点
 */
public class RefreshActivityRedDotUnityEvent implements IOnUnityIPCEvent {
    @Override
    public void onUnityIPCEvent(UnityIPCMsg msg) {
        JsonObject reqData = msg.getReqData();
        if (reqData == null) {
            return;
        }
        // A request without webview_id looks up id 0 in the pool instead of failing.
        int webViewId = 0;
        if (reqData.has("webview_id")) {
            webViewId = reqData.get("webview_id").getAsInt();
        }
        UnityWebViewFragment fragment = UnityWebViewPool.getTargetWebViewFragment(webViewId);
        if (fragment == null) {
            return;
        }
        String url = fragment.getOriginalUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MainHandlerUtil.post(() -> {
            EventBus.getDefault().post(new RefreshActivityRedDotEvent(url));
        });
    }
}
