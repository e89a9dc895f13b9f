package com.talvavia.snake.net;

import android.app.Application;
import android.os.Looper;

import com.talvavia.lib.KVStore;
import com.talvavia.snake.app.assembly.AssemblyApp;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.utils.AppUtils;

import com.talvavia.stubserver.StubServers;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the part-C network tests: starts the stand-in servers and waits for replies that the app
 * posts back to the main looper.
 */
public final class NetTestSupport {

    private static boolean apmStarted;

    private NetTestSupport() {
    }

    /**
     * Starts the stand-in servers on 127.0.0.1. The app reads the API base once (UrlContracts.K_API_URL and
     * the UrlConfig constants) and test classes share one JVM, so a later start takes the API port an
     * earlier one named.
     */
    public static StubServers startServers() throws IOException {
        // On Android netty reads into unpooled heap buffers; on this JVM it would pick pooled direct ones,
        // whose array() TCPDataDecoderHandler cannot take
        System.setProperty("io.netty.allocator.type", "unpooled");
        System.setProperty("io.netty.noPreferDirect", "true");
        String earlier = System.getProperty(UrlContracts.PROP_API_URL);
        int apiPort = earlier == null ? 0 : URI.create(earlier).getPort();
        return StubServers.start(apiPort, 0, 0);
    }

    /**
     * The app start's steps that the network layer needs (SkAppInit.init, KVStoreInitTask, AssemblyApp),
     * on the test's Application: the whole start (AppServer's static task graph) can run only once per
     * JVM, and Robolectric makes an Application per test.
     */
    public static Application startNetParts() {
        Application app = RuntimeEnvironment.getApplication();
        com.talvavia.snake.app.SkApplication.application = app;
        UtilConfig.initUtilConfig(app, false);
        AppUtils.initApp();
        KVStore.init(app);
        new AssemblyApp().onInit(app);
        // tests begin behind the user agreement, as the app after its start page (APM starts only then)
        com.talvavia.snake.helper.policy.PolicyUtils.passPolicy();
        if (!apmStarted) { // APM starts its threads once per process
            new com.talvavia.snake.app.init.APMConfigureInitTask(true).exec();
            apmStarted = true;
        }
        // the Maven manifest carries no android:versionName; the app's build sets it from BuildConfig
        // (rq_bindMatch.clientVersion and the HTTP "version" field read it from the package)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName =
                com.talvavia.snake.BuildConfig.VERSION_NAME;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode =
                com.talvavia.snake.BuildConfig.VERSION_CODE;
        return app;
    }

    /** Runs the main looper until done is true, or fails after timeoutMs. */
    public static void await(String what, long timeoutMs, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
