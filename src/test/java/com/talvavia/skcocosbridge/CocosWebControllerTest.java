/*
 * Drives a Cocos web page shown over Unity, under Robolectric, through Unity's IPC messages.
 * unity() sends a request and runs the main looper. open() shows the page from a temporary
 * resource folder and finds its WebView, and tests call the page's bridge object "Tcsdzz"
 * directly, as the page's script would. The page's requests reach Unity as OnJsCallNative
 * messages, which pageAskedUnity() reads back. Unity's OnNativeCallBack reply, naming the
 * request's id, returns as a Java2Js call that answer() decodes from base64. Servers start once
 * per class and the app's start is forgotten after each test, so each test builds its own host and
 * page.
 */
package com.talvavia.skcocosbridge;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.talvavia.snake.TestSupport;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A Cocos H5 page over Unity: opened, answered and closed by Unity's IPC messages, as CocosIPCDispatcher maps them. */
@RunWith(RobolectricTestRunner.class)
public class CocosWebControllerTest extends TestSupport.WithServersFreshStart {
    /**
     * A new folder for each test, deleted after it, so every test can create its own g7 resource
     * folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Sends Unity's request (type 1, reqId 1), then runs the main looper so the UI work the bridge
     * posts (showing, hiding or closing the page) has happened when this returns.
     */
    private static void unity(String uri, String reqData) throws Exception {
        TestSupport.unitySends(uri, 1, 1, reqData);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last request the page sent Unity (OnJsCallNative). */
    private static JsonObject pageAskedUnity() {
        // Null when the page has sent nothing since the last clearSentMessages; otherwise the
        // request's method and id are in its reqData.
        JsonObject ask = TestSupport.lastSentToUnity("OnJsCallNative");
        return ask == null ? null : TestSupport.reqData(ask);
    }

    /** The page's last answer, Java2Js.fn("base64"), decoded. */
    private static JSONObject answer(ShadowWebView web, String fn) throws Exception {
        // The answer must be the last script evaluated: for getConfigRsp it reads
        // javascript:Java2Js.getConfigRsp("..."), and the base64 text lies between that prefix and
        // the last two characters, the closing quote and parenthesis.
        String script = web.getLastEvaluatedJavascript();
        String call = "javascript:Java2Js." + fn + "(\"";
        assertTrue(script, script.startsWith(call));
        return new JSONObject(new String(Base64.decode(script.substring(call.length(), script.length() - 2),
                Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    private WebView open(Activity host, File res) throws Exception {
        // The page is loaded from web-mobile/index.html under path, so that folder is created
        // before ShowCocosView.
        new File(res, "web-mobile").mkdirs();
        // form becomes the page_from query parameter of the loaded URL, as the first test checks.
        unity("ShowCocosView", "{\"path\":\"" + res.getPath() + "\",\"game_id\":\"g7\",\"loading_url\":\"\","
                + "\"exit_flag\":0,\"form\":\"home\",\"transparent\":false}");
        return TestSupport.find(host.getWindow().getDecorView(), WebView.class);
    }

    @Test
    public void unityOpensThePageAnswersItsCallAndClosesIt() throws Exception {
        Activity host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        File res = tmp.newFolder("g7");
        WebView page = open(host, res);
        ShadowWebView web = shadowOf(page);
        assertEquals("file://" + res.getPath() + "/web-mobile/index.html?page_from=home", web.getLastLoadedUrl());

        // the page asks for its config: the request goes to Unity, Unity's answer goes back to the page
        UnityPlayer.clearSentMessages();
        ((CocosJsInterface) web.getJavascriptInterface("Tcsdzz")).getConfig("{\"seq\":5}");
        JsonObject ask = pageAskedUnity();
        assertEquals("getConfig", ask.get("method").getAsString());
        // The reply names the page's request by the id Unity saw in it.
        unity("OnNativeCallBack", "{\"id\":\"" + ask.get("id").getAsString()
                + "\",\"param\":{\"code\":200,\"data\":{\"config\":{\"speed\":3}}}}");
        JSONObject rsp = answer(web, "getConfigRsp");
        assertEquals(200, rsp.getInt("code"));
        // seq 5 came from the page's call, not from Unity's reply, so the answer carries the
        // page's own seq next to Unity's data.
        assertEquals(5, rsp.getJSONObject("data").getInt("seq"));
        assertEquals(3, rsp.getJSONObject("data").getJSONObject("config").getInt("speed"));

        // Unity's own screens cover the page and uncover it
        View shown = (View) page.getParent();
        // Walks up from the WebView to the fragment's view, whose visibility the cover messages
        // change.
        while (!(shown instanceof CocosWebFragment)) {
            shown = (View) shown.getParent();
        }
        // HideCocos leaves the page INVISIBLE, not GONE, and cover false shows it again.
        unity("HideCocos", "");
        assertEquals(View.INVISIBLE, shown.getVisibility());
        unity("OnCocosUICover", "{\"cover\":false}");
        assertEquals(View.VISIBLE, shown.getVisibility());

        unity("CloseCocos", "");
        // Closing drops the controller's engine and removes the WebView from the window.
        assertNull(CocosWebController.getInstance().getEngine());
        assertNull(TestSupport.find(host.getWindow().getDecorView(), WebView.class));
    }

    @Test
    public void thePageVibratesGetsThePlayersHeadImageIntoItsResourcesAndClosesItself() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 7};
        // Port 0 lets the system choose a free port; the URL below reads it back from
        // getAddress().
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/head/9.png", ex -> {
            // The declared length, 5, matches the bytes written.
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        images.start();
        try {
            Activity host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
            File res = tmp.newFolder("g7");
            ShadowWebView web = shadowOf(open(host, res));
            CocosJsInterface js = (CocosJsInterface) web.getJavascriptInterface("Tcsdzz");

            // duration is in seconds: 0.2 s is checked as 200 ms on the vibrator.
            js.PlayVibrate("{\"duration\":0.2}");
            Vibrator vibrator = (Vibrator) host.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            assertEquals(200, shadowOf(vibrator).getMilliseconds());

            js.GetUserHeadImg("{\"seq\":4,\"headimg_url\":\"http://127.0.0.1:" + images.getAddress().getPort()
                    + "/head/9.png\"}");
            // The download is asynchronous, so the test waits until a script naming
            // GetUserHeadImgRsp has been evaluated.
            TestSupport.await("the head image's answer", 20000, () -> String.valueOf(web.getLastEvaluatedJavascript())
                    .contains("GetUserHeadImgRsp"));
            JSONObject img = answer(web, "GetUserHeadImgRsp").getJSONObject("data");
            assertEquals(4, img.getInt("seq"));
            // headimg_path is relative to web-mobile/res/raw-assets/resources; headimg_full_path
            // is the same file's absolute path.
            File saved = new File(res, "web-mobile/res/raw-assets/resources/" + img.getString("headimg_path"));
            assertEquals(saved.getAbsolutePath(), img.getString("headimg_full_path"));
            assertArrayEquals(png, Files.readAllBytes(saved.toPath()));

            // it copies a file into its own resources only
            assertTrue(js.copyToCocos(saved.getPath(), res.getPath() + "/web-mobile/res/copy.png"));
            assertArrayEquals(png, Files.readAllBytes(new File(res, "web-mobile/res/copy.png").toPath()));
            // A target that climbs out of res with .. is refused, and nothing is written beside
            // res.
            assertFalse(js.copyToCocos(saved.getPath(), res.getPath() + "/../outside.png"));
            assertFalse(new File(res.getParentFile(), "outside.png").exists());

            // the page's own close tells Unity and takes the page away
            UnityPlayer.clearSentMessages();
            js.closeWebView("{}");
            // The main looper runs so the page's removal has happened before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("CloseCocos", pageAskedUnity().get("method").getAsString());
            assertNull(TestSupport.find(host.getWindow().getDecorView(), WebView.class));
        } finally {
            // Stopped with no delay whether or not the checks passed.
            images.stop(0);
        }
    }

    @Test
    public void thePagesSyncCallWaitsForUnitysAnswer() throws Exception {
        Activity host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        ShadowWebView web = shadowOf(open(host, tmp.newFolder("g7")));
        CocosJsInterface js = (CocosJsInterface) web.getJavascriptInterface("Tcsdzz");
        UnityPlayer.clearSentMessages();
        FutureTask<String> uid = new FutureTask<>(js::GetSelfUid); // the page's JS thread waits up to 3 s
        // GetSelfUid blocks until Unity answers, so it runs on its own thread while the test plays
        // Unity's part.
        new Thread(uid).start();
        // The request must reach Unity before its id can be read and answered.
        TestSupport.await("the page's question", 20000, () -> pageAskedUnity() != null);
        JsonObject ask = pageAskedUnity();
        assertEquals("GetSelfUid", ask.get("method").getAsString());
        unity("OnNativeCallBack", "{\"id\":\"" + ask.get("id").getAsString()
                + "\",\"param\":{\"code\":200,\"data\":{\"uid\":\"77\"}}}");
        // The call's result is the JSON answer; 20 s bounds the wait if the thread never returns.
        JSONObject answer = new JSONObject(uid.get(20, TimeUnit.SECONDS));
        assertEquals(200, answer.getInt("code"));
        assertEquals("77", answer.getJSONObject("data").getString("uid"));
    }
}
