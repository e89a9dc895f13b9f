/*
 * Buys the rob-coin store's chest pack with its second price button and checks that only the
 * happy-coin balance is charged. The account is given 100 happy coins on the server and logged in
 * again. The store then opens on its pack tab, and the pack's page is tapped open and waited for
 * before the happy-coin price is paid.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw;

import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.manager.article.backpack.MyChestManager;
import com.talvavia.snake.module.consume.article.robcoinstore.RobCoinStoreView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.stubserver.StubAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

/** The rob-coin store's chest pack (pack 15001: 50 happy coins or 500 snake coins for a gold chest), opened from the store's pack tab. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PackDetailViewTest extends TestSupport.WithServersFreshStart {

    @Test
    public void theSecondPriceIsCheckedAndPaidInItsOwnCurrency() {
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        me.happycoin = 100; // happy coins the player won
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();

        RobCoinStoreView.start(host, 1);
        TestSupport.tapStoreItem(decor, 15001);
        TestSupport.waitFor(() -> TestSupport.find(decor, PackDetailView.class) != null);
        // the page lists the snake-coin price first, the happy-coin price second
        host.findViewById(R.id.price_btn2).performClick();
        // Waiting until the client's happy coins leave 100 ties the checks to the purchase answer.
        // 100 less 50 leaves 50, while snake coins stay at 1000 and diamonds at 100, so no other
        // currency was touched.
        TestSupport.waitFor(() -> LoginHelper.getHappyCoin() != 100);
        assertEquals(50, LoginHelper.getHappyCoin());
        assertEquals(50, me.happycoin);
        assertEquals(1000, me.snakeCoin);
        assertEquals(100, LoginHelper.getDiamond());
        // The server holds the gold chest as soon as it answers, but the client's chest count is
        // filled later, so it gets its own wait.
        assertEquals(1, me.itemCount(41, 41001));
        TestSupport.await("the chest in the backpack", 20000, () -> MyChestManager.getInstance().getForeverChestCount(41001) == 1);
    }
}
