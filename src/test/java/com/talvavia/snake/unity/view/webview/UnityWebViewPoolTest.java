package com.talvavia.snake.unity.view.webview;

import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.unity.ipc.dispatcher.UnityIPCEventDispatcher;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page that Unity opens over its scene (IPC uri "ShowNativeWebView"): the app shows it in a native web view
 * on the top screen, hands the page's calls to Unity ("OnJSCallNative") and closes it when Unity says so.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnityWebViewPoolTest {

    /** Each test's app start registers the uri dispatchers again in this one process; a new process has none. */
    @After
    public void forgetAppStart() throws Exception {
        TestSupport.forgetAppStart();
        Field registered = UnityIPCEventDispatcher.class.getDeclaredField("sIPCDispatcher");
        registered.setAccessible(true);
        ((List<?>) registered.get(null)).clear();
    }

    /** Unity's request on the IPC bridge, as its C# side sends it. */
    private static void unityAsks(String uri, int reqId, JsonObject req) throws Exception {
        TestSupport.unitySends(uri, 1, reqId, req.toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unityOpensAPageThatTalksBackAndClosesIt() throws Exception {
        Robolectric.buildActivity(TestSupport.UnityHost.class).setup();
        UnityPlayer.clearSentMessages();
        JsonObject show = new JsonObject();
        show.addProperty("real_url", "https://h5.test/event/index.html");
        unityAsks("ShowNativeWebView", 81, show);

        List<JsonObject> replies = TestSupport.sentToUnity("ShowNativeWebView");
        assertEquals(1, replies.size());
        JsonObject shown = JsonParser.parseString(JsonParser.parseString(replies.get(0).get("rspData").getAsString())
                .getAsJsonObject().get("msg").getAsString()).getAsJsonObject();
        int id = shown.get("webview_id").getAsInt();
        UnityWebViewFragment page = UnityWebViewPool.getTargetWebViewFragment(id);
        assertNotNull(page);
        WebView web = TestSupport.find(page, WebView.class);
        assertEquals("https://h5.test/event/index.html", shadowOf(web).getLastLoadedUrl());

        // the page's script calls the app's bridge object; Unity gets the call with the page's id
        UnityWebViewInterface bridge = (UnityWebViewInterface) shadowOf(web).getJavascriptInterface("Tcsdzz");
        bridge.closeWebView("{\"reason\":\"done\"}");
        shadowOf(Looper.getMainLooper()).idle();
        List<JsonObject> calls = TestSupport.sentToUnity("OnJSCallNative");
        assertEquals(1, calls.size());
        JsonObject call = TestSupport.reqData(calls.get(0));
        assertEquals(id, call.get("webview_id").getAsInt());
        assertEquals("closeWebViewWithData", call.get("method_name").getAsString());
        assertEquals("{\"reason\":\"done\"}", call.get("params").getAsString());

        JsonObject close = new JsonObject();
        close.addProperty("webview_id", id);
        unityAsks("CloseNativeWebView", 82, close);
        assertNull("the page is closed", UnityWebViewPool.getTargetWebViewFragment(id));
        assertEquals("Unity hears that it closed", 2, TestSupport.sentToUnity("ShowNativeWebView").size());
    }
}
