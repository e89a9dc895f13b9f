/*
 * ChestDetailDialog is reached two ways for gold chest 41001. A preview from PreViewHelper lists
 * three rewards and hides the receive button. The web page's JavaScript bridge opens it for owned
 * chests; there, taps on the number picker and the receive button go through real touch positions.
 * The test then checks that the server account and the local backpack agree on what is left, and
 * checks the coins and diamonds gained.
 */
package com.talvavia.snake.module.consume.article.itemdetail.chest;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.activity.WebViewActivity;
import com.talvavia.snake.model.manager.article.backpack.MyChestManager;
import com.talvavia.snake.model.webview.WebViewInterface;
import com.talvavia.snake.module.consume.article.PreViewHelper;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.stubserver.StubAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in's gold chest (41001): 500 snake coins and 10 or 20 diamonds an open. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w731dp-h411dp-land") // a phone held sideways, as the game is played
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so the taps land where the views are
public class ChestDetailDialogTest extends TestSupport.WithServersFreshStart {

    @Test
    public void aChestPreviewAsksTheServerThenListsItsRewardsWithoutAnOpenButton() {
        // Permission, catalogue and login come in this order, as in the other test.
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();

        // Type 41 is the chest type, also used for the server's item count below.
        PreViewHelper.showPreviewWithIdAndType(41001, 41, host);
        // Both conditions are needed: the dialog can be in the tree before it turns visible.
        TestSupport.waitFor(() -> TestSupport.find(host.getWindow().getDecorView(), ChestDetailDialog.class) != null
                && TestSupport.find(host.getWindow().getDecorView(), ChestDetailDialog.class).getVisibility() == View.VISIBLE);
        ChestDetailDialog dialog = TestSupport.find(host.getWindow().getDecorView(), ChestDetailDialog.class);
        // Three reward rows in the preview.
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.rv_chest_rewards)).getAdapter().getItemCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_chest_receive).getVisibility());
    }

    @Test
    public void aPageOpensOwnedChestsThreeAtATimeAndTheBagKeepsWhatTheServerLeft() {
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        // five gold chests in the player's backpack on the server, as the login answers it
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        // The chests are added only on the server, so a second login is needed to fetch them into
        // the local backpack.
        me.addItem(41, 41001, 5);
        TestSupport.loginVisitor();
        // Waits until the local backpack reports all five chests, before the page reads the count.
        TestSupport.await("the chests in the backpack", 20000, () -> MyChestManager.getInstance().getForeverChestCount(41001) == 5);
        WebViewActivity page = TestSupport.webPage();
        // Drains the main looper so the web page's views and its JavaScript interface are in
        // place.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = TestSupport.find(page.findViewById(R.id.activity_webview), WebView.class);
        // The bridge object registered on the WebView under the name "Tcsdzz".
        WebViewInterface bridge = (WebViewInterface) shadowOf(web).getJavascriptInterface("Tcsdzz");
        View decor = page.getWindow().getDecorView();

        // is_preview false opens the owned mode, with the picker and the receive button shown.
        bridge.showChestDetailDialog("{\"chest_id\":41001,\"is_preview\":false}");
        TestSupport.waitFor(() -> TestSupport.find(decor, ChestDetailDialog.class) != null
                && TestSupport.find(decor, ChestDetailDialog.class).getVisibility() == View.VISIBLE);
        ChestDetailDialog dialog = TestSupport.find(decor, ChestDetailDialog.class);
        // Taps land by position, so the receive button has to be laid out first.
        TestSupport.waitFor(() -> dialog.findViewById(R.id.tv_chest_receive).isLaidOut());
        TextView num = dialog.findViewById(R.id.tv_chest_num);
        // The picker starts at 1 out of the 5 owned.
        assertEquals("1/5", num.getText().toString());
        // a finger's taps on the picker and on 领取, at their place in the dialog's box
        for (int i = 0; i < 6; i++) {
            // Six taps from 1 would reach 7; the picker stops at the owned count, 5.
            tap(dialog.findViewById(R.id.iv_num_set_plus));
        }
        assertEquals("at most the five owned", "5/5", num.getText().toString());
        // Two minus taps from 5 leave 3 to open.
        tap(dialog.findViewById(R.id.iv_num_set_minus));
        tap(dialog.findViewById(R.id.iv_num_set_minus));

        // Opening 3 of 5 should leave 2, both on the server and in the local backpack.
        tap(dialog.findViewById(R.id.tv_chest_receive));
        TestSupport.waitFor(() -> TestSupport.find(decor, ChestDetailDialog.class) == null);
        assertNull(TestSupport.find(decor, ChestDetailDialog.class));
        assertEquals(2, MyChestManager.getInstance().getForeverChestCount(41001));
        assertEquals(2, me.itemCount(41, 41001));
        // The assertions take the account to start at 1000 coins and 100 diamonds. Each open adds
        // 500 coins, so 1000 + 1500 = 2500. It also adds 10 or 20 diamonds, so the total lands
        // between 130 and 160.
        assertEquals(1000 + 3 * 500, me.snakeCoin);
        assertTrue(String.valueOf(me.diamond), me.diamond >= 100 + 3 * 10 && me.diamond <= 100 + 3 * 20);
    }

    /** A finger's tap at the view's place; the click it makes runs on the main looper. */
    private static void tap(View view) {
        // The tap goes through touch events at the view's screen position rather than
        // performClick, so it hits only if the layout puts the view there.
        com.talvavia.snake.Launch.tap(view);
        // Runs the click that the tap posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
