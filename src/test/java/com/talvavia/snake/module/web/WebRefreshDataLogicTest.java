/*
 * Drives a web page's JavaScript bridge directly and checks the result in the server's account
 * data. A second visitor account is made through the visitor login endpoint so there is a uid to
 * follow. The bridge object is taken from the page's WebView under the name it was registered
 * with. refreshData is called with focus 1 and then with focus 0. Each step polls the logged-in
 * account's following set until the change lands, because the request runs asynchronously.
 */
package com.talvavia.snake.module.web;

import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.webview.WebViewInterface;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page's follow button (W1, JS bridge refreshData of type "follow"): follows, then unfollows, the player on the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebRefreshDataLogicTest extends TestSupport.WithServersFreshStart {

    @Test
    public void aPageFollowsAndUnfollowsAPlayer() {
        TestSupport.loginVisitor();
        // A visitor login with a different device_id creates a different account; its uid is read
        // from data.user_info in the reply.
        JsonObject other = JsonParser.parseString(servers.api.answer("login_api/visitor_login",
                Collections.singletonMap("device_id", "followed"))).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("user_info");
        String target = other.get("uid").getAsString();
        WebView web = TestSupport.find(TestSupport.webPage().findViewById(R.id.activity_webview), WebView.class);
        // The bridge is read back from Robolectric's shadow of the WebView by name, so no page
        // script has to run.
        WebViewInterface bridge = (WebViewInterface) shadowOf(web).getJavascriptInterface("Tcsdzz");

        bridge.refreshData("{\"type\":\"follow\",\"data\":{\"uid\":\"" + target + "\",\"focus\":1}}");
        TestSupport.await("followed", 20000, () -> servers.accounts.get(LoginHelper.getUid()).following.contains(target));
        assertTrue("followed", servers.accounts.get(LoginHelper.getUid()).following.contains(target));

        bridge.refreshData("{\"type\":\"follow\",\"data\":{\"uid\":\"" + target + "\",\"focus\":0}}");
        TestSupport.await("unfollowed", 20000, () -> !servers.accounts.get(LoginHelper.getUid()).following.contains(target));
        assertFalse("unfollowed", servers.accounts.get(LoginHelper.getUid()).following.contains(target));
    }
}
