package com.talvavia.snake.helper.other;

import android.widget.Toast;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.homev2.HomeMainControllerTest;
import com.talvavia.snake.module.newbie.NewbieCheckinManager;
import com.talvavia.stubserver.ApiStubServer;
import com.talvavia.stubserver.StubAccounts;

import java.net.BindException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** An expired session: the server's 401 to a request from the home tells the player to log in again */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SidErrorHelperTest extends TestSupport.WithServersFreshStart {

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((android.widget.TextView) t.getView().findViewById(com.talvavia.snake.lib.util.R.id.toast_tv)).getText().toString();
    }

    @Test
    public void aRefusedSessionAfterTheLoginAsksForTheLoginAgain() throws Exception {
        HomeMainControllerTest.startHome("{}");
        // the server forgets every session
        int port = servers.api.getPort();
        servers.api.stop();
        ApiStubServer forgetful = new ApiStubServer(new StubAccounts());
        startOn(forgetful, port);
        try {
            Thread.sleep(3000); // past the time after the login when a 401 may answer a request of the old session
            ShadowToast.reset();
            // the newbie sign-in state that the home's activity list loads
            NewbieCheckinManager.getInstance().getNewbieCheckinState(null);
            TestSupport.waitFor(() -> toast() != null);
        } finally {
            forgetful.stop();
            startOn(servers.api, port);
        }
        assertEquals("登录已过期，请重新登录", toast());
    }

    /** Starts a stand-in on the port a stopped one held, once that one's listener has let it go (a busy machine may close it late). */
    private static void startOn(ApiStubServer api, int port) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(100)) {
            try {
                api.start(port);
                return;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }
}
