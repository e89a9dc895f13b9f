package com.talvavia.snake.module.gift.send.wall;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.config.gift.GiftWallConfig;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.gift.send.SendGiftFragment;
import com.talvavia.snake.module.gift.send.nameplate.NamePlateFragment;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

/** The gift panel's wall shows this week's gifts and the nameplate worn; wearing another one in the nameplate page changes the wall's. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GiftWallFragmentTest extends TestSupport.WithServersFreshStart {
    @Test
    public void theWallShowsTheWeekAndTheNameplateWornThere() throws Exception {
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}");
        // the server's config: a week plate (1) and a light plate (2)
        ConfigManager.getInstance().getmConfig().giftWallConfig = GiftWallConfig.parse(JsonParser.parseString(
                "{\"gift_wall\":{\"nameplate_list\":[{\"id\":1,\"imgurl\":\"star.png\",\"name\":\"star\",\"nameplate_type\":1,\"need_star\":5},"
                        + "{\"id\":2,\"imgurl\":\"light.png\",\"name\":\"light\",\"nameplate_type\":3}]}}").getAsJsonObject(), GsonExt.get());
        long now = System.currentTimeMillis() / 1000;
        // this week: gift 901 lit, 902 not yet; both plates lit, for 2 and 3 weeks
        String week = "{\"begin_timestamp\":" + (now - 86400) + ",\"end_timestamp\":" + (now + 6 * 86400) + ",\"online_timestamp\":"
                + (now - 30 * 86400) + ",\"gift_record\":[{\"gift_id\":901,\"state\":1},{\"gift_id\":902,\"state\":0}],"
                + "\"nameplate\":[{\"id\":2,\"keep_cnt\":3,\"light\":true},{\"id\":1,\"keep_cnt\":2,\"light\":true}]}";
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        try (AutoCloseable wall = TestSupport.answering(servers, "gift_api/gift_wall", week)) {
            JumpManager.doJumpByUrl(host, "snake://sendGift?tab=all&target_uid=" + LoginHelper.getUid());
            TestSupport.waitFor(() -> TestSupport.find(decor, DialogTextContentFragment.class) != null);
            TestSupport.find(decor, DialogTextContentFragment.class).findViewById(R.id.dialog_confirm_btn).performClick();
            TestSupport.settle();
            TestSupport.find(decor, SendGiftFragment.class).findViewById(R.id.view_mini_gift_wall).performClick();
            TestSupport.waitFor(() -> TestSupport.find(decor, GiftWallFragment.class) != null);
            TestSupport.settle();
            GiftWallFragment page = TestSupport.find(decor, GiftWallFragment.class);
            TextView plate = page.findViewById(R.id.tv_nameplate_desc);
            // the week comes from gift_api/gift_wall, answered on an IO thread
            TestSupport.await("the week's wall", 30000, () -> plate.getText().length() > 0);
            TestSupport.settle();
            // title row + 4 spaces, the lit gift + 4 spaces; title row + 4 spaces, the unlit gift
            assertEquals(16, ((RecyclerView) page.findViewById(R.id.rv_gift_wall_content)).getAdapter().getItemCount());
            assertEquals("已获得3周", plate.getText().toString());

            page.findViewById(R.id.iv_nameplate).performClick();
            TestSupport.waitFor(() -> TestSupport.find(decor, NamePlateFragment.class) != null);
            TestSupport.settle();
            NamePlateFragment plates = TestSupport.find(decor, NamePlateFragment.class);
            ((RecyclerView) plates.findViewById(R.id.rv_jixing_nameplate)).getChildAt(0).performClick();
            TestSupport.settle();
            plates.findViewById(R.id.iv_nameplate_cancel).performClick();
            TestSupport.await("the plate worn", 30000, () -> plate.getText().toString().endsWith("2周"));
            assertEquals("已获得2周", plate.getText().toString());
        }
    }
}
