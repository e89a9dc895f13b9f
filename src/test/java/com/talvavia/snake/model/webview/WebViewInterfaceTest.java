package com.talvavia.snake.model.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.activity.WebViewActivity;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.LooperMode;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The JS bridge ("Tcsdzz") a web page of the app calls, and the answers it evaluates back in the page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebViewInterfaceTest extends TestSupport.WithServersFreshStart {
    private WebView web;
    private WebViewInterface bridge;

    /** A logged-in player with an activity page open, as WebViewActivity.show opens it. */
    @Before
    public void openPage() {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.show(host, "http://127.0.0.1:1/act/page.html");
        Intent next = shadowOf(host).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        web = TestSupport.find(page.findViewById(R.id.activity_webview), WebView.class);
        bridge = (WebViewInterface) shadowOf(web).getJavascriptInterface("Tcsdzz");
    }

    private String evaluated(String callback) {
        TestSupport.await(callback, 30000, () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("javascript:" + callback + "("));
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void aPagesPostGoesToTheApiAsThePlayerAndItsAnswerBackToThePage() {
        bridge.httpPost("{\"url\":\"user_api/update_signature\",\"param\":{\"signature\":\"from the page\"},\"httpCallback\":\"onSaved\"}");
        String js = evaluated("onSaved");
        assertTrue(js, js.contains("\"code\":200"));
        assertEquals("from the page", servers.accounts.get(LoginHelper.getUid()).signature);

        // refused (no session): the page still hears back
        bridge.httpPost("{\"url\":\"user_api/update_signature\",\"param\":{\"uid\":\"0\"},\"httpCallback\":\"onRefused\"}");
        evaluated("onRefused");
    }

    @Test
    public void aPageAsksWhoIsPlayingAndWhereTheApiIs() throws Exception {
        bridge.getUserInfo("{\"callback\":\"onUser\"}");
        String js = evaluated("onUser");
        org.json.JSONObject info = new org.json.JSONObject(js.substring("javascript:onUser(".length(), js.length() - 1));
        assertEquals(LoginHelper.getUid(), info.getString("uid"));
        assertEquals(LoginHelper.getSid(), info.getString("sid"));
        assertEquals(servers.api.getBaseUrl().replaceAll("/$", ""), info.getString("domain"));
    }
}
