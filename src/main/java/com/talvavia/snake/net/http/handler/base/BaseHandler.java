/*
 * Base class that every HTTP response handler extends. It parses the raw body, syncs the server
 * clock, and routes the result. The request code sets url, method, startTime and useApiCache
 * before the response arrives. Then onSuccess or onFailure is invoked. On success it calls onOk;
 * on failure it calls onFailWithType and then onFail. A server code other than 200 goes through
 * the static interrupter before the failure callbacks. Failed requests are reported to APM.
 */
package com.talvavia.snake.net.http.handler.base;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.apm.APMConfigure;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.NetWorkUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.net.ServerTimeHelper;

/**
 * handler基类，涵盖网络错误，服务器错误，程序错误等回调
 */
public abstract class BaseHandler {
    public static final String GET = "GET";
    public static final String POST = "POST";
    /**
     * This field is static, so a single interrupter sees the non-200 server codes of every
     * handler.
     */
    public static IBaseHandlerInterrupter mInterrupter;
    /**
     * The HTTP status is set at the start of both onSuccess and onFailure. The finally block of
     * onSuccess checks it, separately from serverCode.
     */
    protected int httpCode = 0; //http的code
    protected int serverCode = 0; //自定义的server code
    public String method = POST;
    public String url;
    /**
     * Local clock value taken when the request was sent. It is passed with the receive time to
     * ServerTimeHelper so the server time can be adjusted for the round trip.
     */
    private long startTime;
    private boolean useApiCache; //使用了缓存接口时不同步服务器时间

    /**
     * Network-level failures are handled here. Any status other than 200 is reported to APM,
     * except for URLs containing "config/get_beta_state". Connectivity at the time of failure
     * decides the type: 2 with "请求失败" when the device is online, and 1 with "网络未连接" when it is
     * offline.
     */
    public void onFailure(int statusCode, Throwable error) {
        httpCode = statusCode;
        //apm http错误上报
        if (statusCode != 200 && url != null) {
            if (!url.contains("config/get_beta_state")) {
                APMConfigure.perf()
                        .reportBiz()
                        .startTransaction("ApiRequestFail")
                        .addLabel("url", url)
                        .report(false);
            }

        }
        if (NetWorkUtil.isNetworkConnected()) {
            onFailWithType(2, statusCode);
            onFail("请求失败", null);
        } else {
            onFailWithType(1, statusCode);
            onFail("网络未连接", null);
        }
    }

    /**
     * Decodes the body as UTF-8 JSON and dispatches on the optional "code" field. Any exception,
     * whether from parsing, clock sync or the subclass's onOk, ends in the catch block as error
     * type 3 with "数据异常".
     */
    public void onSuccess(int code, final byte[] body) {
        long start = System.currentTimeMillis();
        this.httpCode = code;
        try {
            String json = new String(body, "utf-8");
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();

            //同步服务器时间
            if (jsonObject.has("time") && StringUtil.equal(method, POST) && !useApiCache) {
                // The server "time" field is in seconds, so it is multiplied by 1000 to compare
                // with millisecond clocks. For example, 1700000000 becomes 1700000000000. Only
                // POST responses not served from the API cache take part in the sync.
                ServerTimeHelper.processServerTime(jsonObject.get("time").getAsLong() * 1000, startTime, System.currentTimeMillis());
            }

            //正常情况返回
            if (!jsonObject.has("code")) {
                onOk(json, jsonObject);
                return;
            }

            // From here on, code holds the server code, not the HTTP status. A later exception
            // therefore reports type 3 with the server code.
            code = jsonObject.get("code").getAsInt();
            serverCode = code;
            if (code == 200) {
                onOk(json, jsonObject);
            } else {
                //交给拦截器处理
                if (mInterrupter != null) {
                    // The interrupter runs before onFail, so its side effects, such as the 401
                    // session handling, happen first.
                    mInterrupter.onResult(code, jsonObject);
                }

                //401错误不回调onFail
                if (code != 401) {
                    // The message comes from "message" if present, otherwise from "result",
                    // otherwise it stays empty. For 310 it is set to null, and the interrupter
                    // shows the server's toast and link for that code.
                    String errMsg = "";
                    if (jsonObject.has("message")) {
                        errMsg = jsonObject.get("message").getAsString();
                    } else if (jsonObject.has("result")) {
                        errMsg = jsonObject.get("result").getAsString();
                    }
                    if (code == 310) {
                        errMsg = null;
                    }
                    onFailWithType(2, code);
                    onFail(errMsg, jsonObject);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                LogUtils.e("BaseHandler", "failure: " + new String(body, "utf-8"));
            } catch (Throwable e3) {
                e3.printStackTrace();
            }

            onFailWithType(3, code);
            onFail("数据异常", null);
            LogUtils.e("BaseHandler", "onException: " + Log.getStackTraceString(e));
        } finally {
            // This checks the HTTP status, not the server code. A 200 response with an error code
            // in the body is not reported here.
            if (this.httpCode != 200) {
                APMConfigure.perf()
                        .reportBiz()
                        .startTransaction("ApiRequestFail")
                        .addLabel("url", url)
                        .report(false);
            }
        }
        long cost = System.currentTimeMillis() - start;
        //debug慢打印
        if (UtilConfig.DEBUG && cost > 10) {
            LogUtils.e("BaseHandler", String.format("request: %s cost  %s ms , consider evaluate its handler", url, cost));
        }
    }

    abstract public void onOk(JsonObject jsonObject) throws Exception;

    /**
     * 带原始json的回调，由子类自由处理
     */
    public void onOk(String body, JsonObject jsonObject) throws Exception {
        onOk(jsonObject);
    }

    abstract public void onFail(String errorMsg, JsonObject jsonObject);

    /**
     * 错误类型：1：网络错误，2：服务端返回；3：数据异常
     */
    public void onFailWithType(int errorType, int code) {
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    public void setMethod(String method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUseApiCache(boolean useApiCache) {
        this.useApiCache = useApiCache;
    }

    /**
     * Generic callback for subclasses. rawResult carries the response text when a subclass chooses
     * to pass it.
     */
    public interface Callback<Result> {
        void onFail(String errorMsg);

        void onSuccess(Result result, String rawResult);
    }


    /**
     * Adds the error type (1 network, 2 server, 3 data) and code to the basic callback.
     */
    public interface CallbackWithCode<Result> extends Callback<Result> {
        void onFailWithType(int errorType, int code);
    }
}
