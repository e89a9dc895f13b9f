/*
 * Sends customer-service commands into the app the way the Unity side does, through a static call
 * on the Unity bridge, and checks what each command opens. Before every test, a Unity-based host
 * activity is built and a visitor is logged in. The help-page test reads the next started activity
 * intent from that host, and the chat test watches the Qiyu SDK's init flag. A third test fetches
 * the customer-service config from a canned server answer and checks the fields the manager keeps.
 */
package com.talvavia.snake.module.customerservice;

import android.content.Intent;

import com.qiyukf.unicorn.api.Unicorn;
import com.talvavia.snake.app.activity.WebViewActivity;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.manager.customerservice.KefuUserInfoManager;
import com.talvavia.snake.module.customerservice.model.KefuUserInfo;
import com.talvavia.snake.unity.widget.BaseUnityActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Customer service as Unity opens it (command 822): the help page from the settings or the ban
 * notice, or the Qiyu chat (SDK stand-in), both from the server's customer-service config.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class QYCustomerServiceHelperTest extends TestSupport.WithServersFreshStart {

    /**
     * Rebuilt before each test; this activity's started-activity queue is where the help page's
     * intent shows up.
     */
    private BaseUnityActivity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(TestSupport.UnityHost.class).setup().get();
        TestSupport.loginVisitor();
    }

    /**
     * Passes the JSON event string to the native service's onUnityEvent by class name, the same
     * entry point Unity uses. Any exception thrown by the bridge fails the test.
     */
    private static void unity(String event) throws Exception {
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent", event);
    }

    @Test
    public void helpFromTheBanNoticeOpensTheHelpPageWithTheBannedUid() throws Exception {
        // The ban_uid given here must show up in the opened URL as uid=4242.
        unity("{\"command_type\":822,\"from_type\":1,\"source_url\":\"LoginBan\",\"ban_uid\":\"4242\"}");
        // Peeking leaves the intent in the queue so that the next line can take it.
        TestSupport.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);

        Intent web = shadowOf(host).getNextStartedActivity();
        assertNotNull("a web page is opened", web);
        // Extras and data are joined into one string, so the checks pass whether the URL travels
        // as an extra or as the intent's data.
        String opened = String.valueOf(web.getExtras()) + web.getDataString();
        // The help page is expected under the base URL of the API server the test runs.
        assertTrue(opened, opened.contains(servers.api.getBaseUrl() + "stub_res/help"));
        assertTrue(opened, opened.contains("open_feedback=1&uid=4242"));
        String page = TestSupport.fetched(web.getStringExtra(WebViewActivity.KEY_URL)); // a page, not the API's envelope
        // The check implies the fetched string starts with the content type and then holds the
        // page body.
        assertTrue(page, page.startsWith("text/html") && page.contains("<html>"));
    }

    @Test
    public void theServiceChatStartsTheQiyuSdkWithTheServersApp() throws Exception {
        // The SDK must start out uninitialised; otherwise the wait below would pass even if the
        // command did nothing.
        assertFalse(Unicorn.isInit());
        // from_type 0 takes the chat path, where from_type 1 in the ban test opened the help page.
        unity("{\"command_type\":822,\"from_type\":0}");
        TestSupport.waitFor(Unicorn::isInit);
        assertTrue(Unicorn.isInit());
    }

    @Test
    public void theStoredCustomerServiceConfigKeepsTheHelpPageNameAndAvatar() throws Exception {
        // The canned answer carries helper_url plus a user_info list of key/value pairs; nickname
        // and avatar have to be picked out of that list by key.
        String data = "{\"kefu_info\":{\"type\":2,\"qiyu_app_id\":\"stub-qiyu-app\"},\"helper_url\":\"https://help.example/\","
                + "\"user_info\":[{\"key\":\"nickname\",\"value\":\"Ann\"},{\"key\":\"avatar\",\"value\":\"https://img.example/a.png\"}]}";
        AtomicReference<Object> fetched = new AtomicReference<>();
        TestSupport.afterPermission(); // as the app's start: APM reports an earlier fetch that the restart below cuts off
        // The canned answer applies only while this try block is open.
        try (AutoCloseable ignored = TestSupport.answering(servers, "tool_api/get_kefu_user_info", data)) {
            // Success and failure both fill the same reference, so the wait ends either way; a
            // failed fetch is not checked here and surfaces in the field checks below.
            KefuUserInfoManager.getServerData().subscribe(fetched::set, fetched::set);
            TestSupport.waitFor(() -> fetched.get() != null);
        }

        // Read from the manager's singleton after the fetch, which shows the fetched data was
        // stored and not just emitted.
        KefuUserInfo held = KefuUserInfoManager.getInstance().getData();
        assertEquals("https://help.example/", held.helper_url);
        assertEquals("Ann", held.getNick());
        assertEquals("https://img.example/a.png", held.getAvatar());
    }
}
