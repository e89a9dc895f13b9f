package com.talvavia.snake.module.pay.api;

import android.app.Activity;

import com.talvavia.channel.ali.AliPlatform;
import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.snake.app.config.OrderConfig;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.EconomyStubs;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.platformconfig.PlatformFactory;
import com.talvavia.snake.module.pay.callback.RMBRewardPayCallback;
import com.talvavia.snake.module.pay.order.OrderCheckResult;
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

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PayApiTest {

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
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the client config as the server would send it (its download is not what is tested here)
        ConfigManager.getInstance().getmConfig().orderConfig = new OrderConfig();
        ConfigManager.getInstance().getmConfig().userConfig = new UserConfig();
        // the channel platforms, as the app's start does after the permission page
        PlatformUtil.init(activity.getApplication(), PlatformFactory.getPlatform(activity.getApplication()));
        // the player is signed in to the channel SDK (its login is not what is tested here)
        ((AliPlatform) PlatformUtil.on("AliGame")).setAliSid("channel-session");
    }

    private static AppleInfo pack60() {
        AppleInfo info = new AppleInfo();
        info.goods_id = 1;
        info.goods_price = 6;
        info.diamond = 60;
        info.goods_name = "60";
        return info;
    }

    @Test
    public void channelPaymentLeftUnpaidFailsAndAddsNoDiamonds() {
        EconomyStubs.loginQQ("pay-unpaid");
        AtomicReference<String> result = new AtomicReference<>();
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
        EconomyStubs.waitFor(() -> result.get() != null);
        // the channel SDK stand-in leaves the pay screen without paying
        assertEquals("fail 取消支付", result.get());
        assertEquals(100, LoginHelper.getDiamond());
        assertEquals(100, servers.accounts.get(LoginHelper.getUid()).diamond);
    }
}
