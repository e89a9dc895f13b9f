package com.talvavia.snake.module.olgame.uilogic;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.fetcher.FetcherRegistry;
import com.talvavia.snake.fetcher.internal.SingletonFetcher;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.module.olgame.show.ShowPkFragment;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.net.tcp.api.match.MatchApi;
import com.talvavia.snake.online.eventbus.entity.MSBindInfo;
import com.talvavia.snake.online.eventbus.entity.MatchInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.store.model.repo.StoreVipInfoRepo;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.stubserver.StubServers;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A match started from the home screen (no game screen open): the home's GameUILogic follows the match server's
 * answers and pushes with its own overlays: matching, then the players' PK show (the game screen takes it from there).
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameUILogicTest {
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
    public void aMatchFromHomeShowsMatchingThenThePlayers() {
        TestSupport.startNetParts();
        // the main process's start registers the repo the login handler asks for (SkMainApp.registerFetcher)
        FetcherRegistry.registerFetcher(StoreVipInfoRepo.class, new SingletonFetcher<StoreVipInfoRepo>() {
            @Override
            public StoreVipInfoRepo createFetcher() {
                return new StoreVipInfoRepo();
            }
        });
        EventBus.getDefault().register(this);
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        new GameUILogic(host); // as HomeMainController makes it
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}"); // as the home screen loads it
        SocketServerManager.getInstance().connect();
        TestSupport.await("rs_bindMatch", 15000, () -> bound.get() != null);

        MatchApi.startMatch(host, 0, 1, e -> {
        });
        TestSupport.await("pu_match", 10000, () -> matched.get() != null);
        TestSupport.waitFor(() -> GameStatus.gameInfo.rid == matched.get().rid);
        assertEquals("the match is kept for the relay", matched.get().rid, GameStatus.gameInfo.rid);
        assertTrue(FragmentHelper.checkFragmentVisible(host, MatchingFloaterView.class));

        TestSupport.await("PK show", 5000, () -> FragmentHelper.checkFragmentVisible(host, ShowPkFragment.class));
        assertFalse(FragmentHelper.checkFragmentVisible(host, MatchingFloaterView.class));
    }
}
