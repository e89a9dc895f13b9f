/*
 * Kill-style pages are opened through type-5 item-detail links. open jumps and waits for a
 * KsDetailView, and start builds the host, then runs permission, catalogue and login in that
 * order. The first test buys the regular kill style and checks ownership, the server's item count
 * and a 30-diamond charge on both server and app; it then reopens the page from the backpack and
 * puts the style on. The second buys the limited style and confirms that its seven days run from
 * the moment it is first put on. The third shows a style made of chips and opens the chip's
 * detail.
 */
package com.talvavia.snake.module.consume.article.itemdetail.killstyle;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.article.good.articleModel.KSMaterialModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.store.article.ShopKillStyleManager;
import com.talvavia.snake.model.repo.KSMaterialModelRepo;
import com.talvavia.snake.model.repo.KillStyleModelRepo;
import com.talvavia.snake.module.consume.article.SmallItemDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.PriceButton;
import com.talvavia.snake.module.consume.chip.ChipKSItemDetailView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.stubserver.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A kill style's page opened from its store link (bought with its price button, or shown as the chips it is made of), then
 * from its backpack link (put on; a time-limited one's time starts at that first use, once confirmed).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KsDetailViewTest extends TestSupport.WithServersFreshStart {

    /**
     * Set by start() and read by open(), so start has to run first in each test.
     */
    private TestSupport.Host host;

    private KsDetailView open(String query) {
        // The query is appended after id=, so a caller can add parameters such as &dst=bag.
        JumpManager.doJumpByUrl(host, "snake://itemDetail?type=5&id=" + query);
        TestSupport.waitFor(() -> TestSupport.find(host.getWindow().getDecorView(), KsDetailView.class) != null);
        // Returns the first KsDetailView found, which is why callers wait for an old page to close
        // before opening another.
        return TestSupport.find(host.getWindow().getDecorView(), KsDetailView.class);
    }

    private void start() {
        host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
    }

    @Test
    public void aKillStyleBoughtOnItsPageIsOwnedChargedThenPutOnFromTheBackpack() {
        start();
        // the stand-in's kill style: 30 diamonds (the class's tests share one visitor account)
        int diamonds = servers.accounts.get(LoginHelper.getUid()).diamond;
        KsDetailView page = open(String.valueOf(ApiStubServer.KILL_STYLE));
        assertEquals("击杀特效501", ((TextView) page.findViewById(R.id.ks_detail_title_text)).getText().toString());
        assertFalse(MyKillStyleManager.getInstance().hasOwn(ApiStubServer.KILL_STYLE));

        // In store mode, price_btn1 buys the style.
        page.findViewById(R.id.price_btn1).performClick();
        TestSupport.await("the kill style bought", 30000, () -> MyKillStyleManager.getInstance().hasOwn(ApiStubServer.KILL_STYLE));
        assertEquals(1, servers.accounts.get(LoginHelper.getUid()).itemCount(ApiStubServer.TYPE_KILL_STYLE, ApiStubServer.KILL_STYLE));
        // The 30-diamond charge shows on both the server account and the app's balance.
        assertEquals(diamonds - 30, servers.accounts.get(LoginHelper.getUid()).diamond);
        assertEquals(diamonds - 30, LoginHelper.getDiamond());

        // the backpack's link: "出场" puts it on
        page.close();
        // Waits for the old page to leave the tree, so that open() finds the new backpack page and
        // not the old one.
        TestSupport.await("the page closed", 30000, () -> TestSupport.find(host.getWindow().getDecorView(), KsDetailView.class) == null);
        PriceButton use = open(ApiStubServer.KILL_STYLE + "&dst=bag").findViewById(R.id.price_btn1);
        // The backpack mode's button carries tag 5.
        assertEquals(5, use.getTag());
        use.performClick();
        // Checked right after the click with no wait, so the put-on takes effect at once.
        assertTrue(MyKillStyleManager.isKillStyleInUse(ApiStubServer.KILL_STYLE));
    }

    @Test
    public void aLimitedKillStyleBoughtStartsItsTimeWhenFirstPutOn() {
        start();
        // the stand-in's limited kill style: 10 diamonds, 7 days from its first use
        KsDetailView page = open(String.valueOf(ApiStubServer.LIMITED_KILL_STYLE));
        page.findViewById(R.id.price_btn1).performClick();
        KillStyleModel ks = ShopKillStyleManager.getInstance().getConfigById(ApiStubServer.LIMITED_KILL_STYLE);
        // isLimit becomes true once the bought item's belong info arrives.
        TestSupport.await("the limited kill style bought", 30000, () -> ks.getBelongInfo().isLimit());
        // The time has not started: buying alone leaves the limited style unused.
        assertTrue("its time has not started", ks.getBelongInfo().isNotComingOut());

        page.close();
        TestSupport.await("the page closed", 30000, () -> TestSupport.find(host.getWindow().getDecorView(), KsDetailView.class) == null);
        open(ApiStubServer.LIMITED_KILL_STYLE + "&dst=bag").findViewById(R.id.price_btn1).performClick();
        TestSupport.settle();
        // Using a limited style first asks for confirmation, so this latest dialog is the confirm
        // dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否使用此击杀效果？使用后将开始倒计时。", ((TextView) confirm.findViewById(R.id.dialog_content)).getText().toString());
        // 7 days from its first use, which the server and the app take between the click and the put-on
        long from = System.currentTimeMillis() / 1000 + 7 * 86400;
        // from is taken before this click and to after the put-on, so the server's expiry must
        // fall within that window. Both bounds are now + 604800 seconds at their own moment.
        confirm.findViewById(R.id.bt_sure).performClick();
        TestSupport.await("it is put on", 30000, () -> MyKillStyleManager.isKillStyleInUse(ApiStubServer.LIMITED_KILL_STYLE));
        long to = System.currentTimeMillis() / 1000 + 7 * 86400;
        // The server keeps expiries keyed by "type:id".
        long expiry = servers.accounts.get(LoginHelper.getUid()).limitExpiry.get(ApiStubServer.TYPE_KILL_STYLE + ":" + ApiStubServer.LIMITED_KILL_STYLE);
        assertTrue(expiry >= from && expiry <= to);
        // The app's belong info must carry an expiry within the same window as the server's.
        assertTrue(ks.getBelongInfo().getExpire_time() >= from && ks.getBelongInfo().getExpire_time() <= to);
    }

    @Test
    public void aKillStyleMadeOfChipsShowsTheChipAndOpensItsDetail() {
        start();
        // Seeds chip 601 so the kill style's material list can name it.
        KSMaterialModel chip = GsonExt.get().fromJson("{\"item_id\":601,\"active\":1,\"info\":{},\"store\":{\"name\":\"flame chip\","
                + "\"desc\":\"a chip\",\"get_method\":1,\"price_info\":[]}}", KSMaterialModel.class);
        KSMaterialModelRepo.getInstance().saveUpdateSourceData(Collections.singletonList(chip));
        // Kill style 502 needs 10 of item 601 of type 6, with get_method 2.
        KillStyleModel ks = GsonExt.get().fromJson("{\"item_id\":502,\"active\":1,\"info\":{\"base_level_id\":502,\"level\":1,"
                + "\"material_list\":[{\"item_type\":6,\"item_id\":601,\"num\":10}]},\"store\":{\"name\":\"flame\",\"get_method\":2,"
                + "\"price_info\":[]}}", KillStyleModel.class);
        KillStyleModelRepo.getInstance().saveUpdateSourceData(Collections.singletonList(ks));

        KsDetailView page = open("502");
        ChipKSItemDetailView row = page.findViewById(R.id.ks_chip_item_1);
        assertEquals(View.VISIBLE, row.getVisibility());
        // 0/10 means none of the 10 needed chips is owned.
        assertEquals("0/10", ((TextView) row.findViewById(R.id.chip_item_number)).getText().toString());

        // Clicking the chip row opens the chip's own small detail, found by its name.
        row.performClick();
        TestSupport.waitFor(() -> TestSupport.find(host.getWindow().getDecorView(), SmallItemDetailView.class) != null);
        assertNotNull(TestSupport.findText(TestSupport.find(host.getWindow().getDecorView(), SmallItemDetailView.class), "flame chip"));
    }
}
