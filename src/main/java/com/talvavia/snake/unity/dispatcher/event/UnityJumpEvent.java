/*
 * Opens a URL requested by Unity and reports through a callback message whether the jump finished.
 * Web URLs go to a web view and others go to the jump router. With pause_unity false, the jump
 * runs on the UI thread against the Unity context and success is reported right after starting it.
 * Otherwise a proxy activity is started, and the router's callback reports success or failure. The
 * synchronous return is always "".
 */
package com.talvavia.snake.unity.dispatcher.event;

import android.text.TextUtils;

import com.talvavia.snake.app.activity.fragment.SKWebViewFragment;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.base.UnityIPCProxyActivity;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;
import com.talvavia.snake.unity.model.DataModel;

public class UnityJumpEvent implements IOnUnityEvent {
    /**
     * 统一回调处理
     */
    private void onJumpFinish(JsonParsing data, boolean isSuccess) {
        // Each call builds a fresh callback model from the original request, so every outcome
        // answers that request.
        DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(data);
        UnityBindPublisher.sendMessageWithStatus(dataModel, isSuccess);
    }

    @Override
    public String onUnityEvent(int i, JsonParsing data) {
        String url = data.get("url", "");
        // pause_unity defaults to true, so the proxy-activity path is taken unless Unity asks
        // otherwise.
        boolean pause_unity = data.get("pause_unity", true);

        if (TextUtils.isEmpty(url)) {
            //url为空
            onJumpFinish(data, false);
            return "";
        }

        // Any URL starting with "http", https ones included, counts as a web URL.
        boolean isHttpType = url.startsWith("http") || url.startsWith("https");

        if (!pause_unity) {
            //不暂停unity
            RxSchedulers.runUI(() -> {
                if (isHttpType) {
                    SKWebViewFragment.show(SKUnityContext.getContext(), url);
                } else {
                    JumpManager.doJumpByUrl(SKUnityContext.getContext(), url);
                }

                // Success here only means the jump was started; no result from the opened page is
                // awaited.
                onJumpFinish(data, true);
            });

            return "";
        }


        // Also defaults to true; when false, the proxy activity is finished once the jump ends
        // either way.
        boolean main_process = data.get("is_main_process", true);

        UnityIPCProxyActivity.start(SKUnityContext.getContext(), main_process, activity -> {
            // If the proxy activity is gone, no callback is sent and Unity gets no answer for this
            // request.
            if (activity == null || activity.get() == null) return;

            IJumpChain.IJumpCallback callback = new IJumpChain.IJumpCallback() {
                @Override
                public void onJumpBack() {
                    //跳转回调成功
                    onJumpFinish(data, true);

                    if (!main_process && activity.get() != null) {
                        activity.get().finish();
                    }

                }

                @Override
                public void onJumpFailed() {
                    //跳转失败
                    onJumpFinish(data, false);
                    if (!main_process && activity.get() != null) {
                        activity.get().finish();
                    }
                }
            };

            if (isHttpType) {
                JumpManager.doJump2WebByUrl(activity.get(), url, callback);
            } else {
                JumpManager.doJumpByUrl(activity.get(), url, 22, callback);
            }

        });

        return "";
    }
}
