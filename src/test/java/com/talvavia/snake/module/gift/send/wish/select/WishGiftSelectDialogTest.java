/*
 * Checks that the change dialog opened on a filled wish slot lists that slot's current gift first.
 * Before the activity starts, the test seeds slot 0 of the logged-in visitor on the stub server.
 * It then opens the wish tab for the player's own uid and confirms the opening notice. Finally it
 * taps the change icon and polls the select dialog's gift adapter until data arrives.
 */
package com.talvavia.snake.module.gift.send.wish.select;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.module.gift.send.wish.WishGiftPageView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

/** On the wish tab the user changes the gift of a filled slot: the gifts to choose from are listed, the slot's own first. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WishGiftSelectDialogTest extends TestSupport.WithServersFreshStart {
    @Test
    public void changingAWishGiftListsTheGiftsWithTheCurrentOneFirst() {
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        // Seeded before the host activity is built, so the tab's first load already returns the
        // filled slot; entry 0 of the array is the gift id checked at the end.
        servers.accounts.get(LoginHelper.getUid()).wishGifts.put(0, new int[]{901, 5}); // five roses
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        JumpManager.doJumpByUrl(host, "snake://sendGift?tab=wish&target_uid=" + LoginHelper.getUid());
        TestSupport.waitFor(() -> TestSupport.find(decor, DialogTextContentFragment.class) != null);
        TestSupport.find(decor, DialogTextContentFragment.class).findViewById(R.id.dialog_confirm_btn).performClick();
        TestSupport.settle();
        RecyclerView slots = TestSupport.find(decor, WishGiftPageView.class).findViewById(R.id.rv_wish_gift);
        TestSupport.waitFor(() -> slots.getChildCount() > 0);
        TestSupport.settle();

        // On a filled slot the change icon is tapped, not the add icon that the empty-slot flow
        // uses.
        slots.getChildAt(0).findViewById(R.id.iv_wish_gift_change).performClick();
        TestSupport.settle();
        RecyclerView gifts = TestSupport.find(decor, WishGiftSelectDialog.class).findViewById(R.id.rv_gift);
        // The adapter is cast so its data list can be read directly instead of through views that
        // may not be laid out yet.
        WishGiftSelectRvAdapter list = (WishGiftSelectRvAdapter) gifts.getAdapter();
        TestSupport.await("the gifts to choose from", 30000, () -> list.getItemCount() > 0);
        // Position 0 must hold 901, the slot's seeded gift.
        assertEquals(901, list.getData().get(0).getGiftModel().getId());
    }
}
