/*
 * Rewrites every outgoing request before handing it down the OkHttp chain, then inspects the
 * reply. Common headers from GeneralParamUtils are set first; form POST bodies and GET query
 * strings then get the common parameters, and a no-cache marker sent by the caller becomes an
 * ApiReqCacheStrategy request tag. After the call it feeds the Date header and the round-trip
 * timing to ServerTimeHelper unless the reply is tagged as served from cache, and it reports APM
 * failures for exceptions and non-200 codes.
 */
package com.talvavia.snake.net.oknet.interceptors;

import android.text.TextUtils;

import com.talvavia.apm.APMConfigure;
import com.talvavia.net.interreptors.IHttpInterceptor;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.http.cache.ApiReqCacheStrategy;
import com.talvavia.snake.net.http.cache.ApiRespCacheStrategy;
import com.talvavia.snake.net.internal.GeneralParamUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SKHttpInterceptor implements IHttpInterceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();


        //1、添加公共请求头
        HashMap<String, String> headers = GeneralParamUtils.getHeaders();
        // header() replaces any same-named header already on the request; null values are skipped.
        for (String key: headers.keySet()){
            String value = headers.get(key);
            if(value != null){
                requestBuilder.header(key, value);
            }
        }

        // Stays false for methods other than POST and GET, which receive only the headers.
        boolean isNotUseCache = false;
        //2、添加公共请求参数
        if("POST".equals(originalRequest.method())){
            // POST bodies that are not form-encoded, such as JSON or multipart, go out with only
            // the headers added.
            if (originalRequest.body() instanceof FormBody){
                // post请求中添加公共请求参数
                HashMap<String, String> params = new HashMap<String, String>();
                FormBody body = (FormBody) originalRequest.body();

                // Form fields are gathered into a HashMap, so a repeated name keeps only its last
                // value, and field order is not kept.
                for (int i = 0; i < body.size(); i++) {
                    String name = body.name(i);
                    String value = body.value(i);
                    // 特殊请求参数，从params中移除
                    if("api_req_cache_key".equals(name)&&
                            ApiReqCacheStrategy.NO_CACHE.value().equals(value)){
                        // Only the exact pair of api_req_cache_key with the NO_CACHE value is
                        // dropped from the form; any other value for that key is sent on like a
                        // normal field.
                        isNotUseCache = true;
                    } else {
                        params.put(name, body.value(i));
                    }
                }
                // 获取公共参数
                params = GeneralParamUtils.addPostGeneralParam(originalRequest.url().toString(), params);
                // 将网络框架原始参数、公共参数写入Post请求中
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (String name: params.keySet()){
                    String value = params.get(name);
                    if(value != null){
                        formBuilder.add(name, value);
                    }
                }
                requestBuilder.post(formBuilder.build());
            }
        } else if("GET".equals(originalRequest.method())){
            HttpUrl originalHttpUrl = originalRequest.url();
            // Unlike the POST path, the marker stays in the URL; it is only read here.
            String useCacheValue = originalHttpUrl.queryParameter("api_req_cache_key");
            isNotUseCache = ApiReqCacheStrategy.NO_CACHE.value().equals(useCacheValue);
            HttpUrl.Builder urlBuilder = originalHttpUrl.newBuilder();
            //添加公参
            HashMap<String, String> params = GeneralParamUtils.addGetGeneralParam(null);
            // addQueryParameter appends, so a name already present in the URL ends up there twice.
            for (String name: params.keySet()){
                urlBuilder.addQueryParameter(name, params.get(name));
            }
            HttpUrl modifiedUrl = urlBuilder.build();
            requestBuilder.url(modifiedUrl);
            requestBuilder.get();
        }

        if(isNotUseCache){
            // The marker travels on as a typed request tag keyed by ApiReqCacheStrategy.class
            // instead of a parameter.
            requestBuilder.tag(ApiReqCacheStrategy.class, ApiReqCacheStrategy.NO_CACHE);
        }
        // Taken before proceed() so ServerTimeHelper gets both the start and the end time of the
        // round trip.
        long connectTime = System.currentTimeMillis();
        Response response = null;
        try {
            response = chain.proceed(requestBuilder.build());
        } catch (Exception e){
            // Exceptions from the chain are reported here and rethrown unchanged, so the caller
            // still sees the failure.
            APMConfigure.perf().reportBiz()
                    .startTransaction("ApiRequestFail")
                    .addLabel("url", originalRequest.url().toString())
                    .report(false);
            throw e;
        }

        // Time-sync errors are only printed; they never stop the response from being returned.
        try {
            // 使用缓存数据的时候，不更新服务器时间偏移量
            if(response.request().tag(ApiRespCacheStrategy.class) !=
                    ApiRespCacheStrategy.WITH_CACHE ){
                ServerTimeHelper.processServerTime(getServerTimeDelta(response),
                        connectTime,
                        System.currentTimeMillis());
            }
        } catch (Throwable e){
            e.printStackTrace();
        } finally {
            // Runs even when time processing throws; any code other than 200, including other 2xx
            // codes such as 204, is reported as a failure.
            if (response.code() != 200) {
                APMConfigure.perf().reportBiz()
                        .startTransaction("ApiRequestFail")
                        .addLabel("url", originalRequest.url().toString())
                        .report(false);
            }
        }

        return response;
    }

    /**
     * Returns the Date header as an absolute server time in epoch milliseconds, not a difference
     * from local time.
     */
    public static long getServerTimeDelta(Response response){
        if(response != null){
            final String serverTimeString
                    =response.headers().get("Date");
            if(!TextUtils.isEmpty(serverTimeString)){
                // A new formatter is built on each call, with Locale.US so the English day and
                // month names of the HTTP date format parse under any device locale.
                SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US );
                try {
                    return sdf.parse(serverTimeString).getTime();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // 0 means no usable Date header: a null response, an empty header or a parse failure.
        return 0;
    }
}
