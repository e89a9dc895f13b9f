/*
 * Checks that the send-gift link shows its notice only the first time in a fresh start. The first
 * link shows a DialogTextContentFragment and no panel; confirming it opens SendGiftFragment with
 * four tab groups and six gifts in the all-gifts list. Once the panel is finished, the same link
 * opens the panel again with no dialog.
 */
package com.talvavia.snake.module.gift.send;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.gift.send.display.all.AllGiftPageView;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SendGiftHelperTest extends TestSupport.WithServersFreshStart {

    @Test
    public void theGiftLinkExplainsOnceThenOpensThePanel() {
        TestSupport.afterPermission();
        TestSupport.fetchConfig(); // the server's gifts: a rose and a star
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();

        JumpManager.doJumpByUrl(host, "snake://sendGift?tab=all");
        TestSupport.waitFor(() -> TestSupport.find(decor, DialogTextContentFragment.class) != null);
        // Until the notice is confirmed, no panel exists.
        assertNull(TestSupport.find(decor, SendGiftFragment.class));
        TestSupport.find(decor, DialogTextContentFragment.class).findViewById(R.id.dialog_confirm_btn).performClick();
        // settle lets the panel's transaction run, so a single lookup finds it.
        TestSupport.settle();
        SendGiftFragment panel = TestSupport.find(decor, SendGiftFragment.class);
        assertNotNull(panel);
        assertEquals(4, TestSupport.find(panel, com.talvavia.snake.module.gift.send.tab.SendGiftTabView.class)
                .getExpandableListAdapter().getGroupCount());
        AllGiftPageView all = TestSupport.find(panel, AllGiftPageView.class);
        RecyclerView gifts = all.findViewById(R.id.rv_gift);
        // The list fills after the panel appears, hence polling for up to 20 s for its 6 items.
        TestSupport.await("the gifts listed", 20000, () -> gifts.getAdapter() != null && gifts.getAdapter().getItemCount() == 6);

        // Finishing and settling removes the panel before the link runs again.
        panel.finish();
        TestSupport.settle();
        JumpManager.doJumpByUrl(host, "snake://sendGift?tab=all");
        TestSupport.waitFor(() -> TestSupport.find(decor, SendGiftFragment.class) != null);
        // The notice was confirmed earlier in this process, so the second link skips it.
        assertNull(TestSupport.find(decor, DialogTextContentFragment.class));
    }
}
