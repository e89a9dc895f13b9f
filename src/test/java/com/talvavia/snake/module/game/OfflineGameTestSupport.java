package com.talvavia.snake.module.game;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.apm.APMConfigure;
import com.talvavia.snake.app.config.Config;
import com.talvavia.snake.helper.statictics.CrashHelper;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.arithmetic.dag.task.TaskGraph;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.system.app.AppServer;
import com.talvavia.stubserver.ApiStubServer;
import com.talvavia.stubserver.StubServers;

import android.os.Looper;

import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.net.http.api.LoginApi;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test support for part D (offline games): stand-in servers, the server config, a fresh app start per test. */
public final class OfflineGameTestSupport {

    private OfflineGameTestSupport() {
    }

    /** Starts the stand-ins; the app reads the API address once per class loader, so the port is kept. */
    public static StubServers startServers() throws IOException {
        forgetAppStart();
        String url = System.getProperty(StubServers.PROP_API_URL);
        return StubServers.start(url == null ? 0 : URI.create(url).getPort(), 0, 0);
    }

    /**
     * Robolectric makes a new application per test and each start adds its tasks again to the
     * process-wide AppServer.taskGraph (a device starts a process once); the graph is emptied as a
     * new process has it, and the app's crash handler (which ends the process) is taken back.
     */
    public static void forgetAppStart() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            TaskGraph fresh = TaskGraph.newBuilder();
            for (Field f : TaskGraph.class.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(AppServer.taskGraph, f.get(fresh));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the API stand-in answer path (its ending) with the given data, as the server would for
     * content the stand-in does not hold; closing puts the plain stand-in back on the same port.
     */
    public static AutoCloseable answering(StubServers servers, String path, String data) throws IOException {
        return answering(servers, path, data, new HashMap<>());
    }

    /** As answering(servers, path, data); the form fields of the last such request go into seen. */
    public static AutoCloseable answering(StubServers servers, String path, String data, Map<String, String> seen) throws IOException {
        int port = servers.api.getPort();
        servers.api.stop();
        ApiStubServer custom = new ApiStubServer(servers.accounts) {
            @Override
            public String answer(String p, Map<String, String> params) {
                if (!p.endsWith(path)) {
                    return super.answer(p, params);
                }
                seen.clear();
                seen.putAll(params);
                return "{\"code\":200,\"message\":\"\",\"time\":0,\"data\":" + data + "}";
            }
        };
        custom.start(port);
        return () -> {
            custom.stop();
            servers.api.start(port);
        };
    }

    /** The step of the app's start after the permission page that the games lean on: APM (started once per process). */
    public static void afterPermission() {
        try {
            APMConfigure.perf();
        } catch (RuntimeException notStarted) {
            CrashHelper.initAPM(false, UtilConfig.getApplication());
        }
    }

    /** Logs in as a visitor through the app's own client (the player's nick names the snake). */
    public static void loginVisitor() {
        AtomicReference<String> done = new AtomicReference<>();
        LoginApi.doVisitorLogin(new UserLoginCallback() {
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

    /** Runs the main looper until condition holds (at most about 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The stand-in server's client config parsed into the app's Config by the app's own parser (the
     * last step of ConfigHandler; its file round trip is skipped: the file is written to files/ and
     * read from files/user0/). offlineGameConfig replaces the stand-in's empty offline_game_config,
     * so "{}" means every game rule runs with the code's defaults.
     */
    public static void loadConfig(StubServers servers, String offlineGameConfig) {
        JsonObject rsp = JsonParser.parseString(servers.api.answer("config/config_v4_android", new HashMap<>())).getAsJsonObject();
        JsonObject data = rsp.getAsJsonObject("data");
        data.add("offline_game_config", JsonParser.parseString(offlineGameConfig));
        // Server values the stand-in's answer lacks and the offline games read: client_config
        // (HighlightConfig) and the start-popup order (OffGameUserAdHelper.skinTrialFirstWhenStarGame).
        if (!data.has("client_config")) {
            data.add("client_config", new JsonObject());
        }
        if (!data.has("show_ad_config")) {
            data.add("show_ad_config", JsonParser.parseString(
                    "{\"android_ad_popups_config\":{\"popus_order\":[\"skin_trial\",\"endless_buff\"]}}"));
        }
        Config.parseFromConfigJson(ConfigManager.getInstance().getmConfig(), rsp);
    }
}
