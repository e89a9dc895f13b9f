package com.talvavia.snake.module.gift.unity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.manager.article.CurrencyHelper;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.model.repo.GiftModelRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.online.eventbus.entity.MSBindInfo;
import com.talvavia.stubserver.StubServers;
import com.unity3d.player.UnityPlayer;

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
import static org.junit.Assert.assertTrue;

/** Unity's gift send (command 724): the gift goes to the match server over TCP and Unity hears the bag and balance. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnitySendGiftLogicTest {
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

    @Test
    public void aGiftFromTheBackpackIsSentAndUnityToldTheBagAndBalance() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        Robolectric.buildActivity(TestSupport.Host.class).setup();
        EventBus.getDefault().register(this);
        SocketServerManager.getInstance().connect();
        TestSupport.await("rs_bindMatch", 15000, () -> bound);
        servers.accounts.get(LoginHelper.uid).diamond = 77;
        // the gift config as the server's catalogue has it: gift 901 at 10 diamonds; three in the backpack
        GiftModel gift = GsonExt.get().fromJson("{\"item_id\":901,\"active\":1,\"info\":{},\"store\":{\"name\":\"rose\","
                + "\"get_method\":1,\"price_info\":[{\"type\":2,\"num\":10,\"discount\":100}]}}", GiftModel.class);
        GiftModelRepo.getInstance().saveUpdateSourceData(Collections.singletonList(gift));
        GiftConfigManager.getInstance().setPackData(901, 3, null, false);
        UnityPlayer.clearSentMessages();

        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":724,\"pid_key\":33,\"gift\":{\"giftId\":901,\"giftNumber\":2,\"receiverUserId\":\"friend\",\"ext\":\"\"}}");
        JsonObject[] rs = {null};
        TestSupport.await("Unity's answer", 10000, () -> {
            for (UnityPlayer.UnityMessage m : UnityPlayer.getSentMessages()) {
                if (m.message.contains("send_gift_id")) rs[0] = JsonParser.parseString(m.message).getAsJsonObject();
            }
            return rs[0] != null;
        });
        String s = rs[0].toString();
        assertTrue(s, s.contains("\"status\":true") && s.contains("\"bag_count\":1") && s.contains("\"remain\":77"));
        assertEquals(1, GiftConfigManager.getInstance().getPackGiftNumber(901));
        assertEquals(77, CurrencyHelper.getCurrencyNum(2));
    }
}
