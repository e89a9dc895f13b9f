/*
 * Sends a gift on behalf of a web page. The request JSON is deserialized into JsGiftInfo with the
 * shared Gson instance, and a WebSendGiftLogic is run through the main handler against the top
 * activity. Its callback turns the outcome into the message reply: success with an empty JSON
 * object, or failure with code 501.
 */
package com.talvavia.snake.unity.view.webview.bridge;

import android.app.Activity;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.js.JsGiftInfo;
import com.talvavia.snake.module.web.WebSendGiftLogic;
import com.talvavia.snake.unity.ipc.dispatcher.IOnUnityIPCEvent;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

/**
 * 赠送礼物
 */
public class SendGiftUnityEvent implements IOnUnityIPCEvent {
    @Override
    public void onUnityIPCEvent(UnityIPCMsg msg) {
        Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
        if (activity == null) {
            // Every failure path answers with code 501 and an empty JSON object, so the caller
            // cannot tell them apart. This covers a missing activity, a null parse result and
            // malformed JSON.
            msg.sendFailedRspData(501, "{}");
            return;
        }

        try {
            JsGiftInfo info = GsonInstance.getInstance().fromJson(msg.getReqData(),
                    new TypeToken<JsGiftInfo>() {
                    }.getType());
            if (info == null) {
                msg.sendFailedRspData(501, "{}");
                return;
            }

            WebSendGiftLogic sendGiftLogic = new WebSendGiftLogic();
            sendGiftLogic.setOnWebGiftSendCallback(new WebSendGiftLogic.OnWebGiftSendCallback() {
                @Override
                public void onFailure() {
                    msg.sendFailedRspData(501, "{}");
                }

                @Override
                public void onSuccess() {
                    msg.sendSuccessRspData("{}");
                }
            });
            MainHandlerUtil.post(() -> {
                sendGiftLogic.sendGift(activity, info);
            });
        } catch (JsonSyntaxException e) {
            msg.sendFailedRspData(501, "{}");
            return;
        }
    }
}
