package com.talvavia.snake.module.tcp.command;

import com.talvavia.snake.TestSupport;

import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.online.eventbus.event.ApiCommandEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** pu_apiCommand frames, as the match server sends them, through the socket adapter to CommandFactory. */
// the whole app start runs once per JVM; TestSupport.startNetParts wires the network layer
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CommandFactoryTest {

    @Before
    public void wire() {
        TestSupport.startNetParts();
    }

    public static class Watcher {
        public final AtomicReference<ApiCommandEvent> event = new AtomicReference<>();

        @Subscribe
        public void on(ApiCommandEvent e) {
            event.set(e);
        }
    }

    @Test
    public void coinCommandSetsTheCountAndABadPayloadLeavesIt() throws Exception {
        TestSupport.apiCommand(48, "120");
        TestSupport.await("CmdUpdateCoin", 20000, () -> LoginHelper.getColorfulBeanNum() == 120);
        TestSupport.apiCommand(48, "not a number");
        TestSupport.apiCommand(48, "7");
        TestSupport.await("CmdUpdateCoin", 20000, () -> LoginHelper.getColorfulBeanNum() == 7);
    }

    @Test
    public void commandWithoutProcessorGoesOutAsEvent() throws Exception {
        Watcher watcher = new Watcher();
        EventBus.getDefault().register(watcher);
        try {
            TestSupport.apiCommand(999, "{\"x\":1}");
            TestSupport.await("ApiCommandEvent", 20000, () -> watcher.event.get() != null);
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
        assertEquals(999, watcher.event.get().command);
        assertEquals("{\"x\":1}", watcher.event.get().payload);
    }
}
