/*
 * Drives the gift wall rank dialog in two ways. The first test follows the user's path: a
 * send-gift link, its notice dialog, the gift panel's mini wall, then a click on the lit gift's
 * row. It checks the dialog's own-sent line and that the rank holds both senders. The second test
 * opens the dialog directly while the server's gift_wall_toplist answer is replaced. It then swaps
 * the answer and posts a gift-hide event so that the same row is rebound, and checks that the
 * first sender's verified icon and red nickname do not carry over.
 */
package com.talvavia.snake.module.user.gift.wall;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.module.gift.send.SendGiftFragment;
import com.talvavia.snake.module.gift.send.wall.GiftWallFragment;
import com.talvavia.snake.module.gift.send.data.event.OnGiftContinuousViewHideEvent;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;
import com.talvavia.stubserver.StubAccounts;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** A lit gift on another player's gift wall (U4): its rank of senders for the wall's week, and what I sent of it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GiftWallRankDialogTest extends TestSupport.WithServersFreshStart {
    @Test
    public void aLitGiftOpensItsWeeksSenderRank() throws Exception {
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        // this week the star player was sent five roses by a fan and two by me
        StubAccounts.Account star = servers.accounts.login("visitor:star", 1);
        TestSupport.MatchClient fan = new TestSupport.MatchClient(servers, servers.accounts.login("visitor:fan", 1));
        assertEquals(200, fan.sendGift(star.uid, 901, 5).getCode());
        // Sends as the logged-in visitor, so the dialog's own-sent line later reads two.
        TestSupport.MatchClient me = new TestSupport.MatchClient(servers, servers.accounts.get(LoginHelper.getUid()));
        assertEquals(200, me.sendGift(star.uid, 901, 2).getCode());
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();

        JumpManager.doJumpByUrl(host, "snake://sendGift?tab=all&target_uid=" + star.uid);
        // The send-gift link first shows a notice dialog, and it must be confirmed before the
        // panel's mini wall can be clicked.
        TestSupport.await("the send-gift notice", 20000, () -> TestSupport.find(decor, DialogTextContentFragment.class) != null);
        TestSupport.find(decor, DialogTextContentFragment.class).findViewById(R.id.dialog_confirm_btn).performClick();
        // Lets the panel finish showing after the notice closes, before its views are looked up.
        TestSupport.settle();
        TestSupport.find(decor, SendGiftFragment.class).findViewById(R.id.view_mini_gift_wall).performClick();
        TestSupport.await("the gift wall", 20000, () -> TestSupport.find(decor, GiftWallFragment.class) != null);
        RecyclerView gifts = TestSupport.find(decor, GiftWallFragment.class).findViewById(R.id.rv_gift_wall_content);
        // The wall's gifts load asynchronously, so the rows are polled before they are scanned.
        TestSupport.await("the wall's gifts", 20000, () -> gifts.getChildCount() > 0);

        // Only the rows that are laid out are scanned; if none has view type 3, nothing is clicked
        // and the next await times out.
        for (int i = 0; i < gifts.getChildCount(); i++) {
            if (gifts.getChildViewHolder(gifts.getChildAt(i)).getItemViewType() == 3) { // the lit rose
                gifts.getChildAt(i).performClick();
                break;
            }
        }
        // Waits for the text as well as the dialog, since the dialog appears before its rank data
        // arrives.
        TestSupport.await("the gift's sender rank", 20000, () -> TestSupport.find(decor, GiftWallRankDialog.class) != null
                && "我已送出2个".contentEquals(((TextView) TestSupport.find(decor, GiftWallRankDialog.class).findViewById(R.id.tv_gift_sent)).getText()));
        GiftWallRankDialog dialog = TestSupport.find(decor, GiftWallRankDialog.class);
        assertEquals("我已送出2个", ((TextView) dialog.findViewById(R.id.tv_gift_sent)).getText().toString());
        // Two rank rows: the fan with five and the logged-in visitor with two.
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.rv_gift_rank)).getAdapter().getItemCount());
    }

    @Test
    public void aBlacklistedSenderInARecycledRowShowsNoEarlierSendersIconOrColour() throws Exception {
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        // charm level 5 grants the red nickname (privilege 9)
        TestSupport.configWith(servers, "charm_exp_config", "{\"charm_exp_ranks\":[{\"level\":5,\"privilege_ids\":[9]}]}");
        StubAccounts.Account star = servers.accounts.login("visitor:star", 1);
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        // Template for a single rank row; the format arguments are uid, nickname, verified flag,
        // blacklist flag and charm level.
        String rank = "{\"light\":false,\"self_send_num\":0,\"list\":[{\"uid\":\"%s\",\"nickname\":\"%s\",\"num\":5,"
                + "\"verified\":%d,\"is_black\":%d,\"charm_exp_level\":%d}]}";

        // The replaced answer lasts only inside this block, so the dialog must show the fan's row
        // before the block closes.
        try (AutoCloseable fan = TestSupport.answering(servers, "gift_wall_toplist", String.format(rank, "20001", "fan", 1, 0, 5))) {
            // Opened directly rather than through the gift wall, for the star's gift 901 at the
            // current time.
            GiftWallRankDialog.show(host, star.uid, 901, System.currentTimeMillis(), false, null);
            TestSupport.await("the fan's row", 20000, () -> TestSupport.find(decor, GiftWallRankDialog.class) != null
                    && TestSupport.findText(decor, "fan") != null);
        }
        RecyclerView senders = TestSupport.find(decor, GiftWallRankDialog.class).findViewById(R.id.rv_gift_rank);
        // The fan's row has verified 1 and charm level 5, so it shows the verified icon and the
        // red nickname.
        assertEquals(View.VISIBLE, senders.getChildAt(0).findViewById(R.id.iv_verified).getVisibility());
        assertEquals(Color.RED, ((TextView) senders.getChildAt(0).findViewById(R.id.tv_nickname)).getCurrentTextColor());

        // a send of this gift reloads the rank, now a blacklisted sender in the same row
        try (AutoCloseable hidden = TestSupport.answering(servers, "gift_wall_toplist", String.format(rank, "20002", "hidden", 0, 1, 0))) {
            // Posting the gift-hide event for this gift and owner makes the open dialog ask for
            // the rank again, and the server now returns the blacklisted sender.
            EventBus.getDefault().post(new OnGiftContinuousViewHideEvent(901, star.uid));
            // With one row both before and after, the row at position 0 is rebound from the fan's
            // data to the hidden sender's.
            TestSupport.await("the blacklisted row", 20000, () -> senders.getChildCount() == 1 && "hidden".contentEquals(
                    ((TextView) senders.getChildAt(0).findViewById(R.id.tv_nickname)).getText()));
        }
        // The new row has is_black 1, verified 0 and charm level 0, so neither the icon nor the
        // red colour set for the fan may remain.
        assertEquals(View.GONE, senders.getChildAt(0).findViewById(R.id.iv_verified).getVisibility());
        assertNotEquals(Color.RED, ((TextView) senders.getChildAt(0).findViewById(R.id.tv_nickname)).getCurrentTextColor());
    }
}
