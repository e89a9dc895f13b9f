package com.talvavia.skcocosbridge;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A Cocos H5 page over Unity: opened, answered and closed by Unity's IPC messages, as CocosIPCDispatcher maps them. */
@RunWith(RobolectricTestRunner.class)
public class CocosWebControllerTest extends TestSupport.WithServers {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void unity(String uri, String reqData) throws Exception {
        JsonObject msg = new JsonObject();
        msg.addProperty("uri", uri);
        msg.addProperty("type", 1);
        msg.addProperty("reqId", 1);
        msg.addProperty("reqData", reqData);
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "UnityCallNative", msg.toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unityOpensThePageAnswersItsCallAndClosesIt() throws Exception {
        Activity host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        File res = tmp.newFolder("g7");
        new File(res, "web-mobile").mkdirs();
        unity("ShowCocosView", "{\"path\":\"" + res.getPath() + "\",\"game_id\":\"g7\",\"loading_url\":\"\","
                + "\"exit_flag\":0,\"form\":\"home\",\"transparent\":false}");
        WebView page = TestSupport.find(host.getWindow().getDecorView(), WebView.class);
        ShadowWebView web = shadowOf(page);
        assertEquals("file://" + res.getPath() + "/web-mobile/index.html?page_from=home", web.getLastLoadedUrl());

        // the page asks for its config: the request goes to Unity, Unity's answer goes back to the page
        UnityPlayer.clearSentMessages();
        ((CocosJsInterface) web.getJavascriptInterface("Tcsdzz")).getConfig("{\"seq\":5}");
        JsonObject ask = null;
        for (UnityPlayer.UnityMessage m : UnityPlayer.getSentMessages()) {
            JsonObject o = JsonParser.parseString(m.message).getAsJsonObject();
            if ("OnJsCallNative".equals(o.get("uri").getAsString())) {
                ask = JsonParser.parseString(o.get("reqData").getAsString()).getAsJsonObject();
            }
        }
        assertEquals("getConfig", ask.get("method").getAsString());
        unity("OnNativeCallBack", "{\"id\":\"" + ask.get("id").getAsString()
                + "\",\"param\":{\"code\":200,\"data\":{\"config\":{\"speed\":3}}}}");
        String script = web.getLastEvaluatedJavascript();
        String call = "javascript:Java2Js.getConfigRsp(\"";
        assertTrue(script, script.startsWith(call));
        JSONObject rsp = new JSONObject(new String(Base64.decode(script.substring(call.length(), script.length() - 2),
                Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals(200, rsp.getInt("code"));
        assertEquals(5, rsp.getJSONObject("data").getInt("seq"));
        assertEquals(3, rsp.getJSONObject("data").getJSONObject("config").getInt("speed"));

        // Unity's own screens cover the page and uncover it
        View shown = (View) page.getParent();
        while (!(shown instanceof CocosWebFragment)) {
            shown = (View) shown.getParent();
        }
        unity("HideCocos", "");
        assertEquals(View.INVISIBLE, shown.getVisibility());
        unity("OnCocosUICover", "{\"cover\":false}");
        assertEquals(View.VISIBLE, shown.getVisibility());

        unity("CloseCocos", "");
        assertNull(CocosWebController.getInstance().getEngine());
        assertNull(TestSupport.find(host.getWindow().getDecorView(), WebView.class));
    }
}
