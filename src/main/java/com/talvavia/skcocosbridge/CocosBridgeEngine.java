/*
 * Connects an H5 page in a WebView with native code over Unity IPC, in both directions.
 * Native-to-page pushes turn a method name and a Base64-encoded JSON argument into a javascript:
 * script that runs on the WebView's thread. Page-to-native requests get a numeric string id and go
 * out as {id,method,param} packets. The reply that comes back through onNativeCallBack is matched
 * by that id, either to a waiting CountDownLatch (sync path, result left in syncResults) or to a
 * stored JsCallback (async path). setWebView must be called before pushes can reach the page, and
 * release detaches it again.
 */
package com.talvavia.skcocosbridge;

import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @apiNote CocosBridge的通信核心
 * 1. Native→HTML：把方法名+Base64(参数JSON)通过 Java2Js.xxx / n2js.xxx 推给H5。
 * 2. HTML→Native异步：给每次请求生成唯一id，把 {id,method,param} 以 "OnJsCallNative" 通过 Unity IPC 发出。回包以同一个id进入 onNativeCallBack，用id匹配并执行JsCallback。
 * 3. HTML→Native同步：生成id后用CountDownLatch阻塞等待；回包匹配到latch后把结果存进map并countDown，调用线程取出结果返回。
 */
public class CocosBridgeEngine {

    /**
     * Receives the unwrapped reply: code defaults to 200, and data is null when the reply is
     * empty, unparsable, or its data field is not an object.
     */
    public interface JsCallback {
        void onResult(int code, JSONObject data);
    }

    private static final String TAG = "CocosBridgeEngine";
    private static final String URI_ON_JS_CALL_NATIVE = "OnJsCallNative";

    /** JS发Native请求的唯一id序号，用于回调匹配。 */
    private int idSeq;

    /**
     * Null means invokeH5 drops every push with a log; readers copy it to a local first because
     * release can null it from another thread.
     */
    private WebView webView;

    /** 活跃的JS callback集合: key=id,value=JSCallback. */
    private final Map<String, JsCallback> asyncCallbacks = new ConcurrentHashMap<>();
    /** 同步等待: key=id,value=CountDownLatch. */
    private final Map<String, CountDownLatch> syncLatches = new ConcurrentHashMap<>();
    /** 同步结果 */
    private final Map<String, JSONObject> syncResults = new ConcurrentHashMap<>();

    /*
     * H5响应结构: {code:int, data:json, msg:str}
     * Native将该结构Base64以后作为参数调用H5的函数，H5侧再解析出code和data。
     */

    public static String formAndBase64(int code, String data) {
        // Example: code 200 with data {"a":1} builds {"code":200, "data":{"a":1},
        // "msg":"success"}, encodes its UTF-8 bytes on one line, and quotes the result so it
        // becomes a JS string literal.
        String json = formJson(code, data);
        String base64 = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        //脚本函数参数全是string，所以带上双引号
        return "\"" + base64 + "\"";
    }

    /**
     * 生成 json = {code:int, data:xxx, msg:"success"}，data为空时为null
     */
    public static String formJson(int code, String data) {
        // data is spliced in as raw text, so it must already be valid JSON; empty or null becomes
        // the literal null instead of leaving "data": with nothing after it.
        if (TextUtils.isEmpty(data)) {
            data = "null";
        }
        return "{\"code\":" + code + ", \"data\":" + data + ", \"msg\":\"success\"}";
    }

    public void setWebView(WebView w) {
        this.webView = w;
    }

    public void release() {
        // Pending async callbacks are dropped without being called; a thread still in
        // callNativeSync is not woken, so it returns null once its timeout ends.
        asyncCallbacks.clear();
        syncLatches.clear();
        syncResults.clear();
        webView = null;
    }

    /* ---------------- Native -> H5 ---------------- */

    /**
     * @note callJs 就用于native调用H5
     */
    public void callJs(String method, String paramJson) {
        // An empty name would only produce "n2js." or similar, so it is rejected before any script
        // is built.
        if (TextUtils.isEmpty(method)) {
            LogUtils.e(TAG, "callJs ignored, empty method");
            return;
        }
        //用双引号包住字符串参数
        String json = paramJson == null ? "" : paramJson;
        // Base64 keeps quotes and backslashes in the JSON from breaking the script literal; a null
        // param is sent as an empty string, not as null.
        String base64 = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String arg = "\"" + base64 + "\"";
        invokeH5(getPushJsFunc(method), arg);
    }

    /**
     * @note onShow、onHide、refreshWebFromNative 走 Java2Js，其余走 n2js
     */
    private String getPushJsFunc(String method) {
        // Only these three names go to Java2Js; every other name, including unknown ones, goes to
        // n2js.
        if ("onShow".equals(method) || "onHide".equals(method) || "refreshWebFromNative".equals(method)) {
            return "Java2Js." + method;
        }
        return "n2js." + method;
    }

    public void invokeH5(String jsFunc, String arg) {
        WebView w = this.webView;
        if (w == null || TextUtils.isEmpty(jsFunc)) {
            LogUtils.e("CocosBridgeEngine", "invokeH5 ignored, webView null or empty jsFunc=" + jsFunc);
            return;
        }
        // For example, jsFunc "n2js.foo" with arg "\"<base64>\"" gives
        // javascript:n2js.foo("<base64>").
        String script = "javascript:" + jsFunc + "(" + arg + ")";
        // post runs the script on the view's UI thread, which evaluateJavascript needs; the field
        // is read again because release may run before the posted task does.
        w.post(() -> {
            WebView currentWebView = this.webView;
            if (currentWebView == null) {
                return;
            }
            currentWebView.evaluateJavascript(script, null);
        });
    }

    /* ---------------- H5 -> Native ---------------- */

    public void callNative(String method, String paramJson, JsCallback callback) {
        // Without a callback no entry is stored, so the reply is only logged as having no
        // callback.
        String id = nextId();
        if (callback != null) {
            asyncCallbacks.put(id, callback);
        }
        sendOnJsCallNative(id, method, paramJson);
    }

    public JSONObject callNativeSync(String method, String paramJson, long timeoutMs) {
        String id = nextId();
        CountDownLatch latch = new CountDownLatch(1);
        // The latch is registered before sending so that a fast reply on another thread can
        // already find it.
        syncLatches.put(id, latch);
        sendOnJsCallNative(id, method, paramJson);

        try {
            // Both a timeout and an interrupt fall through to the return below, which then usually
            // gives null.
            if (!latch.await(timeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS)) {
                LogUtils.e(TAG, "callNativeSync timeout, method=" + method + ", id=" + id);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LogUtils.e(TAG, "callNativeSync interrupted, method=" + method + ", error=" + e.getMessage());
        } finally {
            // Removed in finally so that a late reply no longer finds a latch and is logged as
            // having no callback.
            syncLatches.remove(id);
        }
        return syncResults.remove(id);
    }

    public void onNativeCallBack(String id, String paramJson) {
        if (TextUtils.isEmpty(id)) {
            LogUtils.e(TAG, "onNativeCallBack ignored, empty id");
            return;
        }
        JSONObject packet = parseJsonObject(paramJson);
        int code = unwrapCode(packet);
        JSONObject data = unwrapData(packet);
        LogUtils.d(TAG, "onNativeCallBack id=" + id + ", code=" + code + ", param=" + paramJson + ", data=" + data);

        // Sync waiters are checked first; the latch is only counted down here, and the waiting
        // thread removes it.
        CountDownLatch latch = syncLatches.get(id);
        if (latch != null) {
            if (data != null) {
                // A null data is not stored because ConcurrentHashMap rejects null values; the
                // waiting caller then gets null.
                syncResults.put(id, data);
            }
            latch.countDown();
            return;
        }
        // remove makes each callback fire at most once; a second reply with the same id is only
        // logged.
        JsCallback jsCallback = asyncCallbacks.remove(id);
        if (jsCallback != null) {
            // Callback errors are logged and swallowed so they do not reach whoever delivered the
            // reply.
            try {
                jsCallback.onResult(code, data);
            } catch (Exception e) {
                LogUtils.e(TAG, "onNativeCallBack callback error, id=" + id + ", error=" + android.util.Log.getStackTraceString(e));
            }
        } else {
            LogUtils.e(TAG, "onNativeCallBack no callback for id=" + id);
        }
    }

    /* ---------------- 内部 ---------------- */

    private synchronized String nextId() {
        // Pre-increment under the lock gives each call its own id, starting at "1"; after
        // Integer.MAX_VALUE the counter wraps to negative values.
        return String.valueOf(++idSeq);
    }

    private void sendOnJsCallNative(String id, String method, String paramJson) {
        try {
            JSONObject packet = new JSONObject();
            packet.put("id", id);
            packet.put("method", method);
            // The param is embedded as a parsed JSON value, so an object goes out as an object and
            // not as an escaped string.
            Object param = parseParam(paramJson);
            packet.put("param", param);
            LogUtils.d(TAG, "sendOnJsCallNative id=" + id + ", method=" + method + ", param=" + param);
            new UnityIPCMsg(URI_ON_JS_CALL_NATIVE).sendReqData(packet.toString());
        } catch (Exception e) {
            LogUtils.e(TAG, "sendOnJsCallNative error, method=" + method + ", error=" + android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * OnJsCallNative发出的数据 packet = {id:'xx', method:xx, param:xx}
     * param不需要unwrap，直接用；非json时按字符串原样传
     */
    private Object parseParam(String paramJson) {
        // Empty input becomes JSON null in the packet.
        if (TextUtils.isEmpty(paramJson)) {
            return JSONObject.NULL;
        }
        try {
            // Only the first JSON value in the text is read; text that is not JSON is sent as a
            // plain string.
            return new JSONTokener(paramJson).nextValue();
        } catch (JSONException e) {
            LogUtils.w(TAG, "parseParam not json, wrap as string, data=" + paramJson);
            return paramJson;
        }
    }

    /**
     * 解析回包json，空或解析失败时返回null
     * */
    private JSONObject parseJsonObject(String paramJson) {
        if (TextUtils.isEmpty(paramJson)) {
            return null;
        }
        try {
            return new JSONObject(paramJson);
        } catch (JSONException e) {
            LogUtils.e(TAG, "parseJsonObject failed, param=" + paramJson + ", error=" + e.getMessage());
            return null;
        }
    }


    private JSONObject unwrapData(JSONObject packet) {
        if (packet == null) {
            return null;
        }
        // Example: {"code":0,"data":{"x":1}} yields {"x":1}; {"code":0,"data":"s"} yields null; a
        // packet without both keys is returned whole.
        if (packet.has("code") && packet.has("data")) {
            return packet.optJSONObject("data");
        }
        return packet;
    }

    private int unwrapCode(JSONObject packet) {
        if (packet == null) {
            return 200;
        }
        // A missing or non-numeric code counts as 200, and so does an empty or unparsable reply.
        return packet.has("code") ? packet.optInt("code", 200) : 200;
    }
}
