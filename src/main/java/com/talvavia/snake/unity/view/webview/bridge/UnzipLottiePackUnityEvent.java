/*
 * Unzips a package named by a web request and replies with the result. zipUrl is passed to
 * WebUnzipHelper, whose callback supplies a path and a json value that are sent back together as
 * one JSON object.
 */
package com.talvavia.snake.unity.view.webview.bridge;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.module.web.WebUnzipHelper;
import com.talvavia.snake.unity.ipc.dispatcher.IOnUnityIPCEvent;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解压zip包
 */
public class UnzipLottiePackUnityEvent implements IOnUnityIPCEvent {
    @Override
    public void onUnityIPCEvent(UnityIPCMsg msg) {
        try {
            JsonObject reqData = new JsonParser().parse(msg.getReqDataString()).getAsJsonObject();
            JSONObject json = new JSONObject();
            WebUnzipHelper.unZip(reqData.get("zipUrl").getAsString(), (path, json1) -> {
                try {
                    json.put("path", path);
                    json.put("json", json1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg.sendSuccessRspData(json.toString());
            });
        } catch (Exception e) {
            // Any exception fails the message with code 501 and the exception's message. That
            // includes unparsable request text, a missing zipUrl that makes getAsString throw, and
            // anything unZip throws synchronously.
            msg.sendFailedRspData(501, e.getMessage());
        }
    }
}
