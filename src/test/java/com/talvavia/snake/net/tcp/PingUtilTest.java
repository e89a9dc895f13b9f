package com.talvavia.snake.net.tcp;

import android.app.Application;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.stubserver.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Connecting to the match server pings each server of the config's ping list with the system `ping` (Debian's
 * iputils-ping) and uploads the measured round trips (rq_uploadPing) while the app is in the foreground.
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PingUtilTest {

    @Test
    public void matchConnectionUploadsTheRoundTripToEachConfiguredServer() throws Exception {
        StubServers servers = TestSupport.startServers();
        try {
            Application app = TestSupport.startNetParts();
            AppManager.getInstance().init(app); // as the main process's start does (SkMainApp)
            Robolectric.buildActivity(TestSupport.Host.class).setup(); // the app is in the foreground
            TestSupport.loadConfig(servers, "{}"); // its ping list: "local" -> 127.0.0.1
            TestSupport.loginVisitor();
            SocketServerManager.getInstance().connect();

            TestSupport.await("rq_uploadPing", 30000, () -> servers.match.pingReports.containsKey(LoginHelper.getUid()));
            GamePackets.rq_uploadPing report = servers.match.pingReports.get(LoginHelper.getUid());
            assertEquals(1, report.getPingInfoListCount());
            assertEquals("local", report.getPingInfoList(0).getPrefix());
            // measured, not the 1000 an unmeasured server keeps
            assertTrue(report.toString(), report.getPingInfoList(0).getValue() < 100);
        } finally {
            GameConnect.disconnect();
            servers.stop();
        }
    }
}
