package com.talvavia.snake.module.user.gift.lightup;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** The gift light-up link (U3, snake://giftLightUpDetail): another player's lit gift, with their name and count and my own backpack count. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GiftLightUpDetailDialogTest extends TestSupport.WithServersFreshStart {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    private static String text(TestSupport.Host host, int id) {
        TextView view = host.getWindow().getDecorView().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void anotherPlayersLitGiftShowsTheirCountAndMyBackpackCount() throws Exception {
        TestSupport.giftsInBackpack(match);
        JsonObject owner = JsonParser.parseString(servers.api.answer("login_api/visitor_login",
                Collections.singletonMap("device_id", "gift-owner"))).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("user_info");
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();

        // the server's light-up record of the owner's gift 901: lit, twice
        try (AutoCloseable ignored = TestSupport.answering(servers, "gift_api/get_gift_detail",
                "{\"gift_id\":901,\"light_time\":1700000000,\"num\":2}")) {
            JumpManager.doJumpByUrl(host, "snake://giftLightUpDetail?uid=" + owner.get("uid").getAsString() + "&gift_id=901");
            TestSupport.await("the light-up record shown", 20000, () -> "2".equals(text(host, R.id.iv_gift_light_count)));
        }
        assertEquals(owner.get("nickname").getAsString(), text(host, R.id.iv_gift_owner));
        assertEquals("rose", text(host, R.id.tv_gift_name));
        assertEquals("2", text(host, R.id.iv_gift_light_count));
        assertEquals("背包中拥有：3", text(host, R.id.tv_my_gift_num));
        // sharing is for one's own gifts
        assertEquals(View.GONE, host.getWindow().getDecorView().findViewById(R.id.iv_share).getVisibility());
    }
}
