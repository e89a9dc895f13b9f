package com.talvavia.snake.module.reward.chargepack;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.channel.ali.AliPlatform;
import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.agame.over.OffGameChargeLogic;
import com.talvavia.snake.model.entity.article.reward.RelivePackInfo;
import com.talvavia.snake.model.manager.article.RewardConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.storage.UserPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The life mode's relive pack after a game (the config's order names pack 70): offered at its goods' price, left unbought when unpaid. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RelivePackDialogTest extends TestSupport.WithServersFreshStart {

    @Test
    public void theRelivePackAfterAGameOffersItsPriceAndStaysUnboughtWhenUnpaid() {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        ((AliPlatform) PlatformUtil.on("AliGame")).setAliSid("channel-session");
        TestSupport.loginQQ("relive-pack");
        // the charge packs, as the app's start fetches them
        AtomicBoolean fetched = new AtomicBoolean();
        RewardConfigManager.getInstance().getServerConfig(() -> fetched.set(true));
        TestSupport.await("the charge packs", 20000, fetched::get);

        // a pack whose goods the config does not name is not offered
        RelivePackInfo unknown = new RelivePackInfo();
        unknown.pack_id = 71;
        unknown.goods_id = 8;
        AtomicInteger cancelled = new AtomicInteger();
        RelivePackDialog.show(host, unknown, cancelled::incrementAndGet);
        TestSupport.settle();
        assertEquals(1, cancelled.get());
        assertNull(ShadowDialog.getLatestDialog());

        // as the life mode's over screen asks after a game, the first of a new day: an order stored
        // on an earlier day gives way to the config's
        UserPrefUtil.getInstance().setString("alive_life_popup_order", "71");
        UserPrefUtil.getInstance().setString("relive_life_pack_date", "2000.01.01");
        OffGameChargeLogic.check2ShowSellPackDialog(host);
        TestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView buy = dialog.findViewById(R.id.action_btn_tv);
        assertEquals("6元购买", buy.getText().toString());
        TestSupport.await("the pack's picture", 30000, () -> ((ImageView) dialog.findViewById(R.id.bg_imv)).getDrawable() != null);
        buy.performClick();
        TestSupport.await("the unpaid order's toast", 20000, () -> ShadowToast.getLatestToast() != null);
        assertTrue(dialog.isShowing());
        assertEquals("6元购买", buy.getText().toString());
        assertEquals(100, LoginHelper.getDiamond());
        assertEquals("9", servers.accounts.get(LoginHelper.getUid()).orders.get(0).get("goods_id"));
    }
}
