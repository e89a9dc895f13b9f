package com.talvavia.snake.module.hatchegg;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.app.config.activity.HatchEggConfig;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.manager.activity.HatchEggManager;
import com.talvavia.snake.net.ServerTimeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The egg link shows the player's eggs; the first egg hatched is ready to open after its short wait, and closing goes back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HatchEggFragmentTest extends TestSupport.WithServersFreshStart {

    private static HatchEggButton leftButton(View decor) {
        View egg = decor.findViewById(R.id.hatch_egg_fragment_left_egg);
        return egg == null ? null : ((HatchEggView) egg).getHatchEggButton();
    }

    @Test
    public void anUnlockedEggIsHatchedAndTheFirstOneIsReadyAfterItsShortWait() throws Exception {
        TestSupport.loginVisitor();
        TestSupport.fetchConfig();
        // the answer is parsed on the IO thread, which may end after the callback
        TestSupport.waitFor(() -> ActivityConfig.getConfig() != null);
        // the egg activity of the client config: a low egg is worth 50 diamonds
        HatchEggConfig.EggLevelInfo low = new HatchEggConfig.EggLevelInfo();
        low.level = 1;
        low.diamond_value = 50;
        HatchEggManager.getConfig().eggList = new ArrayList<>(Collections.singletonList(low));
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        AtomicInteger back = new AtomicInteger();
        IJumpChain.IJumpCallback callback = new IJumpChain.IJumpCallback() {
            @Override
            public void onJumpFailed() {
            }

            @Override
            public void onJumpBack() {
                back.incrementAndGet();
            }
        };
        // the eggs the player's games unlocked, as the server keeps them: one low egg on the left, none hatched yet
        try (AutoCloseable ignored = TestSupport.answering(servers, "activity_api/get_egg_progress",
                "{\"hatched\":0,\"egg_list\":[{\"pos\":1,\"id\":11,\"level\":1,\"state\":1,\"open_time\":0}]}")) {
            JumpManager.doJumpByUrl(host, "snake://hatchEgg", 0, callback);
            TestSupport.waitFor(() -> leftButton(decor) != null && leftButton(decor).getStatus() == HatchEggButton.ButtonStatus.Immediately_Hatch);
        }
        assertEquals(HatchEggButton.ButtonStatus.Immediately_Hatch, leftButton(decor).getStatus());
        assertTrue(leftButton(decor).isEnable());
        TextView value = decor.findViewById(R.id.hatch_egg_fragment_left_egg).findViewById(R.id.hatch_egg_view_diamond_value_tv);
        assertEquals("价值50苹果", value.getText().toString());

        // the server puts the egg in to hatch for an hour
        long opens = ServerTimeHelper.getCorrectTime() / 1000 + 3600;
        Map<String, String> seen = new HashMap<>();
        try (AutoCloseable ignored = TestSupport.answering(servers, "activity_api/hatch_egg",
                "{\"pos\":1,\"id\":11,\"level\":1,\"state\":2,\"open_time\":" + opens + "}", seen)) {
            decor.findViewById(R.id.hatch_egg_fragment_left_egg).performClick();
            TestSupport.waitFor(() -> leftButton(decor).getStatus() == HatchEggButton.ButtonStatus.Receive_Reward);
        }
        assertEquals("11", seen.get("egg_id"));
        assertEquals("0", seen.get("use_ad"));
        assertEquals(11, HatchEggConfigHelper.getInstance().getHatchingEgg().id);
        // a first hatch waits 3 s, not the hour, before its reward can be taken
        assertFalse(leftButton(decor).isEnable());
        TestSupport.waitFor(() -> leftButton(decor).isEnable());
        assertTrue(leftButton(decor).isEnable());

        decor.findViewById(R.id.hatch_egg_fragment_close_iv).performClick();
        TestSupport.settle();
        assertNull(TestSupport.find(decor, HatchEggFragment.class));
        assertEquals(1, back.get());
    }
}
