/*
 * Checks the Retrofit pipeline end to end. API interfaces are taken from INetAssembly through
 * AssemblyServer, real requests go to the stub API, and HttpResultObserver turns the envelope into
 * onSuccess(data) or onFail(errCode, errSubCode, errMsg). One test reads a config response's data.
 * Another subscribes without the observer and expects a server error code to arrive on the error
 * path as a NetException with code 401. The last feeds parsed HttpResult objects straight to the
 * observer, with no network and no waiting. The network parts are started before each test.
 */
package com.talvavia.snake.net.oknet;

import com.talvavia.snake.TestSupport;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.net.ConfigApi;
import com.talvavia.snake.net.http.observer.HttpResultObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Retrofit pipeline (INetAssembly.getApi → OKHttpFactory → HttpResult) and HttpResultObserver's rules. */
// the whole app start runs once per JVM; TestSupport.startNetParts wires the network layer
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OKHttpFactoryTest extends TestSupport.WithServers {

    @org.junit.Before
    public void startApp() {
        TestSupport.startNetParts();
    }

    @Test
    public void retrofitCallReturnsTheEnvelopeData() throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        // The call is turned into an Observable, and HttpResultObserver unwraps the envelope
        // before the callback sees it.
        AssemblyServer.get(INetAssembly.class).getApi(ConfigApi.class)
                .getProductConfig(HttpRqBody.create().build())
                .toObservable()
                .subscribe(new HttpResultObserver<>(new HttpResultObserver.Callback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data, String oriRet) {
                        got.set(data);
                    }

                    @Override
                    public void onFail(int errCode, int errSubCode, String errMsg) {
                        // A failure is stored as text, so the instanceof assertion below prints
                        // the error codes when it fails.
                        got.set(errCode + " " + errSubCode + " " + errMsg);
                    }
                }));
        TestSupport.await("get_product_config", 30000, () -> got.get() != null);
        assertTrue("data, not " + got.get(), got.get() instanceof JsonObject);
        // A non-empty item_list shows the callback received the envelope's data object with its
        // contents.
        assertTrue(((JsonObject) got.get()).getAsJsonArray("item_list").size() > 0);
    }

    @Test
    public void serverErrorCodeArrivesAsNetException() throws Exception {
        AtomicReference<HttpResult<JsonObject>> raw = new AtomicReference<>();
        AtomicReference<Throwable> err = new AtomicReference<>();
        // Subscribing with plain consumers, without HttpResultObserver, shows how the stream
        // itself reports an error code.
        AssemblyServer.get(INetAssembly.class).getApi(com.talvavia.snake.net.http.api.UserHttpApi.class)
                .updateNick(HttpRqBody.create().put("nickname", "x").build())
                .subscribe(raw::set, err::set);
        TestSupport.await("update_nickname", 30000, () -> raw.get() != null || err.get() != null);
        // No value must arrive: the error code comes only through the error path.
        assertNull(raw.get());
        // The cast also asserts the type, because a different Throwable fails here with
        // ClassCastException.
        assertEquals(401, ((com.talvavia.net.exception.NetException) err.get()).getCode());
    }

    /**
     * Calling onNext directly runs the routing synchronously, so the list is complete on return.
     */
    private static List<String> observe(HttpResult<JsonObject> result) {
        List<String> calls = new ArrayList<>();
        new HttpResultObserver<>(new HttpResultObserver.Callback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data, String oriRet) {
                calls.add("ok");
            }

            @Override
            public void onFail(int errCode, int errSubCode, String errMsg) {
                calls.add(errCode + " " + errSubCode + " " + errMsg);
            }
        }).onNext(result);
        return calls;
    }

    /**
     * The TypeToken keeps the generic type, so data is parsed as a JsonObject.
     */
    private static HttpResult<JsonObject> result(String json) {
        return new Gson().fromJson(json, new TypeToken<HttpResult<JsonObject>>() {
        }.getType());
    }

    @Test
    public void observerRoutesCodes() {
        assertEquals(List.of("ok"), observe(result("{\"code\":200,\"data\":{}}")));
        // For 500, errCode is 2 and the server's code comes through as errSubCode, with the
        // server's message.
        assertEquals(List.of("2 500 no stock"), observe(result("{\"code\":500,\"message\":\"no stock\"}")));
        // For 310, errMsg is empty even though the reply carries a message.
        assertEquals(List.of("2 310 "), observe(result("{\"code\":310,\"message\":\"toast\"}")));
    }
}
