/*
 * Checks that a light-up link for another player's gift opens a dialog with that player's
 * nickname, the gift name, how many of the gift they have received and how many the logged-in
 * player holds. The fan's send reaches the server before the host activity starts, so the dialog's
 * load sees a count of two. The test waits on that count before it reads the other fields, then
 * checks that the share button stays hidden.
 */
package com.talvavia.snake.module.user.gift.lightup;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.stubserver.StubAccounts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;


import static org.junit.Assert.assertEquals;

/** The gift light-up link (U3, snake://giftLightUpDetail): another player's lit gift, with their name and count and my own backpack count. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GiftLightUpDetailDialogTest extends TestSupport.WithServersFreshStart {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    /**
     * Reads a view's text from anywhere in the host window and returns null while the view is not
     * yet inflated, so await can poll it safely.
     */
    private static String text(TestSupport.Host host, int id) {
        TextView view = host.getWindow().getDecorView().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void anotherPlayersLitGiftShowsTheirCountAndMyBackpackCount() throws Exception {
        TestSupport.giftsInBackpack(match);
        // another player, sent two roses by a fan
        StubAccounts.Account owner = servers.accounts.login("visitor:gift-owner", 1);
        TestSupport.MatchClient fan = new TestSupport.MatchClient(servers, servers.accounts.login("visitor:fan", 1));
        // The owner's received count must already hold these two before the link is opened, or the
        // dialog would show an older count.
        assertEquals(200, fan.sendGift(owner.uid, 901, 2).getCode());
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();

        JumpManager.doJumpByUrl(host, "snake://giftLightUpDetail?uid=" + owner.uid + "&gift_id=901");
        // The dialog loads its record asynchronously, so the count reaching 2 is the sign that the
        // other fields are filled.
        TestSupport.await("the light-up record shown", 20000, () -> "2".equals(text(host, R.id.iv_gift_light_count)));
        assertEquals(owner.nickname, text(host, R.id.iv_gift_owner));
        assertEquals("玫瑰", text(host, R.id.tv_gift_name));
        assertEquals("2", text(host, R.id.iv_gift_light_count));
        assertEquals("背包中拥有：3", text(host, R.id.tv_my_gift_num));
        // sharing is for one's own gifts
        assertEquals(View.GONE, host.getWindow().getDecorView().findViewById(R.id.iv_share).getVisibility());
    }
}
