package com.talvavia.snake.module.gift.playGift;

import android.view.View;
import android.webkit.WebView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.model.repo.GiftModelRepo;
import com.talvavia.snake.model.webview.WebViewInterface;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.DefaultPlayData;
import com.talvavia.snake.module.gift.playGift.playerWidgets.GiftPlayBaseView;
import com.talvavia.snake.module.gift.playGift.playerWidgets.playDefault.GiftPlayDefaultView;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.online.eventbus.entity.MSBindInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A gift that a web page sends plays over the page: its picture is downloaded and shown by the page's gift player, which holds touches as the page asked until the flight ends. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GiftPlayViewTest extends TestSupport.WithServers {
    private volatile boolean bound;

    @AfterClass
    public static void disconnect() { // before WithServers stops the servers
        SocketServerManager.getInstance().disConnect();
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

    @Test
    public void aGiftSentFromAPagePlaysItsPictureOverThePage() {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        EventBus.getDefault().register(this);
        SocketServerManager.getInstance().connect();
        TestSupport.await("rs_bindMatch", 30000, () -> bound);
        // gift 901 plays as a still picture (animation type 1)
        String img = servers.api.getBaseUrl() + "stub_res/rose.png";
        GiftModel gift = GsonExt.get().fromJson("{\"item_id\":901,\"active\":1,\"info\":{\"num_config\":[{\"num\":1,\"charm\":5,\"text_list\":[\"for you\"],"
                + "\"anim\":{\"anim_type2\":1,\"img_url\":\"" + img + "\"}}]},\"store\":{\"name\":\"rose\",\"imgurl\":\"" + img + "\","
                + "\"get_method\":1,\"price_info\":[{\"type\":2,\"num\":10,\"discount\":100}]}}", GiftModel.class);
        GiftModelRepo.getInstance().saveUpdateSourceData(Collections.singletonList(gift));
        GiftConfigManager.getInstance().setPackData(901, 3, null, false);
        View page = TestSupport.webPage().getWindow().getDecorView();
        WebView web = TestSupport.find(page.findViewById(R.id.activity_webview), WebView.class);
        WebViewInterface bridge = (WebViewInterface) shadowOf(web).getJavascriptInterface("Tcsdzz");

        // animation frames come only as the test moves the clock, so the flight is seen in the air
        ShadowChoreographer.setPaused(true);
        String friend = servers.accounts.login("visitor:friend", 1).uid;
        bridge.sendGift("{\"giftId\":901,\"giftNumber\":1,\"receiverUserId\":\"" + friend + "\",\"discount\":100,\"disableTouch\":1,"
                + "\"sendGiftCallback\":\"onSent\",\"sendGiftFailCallback\":\"onFailed\"}");
        GiftPlayView player = page.findViewById(R.id.gift_play_view);
        // the player adds the gift's view, then starts its play (which gives the view its data) in a later message
        TestSupport.await("the gift's animation", 30000, () -> player.getChildCount() > 0
                && ((GiftPlayBaseView<?>) player.getChildAt(0)).getPlayData() != null);
        GiftPlayBaseView<?> playing = (GiftPlayBaseView<?>) player.getChildAt(0);
        assertTrue(playing instanceof GiftPlayDefaultView);
        assertEquals(img, ((DefaultPlayData) playing.getPlayData()).mDisplayImg);
        assertTrue(playing.isClickable());
        // the flight ends: the view leaves the player and lets touches through again
        TestSupport.await("the flight's end", 30000, () -> player.getChildCount() == 0);
        assertFalse(playing.isClickable());
    }
}
