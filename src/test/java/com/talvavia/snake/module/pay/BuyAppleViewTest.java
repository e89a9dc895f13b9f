/*
 * Runs the diamond recharge dialog against the stub servers. Each setUp opens a host activity,
 * fetches the server config whose recharge goods fill the grid, and signs the player in to the
 * channel SDK and the game. The tests then tap the grid's packs, open the grid from a jump link,
 * and follow the store banner's tap. Outcomes are read from the PayCallback, the stub account's
 * recorded orders and the dialog's window attachment. They are polled with waitFor or await
 * because the work finishes on later looper turns.
 */
package com.talvavia.snake.module.pay;

import com.talvavia.snake.TestSupport;

import android.view.View;
import android.widget.ImageView;
import android.widget.GridView;

import com.talvavia.channel.ali.AliPlatform;
import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.callback.PayCallback;
import com.talvavia.snake.module.pay.ui.BuyAppleView;
import com.talvavia.snake.ui.banner.BannerView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BuyAppleViewTest extends TestSupport.WithServersFreshStart {

    private TestSupport.Host host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.afterPermission();
        TestSupport.fetchConfig(); // the recharge goods of the server's config: 60 and 300 diamonds
        // the player is signed in to the channel SDK (its login is not what is tested here)
        ((AliPlatform) PlatformUtil.on("AliGame")).setAliSid("channel-session");
        TestSupport.loginQQ("apple-grid");
    }

    @Test
    public void theRechargeGridOffersEachPackAndAPackLeftUnpaidAddsNothing() {
        // Stays null until the callback answers, so waitFor can poll it from the test thread.
        AtomicReference<String> result = new AtomicReference<>();
        PayApi.showBuyAppleDialog(host, new PayCallback() {
            @Override
            public void onSuccess(AppleInfo appleInfo) {
                result.set("paid " + appleInfo.diamond);
            }

            @Override
            public void onFail(String errorMsg) {
                result.set("fail " + errorMsg);
            }
        });
        TestSupport.settle();
        GridView grid = TestSupport.find(host.getWindow().getDecorView(), GridView.class);
        assertNotNull(grid);
        // One cell for each of the config's two recharge packs.
        assertEquals(2, grid.getAdapter().getCount());

        // A null convertView makes the adapter build the cell as the grid would, and its click
        // starts the purchase of the first pack.
        View first = grid.getAdapter().getView(0, null, grid);
        first.performClick();
        TestSupport.waitFor(() -> result.get() != null);
        // The pack is left unpaid, so the fail branch gets the cancel message rather than
        // onSuccess.
        assertEquals("fail 取消支付", result.get());
        // The balance the login gave is unchanged, because nothing was credited for the unpaid
        // pack.
        assertEquals(100, LoginHelper.getDiamond());
    }

    @Test
    public void theChargeLinkOpensTheRechargeGrid() {
        // The jump link routes to the same recharge dialog, and settle runs the work it posts.
        JumpManager.doJumpByUrl(host, "snake://chargeTab");
        TestSupport.settle();
        GridView grid = TestSupport.find(host.getWindow().getDecorView(), GridView.class);
        assertNotNull(grid);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void aPackIsOrderedThroughTheChannelPlatform() {
        // Empty callback: only the order the server records is checked here.
        PayApi.showBuyAppleDialog(host, new PayCallback() {
            @Override
            public void onSuccess(AppleInfo appleInfo) {
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
        TestSupport.settle();
        GridView grid = TestSupport.find(host.getWindow().getDecorView(), GridView.class);
        // Index 1 is the second pack, which the order below names by goods id "2".
        grid.getAdapter().getView(1, null, grid).performClick();
        // The stub account's order list is read live, so waitFor sees the order once the app's
        // request reaches the server.
        List<Map<String, String>> orders = servers.accounts.get(LoginHelper.getUid()).orders;
        TestSupport.waitFor(() -> !orders.isEmpty());
        assertEquals("9", orders.get(0).get("pay_platform"));
        assertEquals("2", orders.get(0).get("goods_id"));
    }

    @Test
    public void aRunningStoreBannerShowsItsPictureAndATapOnItClosesTheDialog() {
        // the server's store banner: a picture of the stand-in, running now, linking to the recharge tab
        BuyAppleView dialog = PayApi.showBuyAppleDialog(host, null);
        BannerView bannerView = TestSupport.find(dialog, BannerView.class);
        // The banner turns visible only after its data loads; each poll settles the looper first,
        // so that work can run.
        TestSupport.await("the banner", 20000, () -> {
            TestSupport.settle();
            return bannerView.getVisibility() == View.VISIBLE;
        });
        // a page of the banner list, as the pager creates and binds it
        RecyclerView pages = TestSupport.find(bannerView, RecyclerView.class);
        RecyclerView.Adapter adapter = pages.getAdapter();
        // Page 0 is created and bound by hand, as the pager does, so its view exists without a
        // layout pass.
        RecyclerView.ViewHolder page = adapter.createViewHolder(pages, adapter.getItemViewType(0));
        adapter.bindViewHolder(page, 0);
        assertTrue(page.itemView instanceof ImageView);
        page.itemView.performClick();
        TestSupport.settle();
        // The tap follows the banner's link and the dialog is removed from the window.
        assertFalse(dialog.isAttachedToWindow());
    }
}
