package com.talvavia.snake.helper.jump.internal;

import com.talvavia.snake.TestSupport;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.WebViewActivity;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;
import android.webkit.WebView;
import android.widget.TextView;
import org.robolectric.shadows.ShadowToast;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JumpManagerTest extends TestSupport.FreshStart {

    /** Each test starts the app again; its start graph is process-wide (see TestSupport.forgetAppStart). */
    @BeforeClass
    public static void freshStart() {
        TestSupport.forgetAppStart();
    }

    @Test
    public void aSnakeWebLinkOpensTheWebPageWithItsUrl() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The page is encoded into the link's url parameter; the test expects it back in KEY_URL
        // decoded, equal to the original string.
        String page = "http://127.0.0.1:1/notice.html?id=7";

        JumpManager.doJumpByUrl(host, "snake://webActivity?url=" + Uri.encode(page), -1, null);

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(page, next.getStringExtra(WebViewActivity.KEY_URL));
    }

    @Test
    public void anHttpLinkGoesToTheWebPageAndKeepsItsFragment() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Both the query and the #tab2 fragment must reach KEY_URL unchanged.
        String page = "https://h5.example.test/event?x=1#tab2";

        JumpManager.doJumpByUrl(host, page);

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(page, next.getStringExtra(WebViewActivity.KEY_URL));
    }

    @Test
    public void linksThatCannotBeRoutedReportFailureAndOpenNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger failed = new AtomicInteger();
        IJumpChain.IJumpCallback cb = new IJumpChain.IJumpCallback() {
            @Override
            public void onJumpFailed() {
                failed.incrementAndGet();
            }

            @Override
            public void onJumpBack() {
            }
        };

        JumpManager.doJumpByUrl(host, "", -1, cb);                       // empty
        JumpManager.doJumpByUrl(host, "no-scheme-here", -1, cb);         // no scheme
        JumpManager.doJumpByUrl(host, "snake://noSuchPlace?a=1", -1, cb); // unknown host
        JumpManager.doJumpByHost(host, "noSuchPlace", -1, cb);
        JumpManager.doJumpByUrl(host, "snake://webActivity", -1, cb);    // web jump without url

        // Each of the five calls must report exactly one failure; a call failing twice or not at
        // all would change the count.
        assertEquals(5, failed.get());
        // None of the five calls may start an activity.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** A mail link is opaque (no query to read for the link tracking): it goes out of the app and the caller goes on. */
    @Test
    public void aMailLinkGoesOutWithoutThrowing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger failed = new AtomicInteger();
        IJumpChain.IJumpCallback cb = new IJumpChain.IJumpCallback() {
            @Override
            public void onJumpFailed() {
                failed.incrementAndGet();
            }

            @Override
            public void onJumpBack() {
            }
        };

        JumpManager.doJumpByUrl(host, "mailto:help@example.test", -1, cb);

        // The link is not counted as a routing failure.
        assertEquals(0, failed.get());
    }

    @Test
    public void hostsAreLookedUpAndPlaceholdersFilled() {
        // getJumpByLink reads the host out of the link. An empty host gives null, and so does a
        // string with no scheme.
        assertEquals("webActivity", JumpManager.getJumpByLink("snake://webActivity?url=x").getHost());
        assertNull(JumpManager.getJumpByHost(""));
        assertNull(JumpManager.getJumpByLink("abc"));

        // isJumpActivity separates hosts: it is true for infinitetab and false for webActivity.
        assertTrue(JumpManager.isJumpActivity("snake://infinitetab"));
        assertFalse(JumpManager.isJumpActivity("snake://webActivity?url=x"));

        // Every placeholder is replaced, including the repeated {uid}, so no brace is left.
        // {market} becomes PacketUtil's channel, found between the ampersands around m.
        String filled = JumpManager.replaceUrlParam("https://h.test/p?u={uid}&s={sid}&m={market}&again={uid}");
        assertFalse(filled.contains("{"));
        assertTrue(filled.contains("&m=" + PacketUtil.getChannel() + "&"));
    }

    @Test
    public void modeLinksAreHandedToUnityAsTheyCame() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.clearSentMessages();

        // The from value (18 here, -1 below) goes to Unity along with the url.
        JumpManager.doJumpByUrl(host, "snake://teamMelee?team=2", 18, null);
        JumpManager.doJumpByUrl(host, "snake://happyMode", -1, null);

        // One message is sent per link, and neither link starts an activity.
        assertEquals(2, UnityPlayer.getSentMessages().size());
        // The first message is JSON whose uri names the Unity handler. Its reqData is itself a
        // JSON string, so it is parsed a second time.
        JsonObject msg = JsonParser.parseString(UnityPlayer.getSentMessages().get(0).message).getAsJsonObject();
        assertEquals("SubmitJumpByUrl", msg.get("uri").getAsString());
        JsonObject req = JsonParser.parseString(msg.get("reqData").getAsString()).getAsJsonObject();
        assertEquals("snake://teamMelee?team=2", req.get("url").getAsString());
        assertEquals(18, req.get("from").getAsInt());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** A web fragment link (J5): the page opens over the screen with its placeholders filled and its #part kept; its close button reports back. */
    @Test
    public void aWebFragmentLinkOpensThePageOverTheScreenAndItsCloseReportsBack() {
        // The page is looked up in this host's window, so the test uses the harness Host rather
        // than a bare Activity.
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        AtomicInteger back = new AtomicInteger();
        // The {market} placeholder sits inside the encoded url and #tab2 sits outside it, yet both
        // must show up in the loaded url.
        JumpManager.doJumpByUrl(host, "snake://webFragment?url=" + Uri.encode("http://127.0.0.1:1/notice.html?m={market}") + "#tab2", -1,
                new IJumpChain.IJumpCallback() {
                    @Override
                    public void onJumpFailed() {
                    }

                    @Override
                    public void onJumpBack() {
                        back.incrementAndGet();
                    }
                });
        // Settling lets the page attach and load before it is searched for in the decor view.
        TestSupport.settle();
        WebView web = TestSupport.find(host.getWindow().getDecorView(), WebView.class);
        // Expected: {market} filled with the channel, and #tab2 appended after the query.
        assertEquals("http://127.0.0.1:1/notice.html?m=" + PacketUtil.getChannel() + "#tab2", shadowOf(web).getLastLoadedUrl());

        // Closing removes the WebView from the window and calls onJumpBack exactly once.
        host.findViewById(R.id.activity_webview_close).performClick();
        TestSupport.settle();
        assertNull("the page is closed", TestSupport.find(host.getWindow().getDecorView(), WebView.class));
        assertEquals(1, back.get());
    }

    /** Unity mode links (J38): the back camp's form is claimed for returning players only; other forms go to Unity as they came. */
    @Test
    public void theBackCampFormIsRefusedToAPlayerWhoIsNotReturningAndOtherFormsGoToUnity() {
        // The unityGame link hands its form to Unity, so the host is the harness's UnityHost.
        TestSupport.UnityHost host = Robolectric.buildActivity(TestSupport.UnityHost.class).setup().get();
        UnityPlayer.clearSentMessages();

        // Form 200002 belongs to the back camp and this player is not returning, so nothing goes
        // to Unity and a toast with sk_unity_game_over appears instead.
        JumpManager.doJumpByUrl(host, "snake://unityGame?url=Launcher_Main&TargetFormId=200002", -1, null);
        TestSupport.settle();
        assertTrue(UnityPlayer.getSentMessages().isEmpty());
        // The toast uses a custom view, so its text is read from the text view with the util
        // library's toast_tv id.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.talvavia.snake.lib.util.R.id.toast_tv);
        assertEquals(host.getString(com.talvavia.biz.unity.game.R.string.sk_unity_game_over), toast.getText().toString());

        JumpManager.doJumpByUrl(host, "snake://unityGame?url=Launcher_Main&TargetFormId=100", -1, null);
        TestSupport.settle();
        // Form 100 reaches Unity, and the message carries TargetFormId as a number taken from the
        // query.
        JsonObject msg = JsonParser.parseString(UnityPlayer.getSentMessages().get(0).message).getAsJsonObject();
        assertEquals(100, msg.get("TargetFormId").getAsInt());
    }
}
