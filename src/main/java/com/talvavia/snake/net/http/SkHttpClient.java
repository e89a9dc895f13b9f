/*
 * Static entry point that turns a URL, a parameter map and a BaseHandler into an HttpRequestBase
 * and hands it to an HttpClientBase. Each public call first normalizes the URL with
 * HttpsTool.process and stamps the handler with the start time and final URL. It then adds shared
 * request data from the INetAssembly found through AssemblyServer: general GET or POST parameters,
 * plus headers for POST. Two lazily created OkClient instances live in static fields, one for
 * ordinary calls and one with a shorter timeout for postWithShortTimeout, whose handler can carry
 * a task that resends the same request through a new TcpClient.
 */
package com.talvavia.snake.net.http;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.internal.OkClient;
import com.talvavia.snake.net.http.internal.TCPHandlerWrapper;
import com.talvavia.snake.net.http.internal.TCPProxyTool;
import com.talvavia.snake.net.http.internal.TcpClient;
import com.talvavia.snake.net.http.internal.base.HttpClientBase;
import com.talvavia.snake.net.http.internal.base.HttpRequestBase;
import com.talvavia.snake.net.http.internal.https.HttpsTool;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.storage.kv.KVStorageUtil;

import java.util.HashMap;

public class SkHttpClient {
    public static final String TAG = SkHttpClient.class.getName();

    /**
     * Shared client for get and post, created on first use by getSingleClient; isInited reports
     * whether it exists yet.
     */
    private static HttpClientBase httpClient;
    private static HttpClientBase httpClientForTcp;


    public static void get(String url, BaseHandler handler) {
        SkHttpClient.get(url, null, handler);
    }

    private static HttpClientBase getSingleClient() {
        // Recreated when missing or when the field holds anything other than an OkClient, so
        // callers receive an OkClient in every case.
        if (httpClient == null || !(httpClient instanceof OkClient)) {
            httpClient = new OkClient(16000L);
        }
        return httpClient;
    }


    public static void post(String url, BaseHandler handler) {
        SkHttpClient.post(url, null, handler);
    }


    /**
     * Each call builds a new TcpClient and goes through the private post, which leaves the URL
     * unprocessed for that client type.
     */
    private static void postWithTCP(final String url, HashMap<String, String> params, final BaseHandler handler) {
        post(new TcpClient(), url, params, handler);
    }


    /**
     * Records the send start time and the URL on the handler before the request goes out; a null
     * handler is allowed and simply skipped.
     */
    private static void processHandler(String url, BaseHandler handler) {
        if (handler != null) {
            handler.setStartTime(System.currentTimeMillis());
            handler.setUrl(url);
        }
    }

    public static void get(String url, HashMap<String, String> params, BaseHandler handler) {
        url = HttpsTool.process(url);
        processHandler(url, handler);
        getSingleClient().get(new HttpRequestBase(url, KVStorageUtil.getUid())
                .setParam(AssemblyServer.get(INetAssembly.class).addGetGeneralParam(params)).setBaseHandler(handler));
    }

    public static void post(String url, HashMap<String, String> params, BaseHandler handler) {
        HttpClientBase client = getSingleClient();
        post(client, url, params, handler);
    }

    /**
     * The URL is processed before processHandler and addPostGeneralParam run, so the handler and
     * the general parameters both see the final URL. A TcpClient is the exception and keeps the
     * URL exactly as given.
     */
    private static void post(HttpClientBase client, String url, HashMap<String, String> params, BaseHandler handler) {
        if (!(client instanceof TcpClient)) {
            url = HttpsTool.process(url);
        }

        processHandler(url, handler);
        client.post(new HttpRequestBase(url, KVStorageUtil.getUid())
                .setHeader(AssemblyServer.get(INetAssembly.class).getHeaders())
                .setParam(AssemblyServer.get(INetAssembly.class).addPostGeneralParam(url, params)).setBaseHandler(handler));
    }

    private static HttpClientBase createClient(int timeOut) {
        return new OkClient(timeOut);
    }

    public static boolean isInited() {
        return httpClient != null;
    }


    public static void postWithShortTimeout(final String url, final HashMap<String, String> params, final TCPHandlerWrapper responseHandler) {
        // 复用已经创建的实例

        if (httpClientForTcp == null) {
            // Created with a timeout of 2500, against the 16000 that getSingleClient passes, and
            // then kept for later calls.
            httpClientForTcp = createClient(2500);
        }

        HttpClientBase client = httpClientForTcp;
        // 支持TCP的接口失败后改用TCP重试
        if (TCPProxyTool.isSupporttedTCP(url) && !(client instanceof TcpClient)) {
            // The retry task is attached only for URLs that TCPProxyTool accepts. It reposts the
            // same url and params through postWithTCP with the same handler, then logs a
            // tcp_retry_start event carrying the URL.
            responseHandler.setRetryTask(new Runnable() {
                @Override
                public void run() {
                    SkHttpClient.postWithTCP(url, params, responseHandler);
                    new EventBuilder("tcp_retry_start").addParam("url", String.valueOf(url)).execute(3);
                }
            });
        }
        SkHttpClient.post(client, url, params, responseHandler);
    }


}
