package com.talvavia.snake.module.gift.send.wish;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.module.gift.send.wish.select.WishGiftNumSelectDialog;
import com.talvavia.snake.module.gift.send.wish.select.WishGiftSelectDialog;
import com.talvavia.snake.module.gift.send.wish.select.WishGiftTextTipsDialog;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;
import com.talvavia.stubserver.StubAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** On the wish tab the user adds a wish gift to an empty slot: picks the gift, the most it may ask (1314) and confirms; the slot shows the wish. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WishGiftPageViewTest extends TestSupport.WithServersFreshStart {
    @Test
    public void aWishGiftAddedToAnEmptySlotIsKeptWithItsNumber() {
        TestSupport.afterPermission();
        TestSupport.fetchConfig(); // the server's gifts
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        // The target is the player's own uid, so the slots shown are the ones the stub account at
        // the end of the test stores under LoginHelper.getUid().
        JumpManager.doJumpByUrl(host, "snake://sendGift?tab=wish&target_uid=" + LoginHelper.getUid());
        // The notice dialog appears asynchronously, so the test polls for it and confirms it
        // before touching the page underneath.
        TestSupport.waitFor(() -> TestSupport.find(decor, DialogTextContentFragment.class) != null);
        TestSupport.find(decor, DialogTextContentFragment.class).findViewById(R.id.dialog_confirm_btn).performClick();
        TestSupport.settle();
        // This RecyclerView is read again at the end, so its first child must still be the slot
        // tapped below.
        RecyclerView slots = TestSupport.find(decor, WishGiftPageView.class).findViewById(R.id.rv_wish_gift);
        TestSupport.waitFor(() -> slots.getChildCount() > 0);

        // Tapping the add icon of the first, empty slot opens the gift select dialog; with the
        // looper paused, settle runs the posted work that shows it.
        slots.getChildAt(0).findViewById(R.id.iv_add_wish_gift).performClick();
        TestSupport.settle();
        // the value band SSS (after 全部), its tag the store config's picture: its gift, the rocket
        View sss = ((RecyclerView) TestSupport.find(decor, WishGiftSelectDialog.class).findViewById(R.id.rv_worth_level)).getChildAt(1);
        // await takes a label and a timeout in milliseconds, 30000 here, and the band is clicked
        // only after its tag image has a drawable.
        TestSupport.await("the band's tag", 30000, () -> ((ImageView) sss.findViewById(R.id.iv_worth_level)).getDrawable() != null);
        sss.performClick();
        TestSupport.settle();
        // Next leads to the number dialog, which the test finds fresh after the settle.
        TestSupport.find(decor, WishGiftSelectDialog.class).findViewById(R.id.iv_next_bt).performClick();
        TestSupport.settle();
        WishGiftNumSelectDialog number = TestSupport.find(decor, WishGiftNumSelectDialog.class);
        // The max and confirm taps happen in one frame with no settle between them; the final
        // check reads 1314 as the number max picked.
        number.findViewById(R.id.iv_num_max).performClick();
        number.findViewById(R.id.iv_confirm_bt).performClick();
        TestSupport.settle();
        // The tips dialog's right button confirms the wish; the select dialog then closes, which
        // the following poll waits for.
        TestSupport.find(decor, WishGiftTextTipsDialog.class).findViewById(R.id.iv_right_bt).performClick();
        TestSupport.waitFor(() -> TestSupport.find(decor, WishGiftSelectDialog.class) == null);
        assertNull(TestSupport.find(decor, WishGiftSelectDialog.class));
        TestSupport.settle();
        // slot 0 now wishes for 1314 of the gift, none given yet
        assertEquals(906, servers.accounts.get(LoginHelper.getUid()).wishGifts.get(0)[0]);
        // The progress reads given/wanted, so nothing given of 1314 wanted shows as 0/1314.
        assertEquals("0/1314", ((TextView) slots.getChildAt(0).findViewById(R.id.tv_wish_progress)).getText().toString());
    }

    /**
     * The qualifiers fix a 731 by 411 dp landscape window, so cell sizes and text positions are
     * computed against one known screen.
     */
    @Test
    @Config(qualifiers = "w731dp-h411dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void anotherPlayersWishSlotShowsItsGiftWhole() {
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        // A second stub account whose uid becomes the link's target, so the tab shows another
        // player's slots rather than the visitor's own.
        StubAccounts.Account star = servers.accounts.login("visitor:star", 1);
        star.wishGifts.put(0, new int[]{906, 5}); // five rockets, 1000 each
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        JumpManager.doJumpByUrl(host, "snake://sendGift?tab=wish&target_uid=" + star.uid);
        TestSupport.await("the send-gift notice", 20000, () -> TestSupport.find(decor, DialogTextContentFragment.class) != null);
        TestSupport.find(decor, DialogTextContentFragment.class).findViewById(R.id.dialog_confirm_btn).performClick();
        TestSupport.settle();
        RecyclerView slots = TestSupport.find(decor, WishGiftPageView.class).findViewById(R.id.rv_wish_gift);
        TestSupport.await("the wish slots", 20000, () -> slots.getChildCount() > 0);
        // An extra settle after the first child appears lets layout finish, so the sizes and
        // positions read below are final.
        TestSupport.settle();

        View slot = slots.getChildAt(0);
        TextView progress = slot.findViewById(R.id.tv_wish_progress);
        // 0/5 means nothing given yet toward the seeded count of 5.
        assertEquals("0/5", progress.getText().toString());
        // the gift's cell as big as the panel's other cells
        View cell = slot.findViewById(R.id.view_display_item);
        // Compared in pixels taken from the dimen resources, so the check follows the screen's
        // density.
        assertTrue(cell.getWidth() >= slot.getResources().getDimensionPixelSize(R.dimen.qb_px_76));
        assertTrue(cell.getHeight() >= slot.getResources().getDimensionPixelSize(R.dimen.qb_px_85));
        // name, price and progress each whole, inside the list, the progress off the price
        Rect list = new Rect();
        // list receives the list's visible bounds on screen, the frame each text must lie inside.
        slots.getGlobalVisibleRect(list);
        Rect price = whole(slot.findViewById(R.id.tv_currency_count), list);
        whole(slot.findViewById(R.id.tv_gift_name), list);
        // whole returns each text's full box; Rect.intersects is false when the two boxes do not
        // overlap, so the progress is not drawn over the price.
        assertFalse(Rect.intersects(whole(progress, list), price));
    }

    /** The text's drawn place: not cut by its own width nor by the list. */
    private static Rect whole(TextView text, Rect list) {
        // The measured width of the text must fit the view's width minus its total left and right
        // padding, otherwise the text is wrapped or cut.
        assertTrue(text.getText() + " fits its width", text.getPaint().measureText(text.getText().toString()) <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
        int[] at = new int[2];
        text.getLocationInWindow(at);
        // place spans the whole view from its window position, including any part the list clips,
        // so contains fails if any part sticks out.
        Rect place = new Rect(at[0], at[1], at[0] + text.getWidth(), at[1] + text.getHeight());
        assertTrue(text.getText() + " inside the list", list.contains(place));
        return place;
    }
}
