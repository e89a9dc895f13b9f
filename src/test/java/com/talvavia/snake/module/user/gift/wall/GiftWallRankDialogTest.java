package com.talvavia.snake.module.user.gift.wall;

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
import com.talvavia.snake.module.gift.send.wall.GiftWallFragment;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** A lit gift on the gift wall (U4): its rank of senders for the wall's week, and what I sent of it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GiftWallRankDialogTest extends TestSupport.WithServersFreshStart {
    @Test
    public void aLitGiftOpensItsWeeksSenderRank() throws Exception {
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}");
        ConfigManager.getInstance().getmConfig().giftWallConfig = GiftWallConfig.parse(JsonParser.parseString(
                "{\"gift_wall\":{\"nameplate_list\":[]}}").getAsJsonObject(), GsonExt.get());
        long begin = System.currentTimeMillis() / 1000 - 86400;
        // this week on my wall: gift 901 lit
        String week = "{\"begin_timestamp\":" + begin + ",\"end_timestamp\":" + (begin + 7 * 86400) + ",\"online_timestamp\":"
                + (begin - 30 * 86400) + ",\"gift_record\":[{\"gift_id\":901,\"state\":1}],\"nameplate\":[]}";
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        Map<String, String> asked = new HashMap<>();
        RecyclerView gifts;
        try (AutoCloseable wall = TestSupport.answering(servers, "gift_api/gift_wall", week)) {
            JumpManager.doJumpByUrl(host, "snake://sendGift?tab=all&target_uid=" + LoginHelper.getUid());
            TestSupport.await("the send-gift notice", 20000, () -> TestSupport.find(decor, DialogTextContentFragment.class) != null);
            TestSupport.find(decor, DialogTextContentFragment.class).findViewById(R.id.dialog_confirm_btn).performClick();
            TestSupport.settle();
            TestSupport.find(decor, SendGiftFragment.class).findViewById(R.id.view_mini_gift_wall).performClick();
            TestSupport.await("the gift wall", 20000, () -> TestSupport.find(decor, GiftWallFragment.class) != null);
            gifts = TestSupport.find(decor, GiftWallFragment.class).findViewById(R.id.rv_gift_wall_content);
            TestSupport.await("the wall's gifts", 20000, () -> gifts.getChildCount() > 0);
        }
        try (AutoCloseable rank = TestSupport.answering(servers, "gift_api/gift_wall_toplist",
                "{\"list\":[{\"uid\":\"20001\",\"num\":5,\"nickname\":\"fan\"}],\"light\":true,\"self_send_num\":2}", asked)) {
            for (int i = 0; i < gifts.getChildCount(); i++) {
                if (gifts.getChildViewHolder(gifts.getChildAt(i)).getItemViewType() == 3) { // a gift
                    gifts.getChildAt(i).performClick();
                    break;
                }
            }
            TestSupport.await("the gift's sender rank", 20000, () -> TestSupport.find(decor, GiftWallRankDialog.class) != null
                    && "我已送出2个".contentEquals(((TextView) TestSupport.find(decor, GiftWallRankDialog.class).findViewById(R.id.tv_gift_sent)).getText()));
        }
        GiftWallRankDialog dialog = TestSupport.find(decor, GiftWallRankDialog.class);
        assertEquals("我已送出2个", ((TextView) dialog.findViewById(R.id.tv_gift_sent)).getText().toString());
        assertEquals(1, ((RecyclerView) dialog.findViewById(R.id.rv_gift_rank)).getAdapter().getItemCount());
        assertEquals("901", asked.get("gift_id"));
        assertEquals(String.valueOf(begin), asked.get("timestamp"));
        assertEquals(LoginHelper.getUid(), asked.get("target_uid"));
    }
}
