/*
 * Sends Unity's ad commands through onUnityEvent once the setup has signed in a visitor, run the
 * ad set-up and waited for the server's config to name the reward1 video slot. It then opens a
 * Unity frame host. unity() returns the reply given in the same call and idles the main looper so
 * posted work runs. Later answers come back keyed by pid_key and are read with
 * TestSupport.callbackToUnity. Tests check the configured interstitial and custom slots, and that
 * a rewarded video and the game-over interstitial both report failure. A last test checks that a
 * native ad view shown over Unity hides its containers when no custom ad has loaded.
 */
package com.talvavia.snake.unity.dispatcher;

import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.talvavia.ad.WeCustomManager;
import com.talvavia.adbase.AdTypeBase;
import com.talvavia.adbase.PlatformAD;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.advertisement.ADManager;
import com.talvavia.snake.unity.view.UnityNativeAdView;
import com.talvavia.snake.unity.widget.BaseUnityActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ads as Unity asks for them, after the start's ad set-up (ADManager.initApplication → ADConfigHelper.initConfig) with
 * the server's ad config. The NGA SDK stand-in has no ad, so each request ends in the app's "no ad" result.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnityAdDispatcherTest extends TestSupport.WithServersFreshStart {
    private BaseUnityActivity host;

    @Before
    public void adsFromTheServer() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        ADManager.getInstance().initApplication(); // as the start's CheckConfigTask, with the stand-in's ad config
        // The config arrives from the server asynchronously; a known reward1 slot is taken as the
        // sign that it has been applied.
        TestSupport.await("get_ad_config", 30000, () -> ADHelper.getVideoByTag("reward1") != null);
        host = Robolectric.buildActivity(TestSupport.UnityFrameHost.class).setup().get();
        // Cleared after the host starts, so later lookups see only answers to the test's own
        // commands.
        UnityPlayer.clearSentMessages();
    }

    private static String unity(String json) throws Exception {
        String reply = (String) UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent", json);
        // Commands may post work to the main looper; idling after each one makes its effects
        // visible to the next step.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    @Test
    public void eachGradedSlotIsRegisteredAndUnitysRewardedVideoFailsWithNoAd() throws Exception {
        assertNotNull("the server's interstitial grade", ADHelper.getInterAdByTag("intervideo1"));
        // get(0) takes the first custom ad type; its config tag is expected to be the server's
        // native1.
        AdTypeBase custom = WeCustomManager.getInstance().useAdType(PlatformAD.ADType.CUSTOM).get(0);
        assertEquals("the server's custom grade", "native1", custom.getConfig().tag);

        // 831 answers in the same call, with the string "false" for a video that is not ready.
        assertEquals("ready?", "false", unity("{\"command_type\":831}"));
        // pid_key 41 is the key the later answer to this request is stored under.
        unity("{\"command_type\":832,\"ad_location\":3,\"ad_showType\":1,\"pid_key\":41}");
        TestSupport.await("the reply to 832", 30000, () -> TestSupport.callbackToUnity(41) != null);
        JsonObject reply = TestSupport.callbackToUnity(41);
        // The reply's own text is the assertion message, so a failure shows what Unity was sent.
        assertFalse(reply.toString(), reply.get("status").getAsBoolean());
        assertEquals("no ad", reply.get("error_msg").getAsString());
    }

    @Test
    public void theGameOverInterstitialIsNotReadySoItLoadsOneAndTellsUnityFalse() throws Exception {
        Map<String, String> report = new HashMap<>();
        // answering makes ad_count reply "{}" and records the request's fields in report until the
        // block closes it.
        try (AutoCloseable ignored = TestSupport.answering(servers, "ad_api/ad_count", "{}", report)) {
            unity("{\"command_type\":245}"); // an endless game starts; its over screen asks for the popup
            unity("{\"command_type\":239,\"popup\":\"interstitial\",\"pid_key\":42}");
            // Both are needed: the answer to Unity and the load's report to ad_count come back
            // separately.
            TestSupport.await("the reply to 239 and ad_count", 30000, () -> TestSupport.callbackToUnity(42) != null && !report.isEmpty());
        }
        assertFalse(TestSupport.callbackToUnity(42).get("status").getAsBoolean());
        // The report names the slot being loaded, intervideo1 from the server's config.
        assertEquals("the load's request report", "intervideo1", report.get("ad_platform"));
    }

    @Test
    public void unitysNativeAdViewWithoutACustomAdHidesItsAdContainer() throws Exception {
        // No wait follows: the view is expected in the window as soon as unity() has idled the
        // looper.
        unity("{\"command_type\":237,\"game_mode\":2,\"start_x\":10,\"start_y\":20,\"end_x\":300,\"end_y\":400}");
        // Searched from the host's decor view, where the view is shown over Unity.
        UnityNativeAdView view = TestSupport.find(host.getWindow().getDecorView(), UnityNativeAdView.class);
        assertNotNull("shown over Unity", view);
        assertEquals(View.GONE, view.findViewById(R.id.custom_ad_container).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.game_end_recommend_lay).getVisibility());
    }
}
