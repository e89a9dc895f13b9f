/*
 * Exposes methods that the page's JavaScript calls through @JavascriptInterface, and routes each
 * call one of two ways. Device-local actions go straight to CocosLocalAbility. The other calls are
 * first offered to CocosNativeHandler, which claims a call by returning non-null; unclaimed calls
 * go to CocosBridgeEngine. Fire-and-forget calls send with no callback, and getters block on
 * callNativeSync for up to three seconds. Request-style calls capture the page's seq and answer
 * later by pushing a Java2Js.*Rsp function with a Base64 envelope that echoes that seq, so the
 * page can pair replies with requests.
 */
package com.talvavia.skcocosbridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.talvavia.snake.lib.util.framework.LogUtils;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @apiNote H5调用Native的JS接口。
 *          能由handler直接处理的先交给handler，否则经 {@link CocosBridgeEngine} 转发；
 *          异步接口的结果通过 Java2Js.xxxRsp 回给H5。
 */
public class CocosJsInterface {

    private static final String TAG = "CocosJsInterface";


    /**
     * Upper bound for each blocking getter; the page's script waits on the call for as long.
     */
    private static final long SYNC_TIMEOUT_MS = 3000L;

    private final CocosBridgeEngine engine;
    private final CocosLocalAbility local;
    /**
     * May be null, in which case every forward goes straight to the engine; local is used without
     * a null check.
     */
    private final CocosNativeHandler handler;

    public CocosJsInterface(CocosBridgeEngine e, CocosLocalAbility l, CocosNativeHandler h) {
        engine = e;
        local = l;
        handler = h;
    }

    @JavascriptInterface
    public void PlayVibrate(String data) {
        // Handled locally and never offered to the handler or sent over IPC.
        local.playVibrate(data);
    }


    @JavascriptInterface
    public void Track(String data) {
        // Fire-and-forget: any reply from native is only logged by the engine.
        voidForward("Track", data);
    }

    @JavascriptInterface
    public void ShowInterstitial(String data) {
        voidForward("ShowInterstitial", data);
    }

    @JavascriptInterface
    public void AppViewScreen(String data) {
        voidForward("AppViewScreen", data);
    }

    @JavascriptInterface
    public void EventStart(String data) {
        voidForward("EventStart", data);
    }

    @JavascriptInterface
    public void EventEnd(String data) {
        voidForward("EventEnd", data);
    }

    @JavascriptInterface
    public void jump(String data) {
        voidForward("jump", data);
    }

    /**
     * 同步接口，回包数据结构 {have_ad:bool}
     * */
    @JavascriptInterface
    public boolean HaveAd(String data) {
        // Gives false on timeout, on a missing reply, or when have_ad is absent.
        JSONObject packet = syncForward("HaveAd", data);
        return packet != null && packet.optBoolean("have_ad", false);
    }

    @JavascriptInterface
    public void hideMusic(String data) {
        voidForward("hideMusic", data);
    }

    @JavascriptInterface
    public void HideLoadingView() {
        local.hideLoadingView();
    }

    @JavascriptInterface
    public void changeOrientation() {
        local.changeOrientation();
    }

    /**
     * 异步接口，入参{seq:int}，结果通过 Java2Js.buyAppleRsp 回给H5
     */
    @JavascriptInterface
    public void BuyApple(String data) {
        // seq is read before forwarding so that the reply can echo it; it is -1 when data is
        // empty, not JSON, or has no seq.
        int seq = optSeq(data);
        asyncForward("BuyApple", data, (code, packet) -> {
            JSONObject rsp = new JSONObject();
            putQuietly(rsp, "seq", seq);
            // Success is taken from the reply's buy_success field, while PurchaseProduct derives
            // it from the code.
            putQuietly(rsp, "buy_success", packet != null && packet.optBoolean("buy_success", false));
            //code固定为200
            engine.invokeH5("Java2Js." + "buyAppleRsp", CocosBridgeEngine.formAndBase64(200, rsp.toString()));
        });
    }

    @JavascriptInterface
    public void PurchaseProduct(String data) {
        int seq = optSeq(data);
        asyncForward("PurchaseProduct", data, (code, packet) -> {
            JSONObject rsp = new JSONObject();
            putQuietly(rsp, "seq", seq);
            // Success means code 200; on the engine path an empty or unparsable reply also counts
            // as 200.
            putQuietly(rsp, "buy_success", code == 200);
            // Falls back to 0 when there is no reply data or no remain field.
            putQuietly(rsp, "remain", packet != null ? packet.optInt("remain", 0) : 0);
            //code固定为200
            engine.invokeH5("Java2Js." + "PurchaseProductRsp", CocosBridgeEngine.formAndBase64(200, rsp.toString()));
        });
    }

    @JavascriptInterface
    public void WatchAd(String data) {
        int seq = optSeq(data);
        asyncForward("WatchAd", data, (code, packet) -> {
            JSONObject rsp = new JSONObject();
            putQuietly(rsp, "seq", seq);
            // Defaults to false when the reply has no watch_success flag or no data.
            putQuietly(rsp, "watch_success", packet != null && packet.optBoolean("watch_success", false));
            //code固定为200
            engine.invokeH5("Java2Js." + "WatchAdRsp", CocosBridgeEngine.formAndBase64(200, rsp.toString()));
        });
    }

    @JavascriptInterface
    public void buyProduct(String data) {
        int seq = optSeq(data);
        asyncForward("buyProduct", data, (code, packet) -> {
            JSONObject rsp = new JSONObject();
            putQuietly(rsp, "seq", seq);
            // Same rule as PurchaseProduct, with no remain field in the reply.
            putQuietly(rsp, "buy_success",  code == 200);
            engine.invokeH5("Java2Js.buyProductRsp", CocosBridgeEngine.formAndBase64(200, rsp.toString()));
        });
    }

    @JavascriptInterface
    public void closeWebView(String data) {
        // Closing is handled locally with the raw data.
        local.closeWebView(data);
    }

    /**
     * 异步接口，入参{seq:int}，回给H5时带上回包的code
     */
    @JavascriptInterface
    public void getConfig(String data) {
        int seq = optSeq(data);
        asyncForward("getConfig", data, (code, packet) -> {
            JSONObject rsp = new JSONObject();
            putQuietly(rsp, "seq", seq);
            // config may be any JSON value or null; unlike the purchase replies, the reply's own
            // code is passed on to the page.
            putQuietly(rsp, "config", packet == null ? null : packet.opt("config"));
            engine.invokeH5("Java2Js." + "getConfigRsp", CocosBridgeEngine.formAndBase64(code, rsp.toString()));
        });
    }

    @JavascriptInterface
    public void getGameModeId(String data) {
        int seq = optSeq(data);
        asyncForward("getGameModeId", data, (code, packet) -> {
            JSONObject rsp = new JSONObject();
            putQuietly(rsp, "seq", seq);
            // Defaults to 0 when the reply is missing or has no game_mode_id.
            putQuietly(rsp, "game_mode_id", packet != null ? packet.optInt("game_mode_id", 0) : 0);
            engine.invokeH5("Java2Js." + "getGameModeIdRsp", CocosBridgeEngine.formAndBase64(200, rsp.toString()));
        });
    }

    /**
     * 异步接口，入参{seq:int}，回包的config以itemConfig回给H5
     */
    @JavascriptInterface
    public void getItemConfig(String data) {
        int seq = optSeq(data);
        asyncForward("getItemConfig", data, (code, packet) -> {
            JSONObject rsp = new JSONObject();
            putQuietly(rsp, "seq", seq);
            // The reply's config field is sent to the page under the key itemConfig.
            putQuietly(rsp, "itemConfig", packet == null ? null : packet.opt("config"));
            engine.invokeH5("Java2Js." + "getItemConfigRsp", CocosBridgeEngine.formAndBase64(code, rsp.toString()));
        });
    }

    @JavascriptInterface
    public void alertAward(String data) {
        // The param is normalized to {data:...} before being forwarded.
        voidForward("alertAward", normalizeAlertAwardParam("alertAward", data));
    }

    @JavascriptInterface
    public void alertAwardSkin(String data) {
        voidForward("alertAwardSkin", normalizeAlertAwardParam("alertAwardSkin", data));
    }

    /** 把入参统一包成 {data:xxx}，已带data的原样返回 */
    private String normalizeAlertAwardParam(String method, String rawParam) {
        if (TextUtils.isEmpty(rawParam)) {
            LogUtils.e(TAG, method + " empty data, wrap data=null");
            return "{\"data\":null}";
        }
        try {
            Object parsed = new JSONTokener(rawParam).nextValue();
            // Example: {"data":5} is kept as it is, [1,2] becomes {"data":[1,2]}, and {"id":1}
            // becomes {"data":{"id":1}}.
            if (parsed instanceof JSONObject && ((JSONObject) parsed).has("data")) {
                LogUtils.d(TAG, method + " data already wrapped=" + rawParam);
                return rawParam;
            }
            JSONObject wrapped = new JSONObject();
            wrapped.put("data", parsed == null ? JSONObject.NULL : parsed);
            String normalized = wrapped.toString();
            LogUtils.d(TAG, method + " normalize data, raw=" + rawParam + ", normalized=" + normalized);
            return normalized;
        } catch (Exception e) {
            LogUtils.e(TAG, method + " normalize data error, raw=" + rawParam + ", error=" + e.getMessage());
            // On a parse error the raw text is forwarded unchanged.
            return rawParam;
        }
    }

    /* ===== 媒体 ===== */

    @JavascriptInterface
    public String NativeAdvertising(String data) {
        // Returns JSON text, not an object: the envelope built by syncForwardData.
        return syncForwardData("NativeAdvertising", data);
    }

    @JavascriptInterface
    public void customAdExposure() {
        // An empty param is sent as JSON null by the engine.
        voidForward("customAdExposure", "");
    }

    @JavascriptInterface
    public void OnCustomAdInit() {
        voidForward("OnCustomAdInit", "");
    }

    @JavascriptInterface
    public void notifyRedDot(String data) {
        voidForward("notifyRedDot", data);
    }

    @JavascriptInterface
    public void updateCurrency(String data) {
        voidForward("updateCurrency", data);
    }

    @JavascriptInterface
    public String GetAppInfo() {
        return syncForwardData("GetAppInfo", "");
    }

    @JavascriptInterface
    public String GetAudioSetting() {
        return syncForwardData("GetAudioSetting", "");
    }

    @JavascriptInterface
    public String GetCommonSetting() {
        return syncForwardData("GetCommonSetting", "");
    }

    @JavascriptInterface
    public String GetSelfUid() {
        return syncForwardData("GetSelfUid", "");
    }

    @JavascriptInterface
    public void GetUserHeadImg(String data) {
        // The engine is passed on so that local can push its own result to the page.
        local.getUserHeadImg(data, engine);
    }


    @JavascriptInterface
    public boolean copyToCocos(String source, String target) {
        // String.valueOf turns null into the text null, and quote escapes each value, so source
        // a"b becomes "a\"b" inside the JSON.
        return local.copyToCocos("{\"source\":" + JSONObject.quote(String.valueOf(source))
                + ",\"target\":" + JSONObject.quote(String.valueOf(target)) + "}");
    }

    private int optSeq(String data) {
        JSONObject packet = parseQuietly(data);
        // -1 marks a missing seq; the pages get it echoed back as it is.
        return packet != null ? packet.optInt("seq", -1) : -1;
    }

    private JSONObject parseQuietly(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            LogUtils.e(TAG, "parse error, data=" + data + ", error=" + e.getMessage());
            return null;
        }
    }

    private void putQuietly(JSONObject json, String key, Object value) {
        try {
            // A null is stored as JSONObject.NULL because org.json put with null removes the key
            // instead of keeping it.
            json.put(key, value == null ? JSONObject.NULL : value);
        } catch (Exception e) {
            LogUtils.e(TAG, "put error, key=" + key + ", error=" + e.getMessage());
        }
    }

    /** 同步转发，结果包成 {code:200, data:xxx, msg} 返回给H5 */
    private String syncForwardData(String method, String data) {
        JSONObject packet = syncForward(method, data);
        // Example: {"uid":1} becomes {"code":200, "data":{"uid":1}, "msg":"success"}; a timeout
        // still gives code 200 with data null.
        return CocosBridgeEngine.formJson(200, packet == null ? null : packet.toString());
    }

    private JSONObject syncForward(String method, String data) {
        if (handler != null) {
            // Handler results are parsed as a JSON object, so text that is not an object makes the
            // getter see null.
            String direct = handler.handle(method, data, null);
            if (direct != null) {
                return parseQuietly(direct);
            }
        }
        return engine.callNativeSync(method, data, SYNC_TIMEOUT_MS);
    }

    private void voidForward(String method, String data) {
        if (handler != null) {
            String direct = handler.handle(method, data, null);
            // A non-null return means the handler took the call; its text is discarded.
            if (direct != null) {
                return;
            }
        }
        engine.callNative(method, data, null);
    }

    private void asyncForward(String method, String data, CocosBridgeEngine.JsCallback callback) {
        if (handler != null) {
            // The handler gets the callback, and when it claims the call the engine never sees it,
            // so the page gets its Rsp only if the handler calls the callback.
            String direct = handler.handle(method, data, callback);
            if (direct != null) {
                return;
            }
        }
        engine.callNative(method, data, callback);
    }
}
