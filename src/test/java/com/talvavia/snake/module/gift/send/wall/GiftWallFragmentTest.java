package com.talvavia.snake.module.gift.send.wall;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.module.gift.send.SendGiftFragment;
import com.talvavia.snake.module.gift.send.nameplate.NamePlateFragment;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;
import com.talvavia.stubserver.StubAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The gift panel's wall shows this week's gifts the player was sent and the nameplates they lit (the stand-in's:
 * plate 1 for two gifts lit, plate 2 for one); wearing another one in the nameplate page keeps it on the server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GiftWallFragmentTest extends TestSupport.WithServersFreshStart {
    @Test
    public void theWallShowsTheWeekAndTheNameplateWornThere() throws Exception {
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        // a fan sends the player a rose and a star this week
        TestSupport.MatchClient fan = new TestSupport.MatchClient(servers, servers.accounts.login("visitor:fan", 1));
        assertEquals(200, fan.sendGift(LoginHelper.getUid(), 901, 1).getCode());
        assertEquals(200, fan.sendGift(LoginHelper.getUid(), 902, 1).getCode());
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();

        JumpManager.doJumpByUrl(host, "snake://sendGift?tab=all&target_uid=" + LoginHelper.getUid());
        TestSupport.waitFor(() -> TestSupport.find(decor, DialogTextContentFragment.class) != null);
        TestSupport.find(decor, DialogTextContentFragment.class).findViewById(R.id.dialog_confirm_btn).performClick();
        TestSupport.settle();
        TestSupport.find(decor, SendGiftFragment.class).findViewById(R.id.view_mini_gift_wall).performClick();
        TestSupport.waitFor(() -> TestSupport.find(decor, GiftWallFragment.class) != null);
        TestSupport.settle();
        GiftWallFragment page = TestSupport.find(decor, GiftWallFragment.class);
        TextView plate = page.findViewById(R.id.tv_nameplate_desc);
        // the week comes from gift_api/gift_wall, answered on an IO thread
        TestSupport.await("the week's wall", 30000, () -> plate.getText().length() > 0);
        TestSupport.settle();
        // the two lit gifts and the four unlit ones, each group under its title row, in rows of five: 19 cells
        assertEquals(19, ((RecyclerView) page.findViewById(R.id.rv_gift_wall_content)).getAdapter().getItemCount());
        assertEquals("已获得1周", plate.getText().toString());

        page.findViewById(R.id.iv_nameplate).performClick();
        TestSupport.waitFor(() -> TestSupport.find(decor, NamePlateFragment.class) != null);
        TestSupport.settle();
        NamePlateFragment plates = TestSupport.find(decor, NamePlateFragment.class);
        // the plate's name shows whole in its cell
        TextView name = ((RecyclerView) plates.findViewById(R.id.rv_jixing_nameplate)).getChildAt(0).findViewById(R.id.tv_desc);
        assertEquals("星光", name.getText().toString());
        assertTrue(name.getWidth() >= name.getPaint().measureText("星光"));
        ((RecyclerView) plates.findViewById(R.id.rv_jixing_nameplate)).getChildAt(0).performClick();
        TestSupport.settle();
        plates.findViewById(R.id.iv_nameplate_cancel).performClick();
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        TestSupport.await("the plate worn", 30000, () -> me.namePlateId == 1);
    }

    @Test
    public void fiveGiftsLitFillTheirRowWithNoEmptyRowAfter() throws Exception {
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        // a fan sends the player five of the six catalogue gifts this week
        StubAccounts.Account fanAccount = servers.accounts.login("visitor:fan", 1);
        fanAccount.diamond = 1000;
        TestSupport.MatchClient fan = new TestSupport.MatchClient(servers, fanAccount);
        for (int gift = 901; gift <= 905; gift++) {
            assertEquals(200, fan.sendGift(LoginHelper.getUid(), gift, 1).getCode());
        }
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();

        JumpManager.doJumpByUrl(host, "snake://sendGift?tab=all&target_uid=" + LoginHelper.getUid());
        // the send-gift notice shows once a process: the test above may have seen it
        TestSupport.waitFor(() -> TestSupport.find(decor, DialogTextContentFragment.class) != null || TestSupport.find(decor, SendGiftFragment.class) != null);
        if (TestSupport.find(decor, DialogTextContentFragment.class) != null) {
            TestSupport.find(decor, DialogTextContentFragment.class).findViewById(R.id.dialog_confirm_btn).performClick();
        }
        TestSupport.settle();
        TestSupport.find(decor, SendGiftFragment.class).findViewById(R.id.view_mini_gift_wall).performClick();
        TestSupport.waitFor(() -> TestSupport.find(decor, GiftWallFragment.class) != null);
        TestSupport.settle();
        GiftWallFragment page = TestSupport.find(decor, GiftWallFragment.class);
        TextView plate = page.findViewById(R.id.tv_nameplate_desc);
        TestSupport.await("the week's wall", 30000, () -> plate.getText().length() > 0);
        TestSupport.settle();
        // title row, then the five lit gifts in one full row; title row, then the unlit one: 16 cells
        assertEquals(16, ((RecyclerView) page.findViewById(R.id.rv_gift_wall_content)).getAdapter().getItemCount());
    }
}
