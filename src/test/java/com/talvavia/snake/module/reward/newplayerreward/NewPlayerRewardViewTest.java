package com.talvavia.snake.module.reward.newplayerreward;

import android.view.View;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.entity.game.NewMeetupInfo;
import com.talvavia.snake.model.entity.game.NewMeetupInfoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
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
}
