/*
 * Runs the rob-coin store's lottery pack against the local servers. The account is given 100 happy
 * coins on the server, and a second login carries that balance to the client. The store then opens
 * on its pack tab, the pack's dialog is set to three draws, and the first price button pays for
 * them. The checks compare the client's balance, the server account's balances and the pack's day
 * record with what three draws should leave.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.continuonsdraw;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.consume.article.robcoinstore.RobCoinStoreView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.stubserver.StubAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

/**
 * The rob-coin store's lottery pack (15002: a draw 30 happy coins, three 80; five a day): the player picks three
 * draws, pays their own price and the day's limit counts them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ContinuousLotteryDrawDialogTest extends TestSupport.WithServersFreshStart {

    @Test
    public void threeDrawsArePaidAtTheirOwnPriceAndCountTowardsTheDaysLimit() {
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        me.happycoin = 100; // happy coins the player won
        // Logs in again so the client holds the 100 happy coins just set on the server account.
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();

        RobCoinStoreView.start(host, 1);
        TestSupport.tapStoreItem(decor, 15002);
        TestSupport.waitFor(() -> decor.findViewById(R.id.continuous_draw_limit_desc) != null);
        TextView limit = decor.findViewById(R.id.continuous_draw_limit_desc);
        assertEquals("今日限购0/5", limit.getText().toString());
        TextView three = decor.findViewById(R.id.continuous_draw_choose2);
        assertEquals("3次", three.getText().toString());
        three.performClick();

        decor.findViewById(R.id.price_btn1).performClick();
        // The client balance leaving 100 shows that the purchase answer has arrived. 100 less the
        // three-draw price of 80 leaves 20 on both sides, and the snake coins reach 1300: the
        // starting 1000 plus 100 for each of the three draws.
        TestSupport.waitFor(() -> LoginHelper.getHappyCoin() != 100);
        assertEquals(20, LoginHelper.getHappyCoin());
        assertEquals(20, me.happycoin);
        assertEquals(1000 + 3 * 100, me.snakeCoin);
        assertEquals("今日限购3/5", limit.getText().toString());
        assertEquals(3, me.packsBought.get(15002)[1]);
    }
}
