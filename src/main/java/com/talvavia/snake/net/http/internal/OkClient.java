/*
 * Sends requests described by HttpRequestBase through one OkHttpClient per instance, built with
 * DNS, timeout, APM and API-cache interceptors and at most ten concurrent requests per host. GET
 * parameters go into the URL query and POST parameters into a form body; in both, a parameter
 * "api_req_cache_key" equal to the NO_CACHE value tags the request with
 * ApiReqCacheStrategy.NO_CACHE. Each call runs asynchronously, and convertHandler turns OkHttp's
 * background callbacks into BaseHandler calls posted through MainHandlerUtil.
 */
package com.talvavia.snake.net.http.internal;

import android.util.Pair;

import com.talvavia.apm.APMConfigure;
import com.talvavia.net.HttpClientFactory;
import com.talvavia.net.internal.HttpBuilder;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.net.UrlContracts;
import com.talvavia.snake.net.dns.HttpDnsTool;
import com.talvavia.snake.net.http.cache.ApiReqCacheStrategy;
import com.talvavia.snake.net.http.cache.ApiRespCacheStrategy;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.internal.base.HttpClientBase;
import com.talvavia.snake.net.http.internal.base.HttpRequestBase;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkClient extends HttpClientBase {

	public OkHttpClient client;

	public OkClient(long timeOut) {
          client = HttpClientFactory.create(
                  HttpBuilder.builder(UrlContracts.getBaseUrl())
                          .setDns(HttpDnsTool.getOkHttpDns())
                          .setDebug(UtilConfig.DEBUG)
                          .setTimeOut(timeOut)
                          .setHttpAPMInterceptor(APMConfigure.getHttpInterceptor())
                          .setApiCacheInterceptor(AssemblyServer.get(INetAssembly.class).getApiCacheInterceptor())
                          .setMaxRequestsPerHost(10)
          );
	}

	/**
	 * Called from post only; get builds its URL and request without this step, so header maps are
	 * applied on POST.
	 */
	private Request.Builder createRequestBuilder(HttpRequestBase httpRequestBase){
		Request.Builder builder = new Request.Builder()
				.url(httpRequestBase.getUrl());
		updateHeader(builder,httpRequestBase.headers);
		return builder;
	}

	// true -》没缓存 , false -》有缓存
	private boolean getGetQuery(HttpUrl.Builder builder,HttpRequestBase httpRequestBase){
		// The marker parameter is still added to the query like any other pair; it only sets the
		// flag as a side effect.
		boolean useCache = false;
		Iterator iterator = httpRequestBase.getParam().entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String,String> en = (Map.Entry<String, String>) iterator.next();
			final String key = en.getKey();
			String value = en.getValue();

			if ("api_req_cache_key".equals(key) && ApiReqCacheStrategy.NO_CACHE.value().equals(value)){
				useCache = true;
			}

			// A null value is reported to CrashLog as an InvalidParameterException and that pair
			// is left out of the query instead of being sent.
			if (value == null){
				CrashLog.logException(new InvalidParameterException("getPostBody KEY:" + key));
				continue;
			}
			builder.addQueryParameter(key,value);
		}
		return useCache;
	}


	/**
	 * Same scan as getGetQuery, but pairs go into a url-encoded form body, and the flag and body
	 * come back together as a Pair so post can tag the request before attaching the body.
	 */
	private Pair<Boolean,RequestBody> getPostBody(HttpRequestBase httpRequestBase){
		// true -> 没缓存 ，false -》有缓存
		boolean useApiReqCache = false;
		FormBody.Builder builder = new FormBody.Builder();
		Iterator iterator = httpRequestBase.getParam().entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String,String> en = (Map.Entry<String, String>) iterator.next();
			final String key = en.getKey();
			String value = en.getValue();
			if ("api_req_cache_key".equals(key) && ApiReqCacheStrategy.NO_CACHE.value().equals(value)){
				useApiReqCache = true;
			}
			// Pairs with a null value are logged and left out of the body; the rest are added in
			// the map's iteration order.
			if (value == null){
				CrashLog.logException(new InvalidParameterException("getPostBody KEY:" + key));
				continue;
			}
			builder.add(key,value);
		}
		return Pair.create(useApiReqCache,builder.build());
	}

	/**
	 * header() replaces any earlier value for the same name, so each key yields one header; null
	 * values are logged and skipped, and a null map adds nothing.
	 */
	private static void updateHeader(Request.Builder builder,Map<String,String> headers) {
		if (headers == null) return;
		for (String key : headers.keySet()) {
			if (headers.get(key)==null){
				CrashLog.logException(new InvalidParameterException("updateHeader KEY:" + key));
				continue;
			}
			builder.header(key,headers.get(key));
		}
	}

	@Override
	public void get(final HttpRequestBase httpRequestBase) {
		// Records the method on the handler before the call is queued; a null handler is tolerated
		// throughout this class.
		if (httpRequestBase.baseHandler != null){
			httpRequestBase.baseHandler.setMethod("GET");
		}
		Request.Builder builder = new Request.Builder();

		// addQueryParameter appends, so parameters follow any query the URL already carries.
		HttpUrl.Builder httpBuilder = HttpUrl.parse(httpRequestBase.getUrl()).newBuilder();
		boolean useCache = getGetQuery(httpBuilder,httpRequestBase);
		if (useCache){
			// Tagging by the ApiReqCacheStrategy class lets code further down the chain read the
			// choice with request.tag(ApiReqCacheStrategy.class) instead of parsing parameters.
			builder.tag(ApiReqCacheStrategy.class,ApiReqCacheStrategy.NO_CACHE);
		}
		builder.url(httpBuilder.build());
		Request request = builder.get().build();
		// enqueue returns at once; the result arrives later on an OkHttp worker thread through the
		// adapter from convertHandler.
		client.newCall(request).enqueue(convertHandler(httpRequestBase.baseHandler));
	}

	@Override
	public void post(final HttpRequestBase httpRequestBase){
		Request.Builder builder = createRequestBuilder(httpRequestBase);
		Pair<Boolean,RequestBody> pair = getPostBody(httpRequestBase);
		boolean useCache  = pair.first;
		RequestBody requestBody = pair.second;
		if (useCache){
			builder.tag(ApiReqCacheStrategy.class,ApiReqCacheStrategy.NO_CACHE);
		}
		Request request = builder.post(requestBody).build();
		client.newCall(request).enqueue(convertHandler(httpRequestBase.baseHandler));
	}

	private Callback convertHandler(final BaseHandler baseHandler){
		 return new Callback() {

			 // Reports the failed host to tracePing; any Throwable is printed and swallowed so
			 // tracing cannot disturb failure delivery.
			 private void track(Call call){
				 try {
					 AssemblyServer.get(INetAssembly.class).tracePing(call.request().url().host());
				 }catch (Throwable t){
					 t.printStackTrace();
				 }
			 }

			 @Override
			 public void onFailure(Call call, final IOException e) {
				 // The failure reaches the handler as code 0 with the IOException; track is then
				 // called on the OkHttp thread without waiting for the posted runnable.
				 MainHandlerUtil.post(new Runnable() {
					 @Override
					 public void run() {
						 if (baseHandler!=null){
							 baseHandler.onFailure(0,e);
						 }
					 }
				 });
				 track(call);
			 }

			 @Override
			 public void onResponse(Call call, final Response response) throws IOException {
				 try {
					 // response.request() is the request as it left the interceptor chain, so a
					 // tag placed there by an interceptor is visible here.
					 final ApiRespCacheStrategy strategy = response.request().tag(ApiRespCacheStrategy.class);
					 // Body bytes and status code are read on the OkHttp thread so the posted
					 // runnable only touches plain values; every status code, error codes
					 // included, goes to onSuccess.
					 final byte[] bytes=  response.body().bytes();
					 final int code = response.code();
					 MainHandlerUtil.post(()-> {
						 if (baseHandler!=null){
							 baseHandler.setUseApiCache(strategy == ApiRespCacheStrategy.WITH_CACHE);
							 baseHandler.onSuccess(code,bytes);
						 }
					 });
				 }catch (Throwable t){
					 // If reading the response fails, the handler gets onFail with the exception
					 // message and a null result instead of onSuccess.
					 t.printStackTrace();
					 MainHandlerUtil.post(()-> {
						 if (baseHandler!=null){
							 baseHandler.onFail(t.getMessage(),null);
						 }
					 });
				 }
			 }
		 };
	}
}
