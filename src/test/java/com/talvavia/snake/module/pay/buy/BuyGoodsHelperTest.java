/*
 * Checks BuyGoodsHelper's balance checks and purchases against the stub store server, following
 * each purchase from the local balance check through to what the server account and LoginHelper
 * hold afterwards. Each test starts from a freshly logged-in visitor. buy() builds a
 * BuyGoodsAction whose store request and both outcomes write to one AtomicReference. That lets a
 * test tell apart "never asked the server", "asked but not answered" and the final outcome.
 * check2BuyGoodsByType returns whether it went ahead, while buyProduct reports only through its
 * BuyProductCallback.
 */
package com.talvavia.snake.module.pay.buy;

import com.talvavia.snake.TestSupport;

import android.app.Activity;

import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.order.OrderCheckResult;
import com.talvavia.snake.net.http.api.GoodsApi;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.stubserver.StubAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * With a paused looper, HTTP answers arrive only while waitFor or settle advances the looper.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BuyGoodsHelperTest extends TestSupport.WithServersFreshStart {

    private Activity activity;

    @Before
    public void login() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.loginVisitor();
    }

    /** A buy action as the detail presenters write it: the store API for one item. */
    private static BuyGoodsAction buy(int itemId, int itemType, int currencyType, AtomicReference<String> result) {
        return new BuyGoodsAction() {
            @Override
            protected void doBuyGoodsApi(CommonHandler.CommonCallback callback) {
                // Recording "asked server" before the request means a result still null afterwards
                // proves that the helper never called doBuyGoodsApi.
                result.set("asked server");
                // The argument order differs from buy()'s: the currency comes before the item
                // type, and the count is always 1.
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
        // "asked server" does not end the wait; only "ok" or a failure does. String.valueOf turns
        // a still-null result into "null", so startsWith cannot throw.
        TestSupport.waitFor(() -> "ok".equals(result.get()) || String.valueOf(result.get()).startsWith("fail"));

        assertEquals("ok", result.get());
        // 100 minus 60 leaves 40 on both sides, and the account now holds one item of type 3, id
        // 2.
        assertEquals(40, servers.accounts.get(LoginHelper.getUid()).diamond);
        assertEquals(40, LoginHelper.getDiamond());
        assertEquals(1, servers.accounts.get(LoginHelper.getUid()).itemCount(3, 2));
    }

    @Test
    public void aRefusedBuyLeavesTheLocalBalanceAlone() {
        AtomicReference<String> result = new AtomicReference<>();
        // item 99 is not in the catalogue: the server refuses it
        assertTrue(BuyGoodsHelper.check2BuyGoodsByType(activity, 60, 2, new PaySence(), true, buy(99, 3, 2, result)));
        TestSupport.waitFor(() -> String.valueOf(result.get()).startsWith("fail"));

        assertEquals("fail 商品不存在", result.get());
        // The refusal changes neither balance.
        assertEquals(100, LoginHelper.getDiamond());
        assertEquals(100, servers.accounts.get(LoginHelper.getUid()).diamond);
    }

    @Test
    public void aSkinAlreadyHeldIsRefusedAndNothingCharged() {
        AtomicReference<String> result = new AtomicReference<>();
        // skin 3 costs 500 snake coins; a new account holds it from the guidance's reward
        assertTrue(BuyGoodsHelper.check2BuyGoodsByType(activity, 500, 10, new PaySence(), true, buy(3, 3, 10, result)));
        TestSupport.waitFor(() -> String.valueOf(result.get()).startsWith("fail"));

        assertEquals("fail 已拥有", result.get());
        assertEquals(StubAccounts.START_COIN, servers.accounts.get(LoginHelper.getUid()).snakeCoin);
        assertEquals(StubAccounts.START_COIN, LoginHelper.getColorfulBeanNum());
    }

    @Test
    public void shortOfACurrencyThatCannotBeToppedUpBuysNothing() {
        AtomicReference<String> result = new AtomicReference<>();
        // happy coins (3) start at 0 and are not bought with money here
        assertFalse(BuyGoodsHelper.check2BuyGoodsByType(activity, 10, 3, new PaySence(), true, buy(2, 3, 3, result)));
        TestSupport.settle();

        assertNull(result.get());
        // Together, 100 passing and 101 failing for currency 2 show that an exactly equal balance
        // counts as enough.
        assertFalse(BuyGoodsHelper.hasEnoughMoney(10, 3));
        assertTrue(BuyGoodsHelper.hasEnoughMoney(100, 2));
        assertFalse(BuyGoodsHelper.hasEnoughMoney(101, 2));
    }

    @Test
    public void buyingAnItemWithoutAKnownPriceFailsBeforeAnyRequest() {
        AtomicReference<String> failed = new AtomicReference<>();
        AtomicBoolean bought = new AtomicBoolean();
        // No config is fetched in this test, so the price of prop 424242 cannot be found. The
        // callback fires synchronously, which is why failed is read without settling.
        BuyGoodsHelper.buyProduct(activity, 0, 424242, 7, 2, 1, 0, "", null, new BuyGoodsHelper.BuyProductCallback() {
            @Override
            public void buySuccess(OrderCheckResult result) {
                bought.set(true);
            }

            @Override
            public void buyFail(String msg) {
                failed.set(msg);
            }
        });
        assertEquals("未能找到价格信息", failed.get());
        assertFalse(bought.get());
    }

    @Test
    public void buyingAProductShortOfACurrencyThatCannotBeToppedUpTellsTheCaller() {
        // Fetching the config makes the price of prop 20099 known, so the failure becomes the
        // currency-3 shortage message instead of the missing-price one.
        TestSupport.fetchConfig();
        AtomicReference<String> failed = new AtomicReference<>();
        AtomicBoolean bought = new AtomicBoolean();
        // the speed card (prop 20099) costs 50 happy coins; a new account has none
        BuyGoodsHelper.buyProduct(activity, 0, 20099, 7, 3, 1, 0, "", null, new BuyGoodsHelper.BuyProductCallback() {
            @Override
            public void buySuccess(OrderCheckResult result) {
                bought.set(true);
            }

            @Override
            public void buyFail(String msg) {
                failed.set(msg);
            }
        });
        TestSupport.settle();

        // The expected text comes from getToastString(3) itself, so the test does not depend on
        // its wording.
        assertEquals(BuyGoodsHelper.getToastString(3), failed.get());
        assertFalse(bought.get());
    }
}
