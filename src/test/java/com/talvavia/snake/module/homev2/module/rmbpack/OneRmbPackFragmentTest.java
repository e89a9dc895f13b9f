package com.talvavia.snake.module.homev2.module.rmbpack;

import android.view.View;
import android.widget.TextView;

import com.talvavia.channel.ali.AliPlatform;
import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.manager.article.ReChargePackConfigManager;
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

    private static View payButton(TestSupport.Host host) {
        return host.getWindow().getDecorView().findViewById(R.id.one_rmb_pack_right_pay_btn);
    }

    @Test
    public void theRechargePackLinkShowsThePackWhichStaysUnboughtWhenUnpaid() {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.afterPermission();
        TestSupport.fetchConfig(); // the goods the server's recharge pack is paid as (goods 9, 6 yuan)
        ((AliPlatform) PlatformUtil.on("AliGame")).setAliSid("channel-session");
        TestSupport.loginQQ("rmb-pack");

        // the server's recharge pack: shown until 2100, at most once a day
        JumpManager.doJumpByUrl(host, "snake://RMBCharge");
        TestSupport.waitFor(() -> payButton(host) != null);
        assertNotNull("the pack is shown", payButton(host));
        payButton(host).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        // the channel SDK stand-in leaves its pay screen unpaid
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.talvavia.snake.lib.util.R.id.toast_tv);
        assertEquals("取消支付", toast.getText().toString());
        assertNotNull("the pack stays open", payButton(host));
        assertFalse(ReChargePackConfigManager.getInstance().getInTimeReChargePackV2Info().isBought());
        assertEquals(100, LoginHelper.getDiamond());
        assertEquals("9", servers.accounts.get(LoginHelper.getUid()).orders.get(0).get("goods_id"));
    }
}
