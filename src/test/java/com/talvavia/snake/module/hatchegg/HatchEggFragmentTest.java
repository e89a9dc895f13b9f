package com.talvavia.snake.module.hatchegg;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.HatchEggManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.stubserver.StubAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The egg link shows the player's eggs; the first egg hatched is ready to open after its short wait and gives its reward, and closing goes back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HatchEggFragmentTest extends TestSupport.WithServersFreshStart {

    private static HatchEggButton leftButton(View decor) {
        View egg = decor.findViewById(R.id.hatch_egg_fragment_left_egg);
        return egg == null ? null : ((HatchEggView) egg).getHatchEggButton();
    }

    @Test
    public void anUnlockedEggIsHatchedAndTheFirstOneIsReadyAfterItsShortWait() throws Exception {
        // the server dates the egg activity at the config's fetch, the test at its assert: both in one month
        TestSupport.keepOutOfDaysEnd(TimeZone.getTimeZone("UTC"), 120000);
        TestSupport.loginVisitor();
        TestSupport.fetchConfig();
        // the answer is parsed on the IO thread, which may end after the callback; its egg activity: a low egg is worth 50 diamonds
        TestSupport.waitFor(() -> ActivityConfig.getConfig() != null && HatchEggManager.getConfig().isActive());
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
        // the player's eggs, as the server keeps them: a new account's low egg on the left, none hatched yet
        JumpManager.doJumpByUrl(host, "snake://hatchEgg", 0, callback);
        TestSupport.waitFor(() -> leftButton(decor) != null && leftButton(decor).getStatus() == HatchEggButton.ButtonStatus.Immediately_Hatch);
        assertEquals(HatchEggButton.ButtonStatus.Immediately_Hatch, leftButton(decor).getStatus());
        assertTrue(leftButton(decor).isEnable());
        TextView value = decor.findViewById(R.id.hatch_egg_fragment_left_egg).findViewById(R.id.hatch_egg_view_diamond_value_tv);
        assertEquals("价值50苹果", value.getText().toString());
        // the activity runs this month (UTC), shown in China's dates
        LocalDate month = LocalDate.now(ZoneOffset.UTC).withDayOfMonth(1);
        DateTimeFormatter date = DateTimeFormatter.ofPattern("MM月dd日");
        assertEquals("活动时间：" + month.format(date) + "-" + month.plusMonths(1).format(date),
                ((TextView) decor.findViewById(R.id.hatch_egg_fragment_time_tv)).getText().toString());

        // the server puts the egg in to hatch; a first hatch waits 3 s, not the level's hour, before its reward can be taken
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        decor.findViewById(R.id.hatch_egg_fragment_left_egg).performClick();
        TestSupport.waitFor(() -> leftButton(decor).getStatus() == HatchEggButton.ButtonStatus.Receive_Reward);
        assertEquals(11, HatchEggConfigHelper.getInstance().getHatchingEgg().id);
        assertEquals("the hatch's start and end on the server", 3, me.eggs.get(1)[3] - me.eggs.get(1)[4]);
        // the button counts its 3 s to whole seconds of uptime, so it may open up to a second early: the player taps at once
        TestSupport.waitFor(() -> leftButton(decor).isEnable());

        // its reward (100 snake coins) is taken once; the egg is gone
        int coins = me.snakeCoin;
        int appCoins = LoginHelper.getColorfulBeanNum();
        decor.findViewById(R.id.hatch_egg_fragment_left_egg).performClick();
        TestSupport.waitFor(() -> me.snakeCoin == coins + 100);
        TestSupport.await("the app's snake coins", 20000, () -> LoginHelper.getColorfulBeanNum() == appCoins + 100);
        assertTrue(me.eggs.isEmpty());

        decor.findViewById(R.id.hatch_egg_fragment_close_iv).performClick();
        TestSupport.settle();
        assertNull(TestSupport.find(decor, HatchEggFragment.class));
        assertEquals(1, back.get());
    }

    @Test
    public void aRewardRowHiddenForASkinShowsTheRewardItIsBoundToNext() {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host, RecyclerView.HORIZONTAL, false));
        host.addContentView(list, new FrameLayout.LayoutParams(-1, -2));
        // the reward history's list: a skin's row is hidden
        RewardInfo skin = new RewardInfo();
        skin.type = RewardInfo.REWARD_SKIN;
        List<RewardInfo> rewards = new ArrayList<>(List.of(skin));
        RewardReviewAdapter adapter = new RewardReviewAdapter(host, rewards);
        list.setAdapter(adapter);
        TestSupport.settle();
        View row = list.getChildAt(0);
        assertEquals(View.GONE, row.getVisibility());

        // the same row bound to snake coins shows them
        RewardInfo coins = new RewardInfo();
        coins.type = RewardInfo.REWARD_COIN;
        rewards.set(0, coins);
        adapter.notifyDataSetChanged();
        TestSupport.settle();
        assertSame(row, list.getChildAt(0));
        assertEquals(View.VISIBLE, row.getVisibility());
        assertTrue(row.getWidth() > 0);
    }
}
