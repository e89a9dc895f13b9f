package com.talvavia.snake.module.reward.chargepack;

import android.app.Dialog;
import android.widget.TextView;

import com.talvavia.channel.ali.AliPlatform;
import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.config.OrderConfig;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.reward.RelivePackInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RelivePackDialogTest extends TestSupport.WithServersFreshStart {

    private static RelivePackInfo pack(int goodsId) {
        RelivePackInfo pack = new RelivePackInfo();
        pack.pack_id = 70;
        pack.goods_id = goodsId;
        return pack;
    }

    @Test
    public void aRelivePackOfAKnownProductOffersItsPriceAndStaysUnboughtWhenUnpaid() {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // the packs of the client config (goods 9 costs 6 yuan)
        AppleInfo goods = new AppleInfo();
        goods.goods_id = 9;
        goods.goods_price = 6;
        goods.goods_name = "relive";
        OrderConfig orderConfig = new OrderConfig();
        orderConfig.packInfos = new ArrayList<>(Collections.singletonList(goods));
        ConfigManager.getInstance().getmConfig().orderConfig = orderConfig;
        ConfigManager.getInstance().getmConfig().userConfig = new UserConfig();
        TestSupport.afterPermission();
        ((AliPlatform) PlatformUtil.on("AliGame")).setAliSid("channel-session");
        TestSupport.loginQQ("relive-pack");

        AtomicInteger cancelled = new AtomicInteger();
        RelivePackDialog.show(host, pack(8), cancelled::incrementAndGet);
        TestSupport.settle();
        assertEquals(1, cancelled.get());
        assertNull(ShadowDialog.getLatestDialog());

        RelivePackDialog.show(host, pack(9), cancelled::incrementAndGet);
        TestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView buy = dialog.findViewById(R.id.action_btn_tv);
        assertEquals("6元购买", buy.getText().toString());
        buy.performClick();
        TestSupport.await("the unpaid order's toast", 20000, () -> ShadowToast.getLatestToast() != null);
        assertTrue(dialog.isShowing());
        assertEquals("6元购买", buy.getText().toString());
        assertEquals(100, LoginHelper.getDiamond());
    }
}
