/*
 * Builds Retrofit service instances and caches them, so repeated get calls for the same host and
 * interface return one object. Instances are cached by base host and then by interface class name.
 * OkHttp clients are cached by HttpBuilder. Every instance shares one Gson with a custom adapter
 * factory and uses the RxJava3 call adapter. Both maps are touched only inside the synchronized
 * block in get.
 */
package com.talvavia.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvavia.net.hook.RxHookUtil;
import com.talvavia.net.internal.HttpBuilder;
import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.json.NullToEmptyAdapterFactory;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {

    /**
     * One Gson for all services, with NullToEmptyAdapterFactory registered for every converter
     * built here.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new NullToEmptyAdapterFactory<>())
            .create();

    /**
     * baseHost → interface class name → service instance.
     */
    private static final HashMap<String, HashMap<String, HttpApi>> apiMap = new HashMap<>();
    /**
     * Keyed by HttpBuilder, so whether two builders share a client depends on HttpBuilder's equals
     * and hashCode.
     */
    private static final HashMap<HttpBuilder, OkHttpClient> clientMap = new HashMap<>();

    private static <T extends HttpApi> T create(HttpBuilder builder, Class<T> apiClazz) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(builder.getBaseHost())
                .client(getClient(builder))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
        // Runs only when a new service is created, passing this builder's result interrupter;
        // cached hits skip it.
        RxHookUtil.setOnObservableAssembly(builder.getResultInterrupter());
        return retrofit.create(apiClazz);
    }

    /**
     * 按 baseHost 和接口类缓存接口实例
     */
    @SuppressWarnings("unchecked")
    public static <T extends HttpApi> T get(HttpBuilder builder, Class<T> apiClazz) {
        // This lock also guards clientMap, because getClient is reached only from create inside
        // this block.
        synchronized (apiMap) {
            String baseHost = builder.getBaseHost();
            String className = apiClazz.getName();
            if (apiMap.containsKey(baseHost)) {//存在BaseHost
                HashMap<String, HttpApi> map = apiMap.get(baseHost);
                if (map != null) {
                    // The key ignores the other builder settings. A second builder with the same
                    // host but a different timeout gets the instance built with the first
                    // builder's client.
                    if (map.containsKey(className)) {//存在接口
                        return (T) map.get(className);
                    }
                }
            }
            //不存在就直接创建并保存
            T t = create(builder, apiClazz);
            //保存
            if (apiMap.containsKey(baseHost)) {
                // The host entry exists here, since the check above found it and nothing removes
                // entries.
                apiMap.get(baseHost).put(className, t);
            } else {
                HashMap<String, HttpApi> map = new HashMap<>();
                map.put(className, t);
                apiMap.put(baseHost, map);
            }
            return t;
        }
    }

    /**
     * Not synchronized itself; it relies on the caller holding the apiMap lock.
     */
    private static OkHttpClient getClient(HttpBuilder builder) {
        OkHttpClient client = clientMap.get(builder);
        if (client == null) {
            client = HttpClientFactory.create(builder);
            clientMap.put(builder, client);
        }
        return client;
    }

}
