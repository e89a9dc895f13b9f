package com.talvavia.snake.module.reward.chargepack.firstchargepack;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.channel.ali.AliPlatform;
import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.manager.article.RewardConfigManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.reward.chargepack.ChargePackBaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FirstChargeDialogTest extends TestSupport.WithServersFreshStart {

    /**
     * Looks for the charge dialog's action button anywhere in the host window and returns its
     * text, or null when no such dialog is shown. The tests use it as their "dialog is up" probe.
     */
    private static String shownButton(TestSupport.Host host) {
        TextView button = host.getWindow().getDecorView().findViewById(R.id.action_btn_tv);
        return button == null ? null : button.getText().toString();
    }

    @Test
    public void theFirstChargeLinkFetchesTheConfigThenOffersThePaymentWhichStaysUnpaid() {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.afterPermission();
        TestSupport.fetchConfig(); // the first recharge goods the pack pays: 60 diamonds for 6 yuan
        ((AliPlatform) PlatformUtil.on("AliGame")).setAliSid("channel-session");
        TestSupport.loginQQ("first-charge");
        JumpManager.doJumpByUrl(host, "snake://firstCharge");
        // The dialog waits for the pack config fetch, so its button only appears after a network
        // round trip.
        TestSupport.await("the fetched first-charge pack", 20000, () -> shownButton(host) != null);
        assertEquals("充值6元", shownButton(host));
        ImageView picture = host.getWindow().getDecorView().findViewById(R.id.bg_imv);
        TestSupport.await("the pack's picture", 30000, () -> picture.getDrawable() != null);

        host.getWindow().getDecorView().findViewById(R.id.action_btn_tv).performClick();
        TestSupport.await("the unpaid order's toast", 20000, () -> ShadowToast.getLatestToast() != null);
        assertEquals("充值6元", shownButton(host));
        assertEquals(100, LoginHelper.getDiamond());
        // The stub server recorded exactly one order here, for the first recharge goods.
        assertEquals("1", servers.accounts.get(LoginHelper.getUid()).orders.get(0).get("goods_id"));
    }

    @Test
    public void theTieredPackOpensWhenNoRechargeGoodsAreConfigured() throws Exception {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        // Clearing the list after the fetch overrides the fetched config in memory, so the jump
        // sees no recharge goods.
        ConfigManager.getInstance().getmConfig().orderConfig.appleInfos = new ArrayList<>(); // no recharge goods
        TestSupport.loginQQ("first-charge-tiers");
        AtomicBoolean fetched = new AtomicBoolean();
        // The stubbed answer applies only inside the try block. It gives a type 3 pack with two
        // charge tiers, both in state 0, and the config is fetched before the block closes.
        try (AutoCloseable ignored = TestSupport.answering(servers, "reward_api/get_charge_pack_config",
                "{\"first_charge_pack\":{\"type\":3,\"bg_imgurl\":\"\",\"gif_imgurl\":\"\",\"tips_imgurl\":\"\","
                        + "\"reward\":[{\"charge_id\":1,\"state\":0},{\"charge_id\":2,\"state\":0}]}}")) {
            RewardConfigManager.getInstance().getServerConfig(() -> fetched.set(true));
            TestSupport.await("the tiered pack's config", 20000, fetched::get);
        }
        JumpManager.doJumpByUrl(host, "snake://firstCharge");
        // reward_promot_lv1_tv exists only in the tiered layout, so finding it tells the tiered
        // pack apart from the single-price one.
        TestSupport.await("the tiered pack", 20000, () -> host.getWindow().getDecorView().findViewById(R.id.reward_promot_lv1_tv) != null);
        TestSupport.settle();
        assertEquals(View.VISIBLE, host.getWindow().getDecorView().findViewById(R.id.reward_promot_lv_btn_layout).getVisibility());
    }

    @Test
    public void theLandingPageSkipsTheFirstLaunchThenShowsItTwiceAtMost() {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        List<String> seen = new ArrayList<>();
        IJumpChain.IJumpCallback callback = new IJumpChain.IJumpCallback() {
            @Override
            public void onJumpFailed() {
                seen.add("passed on");
            }

            @Override
            public void onJumpBack() {
            }
        };
        // Each pass adds one or two entries. "passed on" comes first if the callback's
        // onJumpFailed fired. Then "shown" or "-" follows, depending on whether the dialog is up
        // after settling.
        for (int i = 0; i < 4; i++) {
            int before = seen.size();
            JumpManager.doJumpByUrl(host, "snake://firstCharge", 19, callback);
            // the jump's outcome: passed on, or the dialog (after the config's fetch when none is known yet)
            TestSupport.waitFor(() -> seen.size() > before || shownButton(host) != null);
            TestSupport.settle();
            seen.add(shownButton(host) == null ? "-" : "shown");
            // The dialog is closed between passes so the next pass's shownButton check cannot see
            // the previous dialog.
            if (ChargePackBaseDialog.keepOneInstance != null) {
                ChargePackBaseDialog.keepOneInstance.close();
                TestSupport.settle();
            }
        }
        // In order: pass 1 is passed on with no dialog ("passed on", "-"), passes 2 and 3 each
        // show the dialog, and pass 4 is passed on again ("passed on", "-"). That makes six
        // entries from four jumps.
        assertEquals(List.of("passed on", "-", "shown", "shown", "passed on", "-"), seen);
    }
}
