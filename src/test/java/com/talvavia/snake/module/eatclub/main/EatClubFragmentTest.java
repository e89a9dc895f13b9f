package com.talvavia.snake.module.eatclub.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.eatclub.box.EatClubBoxRewardPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EatClubFragmentTest extends TestSupport.WithServersFreshStart {

    /** A club of one open day with one task done but not claimed, as the server sends it. */
    private static final String CLUB = "{\"finish\":0,\"chosen_skin\":0,\"skin_list\":[],\"tab_list\":[{\"tab_id\":1,"
            + "\"unlock\":1,\"box_state\":0,\"box_reward\":[],\"task_list\":[{\"task_id\":7,\"desc\":\"play once\","
            + "\"need_num\":1,\"progress\":1,\"state\":2,\"reward\":[{\"type\":1,\"num\":50}]}]}]}";

    /** Opens the camp through its link, the server sending the given club; returns the window's views. */
    private View openCamp(String club) throws Exception {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        try (AutoCloseable ignored = TestSupport.answering(servers, "activity_api/get_eat_club", club)) {
            // the app loads the camp when the player changes, before any link to it
            EatClubManager.getInstance().updateEatClubFromServer(null);
            TestSupport.waitFor(() -> EatClubManager.getInstance().getEatClub() != null
                    && EatClubManager.getInstance().getEatClub().getTab_list() != null);
            JumpManager.doJumpByUrl(host, "snake://eatClub");
            TestSupport.waitFor(() -> TestSupport.find(decor, EatClubTaskDetailView.class) != null);
        }
        return decor;
    }

    @Test
    public void theCampLinkShowsTheDaysTasksAndADoneTaskIsClaimed() throws Exception {
        View decor = openCamp(CLUB);
        EatClubTaskDetailView row = TestSupport.find(decor, EatClubTaskDetailView.class);
        assertNotNull(row);
        TextView button = row.findViewById(R.id.task_button);
        assertEquals("领取", button.getText().toString());

        Map<String, String> seen = new HashMap<>();
        try (AutoCloseable ignored = TestSupport.answering(servers, "activity_api/get_club_task_reward",
                "{\"reward_list\":[{\"type\":1,\"num\":50}]}", seen)) {
            button.performClick();
            TestSupport.waitFor(() -> row.findViewById(R.id.task_complete).getVisibility() == View.VISIBLE);
        }
        assertEquals("1", seen.get("tab_id"));
        assertEquals("7", seen.get("task_id"));
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void theBoxOfADayNotDoneShowsItsRewardsForTheChosenSkin() throws Exception {
        // skin 2 of the stand-in's catalogue is the one chosen
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        View decor = openCamp(CLUB.replace("\"chosen_skin\":0", "\"chosen_skin\":2")
                .replace("\"box_reward\":[]", "\"box_reward\":[{\"skin_id\":2,\"reward\":[{\"type\":1,\"num\":80}]}]")
                .replace("\"state\":2", "\"state\":1"));
        decor.findViewById(R.id.eat_club_box_container).performClick();
        TestSupport.waitFor(() -> TestSupport.find(decor, EatClubBoxRewardPreview.class) != null);
        ViewGroup rewards = TestSupport.find(decor, EatClubBoxRewardPreview.class).findViewById(R.id.eat_club_box_reward_preview_container);
        assertEquals(1, rewards.getChildCount());
        assertEquals(View.GONE, rewards.getChildAt(0).findViewById(R.id.complete).getVisibility());
    }
}
