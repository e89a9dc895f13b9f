/*
 * Drives PayApi's money payment and shortfall flows against the stub API server in `servers`,
 * checking the callback's message, the local diamond balance and the server's account record.
 * setUp builds an Activity, runs afterPermission, fetches the config and sets an Ali session so
 * that doPay gets as far as the channel step. Tests that need a channel which completes orders
 * swap the process-wide DefaultChannelPlugin.sChannelPlugin for paidChannel() and put it back in a
 * finally block. One test also replaces the API server on the same port. The looper is paused, so
 * each outcome is polled with waitFor or await rather than read right after the call.
 */
package com.talvavia.snake.module.pay.api;

import com.talvavia.snake.TestSupport;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvavia.channel.ali.AliPlatform;
import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.snake.app.config.OrderConfig;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.app.platform.IChannelPlugin;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.ChannelPlugin;
import com.talvavia.snake.module.pay.callback.ChannelCallback;
import com.talvavia.snake.module.pay.callback.OrderCreateCallback;
import com.talvavia.snake.module.pay.callback.PayCallback;
import com.talvavia.snake.module.pay.callback.RMBRewardPayCallback;
import com.talvavia.snake.module.pay.order.OrderCreateBuilder;
import com.talvavia.snake.module.pay.order.OrderInfo;
import com.talvavia.snake.module.pay.order.OrderCheckResult;
import com.talvavia.snake.R;
import com.talvavia.snake.module.reward.chargepack.applepack.CurrencyPackDialog;
import com.talvavia.stubserver.ApiStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * With a paused looper, posted tasks and HTTP callbacks reach the test only while a helper
 * advances the looper. That is why every asynchronous result below is waited for.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PayApiTest extends TestSupport.WithServersFreshStart {

    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through its lifecycle, so it can serve as the context that
        // doPay shows its screens from.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.afterPermission();
        TestSupport.fetchConfig(); // the recharge goods of the server's config: 60 and 300 diamonds
        // the player is signed in to the channel SDK (its login is not what is tested here)
        ((AliPlatform) PlatformUtil.on("AliGame")).setAliSid("channel-session");
    }

    /** Test code only: a channel SDK that reports each order paid once it is made. */
    private static IChannelPlugin paidChannel() {
        // Only doChannelPay is overridden, and no pay screen is shown. A success passed to the
        // callback means only that the order was created. Whether it counts as paid is decided by
        // the server's check_order answer, which is what the two tests using this plugin vary.
        return new ChannelPlugin() {
            @Override
            public void doChannelPay(Context context, OrderCreateBuilder builder, ChannelCallback callback) {
                PayApi.createOrder(context, builder.setPayPlatform(9), new OrderCreateCallback() {
                    @Override
                    public void onSuccess(OrderInfo orderInfo) {
                        callback.onSuccess(orderInfo);
                    }

                    @Override
                    public void onFail(String message) {
                        callback.onFail(message);
                    }
                });
            }
        };
    }

    /** Goods 1 of the server's config: 60 diamonds for 6 yuan. */
    private static AppleInfo pack60() {
        // This relies on setUp's fetchConfig having loaded the goods list. The same goods id shows
        // up as goods_id "1" in the server's order records.
        return OrderConfig.getAppleInfo(1);
    }

    @Test
    public void channelPaymentLeftUnpaidFailsAndAddsNoDiamonds() {
        TestSupport.loginQQ("pay-unpaid");
        AtomicReference<String> result = new AtomicReference<>();
        // Both callbacks write one string, so a single wait covers either outcome, and the
        // assertion shows which one happened.
        PayApi.doPay(activity, pack60(), 7, 15, "10", new RMBRewardPayCallback() {
            @Override
            public void onSuccess(AppleInfo appleInfo, OrderCheckResult orderCheckResult) {
                result.set("paid");
            }

            @Override
            public void onFail(String msg) {
                result.set("fail " + msg);
            }
        });
        TestSupport.waitFor(() -> result.get() != null);
        // the channel SDK stand-in leaves the pay screen without paying
        assertEquals("fail 取消支付", result.get());
        // The local and server balances both stay at the new account's 100, so neither side
        // credits an order that was never paid.
        assertEquals(100, LoginHelper.getDiamond());
        assertEquals(100, servers.accounts.get(LoginHelper.getUid()).diamond);
    }

    @Test
    public void aPaymentTheServerConfirmsReportsItsRewards() throws Exception {
        TestSupport.loginQQ("pay-paid");
        // The current plugin is kept so that it can be restored. Otherwise later tests in the same
        // process would inherit paidChannel.
        IChannelPlugin channel = DefaultChannelPlugin.sChannelPlugin;
        // The port is reused so that the client's configured address reaches the replacement
        // server. The original must stop first because only one server can bind that port.
        int port = servers.api.getPort();
        servers.api.stop();
        // test code only: the server confirms every order as paid, with 60 diamonds as its reward
        ApiStubServer paid = new ApiStubServer(servers.accounts) {
            @Override
            public String answer(String path, Map<String, String> params) {
                if (path.endsWith("order_api/check_order")) {
                    // This answer has code 200, finished 1 and a single reward entry of num 60,
                    // which is exactly what the assertions below check.
                    return "{\"code\":200,\"message\":{\"finished\":1},"
                            + "\"data\":{\"reward\":[{\"type\":2,\"skin_id\":0,\"num\":60}]}}";
                }
                return super.answer(path, params);
            }
        };
        DefaultChannelPlugin.sChannelPlugin = paidChannel();
        AtomicReference<OrderCheckResult> result = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        try {
            paid.start(port);
            PayApi.doPay(activity, pack60(), 7, 15, "10", new RMBRewardPayCallback() {
                @Override
                public void onSuccess(AppleInfo appleInfo, OrderCheckResult orderCheckResult) {
                    result.set(orderCheckResult);
                }

                @Override
                public void onFail(String msg) {
                    failed.set(msg);
                }
            });
            // The wait ends on either callback, so a failure stops it early and is then reported
            // by assertNull instead of timing out.
            TestSupport.waitFor(() -> result.get() != null || failed.get() != null);
        } finally {
            // This order matters: the plugin is restored, the replacement server is stopped, and
            // only then is the original restarted on the freed port.
            DefaultChannelPlugin.sChannelPlugin = channel;
            paid.stop();
            servers.api.start(port);
        }
        assertNull(failed.get());
        assertEquals(1, result.get().getRewardInfos().size());
        assertEquals(60, result.get().getRewardInfos().get(0).num);
    }

    @Test
    public void coveringAShortfallBuysNothingWhenTheBalanceSufficesAndRefusesOtherCurrencies() {
        TestSupport.loginVisitor();
        AtomicReference<String> result = new AtomicReference<>();
        PayCallback callback = new PayCallback() {
            @Override
            public void onSuccess(AppleInfo appleInfo) {
                result.set("covered " + appleInfo);
            }

            @Override
            public void onFail(String errorMsg) {
                result.set("fail " + errorMsg);
            }
        };
        // A new account holds 100 diamonds (see the balance assertions above), so a need of 100 of
        // currency 2 is already covered. The callback runs at once with a null AppleInfo, which
        // concatenates to "covered null", so no wait is needed.
        PayApi.checkCurrency2Pay(activity, 2, 100, "LP09", new PaySence(), callback);
        assertEquals("covered null", result.get());
        // Currency type 3 is refused synchronously, before any request is made.
        PayApi.checkCurrency2Pay(activity, 3, 1, "LP09", new PaySence(), callback);
        assertEquals("fail 不支持的货币类型：payapi", result.get());
    }

    @Test
    public void aChannelPaymentTheServerNeverConfirmsFailsAfterItsChecks() {
        TestSupport.loginQQ("pay-unconfirmed");
        IChannelPlugin channel = DefaultChannelPlugin.sChannelPlugin;
        // Here the server's check_order answer is left unchanged, so the orders this plugin
        // creates are never confirmed.
        DefaultChannelPlugin.sChannelPlugin = paidChannel();
        AtomicReference<String> result = new AtomicReference<>();
        try {
            PayApi.doPay(activity, pack60(), 7, 15, "10", new RMBRewardPayCallback() {
                @Override
                public void onSuccess(AppleInfo appleInfo, OrderCheckResult orderCheckResult) {
                    result.set("paid");
                }

                @Override
                public void onFail(String msg) {
                    result.set("fail " + msg);
                }
            });
            // five checks 1.5 s apart on the looper's clock, each an HTTP round trip on the wall clock
            TestSupport.await("the order's five checks", 60000, () -> result.get() != null);
        } finally {
            DefaultChannelPlugin.sChannelPlugin = channel;
        }
        // Once the checks run out, the callback gets the failure message and the balance is still
        // 100.
        assertEquals("fail 支付失败", result.get());
        assertEquals(100, LoginHelper.getDiamond());
    }

    @Test
    public void aShortfallWithoutAGuidePackOrdersTheSmallestPackCoveringTheGapOrElseTheLargest() {
        TestSupport.loginQQ("pay-shortfall");
        AtomicReference<String> result = new AtomicReference<>();
        PayCallback callback = new PayCallback() {
            @Override
            public void onSuccess(AppleInfo appleInfo) {
                result.set("covered");
            }

            @Override
            public void onFail(String errorMsg) {
                result.set("fail " + errorMsg);
            }
        };
        // 100 held: 120 needed leaves a gap of 20 (the 60 pack), 250 one of 150 (the 300 pack), 2000 one that no pack covers
        for (int need : new int[]{120, 250, 2000}) {
            // The result is cleared each round so that the wait sees this round's outcome rather
            // than the previous one.
            result.set(null);
            // The default channel leaves each created order unpaid, so every round ends in the
            // same failure. The server still records each order it was asked to create.
            PayApi.checkApple2Pay(activity, need, new PaySence(), callback);
            TestSupport.waitFor(() -> result.get() != null);
            assertEquals("fail 取消支付", result.get());
        }
        List<String> ordered = new ArrayList<>();
        // The server's orders list keeps creation order. Goods ids 1, 2, 2 match gaps of 20, 150
        // and 2000: the 60 pack, the 300 pack, and the largest pack when none covers the gap.
        for (Map<String, String> order : servers.accounts.get(LoginHelper.getUid()).orders) ordered.add(order.get("goods_id"));
        assertEquals(Arrays.asList("1", "2", "2"), ordered);
        assertEquals(100, LoginHelper.getDiamond());
    }

    @Test
    public void aShortfallWithAGuidePackOffersItsPackWhichStaysUnboughtWhenUnpaid() throws Exception {
        TestSupport.loginQQ("pay-guide-pack");
        // A Host activity is used so that the pack dialog attaches to its window and can be found
        // from the decor view.
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // the server's guide pack for the gap (a pack the stand-in does not offer): pack 55, paid in money as its goods 9
        String guide = "{\"pack_info\":{\"item_id\":55,\"active\":1,\"info\":{},\"store\":{\"name\":\"gap pack\","
                + "\"get_method\":0,\"price_info\":[{\"type\":5,\"num\":9,\"discount\":100}]}}}";
        AtomicReference<String> result = new AtomicReference<>();
        // While the try block runs, answering replaces the server's reply for the guide pack path.
        // Closing it at the end of the block puts the reply back.
        try (AutoCloseable ignored = TestSupport.answering(servers, "activity_api/get_pay_guide_pack_info", guide)) {
            // Holding 100 diamonds and needing 250 makes a shortfall, which leads to the guide
            // pack query.
            PayApi.checkCurrency2Pay(host, 2, 250, "LP09", new PaySence(), new PayCallback() {
                @Override
                public void onSuccess(AppleInfo appleInfo) {
                    result.set("covered");
                }

                @Override
                public void onFail(String errorMsg) {
                    result.set("fail " + errorMsg);
                }
            });
            View decor = host.getWindow().getDecorView();
            TestSupport.await("the gap pack offered", 30000, () -> TestSupport.find(decor, CurrencyPackDialog.class) != null);
            CurrencyPackDialog dialog = TestSupport.find(decor, CurrencyPackDialog.class);
            // Tapping the buy button starts a money order, which the default channel leaves
            // unpaid.
            dialog.findViewById(R.id.action_btn_space_btn).performClick();
            TestSupport.await("the unpaid order's toast", 30000, () -> ShadowToast.getLatestToast() != null);
            // An unpaid order only raises a toast. The callback is not called, and the same dialog
            // stays open, so the player can try again or give up.
            assertEquals("取消支付", ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.talvavia.snake.lib.util.R.id.toast_tv)).getText().toString());
            assertNull(result.get());
            assertEquals(dialog, TestSupport.find(decor, CurrencyPackDialog.class));

            // Closing the dialog gives up the purchase, and the callback fails with an empty
            // message, which is why the expected text is "fail ".
            dialog.findViewById(R.id.close_bt_imv).performClick();
            TestSupport.await("the purchase given up", 30000, () -> result.get() != null);
        }
        assertEquals("fail ", result.get());
        assertEquals(100, LoginHelper.getDiamond());
    }
}
