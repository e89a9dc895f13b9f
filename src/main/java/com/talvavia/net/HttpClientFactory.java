/*
 * Builds OkHttp clients from an HttpBuilder's settings. create(builder) applies one timeout to
 * connect, read and write, then an optional DNS. Next come the application interceptors, a
 * progress network interceptor and optional Brotli compression. Last it sets the dispatcher
 * limits. The no-argument create returns only a builder with a fresh dispatcher, so the caller
 * configures the rest. Every client or builder made here gets its own Dispatcher and executor.
 */
package com.talvavia.net;

import com.talvavia.net.internal.HttpBuilder;
import com.talvavia.net.progress.ProgressInterceptor;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.rxjava.RxSchedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import brcompress.BrCompressInterceptor;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientFactory {

    public static OkHttpClient create(HttpBuilder builder) {
        // The same millisecond value applies to all three timeouts; for example, 15000 gives 15
        // seconds for each.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(builder.getTimeOut(), TimeUnit.MILLISECONDS)
                .readTimeout(builder.getTimeOut(), TimeUnit.MILLISECONDS)
                .writeTimeout(builder.getTimeOut(), TimeUnit.MILLISECONDS);
        // A new executor per call, so clients do not share request threads.
        clientBuilder.dispatcher( getClientDispatcher() );
        // Without a custom DNS the builder keeps OkHttp's default resolver.
        if (builder.getDns() != null) {
            clientBuilder.dns(builder.getDns());
        }
        if (builder.isDebug()) {
            // BODY level logs the full request and response bodies, so this is added only in debug
            // builds.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Application interceptors run in the order added. Logging comes first, so it sees the
            // request before the HTTP, cache and APM interceptors change it.
            clientBuilder.addInterceptor(loggingInterceptor);
        }
        if (builder.getHttpInterceptor() != null) {
            clientBuilder.addInterceptor(builder.getHttpInterceptor());
        }
        if (builder.getApiCacheInterceptor() != null) {
            clientBuilder.addInterceptor(builder.getApiCacheInterceptor());
        }
        if (builder.getApmInterceptor() != null) {
            clientBuilder.addInterceptor(builder.getApmInterceptor());
        }
        // A network interceptor, so it runs on the real network exchange and not for responses
        // served without one.
        clientBuilder.addNetworkInterceptor(new ProgressInterceptor());
        // Compression needs the builder flag, and it is also skipped for one listed packaging
        // channel.
        if (builder.enableBrCompress() && !StringUtil.equal(PacketUtil.getChannel(), "kuaishou_new")) {
            clientBuilder.addInterceptor(BrCompressInterceptor.INSTANCE);
        }
        OkHttpClient client = clientBuilder.build();
        // The limits are set after build(), on this client's own dispatcher.
        client.dispatcher().setMaxRequestsPerHost(builder.getMaxRequestsPerHost());
        client.dispatcher().setMaxRequests(builder.getMaxRequests());
        return client;
    }

    public static OkHttpClient.Builder create() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.dispatcher(getClientDispatcher());
        return clientBuilder;
    }

    private static Dispatcher getClientDispatcher(){
        ExecutorService cachedThreadPool = RxSchedulers.newOkHttpDispatcher();
        return new Dispatcher(cachedThreadPool);
    }
}
