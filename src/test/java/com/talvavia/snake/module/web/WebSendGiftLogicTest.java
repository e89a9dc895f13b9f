package com.talvavia.snake.module.web;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.activity.WebViewActivity;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.model.repo.GiftModelRepo;
import com.talvavia.snake.model.webview.WebViewInterface;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.online.eventbus.entity.MSBindInfo;
import com.talvavia.stubserver.StubServers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A web page's gift send (JS bridge sendGift): the gift goes to the match server over TCP and the page hears success. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebSendGiftLogicTest {
    private static StubServers servers;
    private volatile boolean bound;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = TestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        SocketServerManager.getInstance().disConnect();
        servers.stop();
    }

    @After
    public void newProcessNextTime() {
        EventBus.getDefault().unregister(this);
        TestSupport.forgetAppStart();
    }

    @Subscribe
    public void onBind(MSBindInfo info) {
        bound = true;
    }

    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void aPageSendsABackpackGiftAndHearsSuccess() {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        EventBus.getDefault().register(this);
        SocketServerManager.getInstance().connect();
        TestSupport.await("rs_bindMatch", 15000, () -> bound);
        // gift 901 at 10 diamonds, as the server's catalogue has it; three in the backpack
        GiftModel gift = GsonExt.get().fromJson("{\"item_id\":901,\"active\":1,\"info\":{},\"store\":{\"name\":\"rose\","
                + "\"get_method\":1,\"price_info\":[{\"type\":2,\"num\":10,\"discount\":100}]}}", GiftModel.class);
        GiftModelRepo.getInstance().saveUpdateSourceData(Collections.singletonList(gift));
        GiftConfigManager.getInstance().setPackData(901, 3, null, false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.show(host, "http://127.0.0.1:1/act/page.html");
        Intent next = shadowOf(host).getNextStartedActivity();
        WebView web = find(Robolectric.buildActivity(WebViewActivity.class, next).setup().get().findViewById(R.id.activity_webview));
        WebViewInterface bridge = (WebViewInterface) shadowOf(web).getJavascriptInterface("Tcsdzz");

        bridge.sendGift("{\"giftId\":901,\"giftNumber\":2,\"receiverUserId\":\"friend\",\"discount\":100,"
                + "\"sendGiftCallback\":\"onSent\",\"sendGiftFailCallback\":\"onFailed\"}");
        TestSupport.await("the page's answer", 10000, () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("javascript:on"));
        assertEquals("javascript:onSent({})", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals(1, GiftConfigManager.getInstance().getPackGiftNumber(901));
    }
}
