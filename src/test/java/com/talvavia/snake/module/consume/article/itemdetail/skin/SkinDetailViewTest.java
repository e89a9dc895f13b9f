package com.talvavia.snake.module.consume.article.itemdetail.skin;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.reward.valuableDetail.ValuableWholeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A skin's detail page from its link: its price button buys it from the server, charges the balance and reveals the skin. */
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
        TestSupport.waitFor(() -> MySkinManager.getInstance().hasOwn(1));

        // skin 2 of the stand-in's catalogue: 60 diamonds; a new account has 100
        JumpManager.doJumpByUrl(host, "snake://itemDetail?id=2&type=3");
        TestSupport.waitFor(() -> TestSupport.find(decor, SkinDetailView.class) != null);
        SkinDetailView page = TestSupport.find(decor, SkinDetailView.class);
        assertEquals("skin 2", ((TextView) page.findViewById(R.id.skin_detail_title_text)).getText().toString());
        assertFalse(MySkinManager.getInstance().hasOwn(2));

        page.findViewById(R.id.price_btn1).performClick();
        TestSupport.await("the skin bought", 30000, () -> MySkinManager.getInstance().hasOwn(2));
        assertEquals(1, servers.accounts.get(LoginHelper.getUid()).itemCount(3, 2));
        assertEquals(40, servers.accounts.get(LoginHelper.getUid()).diamond);
        assertEquals(40, LoginHelper.getDiamond());
        TestSupport.await("the skin revealed", 30000, () -> ShadowDialog.getLatestDialog() != null
                && TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ValuableWholeView.class) != null);
    }
}
