package com.talvavia.snake.cocos;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.talvavia.skcocos.CocosContext;
import com.talvavia.skcocos.CocosWebActivity;
import com.talvavia.snake.TestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Cocos little game whose files are on the device, in the game's own screen with the app's group view: the page
 * loads once the group view is ready, and the page's script reaches the main process through the bound service.
 */
@RunWith(RobolectricTestRunner.class)
public class CocosGroupViewTest extends TestSupport.WithServers {
    private ServiceController<CocosGameService> service;

    @After
    public void tearDown() {
        service.destroy();
        CocosContext.release();
        TestSupport.forgetAppStart();
    }

    @Test
    public void aReadyGameLoadsItsPageAndAsksTheAppForItsInfo() throws Exception {
        CocosContext.initCocos(new CocosGroupView()); // as SkCocosApp does in the Cocos process
        // the system binds the main process's service for the game (CocosProvider.startBinder)
        service = Robolectric.buildService(CocosGameService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), CocosGameService.class), service.get().onBind(null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CocosWebActivity.class)
                .putExtra("game_id", 5).putExtra("path", "/data/games/g5").putExtra("is_res_ready", true);
        Robolectric.buildActivity(CocosWebActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        CocosGroupView group = (CocosGroupView) CocosContext.mCocosGroupView;
        WebView web = (WebView) group.getCocosContainer().getChildAt(0);
        assertEquals("file:///data/games/g5/web-mobile/index.html", shadowOf(web).getLastLoadedUrl());

        CocosInterfaceApi api = (CocosInterfaceApi) shadowOf(web).getJavascriptInterface("Tcsdzz");
        JSONObject info = new JSONObject(api.GetAppInfo());
        assertEquals(200, info.getInt("code"));
        assertEquals("2", info.getJSONObject("data").getString("platform"));
    }
}
