/*
 * Checks the API response cache by putting a counting subclass of the API stub on the stub's own
 * port. The count of get_beta_state requests that actually arrive shows whether an answer came
 * from the network or from the cache. Each test loads a client_config holding an api_cache_config,
 * reloads the cache rules, and then calls ConfigApi.getOlGameCondition. Afterwards the original
 * stub is restarted on the same port.
 */
package com.talvavia.snake.net.http.cache;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.net.http.api.ConfigApi;
import com.talvavia.snake.net.http.handler.config.BetaStateHandler;
import com.talvavia.snake.model.entity.beta.BetaInfo;
import com.talvavia.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

/** The API response cache that the server's client_config.api_cache_config turns on per path. */
@RunWith(RobolectricTestRunner.class)
public class ApiCacheHelperTest extends TestSupport.WithServers {
    /**
     * JUnit creates a new test instance per test, so the count starts at 0 in each test.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private ApiStubServer counting;

    /** The API stand-in, counting the requests that reach it for get_beta_state. */
    @Before
    public void setUp() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        // The port is read before stopping, so the replacement listens where the app already sends
        // its requests.
        int port = servers.api.getPort();
        servers.api.stop();
        // The replacement shares the accounts of the original stub, so the visitor session from
        // loginVisitor stays valid.
        counting = new ApiStubServer(servers.accounts) {
            @Override
            public String answer(String p, Map<String, String> params) {
                // Matching on the path's end ignores any base-path prefix. The request is counted
                // before delegating, so it counts even if answering fails.
                if (p.endsWith("config/get_beta_state")) hits.incrementAndGet();
                return super.answer(p, params);
            }
        };
        counting.start(port);
    }

    @After
    public void tearDown() throws Exception {
        // The counting stub is stopped before the original starts, because both need the same
        // port.
        int port = counting.getPort();
        counting.stop();
        servers.api.start(port);
        TestSupport.forgetAppStart();
    }

    /** The config answer with the given api_cache_config, parsed as the config load does. */
    private static void loadCacheConfig(String apiCacheConfig) {
        // The value is nested under api_cache_config, so client_config becomes
        // {"api_cache_config":<value>}.
        TestSupport.configWith(servers, "client_config", "{\"api_cache_config\":" + apiCacheConfig + "}");
        // Reloading parses the config just answered, so the test's cache rules apply from the
        // first request on.
        ApiCacheHelper.reloadApiCaches();
    }

    /**
     * done stays 0 while waiting, becomes 1 on success and 2 on failure. Only an answer from
     * either source passes the assertion. notUseCache is passed through to getOlGameCondition.
     */
    private static void betaState(boolean notUseCache) {
        AtomicInteger done = new AtomicInteger();
        ConfigApi.getOlGameCondition(null, notUseCache, new BetaStateHandler.Callback() {
            @Override
            public void onSuccess(BetaInfo info, String jsonStr) {
                done.set(1);
            }

            @Override
            public void onFail(String msg) {
                done.set(2);
            }
        });
        TestSupport.await("get_beta_state", 20000, () -> done.get() != 0);
        assertEquals("answered", 1, done.get());
    }

    @Test
    public void aCachedPathIsAnsweredFromDiskUntilTheCallerAsksForTheNetwork() {
        // Both the global switch and the path's own switch are on, with max_age 600.
        loadCacheConfig("{\"enable\":1,\"api_caches\":[{\"url\":\"/config/get_beta_state\",\"enable\":1,\"max_age\":600}]}");
        // The first call reaches the server (hits 1). The second is asked within max_age, so it is
        // served from disk and hits stays 1.
        betaState(false);
        betaState(false);
        assertEquals("the second answer came from the cache", 1, hits.get());
        betaState(true); // api_req_cache_key=NO_CACHE, as OnlineBetaManager's forced refresh sends
        // The forced call skips the cache and reaches the server, so hits becomes 2.
        assertEquals(2, hits.get());
    }

    @Test
    public void withTheCacheSwitchedOffEveryRequestGoesOut() {
        // A global enable of 0 wins over the path's enable of 1, so both calls reach the server.
        loadCacheConfig("{\"enable\":0,\"api_caches\":[{\"url\":\"/config/get_beta_state\",\"enable\":1,\"max_age\":600}]}");
        betaState(false);
        betaState(false);
        assertEquals(2, hits.get());
    }
}
