package com.talvavia.snake.unity.dispatcher.event;

import com.google.gson.JsonObject;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.online.eventbus.entity.MSBindInfo;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.stubserver.StubServers;
import com.unity3d.player.UnityPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Unity's network check (command 35): the "community" check traces the config's target (here this machine) from the
 * device ip the match server saw, then pings the first hop in the device's segment; Unity gets its delay and loss.
 * Needs the system `ping` (Debian's iputils-ping).
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnityCheckNetworkStatusEventTest {
    private final AtomicReference<MSBindInfo> bound = new AtomicReference<>();

    @Subscribe
    public void onBind(MSBindInfo info) {
        bound.set(info);
    }

    @Test
    public void communityCheckTracesTheTargetAndReportsThePingOfTheDevicesHop() throws Exception {
        StubServers servers = TestSupport.startServers();
        try {
            TestSupport.startNetParts();
            TestSupport.loadConfig(servers, "{}");
            TestSupport.loginVisitor();
            EventBus.getDefault().register(this);
            SocketServerManager.getInstance().connect(); // its bind tells the device's ip
            TestSupport.await("rs_bindMatch", 30000, () -> bound.get() != null);

            UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                    "{\"command_type\":35,\"type\":\"community\",\"pid_key\":7}");
            TestSupport.await("the check's reply", 30000, () -> TestSupport.callbackToUnity(7) != null);
            JsonObject reply = TestSupport.callbackToUnity(7);
            assertTrue(reply.toString(), reply.get("status").getAsBoolean());
            assertTrue(reply.toString(), reply.get("delay").getAsInt() >= 0 && reply.get("delay").getAsInt() < 100);
            assertEquals(reply.toString(), 0f, reply.get("loss").getAsFloat(), 0f);
        } finally {
            EventBus.getDefault().unregister(this);
            GameConnect.disconnect();
            servers.stop();
        }
    }
}
