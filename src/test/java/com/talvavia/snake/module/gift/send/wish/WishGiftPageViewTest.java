package com.talvavia.snake.module.gift.send.wish;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.repo.GiftModelRepo;
import com.talvavia.snake.module.gift.send.wish.select.WishGiftNumSelectDialog;
import com.talvavia.snake.module.gift.send.wish.select.WishGiftSelectDialog;
import com.talvavia.snake.module.gift.send.wish.select.WishGiftTextTipsDialog;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** On the wish tab the user adds a wish gift to an empty slot: picks the gift, the most it may ask (1314) and confirms; the slot shows the wish. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WishGiftPageViewTest extends TestSupport.WithServersFreshStart {
    @Test
    public void aWishGiftAddedToAnEmptySlotIsKeptWithItsNumber() {
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}");
        GiftModel gift = GsonExt.get().fromJson("{\"item_id\":901,\"active\":1,\"info\":{},\"store\":{\"name\":\"rose\",\"get_method\":1,\"price_info\":[{\"type\":2,\"num\":10,\"discount\":100}]}}", GiftModel.class);
        GiftModelRepo.getInstance().saveUpdateSourceData(Collections.singletonList(gift));
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        JumpManager.doJumpByUrl(host, "snake://sendGift?tab=wish&target_uid=" + LoginHelper.getUid());
        TestSupport.waitFor(() -> TestSupport.find(decor, DialogTextContentFragment.class) != null);
        TestSupport.find(decor, DialogTextContentFragment.class).findViewById(R.id.dialog_confirm_btn).performClick();
        TestSupport.settle();
        RecyclerView slots = TestSupport.find(decor, WishGiftPageView.class).findViewById(R.id.rv_wish_gift);
        TestSupport.waitFor(() -> slots.getChildCount() > 0);

        slots.getChildAt(0).findViewById(R.id.iv_add_wish_gift).performClick();
        TestSupport.settle();
        TestSupport.find(decor, WishGiftSelectDialog.class).findViewById(R.id.iv_next_bt).performClick();
        TestSupport.settle();
        WishGiftNumSelectDialog number = TestSupport.find(decor, WishGiftNumSelectDialog.class);
        number.findViewById(R.id.iv_num_max).performClick();
        number.findViewById(R.id.iv_confirm_bt).performClick();
        TestSupport.settle();
        TestSupport.find(decor, WishGiftTextTipsDialog.class).findViewById(R.id.iv_right_bt).performClick();
        TestSupport.waitFor(() -> TestSupport.find(decor, WishGiftSelectDialog.class) == null);
        assertNull(TestSupport.find(decor, WishGiftSelectDialog.class));
        TestSupport.settle();
        // slot 0 now wishes for 1314 of the gift, none given yet
        assertEquals("0/1314", ((TextView) slots.getChildAt(0).findViewById(R.id.tv_wish_progress)).getText().toString());
    }
}
