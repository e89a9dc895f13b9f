/*
 * Runs the send-gift link against the test servers. giftsInBackpack prepares gift 901 through the
 * MatchEvents rule, and the link shows a notice; confirming it opens SendGiftFragment on the
 * backpack tab. Pressing send must close the panel and leave the client's pack and the server
 * account agreeing on 2 of gift 901, with the account's diamonds at 100.
 */
package com.talvavia.snake.module.gift.send;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

/** The gift panel's send button: the chosen backpack gift goes to the match server over TCP, the bag loses it and the panel closes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SendGiftFragmentTest extends TestSupport.WithServersFreshStart {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    @Test
    public void theGiftLinksBackpackGiftIsSentFromThePanel() {
        TestSupport.giftsInBackpack(match);
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();

        // The tab and gift_id parameters pick the backpack gift, and target_uid is the player's
        // own uid.
        JumpManager.doJumpByUrl(host, "snake://sendGift?tab=backpack&gift_id=901&target_uid=" + LoginHelper.getUid());
        // The panel appears only after this notice dialog is confirmed.
        TestSupport.waitFor(() -> TestSupport.find(decor, DialogTextContentFragment.class) != null);
        TestSupport.find(decor, DialogTextContentFragment.class).findViewById(R.id.dialog_confirm_btn).performClick();
        TestSupport.waitFor(() -> TestSupport.find(decor, SendGiftFragment.class) != null);
        SendGiftFragment panel = TestSupport.find(decor, SendGiftFragment.class);
        // The chosen count of 1 is filled in later, so it is polled for up to 30 s instead of
        // being read once.
        TestSupport.await("the gift chosen", 30000, () -> "1".contentEquals(((TextView) panel.findViewById(R.id.tv_gift_number)).getText()));

        panel.findViewById(R.id.tv_gift_send).performClick();
        // The counts are read only after the panel has closed.
        TestSupport.await("the panel closed after the send", 30000, () -> TestSupport.find(decor, SendGiftFragment.class) == null);
        assertEquals(2, GiftConfigManager.getInstance().getPackGiftNumber(901));
        assertEquals(2, servers.accounts.get(LoginHelper.getUid()).itemCount(9, 901));
        assertEquals(100, servers.accounts.get(LoginHelper.getUid()).diamond);
    }
}
