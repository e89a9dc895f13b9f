package com.talvavia.snake.module.reward.endlessreward;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.app.config.activity.EndlessRewardConfig;
import com.talvavia.snake.model.entity.game.EndlessRewardInfo;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.reward.endlessreward.ui.EndlessRewardFragment;
import com.talvavia.snake.module.reward.endlessreward.ui.EndlessRewardProgressBar;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EndlessRewardManagerTest extends TestSupport.WithServersFreshStart {

    private static final String TAKEN = "{\"remain_diamond\":70,\"reward_list\":[]}";

    private static Map<String, String> take(TestSupport.Host host, EndlessRewardInfo info, int id, int diamonds) throws Exception {
        EndlessRewardInfo.TaskInfo task = new EndlessRewardInfo.TaskInfo();
        task.id = id;
        Map<String, String> seen = new HashMap<>();
        AtomicReference<Boolean> done = new AtomicReference<>();
        try (AutoCloseable ignored = TestSupport.answering(servers, "share/endless_reward/take", TAKEN, seen)) {
            EndlessRewardManager.getRewardFromServer(host, info, task, diamonds).subscribe(done::set);
            TestSupport.await("endless_reward/take", 20000, () -> done.get() != null);
        }
        assertEquals(1, info.getTaskInfoById(id).state);
        return seen;
    }

    @Test
    public void aBoxIsTakenFreeOrForDiamondsAndOnlyABoughtOneTakesTheServersBalance() throws Exception {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        if (ActivityConfig.getConfig() == null) {
            ConfigManager.getInstance().getmConfig().activityConfig = new ActivityConfig();
        }
        ActivityConfig.getConfig().endlessRewardConfig.act_id = 12;
        EndlessRewardInfo info = new EndlessRewardInfo();

        Map<String, String> free = take(host, info, 1, 0);
        assertEquals("12", free.get("act_id"));
        assertEquals("1", free.get("id"));
        assertFalse(free.containsKey("diamond"));
        assertEquals(100, LoginHelper.getDiamond());

        Map<String, String> bought = take(host, info, 2, 30);
        assertEquals("30", bought.get("diamond"));
        assertEquals(70, LoginHelper.getDiamond());
    }

    private static EndlessRewardConfig.EndlessReward reward(int id, int length) {
        EndlessRewardConfig.EndlessReward reward = new EndlessRewardConfig.EndlessReward();
        reward.id = id;
        reward.unlock_length = length;
        reward.rewardInfo = new RewardInfo();
        reward.rewardInfo.type = RewardInfo.REWARD_COIN;
        return reward;
    }

    @Test
    public void theRewardPageAfterAnEndlessGameMarksEachRewardsLengthOnItsBar() {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        if (ActivityConfig.getConfig() == null) {
            ConfigManager.getInstance().getmConfig().activityConfig = new ActivityConfig();
        }
        ActivityConfig.getConfig().endlessRewardConfig.endlessRewardList = new ArrayList<>(Arrays.asList(reward(1, 100), reward(2, 300)));
        OffGameScoreInfo score = new OffGameScoreInfo();
        score.endlessRewardInfo = new EndlessRewardInfo();
        score.endlessRewardInfo.len = 150;
        // as the popups after an endless game open it (NewPlayerPopupLogic)
        EndlessRewardFragment.show(host, score, null);
        TestSupport.settle();
        EndlessRewardProgressBar bar = TestSupport.find(host.getWindow().getDecorView(), EndlessRewardProgressBar.class);
        assertNotNull(TestSupport.findText(bar, "100"));
        assertNotNull(TestSupport.findText(bar, "300"));
    }
}
