package com.talvavia.snake.online.main;

import android.Manifest;
import android.content.Intent;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.fetcher.FetcherRegistry;
import com.talvavia.snake.fetcher.internal.SingletonFetcher;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.fragmentbase.MatchFragment;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.online.eventbus.entity.MSBindInfo;
import com.talvavia.snake.online.eventbus.entity.MatchInfo;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.store.model.repo.StoreVipInfoRepo;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.stubserver.StubServers;
import com.unity3d.player.UnityPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online lobby: Unity's "jump to game" command (837) opens the team screen for a mode and makes the player a
 * group on the match server; the team screen shows the group and its match button starts the group's match.
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OGameActivityTest {
    private static StubServers servers;
    private final AtomicReference<MSBindInfo> bound = new AtomicReference<>();
    private final AtomicReference<MatchInfo> matched = new AtomicReference<>();

    @BeforeClass
    public static void startServers() throws Exception {
        servers = TestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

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
    public void onMatch(MatchInfo info) {
        matched.set(info);
    }

    @Test
    public void unityOpensTheTeamScreenWhoseGroupStartsAMatch() throws Exception {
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
        TestSupport.loadConfig(servers, "{}"); // as the home screen loads it
        SocketServerManager.getInstance().connect();
        TestSupport.await("rs_bindMatch", 15000, () -> bound.get() != null);

        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":837,\"game_mode\":5}");
        TestSupport.await("rs_createGroup", 10000, () -> GameStatus.groupInfo.getGroup_id() != -1);
        assertTrue(GameStatus.groupInfo.isGroupOwner(LoginHelper.getUid()));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull("the team screen opens", opened);
        assertEquals(OGameActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(5, opened.getIntExtra(OGameActivity.GAME_MODE, -1));

        OGameActivity screen = Robolectric.buildActivity(OGameActivity.class, opened).setup().get();
        TestSupport.settle();
        assertTrue(FragmentHelper.checkFragmentVisible(screen, MatchFragment.class));
        screen.findViewById(R.id.group_match_tv).performClick();
        TestSupport.await("pu_match", 10000, () -> matched.get() != null);
        TestSupport.waitFor(() -> GameStatus.gameInfo.rid == matched.get().rid);
        assertEquals(matched.get().rid, GameStatus.gameInfo.rid);
        assertEquals(5, matched.get().game_mode);
    }
}
