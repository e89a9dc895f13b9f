package com.talvavia.snake.module.gift.send.base.dialog;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.config.gift.GiftWallConfig;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.gift.send.data.model.UserGiftMenuInfo;
import com.talvavia.snake.module.gift.send.wall.GiftWallFragment;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The gift wall's help opens the small gift-scene dialog with the caller's title; its close button closes it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GiftSceneTipsDialogTest extends TestSupport.WithServersFreshStart {
    @Test
    public void theWallsHelpShowsItsTitleAndCloses() {
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}");
        // the server's config: the wall's help picture
        ConfigManager.getInstance().getmConfig().giftWallConfig = GiftWallConfig.parse(JsonParser.parseString(
                "{\"gift_wall\":{\"gift_wall_desc\":\"" + servers.api.getBaseUrl() + "stub_res/wall_help.png\"}}").getAsJsonObject(), GsonExt.get());
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        GiftWallFragment.show(host, new UserGiftMenuInfo(LoginHelper.getUid(), "me"), null);
        TestSupport.settle();
        TestSupport.find(decor, GiftWallFragment.class).findViewById(R.id.iv_gift_wall_desc).performClick();
        TestSupport.settle();
        GiftSceneTipsDialog tips = TestSupport.find(decor, GiftSceneTipsDialog.class);
        assertEquals("礼物墙说明", ((TextView) tips.findViewById(R.id.tv_title)).getText().toString());
        tips.findViewById(R.id.iv_close).performClick();
        TestSupport.settle();
        assertNull(TestSupport.find(decor, GiftSceneTipsDialog.class));
    }
}
