package com.talvavia.snake.module;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.net.http.api.LoginApi;
import com.talvavia.stubserver.ApiStubServer;
import com.talvavia.stubserver.StubServers;

import com.talvavia.apm.APMConfigure;
import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.snake.arithmetic.dag.task.TaskGraph;
import com.talvavia.snake.helper.statictics.CrashHelper;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.platformconfig.PlatformFactory;
import com.talvavia.snake.ui.activity.BaseActivityWithFragmentWrapper;
import com.talvavia.snake.system.app.AppServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test support for part F: the stand-in servers, a login through the app's own client, waiting. */
public final class EconomyStubs {

    private EconomyStubs() {
    }

    /** A screen that hosts the app's overlay views (FragmentUtil.show), as the app's own screens do. */
    public static class Host extends BaseActivityWithFragmentWrapper {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }

        @Override
        public int getFragmentWrapperResId() {
            return android.R.id.content;
        }
    }

    /**
     * Starts the stand-ins. The app reads the API address once per class loader, so a later test class
     * reuses the port an earlier one had (that one stopped its servers).
     */
    public static StubServers start() throws IOException {
        forgetAppStart();
        String url = System.getProperty(StubServers.PROP_API_URL);
        return StubServers.start(url == null ? 0 : URI.create(url).getPort(), 0, 0);
    }

    /**
     * Lets the API stand-in answer path (its ending) with the given data, as the server would for
     * content this stand-in does not hold; closing it puts the plain stand-in back on the same port.
     */
    public static AutoCloseable answering(StubServers servers, String path, String data) throws IOException {
        int port = servers.api.getPort();
        servers.api.stop();
        ApiStubServer custom = new ApiStubServer(servers.accounts) {
            @Override
            public String answer(String p, Map<String, String> params) {
                return p.endsWith(path) ? "{\"code\":200,\"message\":\"\",\"time\":0,\"data\":" + data + "}"
                        : super.answer(p, params);
            }
        };
        custom.start(port);
        return () -> {
            custom.stop();
            servers.api.start(port);
        };
    }

    /**
     * Robolectric makes a new application for each test, and each start adds its tasks again to the
     * process-wide AppServer.taskGraph (a process is started once on a device); the third start then
     * loops in it. Called after a test that ran the app's start, this gives the next start an empty
     * graph, as a new process has. It also takes back the app's crash handler, which ends the
     * process (here: the test run) on an uncaught exception.
     */
    public static void forgetAppStart() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            TaskGraph fresh = TaskGraph.newBuilder();
            for (Field f : TaskGraph.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                f.set(AppServer.taskGraph, f.get(fresh));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The steps of the app's start after the permission page that payments lean on: APM, channel platforms. */
    public static void afterPermission() {
        // APM lives for the process (the class loader here) and starts once
        try {
            APMConfigure.perf();
        } catch (RuntimeException notStarted) {
            CrashHelper.initAPM(false, UtilConfig.getApplication());
        }
        PlatformUtil.init(UtilConfig.getApplication(), PlatformFactory.getPlatform(UtilConfig.getApplication()));
    }

    /** Logs in as a visitor (an unbound account). */
    public static void loginVisitor() {
        login(cb -> LoginApi.doVisitorLogin(cb));
    }

    /** Logs in as a QQ user (a bound account, which may pay). */
    public static void loginQQ(String qqUid) {
        login(cb -> LoginApi.qqLoginWithToken("token", qqUid, cb));
    }

    private static void login(java.util.function.Consumer<UserLoginCallback> call) {
        AtomicReference<String> done = new AtomicReference<>();
        call.accept(new UserLoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                done.set("ok");
            }

            @Override
            public void onFail(String errorMsg) {
                done.set("fail " + errorMsg);
            }
        });
        waitFor(() -> done.get() != null);
        assertEquals("ok", done.get());
    }

    /** Runs the main looper and the network for about a second, for things that must not happen. */
    public static void settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until condition holds (at most about 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
