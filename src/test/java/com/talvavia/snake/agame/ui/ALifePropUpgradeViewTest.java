/*
 * Drives a prop upgrade from the challenge home through the app and its test servers. After each
 * click it checks the level text, the gold shown and the server account. A balance of 150 pays for
 * level 1 at 100 and leaves 50. That cannot pay for level 2, so the second click must change
 * nothing on either side.
 */
package com.talvavia.snake.agame.ui;

import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.stubserver.StubAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * Challenge-mode prop upgrade: the home's upgrade button opens ALifePropUpgradeView on the config's
 * game_prop_list2 (the stand-in's one prop, 80005: level 1 costs 100 gold, level 2 costs 300).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ALifePropUpgradeViewTest extends TestSupport.WithServers {

    @Test
    public void anUpgradePaysTheNextLevelsGoldAndOneTheBalanceCannotPayIsRefused() {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        // The gold is set on the server's account and reaches the app only through the second
        // login.
        servers.accounts.get(LoginHelper.getUid()).goldCoin = 150;
        TestSupport.loginVisitor(); // the balance arrives with the login
        TestSupport.loadConfig(servers, "{}");
        AGameActivity activity = Robolectric.buildActivity(AGameActivity.class).setup().get();
        // The upgrade view is opened by the home's button, and settle is called before the view is
        // looked up in the window's tree.
        activity.findViewById(R.id.agame_life_main_upgrade_prop_bt).performClick();
        TestSupport.settle();
        ALifePropUpgradeView view = TestSupport.find(activity.getWindow().getDecorView(), ALifePropUpgradeView.class);
        TextView level = view.findViewById(R.id.agame_prop_level_detail_view).findViewById(R.id.desc_level);
        TextView gold = view.findViewById(R.id.currency_view).findViewById(R.id.gold_coin_count_tv);
        assertEquals("Lv.0", level.getText().toString());

        view.findViewById(R.id.agame_prop_upgrade_button_view).performClick();
        // The upgrade goes through the server, so the test waits for Lv.1 before it reads the
        // balance.
        TestSupport.await("the new level shown", 30000, () -> "Lv.1".contentEquals(level.getText()));
        assertEquals("50", gold.getText().toString());
        StubAccounts.Account account = servers.accounts.get(LoginHelper.getUid());
        // On the server, the account's lifePropGrades records grade 1 for prop 80005.
        assertEquals(Integer.valueOf(1), account.lifePropGrades.get(80005));

        // level 2 costs 300: the server refuses, the app shows its message and keeps level and balance
        view.findViewById(R.id.agame_prop_upgrade_button_view).performClick();
        // The refusal shows only as a toast, so the toast's arrival is what the test waits for.
        TestSupport.await("the refusal", 30000, () -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.talvavia.snake.lib.util.R.id.toast_tv);
        assertEquals("金币不足", toast.getText().toString());
        assertEquals("Lv.1", level.getText().toString());
        // Both the app's balance and the server's stay at 50.
        assertEquals(50, LoginHelper.getGoldCoin());
        assertEquals(50, account.goldCoin);
    }
}
