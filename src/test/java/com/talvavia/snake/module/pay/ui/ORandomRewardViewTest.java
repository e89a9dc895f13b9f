/*
 * Checks that the post-payment extra-reward screens only interrupt when they have something to
 * show. An empty ORandomRewardInfo and an empty ActGain each run their continuation straight away
 * and open no dialog. A doubled reward opens a dialog showing the original amount and holds its
 * continuation back while it shows. `next` counts how many continuations have run.
 */
package com.talvavia.snake.module.pay.ui;

import android.app.Dialog;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.config.OrderConfig;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.pay.order.ActGain;
import com.talvavia.snake.module.pay.order.ORandomRewardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ORandomRewardViewTest extends TestSupport.WithServersFreshStart {

    @Test
    public void aPaymentWithoutExtrasGoesStraightOnAndADoubledOneShowsItsAmount() {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // No config is fetched in this test, so an empty OrderConfig is put in place when none is
        // loaded.
        if (ConfigManager.getInstance().getmConfig().orderConfig == null) {
            ConfigManager.getInstance().getmConfig().orderConfig = new OrderConfig();
        }
        AtomicInteger next = new AtomicInteger();
        ORandomRewardInfo none = new ORandomRewardInfo();
        ORandomRewardView.check2Show(host, none, next::incrementAndGet);
        ActGainOpenBagFragment.check2Show(host, new ActGain(), next::incrementAndGet);
        TestSupport.settle();
        // Both continuations ran, and ShadowDialog saw no dialog at all.
        assertEquals(2, next.get());
        assertNull(ShadowDialog.getLatestDialog());

        ORandomRewardInfo doubled = new ORandomRewardInfo();
        // Rate 2, an original amount of 300 and one reward entry make an info that has something
        // to show.
        doubled.rate = 2;
        doubled.original = 300;
        doubled.rewardInfos = new ArrayList<>();
        doubled.rewardInfos.add(new RewardInfo());
        ORandomRewardView.check2Show(host, doubled, next::incrementAndGet);
        TestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("300", ((TextView) dialog.findViewById(R.id.pay_original_tv)).getText().toString());
        // The count is still 2, so the continuation has not run while the dialog is showing.
        assertEquals(2, next.get());
    }
}
