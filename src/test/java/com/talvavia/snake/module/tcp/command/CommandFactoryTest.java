/*
 * Feeds pu_apiCommand frames through TestSupport.apiCommand, each with a command number and a
 * payload string, and checks each command's visible effect. The effects are the coin count, an
 * ApiCommandEvent for an unhandled number, the forced-exit dialog, the backpack counts, and clan
 * chat. The class runs on a plain Application instead of the app's own, and wire calls
 * startNetParts before each test to set up the network layer. Effects arrive asynchronously, so
 * most checks are polling awaits of up to 20 s.
 */
package com.talvavia.snake.module.tcp.command;

import android.app.Dialog;
import android.os.Process;
import android.view.KeyEvent;

import com.talvavia.snake.TestSupport;

import com.talvavia.snake.model.manager.social.chat.ClanChatManager;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.online.eventbus.event.ApiCommandEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

    /**
     * Holds the latest ApiCommandEvent. The AtomicReference carries it from the delivering thread
     * to the polling await.
     */
    public static class Watcher {
        public final AtomicReference<ApiCommandEvent> event = new AtomicReference<>();

        @Subscribe
        public void on(ApiCommandEvent e) {
            event.set(e);
        }
    }

    @Test
    public void coinCommandSetsTheCountAndABadPayloadLeavesIt() throws Exception {
        // Command 48 sets the count to the payload: "120" gives 120.
        TestSupport.apiCommand(48, "120");
        TestSupport.await("CmdUpdateCoin", 20000, () -> LoginHelper.getColorfulBeanNum() == 120);
        // A non-numeric payload is not checked on its own. Instead a valid "7" follows, and
        // reaching 7 shows the bad frame did not stop later frames.
        TestSupport.apiCommand(48, "not a number");
        TestSupport.apiCommand(48, "7");
        TestSupport.await("CmdUpdateCoin", 20000, () -> LoginHelper.getColorfulBeanNum() == 7);
    }

    @Test
    public void commandWithoutProcessorGoesOutAsEvent() throws Exception {
        Watcher watcher = new Watcher();
        EventBus.getDefault().register(watcher);
        try {
            // 999 has no processor, so the frame goes out on the EventBus with its number and
            // payload.
            TestSupport.apiCommand(999, "{\"x\":1}");
            TestSupport.await("ApiCommandEvent", 20000, () -> watcher.event.get() != null);
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
        assertEquals(999, watcher.event.get().command);
        // The payload arrives as the same string that was sent, unparsed.
        assertEquals("{\"x\":1}", watcher.event.get().payload);
    }

    /** Command 78, the server's forced exit: its notice stays through back, and its button ends the app. */
    @Test
    public void theServersForcedExitNoticeEndsTheAppOnItsButton() {
        AppManager.getInstance().init(RuntimeEnvironment.getApplication()); // as SkMainApp's start
        // Builds a host activity so the notice has a window to show on.
        Robolectric.buildActivity(TestSupport.Host.class).setup();
        TestSupport.apiCommand(78, "{\"msg\":\"账号已在其他设备登录\"}");
        TestSupport.await("the notice", 20000, () -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(TestSupport.findText(notice.getWindow().getDecorView(), "账号已在其他设备登录"));
        // A full back press, key down then key up, must leave the notice showing.
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("back leaves it open", notice.isShowing());
        // The button is found by its label text, not by an id.
        TestSupport.findText(notice.getWindow().getDecorView(), "好的").performClick();
        // The kill follows the click, and ShadowProcess records it instead of ending the JVM.
        TestSupport.await("the app ends", 20000, () -> ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Command 79: rewards the server grants (here gold coins and diamonds) are added to the player's counts. */
    @Test
    public void grantedRewardsAreAddedToThePlayersCounts() {
        // The counts are read first because rewards add to them: gold ends at gold + 50 and
        // diamonds at diamonds + 5.
        int gold = LoginHelper.getGoldCoin(), diamonds = LoginHelper.getDiamond();
        // As the checks show, the type 21 entry adds to the gold coins and the type 2 entry adds
        // to the diamonds.
        TestSupport.apiCommand(79, "{\"reward_list\":[{\"type\":21,\"num\":50},{\"type\":2,\"num\":5}]}");
        TestSupport.await("CmdRefreshBackPack", 20000, () -> LoginHelper.getGoldCoin() == gold + 50);
        // Diamonds are checked right after the gold await, since both entries come in the same
        // command.
        assertEquals(diamonds + 5, LoginHelper.getDiamond());
    }

    /** Command 15: a player put out of the clan has no clan and no clan chat any more. */
    @Test
    public void aPlayerPutOutOfTheClanLosesItsChat() {
        // Sets a clan id first so the player has a clan to lose; an empty payload is enough for
        // command 15.
        LoginHelper.setClanId("7");
        TestSupport.apiCommand(15, "");
        TestSupport.await("CmdClanKickOut", 20000, () -> !ClanChatManager.getInstance().isClanChatAvailable());
    }
}
