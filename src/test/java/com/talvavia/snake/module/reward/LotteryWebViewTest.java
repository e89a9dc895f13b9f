/*
 * Simulates Unity's lottery popup command and checks the round trip. First the config must carry a
 * lottery link. The command then opens a WebView on that link, resolved against the stub API
 * server with the player's uid. The page's script bridge closes the view with a prize payload. The
 * app answers Unity under the same pid_key, with a true status and the payload as data. Afterwards
 * no WebView is left in the window.
 */
package com.talvavia.snake.module.reward;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.JsonParser;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.model.webview.WebViewInterface;
import com.talvavia.snake.module.login.LoginHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unity's game-over lottery popup (command 239 "lottery"): the configured page, and its result back to Unity. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LotteryWebViewTest extends TestSupport.WithServersFreshStart {

    @Test
    public void theLotteryPageOpensForThePlayerAndItsResultGoesBackToUnity() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.fetchConfig(); // the lottery page's link (activity_config.turntable)
        // Without a non-empty lottery_link there is no page to load, so the command is sent only
        // once the config holds one.
        TestSupport.waitFor(() -> ActivityConfig.getConfig() != null && !ActivityConfig.getConfig().rouletteConfig.getConfig().lottery_link.isEmpty());
        Activity host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        UnityPlayer.clearSentMessages();

        // pid_key 29 is the key the reply to Unity is later matched by.
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":239,\"pid_key\":29,\"popup\":\"lottery\"}");
        TestSupport.settle();
        WebView web = TestSupport.find(host.getWindow().getDecorView(), WebView.class);
        // The expected URL is the stub server's base URL, then stub_res/lottery, then the uid
        // query. The stub server's base replaces whatever host the config names.
        assertEquals(servers.api.getBaseUrl() + "stub_res/lottery?uid=" + LoginHelper.getUid(), shadowOf(web).getLastLoadedUrl());

        // the page's script closes itself with the prize it drew
        ((WebViewInterface) shadowOf(web).getJavascriptInterface("Tcsdzz")).closeWebView("{\"prize\":3}");
        TestSupport.settle();
        String reply = null;
        for (UnityPlayer.UnityMessage m : UnityPlayer.getSentMessages()) {
            // The reply carries pid_key as the string "29", though it was sent as a number. If
            // several messages match, the last one is kept.
            if (m.message.contains("\"pid_key\":\"29\"")) reply = m.message;
        }
        assertTrue(String.valueOf(reply), reply != null && reply.contains("\"status\":true"));
        // The data field is the page's JSON as a plain string, not a nested object, so it compares
        // equal to the exact text that was passed to closeWebView.
        assertEquals("{\"prize\":3}", JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString());
        assertNull("the page is closed", TestSupport.find(host.getWindow().getDecorView(), WebView.class));
    }
}
