package com.talvavia.snake.module.homev2;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.skcocos.CocosProcessService;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.app.activity.WebViewActivity;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.configManager.StoreConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.snake.module.startApp.LoadingErrorDialog;
import com.talvavia.stubserver.StubServers;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * StartActivity -> agreement -> permission -> HomeActivity against the stand-in servers: the home
 * task graph loads the server's config and store, and, with the test acting as the Unity side
 * (it enters home and makes a visitor login, as Unity does), completes and shows the home, which
 * then opens the link of the push message that started the app, and drops its loading layer when Unity's home form
 * shows (command 43); closing the home ends the main process.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeLoadTest {
    private static final String UNITY_SERVICE = "com.talvavia.snake.unity.UnityNativeService";
    private static final String NEWS = "https://snake.example/news/1";
    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(0, 0, 0);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Test
    public void homeLoadsTheServerConfigAndLogsIn() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // started from a push message's tap, which carries a link (JiGuangPushProxy.onMessageClicked)
        Intent push = new Intent(launch).putExtra("link", "snake://webActivity?url=" + Uri.encode(NEWS));
        StartActivity start = Robolectric.buildActivity(StartActivity.class, push).setup().get();
        settle();
        click(start.findViewById(R.id.user_agree_view).findViewById(R.id.dialog_right_btn));
        click(start.findViewById(R.id.start_permission_btn));
        // the start's tasks run on IO threads: their wall time is not the looper's
        TestSupport.await("HomeActivity started", 30000, () -> shadowOf(start).peekNextStartedActivity() != null);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class, next).setup();
        HomeActivity home = homeScreen.get();
        settle();
        TestSupport.await("the config and the store", 30000, () -> FragmentHelper.getExistFragment(home, LoadingErrorDialog.class) != null
                || ConfigManager.getInstance().getmConfig().olGameConfig.team_boss_skin_id == 35 && StoreConfigManager.getInstance().isAvailable()
                && !ShopSkinManager.getInstance().getRepo().getAllDataList().isEmpty());

        // the config and the store catalogue came from the stand-in and were parsed
        assertNull("no loading error", FragmentHelper.getExistFragment(home, LoadingErrorDialog.class));
        assertEquals(35, ConfigManager.getInstance().getmConfig().olGameConfig.team_boss_skin_id); // 0 until a config is parsed
        assertTrue(StoreConfigManager.getInstance().isAvailable());
        assertFalse(ShopSkinManager.getInstance().getRepo().getAllDataList().isEmpty());

        // the Unity side: it has entered its home page, then logs in as a visitor
        UnityPlayer.callStatic(UNITY_SERVICE, "onUnityEvent", "{\"command_type\":228}");
        JsonObject answer = JsonParser.parseString(post(servers.api.getBaseUrl() + "login_api/visitor_login",
                "device_id=home-load-test")).getAsJsonObject();
        assertEquals(200, answer.get("code").getAsInt());
        JsonObject login = new JsonObject();
        login.addProperty("command_type", 30);
        login.addProperty("success", true);
        login.addProperty("data", answer.get("data").toString());
        UnityPlayer.callStatic(UNITY_SERVICE, "onUnityEvent", login.toString());
        TestSupport.await("home shown", 30000, () -> home.homeMainController != null);
        settle();

        String uid = answer.getAsJsonObject("data").getAsJsonObject("user_info").get("uid").getAsString();
        assertEquals(uid, LoginHelper.getUid());
        assertNotNull("home shown after the task graph", home.homeMainController);
        assertNull("no loading error", FragmentHelper.getExistFragment(home, LoadingErrorDialog.class));
        // Unity's home form is up (command 43): the native loading layer over Unity is removed
        assertNotNull(home.findViewById(R.id.home_loading_root_layout));
        UnityPlayer.callStatic(UNITY_SERVICE, "onUnityEvent", "{\"command_type\":43}");
        TestSupport.await("loading layer removed", 20000, () -> home.findViewById(R.id.home_loading_root_layout) == null);

        // the push's link opens once home is up
        Intent web = shadowOf(home).getNextStartedActivity();
        while (web != null && !WebViewActivity.class.getName().equals(web.getComponent().getClassName())) {
            web = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("the push's link opened", web);
        assertEquals(NEWS, web.getStringExtra(WebViewActivity.KEY_URL));

        // closing the home ends the main process: Unity's player is destroyed with the process, the Cocos process's service stopped
        ShadowProcess.clearKilledProcesses();
        homeScreen.pause().stop().destroy();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(CocosProcessService.class.getName(), stopped.getComponent().getClassName());
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    private static void click(View button) throws InterruptedException {
        assertNotNull(button);
        button.performClick();
        settle();
    }

    /** The start and home tasks run on IO threads and post back to the main looper. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }
}
