/*
 * Hands out service proxies through ApiFactory, all driven by one shared HttpBuilder that is set
 * up once when the class loads. Calls without a URL pass that builder to ApiFactory as is. Calls
 * with a URL first run the URL through HttpsTool.process, then call setBaseHost on the builder
 * returned by HttpBuilder.builder(DefaultBuilder), never on DefaultBuilder itself.
 */
package com.talvavia.snake.net.oknet;

import com.talvavia.apm.APMConfigure;
import com.talvavia.net.ApiFactory;
import com.talvavia.net.internal.HttpBuilder;
import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.helper.other.PackageHelper;
import com.talvavia.snake.net.dns.HttpDnsTool;
import com.talvavia.snake.net.http.internal.https.HttpsTool;
import com.talvavia.snake.net.oknet.api.SKServerApi;
import com.talvavia.snake.net.oknet.interceptors.SKHttpInterceptor;
import com.talvavia.snake.net.oknet.interceptors.SKHttpResultInterrupter;

/**
 * description : 网络接口工厂
 *
 */
public final class OKHttpFactory {

    /**
     * Every request made through this factory starts from this setup: the processed base URL, HTTP
     * DNS, the debug flag, the SK header and parameter interceptor, the result interrupter, the
     * APM and API cache interceptors, and a 16000 ms (16 s) timeout.
     */
    private static HttpBuilder DefaultBuilder = HttpBuilder
            .builder(HttpsTool.process(UrlConfig.getBaseUrl()))
            .setDns(HttpDnsTool.getOkHttpDns())
            .setDebug(PackageHelper.isDebugEnv())
            .setHttpInterceptor(new SKHttpInterceptor())
            .setResultInterrupter(new SKHttpResultInterrupter())
            .setHttpAPMInterceptor(APMConfigure.getHttpInterceptor())
            .setApiCacheInterceptor(AssemblyServer.get(INetAssembly.class).getApiCacheInterceptor())
            .setTimeOut(16000L);


    public static SKServerApi get(){
        return ApiFactory.get(DefaultBuilder, SKServerApi.class);
    }

    /**
     * Same SKServerApi interface aimed at another host; the rest of the setup comes from the
     * builder derived from DefaultBuilder.
     */
    public static SKServerApi get(String baseUrl){
        String url = HttpsTool.process(baseUrl);
        return ApiFactory.get(HttpBuilder.builder(DefaultBuilder).setBaseHost(url), SKServerApi.class);
    }

    /**
     * The generic forms let any HttpApi subinterface use the same default setup.
     */
    public static<T extends HttpApi> T get(Class<T> services){
        return ApiFactory.get(DefaultBuilder, services);
    }

    public static<T extends HttpApi> T get(String baseUrl,Class<T> services){
        String url = HttpsTool.process(baseUrl);
        return ApiFactory.get(HttpBuilder.builder(DefaultBuilder).setBaseHost(url), services);
    }
}
