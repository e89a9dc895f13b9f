package com.talvavia.snake.module.reward.chargepack.firstchargepack;

import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.reward.chargepack.ChargePackBaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FirstChargeDialogTest extends TestSupport.WithServersFreshStart {

    private static final String UNCHARGED = "{\"first_charge_pack\":{\"type\":1,\"state\":0,\"reward\":[]}}";

    private static String shownButton(TestSupport.Host host) {
        TextView button = host.getWindow().getDecorView().findViewById(R.id.action_btn_tv);
        return button == null ? null : button.getText().toString();
    }

    @Test
    public void theFirstChargeLinkFetchesTheConfigThenOffersThePayment() throws Exception {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        try (AutoCloseable ignored = TestSupport.answering(servers, "reward_api/get_charge_pack_config", UNCHARGED)) {
            JumpManager.doJumpByUrl(host, "snake://firstCharge");
            TestSupport.await("the fetched first-charge pack", 20000, () -> shownButton(host) != null);
        }
        assertEquals("充值6元", shownButton(host));
    }

    @Test
    public void theLandingPageSkipsTheFirstLaunchThenShowsItTwiceAtMost() throws Exception {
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
        try (AutoCloseable ignored = TestSupport.answering(servers, "reward_api/get_charge_pack_config", UNCHARGED)) {
            for (int i = 0; i < 4; i++) {
                int before = seen.size();
                JumpManager.doJumpByUrl(host, "snake://firstCharge", 19, callback);
                // the jump's outcome: passed on, or the dialog (after the config's fetch when none is known yet)
                TestSupport.waitFor(() -> seen.size() > before || shownButton(host) != null);
                TestSupport.settle();
                seen.add(shownButton(host) == null ? "-" : "shown");
                if (ChargePackBaseDialog.keepOneInstance != null) {
                    ChargePackBaseDialog.keepOneInstance.close();
                    TestSupport.settle();
                }
            }
        }
        assertEquals(List.of("passed on", "-", "shown", "shown", "passed on", "-"), seen);
    }
}
