package com.talvavia.snake.module.homev2.module.rmbpack;

import android.view.View;
import android.widget.TextView;

import com.talvavia.channel.ali.AliPlatform;
import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.config.OrderConfig;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.manager.article.ReChargePackConfigManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The recharge-pack popup (H8): the RMBCharge link loads the pack config and shows the pack; its pay button pays through the channel. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OneRmbPackFragmentTest extends TestSupport.WithServersFreshStart {

    /** One pack of goods 9, shown until 2100, at most once a day. */
    private static final String PACK = "{\"recharge_pack_v2\":[{\"goods_id\":9,\"pack_id\":31,\"popup_limitation\":2,"
            + "\"popup_limit\":1,\"show_start\":0,\"show_end\":4102444800,\"reward\":[{\"type\":2,\"skin_id\":0,\"num\":60}]}]}";

    private static View payButton(TestSupport.Host host) {
        return host.getWindow().getDecorView().findViewById(R.id.one_rmb_pack_right_pay_btn);
    }

    @Test
    public void theRechargePackLinkShowsThePackWhichStaysUnboughtWhenUnpaid() throws Exception {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // the client config's goods 9 (1 yuan)
        AppleInfo goods = new AppleInfo();
        goods.goods_id = 9;
        goods.goods_price = 1;
        goods.goods_name = "pack";
        ConfigManager.getInstance().getmConfig().orderConfig = new OrderConfig();
        ConfigManager.getInstance().getmConfig().orderConfig.allappleInfos.add(goods);
        ConfigManager.getInstance().getmConfig().userConfig = new UserConfig();
        TestSupport.afterPermission();
        ((AliPlatform) PlatformUtil.on("AliGame")).setAliSid("channel-session");
        TestSupport.loginQQ("rmb-pack");

        try (AutoCloseable ignored = TestSupport.answering(servers, "reward_api/get_charge_pack_config", PACK)) {
            JumpManager.doJumpByUrl(host, "snake://RMBCharge");
            TestSupport.waitFor(() -> payButton(host) != null);
        }
        assertNotNull("the pack is shown", payButton(host));
        payButton(host).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        // the channel SDK stand-in leaves its pay screen unpaid
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.talvavia.snake.lib.util.R.id.toast_tv);
        assertEquals("取消支付", toast.getText().toString());
        assertNotNull("the pack stays open", payButton(host));
        assertFalse(ReChargePackConfigManager.getInstance().getInTimeReChargePackV2Info().isBought());
        assertEquals(100, LoginHelper.getDiamond());
    }
}
