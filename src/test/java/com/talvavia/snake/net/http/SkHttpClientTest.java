/*
 * Checks that ConfigApi.getMsAddress fetches the match server's address from the stub API server
 * and hands it to the caller's callback. The callback stores either the address info or the
 * failure text in atomic references. The test waits up to 20 s for either one, then asserts that
 * nothing failed and that the port, host and hb_rate match what the stub servers expose. The
 * `servers` field comes from TestSupport.WithServers, and the network parts are started before
 * each test.
 */
package com.talvavia.snake.net.http;

import com.talvavia.snake.TestSupport;

import com.talvavia.snake.net.UrlContracts;
import com.talvavia.snake.net.http.api.ConfigApi;
import com.talvavia.snake.net.http.handler.GetMsAddressHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

// the whole app start runs once per JVM; TestSupport.startNetParts wires the network layer
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SkHttpClientTest extends TestSupport.WithServers {

    @org.junit.Before
    public void startApp() {
        TestSupport.startNetParts();
    }

    @Test
    public void msAddressComesFromTheApiServer() throws Exception {
        // Printing the app's configured API URL next to the stub's base URL shows in a failing run
        // whether the request could have reached the stub at all.
        System.out.println("K_API_URL " + UrlContracts.K_API_URL + " stub " + servers.api.getBaseUrl());
        // Atomic references let the callback, which may run on another thread, hand its result to
        // the polling wait below.
        AtomicReference<GetMsAddressHandler.AddressInfo> got = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        ConfigApi.getMsAddress(new GetMsAddressHandler.Callback() {
            @Override
            public void onFail(String msg) {
                // String.valueOf turns a null message into "null", so a failure without text still
                // ends the wait.
                failed.set(String.valueOf(msg));
            }

            @Override
            public void onSuccess(GetMsAddressHandler.AddressInfo addressInfo) {
                got.set(addressInfo);
            }
        });
        // The wait ends on whichever callback fires first, so a failure is reported by the next
        // assertion instead of waiting out the full 20000 ms.
        TestSupport.await("get_ms_address", 20000, () -> got.get() != null || failed.get() != null);
        // Asserting the failure text first means a failed request shows the server's message
        // rather than a NullPointerException on got.
        assertEquals(null, failed.get());
        // The address must name the match stub's own port, which ties the API answer to the
        // running match server.
        assertEquals(servers.match.getPort(), got.get().ms_port);
        assertEquals("127.0.0.1", got.get().ms_host);
        assertEquals(3, got.get().hb_rate);
    }
}
