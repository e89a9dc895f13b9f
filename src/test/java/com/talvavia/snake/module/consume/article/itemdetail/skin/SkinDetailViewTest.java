/*
 * Drives skin detail pages opened through their links against the local servers. Each test builds
 * its host and logs in a fresh visitor. Where chips are needed, the test adds them to the server
 * account and logs in again before opening the page. A purchase is checked on the client's owned
 * skins, on the server account and in the diamond balance. Composing goes through the AssembleView
 * that the compose button opens, and the result dialog is found through ShadowDialog as the latest
 * dialog shown.
 */
package com.talvavia.snake.module.consume.article.itemdetail.skin;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.Launch;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.repo.SkinMaterialModelRepo;
import com.talvavia.snake.module.consume.article.assemble.AssembleView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.reward.valuableDetail.ValuableWholeView;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.stubserver.StubAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A skin's detail page from its link: its price button buys it from the server, charges the balance and reveals the skin; a skin made of chips is composed, and its result's 下一个 closes it without wearing it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SkinDetailViewTest extends TestSupport.WithServersFreshStart {

    @Test
    public void aSkinBoughtOnItsPageIsOwnedChargedAndRevealed() {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        // Owning skin 1 shows that the client's skin list has loaded after login, so the later
        // checks on skin 2 read real data.
        TestSupport.waitFor(() -> MySkinManager.getInstance().hasOwn(1));

        // skin 2 of the stand-in's catalogue: 60 diamonds; a new account has 100
        JumpManager.doJumpByUrl(host, "snake://itemDetail?id=2&type=3");
        TestSupport.waitFor(() -> TestSupport.find(decor, SkinDetailView.class) != null);
        SkinDetailView page = TestSupport.find(decor, SkinDetailView.class);
        assertEquals("皮肤2", ((TextView) page.findViewById(R.id.skin_detail_title_text)).getText().toString());
        assertFalse(MySkinManager.getInstance().hasOwn(2));

        page.findViewById(R.id.price_btn1).performClick();
        // After the purchase both the server and the client hold 100 − 60 = 40 diamonds.
        TestSupport.await("the skin bought", 30000, () -> MySkinManager.getInstance().hasOwn(2));
        assertEquals(1, servers.accounts.get(LoginHelper.getUid()).itemCount(3, 2));
        assertEquals(40, servers.accounts.get(LoginHelper.getUid()).diamond);
        assertEquals(40, LoginHelper.getDiamond());
        // The reveal is a dialog that holds a ValuableWholeView; there may be no latest dialog
        // until it opens, so the wait checks for null first.
        TestSupport.await("the skin revealed", 30000, () -> ShadowDialog.getLatestDialog() != null
                && TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ValuableWholeView.class) != null);
    }

    @Test
    public void aSkinMadeOfChipsIsComposedFromTheChipsHeld() {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        // skin 5 of the stand-in's catalogue is made of 10 of chip 40, which the player holds on the server
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        // Ten of chip 40 are added on the server, and the second login carries them into
        // SkinMaterialModelRepo, which the wait reads.
        me.addItem(4, 40, 10);
        TestSupport.loginVisitor();
        TestSupport.await("the chips held", 20000, () -> SkinMaterialModelRepo.getInstance().getDataById(40).getBelongInfo().getCount() == 10);

        JumpManager.doJumpByUrl(host, "snake://itemDetail?id=5&type=3");
        TestSupport.waitFor(() -> TestSupport.find(decor, SkinDetailView.class) != null);
        SkinDetailView page = TestSupport.find(decor, SkinDetailView.class);
        // With all the chips held, the first price button offers to compose instead of to buy, and
        // it opens the AssembleView whose button does the composing.
        assertNotNull("its compose offered", TestSupport.findText(page.findViewById(R.id.price_btn1), "合成"));
        page.findViewById(R.id.price_btn1).performClick();
        TestSupport.waitFor(() -> TestSupport.find(decor, AssembleView.class) != null);
        TestSupport.find(decor, AssembleView.class).findViewById(R.id.chip_assemble_btn).performClick();
        TestSupport.await("the skin composed", 30000, () -> MySkinManager.getInstance().hasOwn(5));
        // Composing spends all ten chips, leaving none on the server or in the repo.
        assertEquals(1, me.itemCount(3, 5));
        assertEquals(0, me.itemCount(4, 40));
        assertEquals(0, SkinMaterialModelRepo.getInstance().getDataById(40).getBelongInfo().getCount());

        // the result offers 去装扮 (which wears it) and 下一个; a tap at 下一个 closes the result and wears nothing
        int worn = MySkinManager.getInUserSkinId();
        // The wait requires the wear button to be visible and laid out, so the tap below reaches a
        // result dialog that has finished showing.
        TestSupport.await("the result's 去装扮", 30000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.item_use) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.item_use).getVisibility() == View.VISIBLE
                && ShadowDialog.getLatestDialog().findViewById(R.id.item_use).isLaidOut());
        Dialog result = ShadowDialog.getLatestDialog();
        // The dialog is kept in a local so the wait checks this result and not whatever dialog is
        // latest later.
        Launch.tap(result.findViewById(R.id.general_reward_next_tv));
        TestSupport.await("the result closed", 30000, () -> !result.isShowing());
        assertEquals(worn, MySkinManager.getInUserSkinId());
    }

    @Test
    public void aSkinComposedWithTheLowPerformanceSwitchOnLeavesItsComposeButtonEnabled() {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        servers.accounts.get(LoginHelper.getUid()).addItem(4, 40, 10); // skin 5's 10 chips
        TestSupport.loginVisitor();
        TestSupport.await("the chips held", 20000, () -> SkinMaterialModelRepo.getInstance().getDataById(40).getBelongInfo().getCount() == 10);
        // The switch is set after login and before the page opens, so the compose runs with no
        // animation.
        PrefUtil.getInstance().setBoolean(PrefUtil.LOW_PERF_SWITCH, true); // no compose animation

        JumpManager.doJumpByUrl(host, "snake://itemDetail?id=5&type=3");
        TestSupport.waitFor(() -> TestSupport.find(decor, SkinDetailView.class) != null);
        TestSupport.find(decor, SkinDetailView.class).findViewById(R.id.price_btn1).performClick();
        TestSupport.waitFor(() -> TestSupport.find(decor, AssembleView.class) != null);
        View button = TestSupport.find(decor, AssembleView.class).findViewById(R.id.chip_assemble_btn);
        button.performClick();
        TestSupport.await("the skin composed", 30000, () -> MySkinManager.getInstance().hasOwn(5));
        assertTrue(button.isEnabled());
        // Clears the switch that was set earlier in this test.
        PrefUtil.getInstance().remove(PrefUtil.LOW_PERF_SWITCH);
    }
}
