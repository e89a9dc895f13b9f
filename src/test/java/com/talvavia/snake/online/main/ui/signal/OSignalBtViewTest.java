package com.talvavia.snake.online.main.ui.signal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.online.eventbus.event.SignalPush;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The HUD of a live team match (J4): the gather button sends a signal to the relay, which pushes it to the
 * room's players; the match screen shows it over the match with the sender's name.
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OSignalBtViewTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();
    private final List<SignalPush> signals = new CopyOnWriteArrayList<>();

    @After
    public void leave() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSignal(SignalPush push) {
        signals.add(push);
    }

    @Test
    public void theGatherSignalComesBackFromTheRelayAndIsShownWithOurName() throws Exception {
        EventBus.getDefault().register(this);
        // match, PK show, relay bind, pu_start: the match runs with our snake in it
        OGameActivity screen = match.teamMatchRuns(servers);

        // the signal views the screen shows over the match (each is taken off again after a few seconds)
        List<View> shown = new CopyOnWriteArrayList<>();
        ViewGroup overMatch = screen.findViewById(R.id.ol_game_container_lay);
        overMatch.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shown.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        View gather = screen.findViewById(R.id.ol_command_gather_bt);
        assertTrue(gather.isShown());
        gather.performClick();
        TestSupport.await("pu_signal", 30000, () -> !signals.isEmpty());
        assertEquals(1, signals.get(0).signal);
        assertEquals(GameStatus.gameInfo.getSelfNum(), signals.get(0).num);
        // the room's push of our signal is shown with our snake's name
        TestSupport.await("the signal shown", 30000, () -> !shown.isEmpty());
        TextView name = shown.get(0).findViewById(R.id.ol_attack_show_name_tx);
        assertEquals(screen.gameLogic.snakeSelf.name + ":", name.getText().toString());
        assertEquals(screen.getString(R.string.sk_gather_tip),
                ((TextView) shown.get(0).findViewById(R.id.ol_attack_show_content_tx)).getText().toString());
    }
}
