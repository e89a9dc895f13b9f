package com.talvavia.snake.online.main.ui.signal;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.fetcher.FetcherRegistry;
import com.talvavia.snake.fetcher.internal.SingletonFetcher;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.online.eventbus.entity.MSBindInfo;
import com.talvavia.snake.online.eventbus.event.SignalPush;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.store.model.repo.StoreVipInfoRepo;
import com.unity3d.player.UnityPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The HUD of a live team match (J4): the gather button sends a signal to the relay, which pushes it to the
 * room's players; the match screen shows it over the match with the sender's name.
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OSignalBtViewTest extends TestSupport.WithServers {
    private final AtomicReference<MSBindInfo> bound = new AtomicReference<>();
    private final List<SignalPush> signals = new CopyOnWriteArrayList<>();

    @After
    public void leave() {
        EventBus.getDefault().unregister(this);
        GameConnect.disconnect();
    }

    @Subscribe
    public void onBind(MSBindInfo info) {
        bound.set(info);
    }

    @Subscribe
    public void onSignal(SignalPush push) {
        signals.add(push);
    }

    @Test
    public void theGatherSignalComesBackFromTheRelayAndIsShownWithOurName() throws Exception {
        android.app.Application app = TestSupport.startNetParts();
        // as SkMainApp's start does: the repo the login handler asks for, and the screen tracking
        FetcherRegistry.registerFetcher(StoreVipInfoRepo.class, new SingletonFetcher<StoreVipInfoRepo>() {
            @Override
            public StoreVipInfoRepo createFetcher() {
                return new StoreVipInfoRepo();
            }
        });
        AppManager.getInstance().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO); // team modes ask for the microphone
        EventBus.getDefault().register(this);
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}");
        SocketServerManager.getInstance().connect();
        TestSupport.await("rs_bindMatch", 30000, () -> bound.get() != null);
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":837,\"game_mode\":5}");
        TestSupport.await("rs_createGroup", 30000, () -> GameStatus.groupInfo.getGroup_id() != -1);
        Intent opened = shadowOf(host).getNextStartedActivity();
        OGameActivity screen = Robolectric.buildActivity(OGameActivity.class, opened).setup().get();
        TestSupport.settle();
        screen.findViewById(R.id.group_match_tv).performClick();
        // match, PK show, relay bind, pu_start: the match runs with our snake in it
        TestSupport.await("the match starts", 30000, () -> GameStatus.isGameStart && screen.gameLogic.snakeSelf != null);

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
