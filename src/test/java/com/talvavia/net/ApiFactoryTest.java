/*
 * Builds Retrofit service interfaces through ApiFactory from an HttpBuilder and calls them against
 * servers started by StubServers. One test checks that a call passes the builder's interceptor,
 * and that a builder copied from the first yields the same API object. Another checks that a
 * failed response envelope surfaces as a NetException. It also checks that, when a result
 * interrupter is set, the envelope goes to the interrupter instead and the stream completes empty.
 * The last test inspects the OkHttpClient from HttpClientFactory for timeouts, dispatcher limits
 * and interceptor order.
 */
package com.talvavia.net;

import com.google.gson.JsonObject;
import com.talvavia.net.exception.NetException;
import com.talvavia.net.internal.HttpBuilder;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.net.interreptors.IHttpInterceptor;
import com.talvavia.net.service.HttpApi;
import com.talvavia.stubserver.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.TestObserver;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Retrofit APIs built by ApiFactory (the way OKHttpFactory builds SKServerApi) answering from the
 * API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
// HTTP client only; the app's own start is not part of this.
@Config(application = android.app.Application.class)
public class ApiFactoryTest {

    /**
     * getUserInfo is declared here too, so the first failure check can call it through a ConfigApi
     * built for the localhost URL.
     */
    public interface ConfigApi extends HttpApi {
        @POST("config/get_ms_address")
        Observable<HttpResult<JsonObject>> getMsAddress(@Body RequestBody body);

        @POST("user_api/get_user_info")
        Observable<HttpResult<JsonObject>> getUserInfo(@Body RequestBody body);
    }

    /**
     * This second interface for the same endpoint lets the interrupting builder below get a newly
     * built service. Otherwise it would get the ConfigApi already built for this host, which the
     * assertSame check shows is reused.
     */
    public interface UserApi extends HttpApi {
        @POST("user_api/get_user_info")
        Observable<HttpResult<JsonObject>> getUserInfo(@Body RequestBody body);
    }

    /**
     * Started for each test and stopped in tearDown; the three zeros go to StubServers.start as
     * they stand.
     */
    private StubServers servers;
    /**
     * A thread-safe list, since the interceptor may run off the test thread.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start(0, 0, 0);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * Each builder made here records the encoded path of every request and passes the request on
     * unchanged. This lets the tests count what reached the network layer.
     */
    private HttpBuilder builder(String host) {
        return HttpBuilder.builder(host)
                .setTimeOut(5000)
                .setHttpInterceptor(chain -> {
                    seen.add(chain.request().url().encodedPath());
                    return chain.proceed(chain.request());
                });
    }

    @Test
    public void anApiAnswersThroughItsInterceptorsAndIsBuiltOncePerHost() {
        // The API server's base URL comes from the system property named by
        // StubServers.PROP_API_URL.
        String url = System.getProperty(StubServers.PROP_API_URL);
        HttpBuilder builder = builder(url);
        ConfigApi api = ApiFactory.get(builder, ConfigApi.class);
        // HttpRqBody builds the request body, and blockingFirst waits for the single response.
        HttpResult<JsonObject> result = api.getMsAddress(HttpRqBody.create().put("uid", 1).build())
                .blockingFirst();
        assertTrue(result.isSuccess());
        // The reply must carry the port of the match server started in setUp, which ties the
        // answer to the running servers.
        assertEquals(servers.match.getPort(), result.getData().get("ms_port").getAsInt());
        // Exactly one request passed the interceptor, so the call was sent once.
        assertEquals(1, seen.size());
        assertTrue(seen.get(0).endsWith("/config/get_ms_address"));
        // A builder copied from the first yields the very same service object, so services are
        // reused rather than rebuilt.
        assertSame(api, ApiFactory.get(HttpBuilder.builder(builder), ConfigApi.class));
    }

    @Test
    public void aFailedEnvelopeBecomesANetExceptionUnlessTheInterrupterTakesIt() {
        // another host name for the same server, so this builder's client and interrupter are used
        String url = System.getProperty(StubServers.PROP_API_URL).replace("127.0.0.1", "localhost");
        TestObserver<HttpResult<JsonObject>> failed = ApiFactory.get(builder(url), ConfigApi.class)
                .getUserInfo(HttpRqBody.create().put("uid", "nobody").build())
                .test();
        // The wait is capped at ten seconds, so a hung call fails the test instead of blocking it.
        failed.awaitDone(10, TimeUnit.SECONDS);
        failed.assertNoValues();
        // The failed envelope must become a NetException with code 401 and the message the server
        // sends, with no value emitted first.
        failed.assertError(e -> e instanceof NetException && ((NetException) e).getCode() == 401
                && "请重新登录".equals(e.getMessage()));

        List<Integer> interrupted = new CopyOnWriteArrayList<>();
        // The interrupter is handed each failed result; with it set, the subscriber sees no error.
        HttpBuilder quiet = builder(url).setResultInterrupter(r -> interrupted.add(r.getCode()));
        TestObserver<HttpResult<JsonObject>> swallowed = ApiFactory.get(quiet, UserApi.class)
                .getUserInfo(HttpRqBody.create().put("uid", "nobody").build())
                .test();
        swallowed.awaitDone(10, TimeUnit.SECONDS);
        swallowed.assertNoValues();
        swallowed.assertNoErrors();
        // Taken together: no value, no error, and a normal completion.
        swallowed.assertComplete();
        assertEquals(1, interrupted.size());
        assertEquals(401, (int) interrupted.get(0));
    }

    @Test
    public void theClientTakesTheBuilderTimeoutsLimitsAndInterceptors() {
        // Pass-through interceptors with no behaviour of their own, used only to check where the
        // factory places them.
        IHttpInterceptor http = chain -> chain.proceed(chain.request());
        Interceptor apm = chain -> chain.proceed(chain.request());
        OkHttpClient client = HttpClientFactory.create(HttpBuilder.builder("http://127.0.0.1/")
                .setTimeOut(1234).setMaxRequests(7).setMaxRequestsPerHost(3)
                .setHttpInterceptor(http).setHttpAPMInterceptor(apm));
        assertEquals(1234, client.connectTimeoutMillis());
        assertEquals(1234, client.readTimeoutMillis());
        assertEquals(1234, client.writeTimeoutMillis());
        assertEquals(7, client.dispatcher().getMaxRequests());
        assertEquals(3, client.dispatcher().getMaxRequestsPerHost());
        // The builder's HTTP interceptor must come first and the APM one second; the Brotli
        // interceptor is also present when not turned off.
        assertEquals(http, client.interceptors().get(0));
        assertEquals(apm, client.interceptors().get(1));
        assertTrue(client.interceptors().contains(brcompress.BrCompressInterceptor.INSTANCE));
        OkHttpClient plain = HttpClientFactory.create(HttpBuilder.builder("http://127.0.0.1/")
                .setEnableBrCompress(false));
        // With Brotli turned off and no interceptors set, the client's interceptor list is empty.
        assertTrue(plain.interceptors().isEmpty());
    }
}
