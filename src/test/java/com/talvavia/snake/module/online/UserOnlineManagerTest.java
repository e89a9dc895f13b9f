package com.talvavia.snake.module.online;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.entity.user.OnlineState;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;

import org.junit.Rule;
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
public class UserOnlineManagerTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    @Test
    public void aBusyPlayerIsSeenBusyAndAnUnknownOneOffline() {
        TestSupport.startNetParts();
        TestSupport.loginVisitor();
        assertEquals(200, match.connect().code);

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
        TestSupport.await("rs_setSelfState", 30000, () -> busy.get() != null);
        assertEquals(Boolean.TRUE, busy.get());
        assertTrue(UserStateManager.isBusy);

        String self = LoginHelper.getUid();
        UserOnlineManager.getOnlineStatusByUids(Arrays.asList(self, "no-such-player"));
        TestSupport.await("rs_userOnlineState", 30000, () -> !UserOnlineManager.getOnlineCache(self).isNull);
        assertEquals(OnlineState.STATE_BUSY, UserOnlineManager.getOnlineCache(self).state);
        assertEquals(OnlineState.STATE_OFFLINE, UserOnlineManager.getOnlineCache("no-such-player").state);
        assertTrue("the answered request is forgotten", UserOnlineManager.requestCache.isEmpty());
    }
}
