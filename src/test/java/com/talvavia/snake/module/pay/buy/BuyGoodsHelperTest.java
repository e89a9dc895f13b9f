package com.talvavia.snake.module.pay.buy;

import android.app.Activity;

import com.talvavia.snake.module.EconomyStubs;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.net.http.api.GoodsApi;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.stubserver.StubServers;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BuyGoodsHelperTest {

    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = EconomyStubs.start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    private Activity activity;

    @Before
    public void login() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EconomyStubs.loginVisitor();
    }

    /** A buy action as the detail presenters write it: the store API for one item. */
    private static BuyGoodsAction buy(int itemId, int itemType, int currencyType, AtomicReference<String> result) {
        return new BuyGoodsAction() {
            @Override
            protected void doBuyGoodsApi(CommonHandler.CommonCallback callback) {
                result.set("asked server");
                GoodsApi.buyShopItem(itemId, currencyType, itemType, 1, callback);
            }

            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFail(String msg) {
                result.set("fail " + msg);
            }
        };
    }

    @Test
    public void buyingWithEnoughDiamondsChargesTheServerAndTheLocalBalance() {
        AtomicReference<String> result = new AtomicReference<>();
        // skin 2 costs 60 diamonds in the stand-in's catalogue; a new account has 100
        assertTrue(BuyGoodsHelper.check2BuyGoodsByType(activity, 60, 2, new PaySence(), true, buy(2, 3, 2, result)));
        EconomyStubs.waitFor(() -> "ok".equals(result.get()) || String.valueOf(result.get()).startsWith("fail"));

        assertEquals("ok", result.get());
        assertEquals(40, servers.accounts.get(LoginHelper.getUid()).diamond);
        assertEquals(40, LoginHelper.getDiamond());
        assertEquals(1, servers.accounts.get(LoginHelper.getUid()).itemCount(3, 2));
    }
}
