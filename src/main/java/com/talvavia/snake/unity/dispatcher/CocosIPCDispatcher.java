/*
 * Routes Unity IPC events, registered by name in the constructor, to the CocosWebController
 * singleton. Each payload-carrying handler parses the message's request data as JSON, reads fields
 * through lenient helpers that log and substitute defaults, then posts the controller call to the
 * main thread through MainHandlerUtil. A handler returns without posting anything when
 * parsePayload yields null.
 */
package com.talvavia.snake.unity.dispatcher;

import com.talvavia.skcocosbridge.CocosWebController;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.unity.ipc.dispatcher.IUnityIPCEventDispatcher;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class CocosIPCDispatcher extends IUnityIPCEventDispatcher {
    private static final String TAG = "CocosIPCDispatcher";

    public CocosIPCDispatcher() {
        registerEvent("ShowCocosView", msg -> {
            JSONObject data = parsePayload(msg);
            if (data == null) {
                return;
            }
            // Fields are read on the calling thread into finals so the posted lambda captures
            // plain values; a missing key yields "", 0 or false, and showCocos is still posted
            // with that default.
            final String path = optString(data, "path", msg.getUri());
            final String gameId = optString(data, "game_id", msg.getUri());
            final String loadingUrl = optString(data, "loading_url", msg.getUri());
            final int exitFlag = optInt(data, "exit_flag", msg.getUri());
            final String from = optString(data, "form", msg.getUri());
            final boolean transparent = optBoolean(data, "transparent", msg.getUri());

            MainHandlerUtil.post(() -> CocosWebController.getInstance().showCocos(
                    path,
                    gameId,
                    loadingUrl,
                    exitFlag,
                    from,
                    transparent));
        });

        registerEvent("CallJs", msg -> {
            JSONObject data = parsePayload(msg);
            if (data == null) {
                return;
            }
            final String tag = optString(data, "method", msg.getUri());
            // The param value may be a nested object or any scalar and is passed to JavaScript as
            // its string form, or "" when absent.
            final String param = getJsonValueString(data, "param");

            MainHandlerUtil.post(() -> CocosWebController.getInstance().callJs(tag, param));
        });

        registerEvent("OnNativeCallBack", msg -> {
            JSONObject data = parsePayload(msg);
            if (data == null) {
                return;
            }
            final String callId = optString(data, "id", msg.getUri());
            final String param = getJsonValueString(data, "param");

            MainHandlerUtil.post(() -> CocosWebController.getInstance().onNativeCallBack(callId, param));
        });

        // CloseCocos and HideCocos never parse the payload, so they post even when the request
        // data is empty or malformed.
        registerEvent("CloseCocos", msg -> MainHandlerUtil.post(() -> CocosWebController.getInstance().resetFromUnity()));

        registerEvent("HideCocos", msg -> MainHandlerUtil.post(() -> CocosWebController.getInstance().hide()));

        registerEvent("OnCocosUICover", msg -> {
            JSONObject data = parsePayload(msg);
            if (data == null) {
                return;
            }
            final boolean cover = optBoolean(data, "cover", msg.getUri());

            MainHandlerUtil.post(() -> CocosWebController.getInstance().setCovered(cover));
        });
    }

    //将指定key的value值转为string
    private String getJsonValueString(JSONObject json, String key) {
        // A key that is explicitly mapped to JSON null counts as missing, just like an absent key.
        if (!json.has(key) || json.isNull(key)) {
            LogUtils.e(TAG, "missing field, key=" + key);
            return "";
        }

        final Object valueObj = json.opt(key);
        // Objects are serialized as JSON text; other values go through String.valueOf, so a
        // numeric 5 becomes "5" and a boolean true becomes "true".
        if (valueObj instanceof JSONObject) {
            return valueObj.toString();
        }
        return String.valueOf(valueObj);
    }

    private boolean optBoolean(JSONObject json, String key, String uri) {
        if (!json.has(key) || json.isNull(key)) {
            LogUtils.e(TAG, "missing field, uri=" + uri + ", key=" + key);
            return false;
        }
        // A value that is present but not convertible to a boolean also falls back to false, with
        // no log entry.
        return json.optBoolean(key, false);
    }

    private int optInt(JSONObject json, String key, String uri) {
        if (!json.has(key) || json.isNull(key)) {
            LogUtils.e(TAG, "missing field, uri=" + uri + ", key=" + key);
            return 0;
        }
        // org.json converts numeric strings and truncates decimals, so "12" gives 12 and 3.9 gives
        // 3; non-numeric values give 0 without a log entry.
        return json.optInt(key, 0);
    }

    private String optString(JSONObject json, String key, String uri) {
        if (!json.has(key) || json.isNull(key)) {
            LogUtils.e(TAG, "missing field, uri=" + uri + ", key=" + key);
            return "";
        }
        return json.optString(key, "");
    }

    private JSONObject parsePayload(UnityIPCMsg msg) {
        final String data = msg.getReqDataString();
        // A null or zero-length payload returns null, which makes the calling handler drop the
        // event.
        if (data == null || data.length() == 0) {
            LogUtils.e(TAG, "empty payload, uri=" + msg.getUri());
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            LogUtils.e(TAG, "parse payload failed, uri=" + msg.getUri() + ", data=" + data + ", " +
                    "error=" + e.getMessage());
            return null;
        }
    }
}
