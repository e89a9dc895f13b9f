/*
 * Opens the coin store through the currency assembly and buys the 10-diamond pack through its
 * confirm step. It then checks both the app's cached balances and the server account. A small
 * lookup helper finds views either in the host window or, failing that, in the most recent dialog,
 * so the test works whichever window the store and its confirmation are shown in. The app's coins
 * are compared to the count read before the purchase, while the server account's totals are
 * checked as fixed numbers.
 */
package com.talvavia.snake.module.consume.currency;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.pay.ICurrencyAssembly;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.stubserver.StubAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The silver (snake) coin store of the server's store config: 1000 coins for 10 diamonds, confirmed, then bought from the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CurrencyStoreViewTest extends TestSupport.WithServersFreshStart {

    /**
     * Returns the view from the activity window if it is there; otherwise looks in the latest
     * dialog's window. If there is no dialog, it returns the null from the window lookup.
     */
    private static View found(TestSupport.Host host, int id) {
        View v = host.getWindow().getDecorView().findViewById(id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return v != null || dialog == null ? v : dialog.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void aSilverCoinPackIsConfirmedThenBoughtWithDiamonds() {
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        int coins = LoginHelper.getColorfulBeanNum();

        AssemblyServer.get(ICurrencyAssembly.class).showCurrencyStore(host, 10);
        TestSupport.settle();
        // The pack button shows 10, the same diamond price that the balance check below expects to
        // see deducted.
        assertEquals("10", ((TextView) found(host, R.id.item_v_bt_tv)).getText().toString());
        found(host, R.id.item_v_bt).performClick();
        TestSupport.settle();
        // No toast at this point shows that the first click only opened the confirmation, without
        // failing or buying.
        assertNull(ShadowToast.getLatestToast());
        found(host, R.id.dialog_confirm_btn).performClick();
        // Polled because the purchase completes asynchronously; 90 is the starting 100 less the
        // 10-diamond price.
        TestSupport.waitFor(() -> LoginHelper.getDiamond() == 90);
        assertEquals(90, LoginHelper.getDiamond());
        // Measured against the count read before the store opened, so coins granted earlier do not
        // affect the check.
        assertEquals(coins + 1000, LoginHelper.getColorfulBeanNum());
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        assertEquals(90, me.diamond);
        // 2000 on the server means the account held 1000 before, plus the 1000 just bought.
        assertEquals(2000, me.snakeCoin);
    }
}
