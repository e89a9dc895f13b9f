package com.talvavia.snake.module.reward.newplayerreward;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.talvavia.snake.endlessreward.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.snake.model.entity.game.NewMeetupInfo;
import com.talvavia.snake.model.entity.game.NewMeetupInfoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewPlayerRewardViewTest extends TestSupport.WithServersFreshStart {

    @Test
    public void theMeetupPageOpensForAnOpenMeetupAndBackGoesOnToTheNextPopup() {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        AtomicInteger next = new AtomicInteger();
        assertFalse(NewPlayerRewardView.showNewPlayerRewardView(host, new ArrayList<>(), next::incrementAndGet));

        // a seven-day meetup after an offline game, as the game-over answer carries it
        NewMeetupInfoItem meetup = new NewMeetupInfoItem();
        meetup.button_msg = "continue";
        meetup.progress = new NewMeetupInfo();
        meetup.progress.actId = 3;
        meetup.progress.days = 7;
        meetup.progress.len = 120;
        meetup.progress.newMeetupTaskInfoList = new ArrayList<>();
        assertTrue(NewPlayerRewardView.showNewPlayerRewardView(host, Collections.singletonList(meetup), next::incrementAndGet));
        TestSupport.settle();
        NewPlayerRewardView view = TestSupport.find(decor, NewPlayerRewardView.class);
        assertNotNull(view);
        assertEquals(0, next.get());

        view.onBackPress();
        TestSupport.settle();
        assertNull(TestSupport.find(decor, NewPlayerRewardView.class));
        assertEquals(1, next.get());
    }

    @Test
    public void anUnclaimedMilestoneOpensItsDetailAndIsClaimedFree() throws Exception {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // meetup 3: day 1's milestone at length 60, free (no ad), 100 coins; the last game took the snake from 90 to 120
        ConfigManager.getInstance().getmConfig().activityConfig = ActivityConfig.parse(JsonParser.parseString(
                "{\"activity_config\":{\"new_meetup_v3\":{\"list\":[{\"act_id\":3,\"days_list\":[{\"length_list\":[{\"id\":31,"
                        + "\"unlock_length\":60,\"unlock_days\":1,\"important\":1,\"popup_count\":1,\"watch_ad\":0,"
                        + "\"reward_list\":[{\"type\":1,\"skin_id\":0,\"num\":100}]},{\"id\":32,\"unlock_length\":200,\"unlock_days\":1,"
                        + "\"reward_list\":[{\"type\":1,\"skin_id\":0,\"num\":100}]}]}]}]}}}").getAsJsonObject(), new Gson());
        NewMeetupInfoItem meetup = GsonExt.get().fromJson("{\"button_msg\":\"continue\",\"progress\":{\"act_id\":3,\"days\":7,"
                + "\"len\":120,\"add_len\":30,\"task_info\":[{\"id\":31,\"state\":0,\"ad\":0}]}}", NewMeetupInfoItem.class);
        Map<String, String> claim = new HashMap<>();
        try (AutoCloseable server = TestSupport.answering(servers, "share/new_meetup/get_reward",
                "{\"reward_list\":[{\"type\":1,\"skin_id\":0,\"num\":100}]}", claim)) {
            assertTrue(NewPlayerRewardView.showNewPlayerRewardView(host, Collections.singletonList(meetup), null));
            TestSupport.await("milestone detail", 10000, () -> FragmentHelper.getExistFragment(host, NewPlayerRewardDetailView.class) != null);
            FragmentHelper.getExistFragment(host, NewPlayerRewardDetailView.class).findViewById(R.id.get_reward_btn).performClick();
            TestSupport.await("claimed", 20000, () -> meetup.progress.getTaskInfoById(31).state == 1
                    && FragmentHelper.getExistFragment(host, NewPlayerRewardDetailView.class) == null);
        }
        assertEquals("31", claim.get("id"));
        assertEquals("3", claim.get("act_id"));
        assertEquals("0", claim.get("diamond"));
        TestSupport.settle();
        assertNotNull(TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GeneralRewardView.class)); // the 100 coins
    }
}
