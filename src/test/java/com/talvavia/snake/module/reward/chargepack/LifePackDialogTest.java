/*
 * Opens the life pack dialog for a channel-logged-in player and checks the offer and a purchase
 * that is never paid. The dialog appears only after the pack named by the server has been fetched.
 * It shows pack 31 with its price label and an enabled button, and its picture loads. Tapping buy
 * ends in a toast. Nothing else changes: the dialog stays open, the label is the same, the pack is
 * still valid and the diamond count stays at 100.
 */
package com.talvavia.snake.module.reward.chargepack;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.channel.ali.AliPlatform;
import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.manager.article.RewardConfigManager;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The challenge screen's gift bag: the life pack the server names is fetched, offered at its price and stays unbought when unpaid. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LifePackDialogTest extends TestSupport.WithServersFreshStart {

    @Test
    public void theNamedLifePackIsFetchedOfferedAndStaysUnboughtWhenUnpaid() {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        ((AliPlatform) PlatformUtil.on("AliGame")).setAliSid("channel-session");
        TestSupport.loginQQ("life-pack");

        // the server's charge packs: the button names pack 31 (6 yuan) of two; as the challenge screen's gift bag opens it
        LifePackDialog.show(host, 3, null);
        // The dialog is built only after the pack fetch completes, so the test waits for the
        // dialog instead of settling once.
        TestSupport.await("the fetched pack offered", 20000, () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView buy = dialog.findViewById(R.id.action_btn_tv);
        assertEquals(31, RewardConfigManager.getInstance().getLifePackInfo().pack_id);
        assertEquals("¥6购买", buy.getText().toString());
        assertTrue(buy.isEnabled());
        // The picture loads separately from the dialog and gets the longest wait.
        TestSupport.await("the pack's picture", 30000, () -> ((ImageView) dialog.findViewById(R.id.bg_imv)).getDrawable() != null);

        buy.performClick();
        // The toast marks the end of the unpaid order. The asserts below check that the order left
        // the pack, the button and the diamonds as they were.
        TestSupport.await("the unpaid order's toast", 20000, () -> ShadowToast.getLatestToast() != null);
        assertTrue(dialog.isShowing());
        assertEquals("¥6购买", buy.getText().toString());
        assertTrue(RewardConfigManager.getInstance().isLifePackValid());
        assertEquals(100, LoginHelper.getDiamond());
    }
}
