package com.talvavia.snake.module.online;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.fetcher.FetcherRegistry;
import com.talvavia.snake.fetcher.internal.SingletonFetcher;
import com.talvavia.snake.model.entity.user.OnlineState;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.online.eventbus.entity.MSBindInfo;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.store.model.repo.StoreVipInfoRepo;
import com.talvavia.stubserver.StubServers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Online presence that other screens show (friend lists, invite panels): the player's busy flag set on the match
 * server, and the states of a list of players asked from it and kept in the app's cache.
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserOnlineManagerTest {
    private static StubServers servers;
    private final AtomicReference<MSBindInfo> bound = new AtomicReference<>();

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

    @Test
    public void aBusyPlayerIsSeenBusyAndAnUnknownOneOffline() {
        TestSupport.startNetParts();
        // the main process's start registers the repo the login handler asks for (SkMainApp.registerFetcher)
        FetcherRegistry.registerFetcher(StoreVipInfoRepo.class, new SingletonFetcher<StoreVipInfoRepo>() {
            @Override
            public StoreVipInfoRepo createFetcher() {
                return new StoreVipInfoRepo();
            }
        });
        EventBus.getDefault().register(this);
        TestSupport.loginVisitor();
        SocketServerManager.getInstance().connect();
        TestSupport.await("rs_bindMatch", 15000, () -> bound.get() != null);
        assertEquals(200, bound.get().code);

        AtomicReference<Object> busy = new AtomicReference<>();
        UserStateManager.setIsBusy(true, new PidHandler.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean isBusy) {
                busy.set(isBusy);
            }

            @Override
            public void onFail(TCPError error) {
                busy.set(error);
            }
        });
        TestSupport.await("rs_setSelfState", 10000, () -> busy.get() != null);
        assertEquals(Boolean.TRUE, busy.get());
        assertTrue(UserStateManager.isBusy);

        String self = LoginHelper.getUid();
        UserOnlineManager.getOnlineStatusByUids(Arrays.asList(self, "no-such-player"));
        TestSupport.await("rs_userOnlineState", 10000, () -> !UserOnlineManager.getOnlineCache(self).isNull);
        assertEquals(OnlineState.STATE_BUSY, UserOnlineManager.getOnlineCache(self).state);
        assertEquals(OnlineState.STATE_OFFLINE, UserOnlineManager.getOnlineCache("no-such-player").state);
        assertTrue("the answered request is forgotten", UserOnlineManager.requestCache.isEmpty());
    }
}
