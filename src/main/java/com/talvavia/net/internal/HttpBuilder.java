/*
 * Holds an HTTP client's settings as a fluent builder: each setter assigns one field and returns
 * the same instance for chaining, and the getters read the fields back. Instances come from two
 * static factories, one seeded with a base host and one copying another builder through the
 * setters. Defaults are 10 requests per host, 30 in total, the br compression flag on and a zero
 * timeout, and the other object settings start null. equals and hashCode read the same nine
 * fields, so builders that compare equal also hash alike.
 */
package com.talvavia.net.internal;

import com.talvavia.net.interreptors.IHttpInterceptor;
import com.talvavia.net.interreptors.IHttpResultInterrupter;

import java.util.Objects;

import okhttp3.Dns;
import okhttp3.Interceptor;

public class HttpBuilder {
    private String baseHost;
    private boolean isDebug;
    private long timeOut;
    private Dns dns;
    //并发限制每一网域 10
    private int maxRequestsPerHost = 10;
    //最大总并发30个
    private int maxRequests = 30;
    private boolean enableBrCompress = true;
    private IHttpResultInterrupter resultInterrupter;

    private IHttpInterceptor httpInterceptor;

    private Interceptor apmInterceptor;

    private Interceptor apiCacheInterceptor;

    private HttpBuilder() {
    }

    private HttpBuilder(String baseHost) {
        this.baseHost = baseHost;
    }

    /**
     * The copy runs through the setters in one chain, taking the base host, debug flag, timeout,
     * DNS, both concurrency limits, result interrupter, HTTP interceptor and APM interceptor. The
     * interrupter and interceptors are the same objects as in the source, so both builders share
     * them.
     */
    private HttpBuilder(HttpBuilder builder) {
        setBaseHost(builder.getBaseHost()).setDebug(builder.isDebug())
                .setTimeOut(builder.getTimeOut()).setDns(builder.getDns())
                .setMaxRequestsPerHost(builder.getMaxRequestsPerHost())
                .setMaxRequests(builder.getMaxRequests())
                .setResultInterrupter(builder.getResultInterrupter())
                .setHttpInterceptor(builder.getHttpInterceptor())
                .setHttpAPMInterceptor(builder.getApmInterceptor());

    }

    public static HttpBuilder builder(String baseHost) {
        return new HttpBuilder(baseHost);
    }

    /**
     * The source must be non-null, because the copy constructor calls its getters directly.
     */
    public static HttpBuilder builder(HttpBuilder builder) {
        return new HttpBuilder(builder);
    }

    public HttpBuilder setEnableBrCompress(boolean enableBrCompress) {
        this.enableBrCompress = enableBrCompress;
        return this;
    }

    public boolean enableBrCompress() {
        return enableBrCompress;
    }

    public HttpBuilder setMaxRequests(int maxRequests) {
        this.maxRequests = maxRequests;
        return this;
    }

    public HttpBuilder setMaxRequestsPerHost(int maxRequestsPerHost) {
        this.maxRequestsPerHost = maxRequestsPerHost;
        return this;
    }

    public HttpBuilder setDns(Dns dns) {
        this.dns = dns;
        return this;
    }

    public HttpBuilder setBaseHost(String baseHost) {
        this.baseHost = baseHost;
        return this;
    }

    public HttpBuilder setDebug(boolean debug) {
        isDebug = debug;
        return this;
    }

    public HttpBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }


    public HttpBuilder setResultInterrupter(IHttpResultInterrupter resultInterrupter) {
        this.resultInterrupter = resultInterrupter;
        return this;
    }

    public HttpBuilder setHttpInterceptor(IHttpInterceptor httpInterceptor) {
        this.httpInterceptor = httpInterceptor;
        return this;
    }

    public HttpBuilder setHttpAPMInterceptor(Interceptor httpAPMInterceptor) {
        this.apmInterceptor = httpAPMInterceptor;
        return this;
    }

    public HttpBuilder setApiCacheInterceptor(Interceptor apiCacheInterceptor) {
        this.apiCacheInterceptor = apiCacheInterceptor;
        return this;
    }

    public Interceptor getApiCacheInterceptor() {
        return apiCacheInterceptor;
    }

    public Interceptor getApmInterceptor() {
        return apmInterceptor;
    }

    public int getMaxRequests() {
        return maxRequests;
    }

    public Dns getDns() {
        return dns;
    }

    public int getMaxRequestsPerHost() {
        return maxRequestsPerHost;
    }

    public String getBaseHost() {
        return baseHost;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public IHttpResultInterrupter getResultInterrupter() {
        return resultInterrupter;
    }

    public IHttpInterceptor getHttpInterceptor() {
        return httpInterceptor;
    }

    /**
     * Null-safe equality: null matches only null, and otherwise a.equals(b) decides, so object
     * settings compare by their own equals.
     */
    private boolean compareObj(Object a, Object b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false for null as well, since instanceof is false for null.
        if (!(obj instanceof HttpBuilder)) {
            return false;
        }
        HttpBuilder builder = (HttpBuilder) obj;
        // Primitives are compared directly and object settings through compareObj. The fields
        // checked here must stay the same as the ones passed to Objects.hash below.
        return isDebug == builder.isDebug && timeOut == builder.timeOut
                && maxRequestsPerHost == builder.maxRequestsPerHost
                && maxRequests == builder.maxRequests
                && compareObj(baseHost, builder.baseHost)
                && compareObj(dns, builder.dns)
                && compareObj(resultInterrupter, builder.resultInterrupter)
                && compareObj(httpInterceptor, builder.httpInterceptor)
                && compareObj(apmInterceptor, builder.apmInterceptor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isDebug, timeOut, maxRequestsPerHost, maxRequests, baseHost, dns,
                resultInterrupter, httpInterceptor, apmInterceptor);
    }
}
