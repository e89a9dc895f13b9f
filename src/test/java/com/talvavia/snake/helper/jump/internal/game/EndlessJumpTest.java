/*
 * Sends endless-mode links and Unity scene links from a UnityHost after a visitor login and checks
 * where each one goes. The destination may be the native GameActivity, a Unity scene written to
 * UnityBindPublisher.GameScene, the Unity process activity, or nowhere. Server flags, the beta
 * state's event times and whether Unity is in its main module decide between them. Tests that take
 * Unity out of its main module set the static sIsUnityMainModule back to true at the end, so later
 * tests start from the main module.
 */
package com.talvavia.snake.helper.jump.internal.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.widget.TextView;

import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.module.back.BackGuideManager;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.UnityScene;
import com.talvavia.snake.unity.base.UnityProcessActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.LooperMode;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The endless-mode links (snake://InfiniteTab, InfiniteOldTab) as home banners, pushes and guides send them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EndlessJumpTest extends TestSupport.WithServersFreshStart {
    /** Logs in and loads the stand-in's config (flags: user_config.flags in its place); returns the screen that jumps. */
    private static Activity home(String flags) {
        // With null flags the default config is fetched; otherwise the config's user_config
        // section is replaced with the given flags.
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        if (flags != null) TestSupport.configWith(servers, "user_config", "{\"flags\":" + flags + "}");
        else TestSupport.fetchConfig();
        return Robolectric.buildActivity(TestSupport.UnityHost.class).setup().get();
    }

    /**
     * Pops the next started intent, so each call only sees activities started since the previous
     * call; returns null when none was started.
     */
    private static String started(Activity host) {
        Intent next = shadowOf(host).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theEndlessLinkOpensTheOfflineGameAndOnlyTheBackGuideGrantsARevival() {
        Activity host = home(null);

        // Coming from the back guide, the jump marks the back guide as active and grants a revival
        // chance.
        JumpManager.doJumpByUrl(host, "snake://InfiniteTab", EndlessJump.JUMP_FROM_BACK_GUIDE);
        assertEquals(GameActivity.class.getName(), started(host));
        assertTrue(BackGuideManager.getInstance().isInBackGuide());
        assertTrue(BackGuideManager.getInstance().isHasBackGuideRevivalChance());

        // The old link, sent without the back-guide source, clears both marks, so the first jump's
        // state does not carry over.
        JumpManager.doJumpByUrl(host, "snake://InfiniteOldTab");
        assertEquals(GameActivity.class.getName(), started(host));
        assertFalse(BackGuideManager.getInstance().isInBackGuide());
        assertFalse(BackGuideManager.getInstance().isHasBackGuideRevivalChance());
    }

    @Test
    public void withGenesisEndlessOnTheLinkGoesToUnityButTheOldLinkStillOpensTheOfflineGame() {
        // With unity_endless_v2 on, InfiniteTab goes into Unity rather than the native game.
        Activity host = home("{\"unity_endless_v2\":1}");

        // GameScene is static; blanking it first shows that this jump is what sets it.
        UnityBindPublisher.GameScene = "";
        JumpManager.doJumpByUrl(host, "snake://InfiniteTab");
        assertNull("no native game", started(host));
        assertEquals(UnityScene.GENESIS_ENDLESS, UnityBindPublisher.GameScene);

        JumpManager.doJumpByUrl(host, "snake://InfiniteOldTab");
        assertEquals(GameActivity.class.getName(), started(host));
    }

    @Test
    public void whileAUnityGameRunsTheLinkOpensNothing() throws Exception {
        Activity host = home(null);
        // Unity tells the app it left its main module for a game (command 823)
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent", "{\"command_type\":823,\"is_main\":false}");

        // After command 823 reports that Unity is not in its main module, both links are refused.
        JumpManager.doJumpByUrl(host, "snake://InfiniteTab");
        JumpManager.doJumpByUrl(host, "snake://InfiniteOldTab");
        assertNull(started(host));
        // Puts back the static flag that command 823 cleared.
        UnityBindPublisher.sIsUnityMainModule.set(true);
    }

    @Test
    public void aGame2DSceneLinkOpensTheUnityProcess() {
        Activity host = home(null);

        // The Game2D scene starts the Unity process activity.
        JumpManager.doJumpByUrl(host, "snake://unityGame?url=Game2D");
        assertEquals(UnityProcessActivity.class.getName(), started(host));
        UnityBindPublisher.sIsUnityMainModule.set(true);
    }

    @Test
    public void theHugeModeLinkEntersItsUnitySceneOnlyWhileTheEventRuns() throws Exception {
        Activity host = home(null);
        // a device with OpenGL ES 3.1 and 4 GB of memory, as the mode needs
        ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        ConfigurationInfo gles = new ConfigurationInfo();
        gles.reqGlEsVersion = 0x30001;
        shadowOf(am).setDeviceConfigurationInfo(gles);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4_000_000_000L;
        // Both values are set on the ActivityManager shadow, which is where the mode's device
        // check reads them.
        shadowOf(am).setMemoryInfo(memory);

        // the server's beta state, fetched as the home does: the mode's event runs
        UnityBindPublisher.GameScene = "";
        // Refreshes the beta state from the default fake server. The wait ends once the huge
        // event's end time is later than the current time in seconds.
        OnlineBetaManager.getInstance().refreshBetaState();
        TestSupport.await("beta state", 30000, () -> OnlineBetaManager.getInstance().getEndlessHuge().end_time > System.currentTimeMillis() / 1000);
        GameConnect.disconnect();
        JumpManager.doJumpByUrl(host, "snake://unityGame?url=" + UnityScene.ENDLESS_HUGE);
        assertEquals(UnityScene.ENDLESS_HUGE, UnityBindPublisher.GameScene);

        // a server whose event ended (at 2 s)
        UnityBindPublisher.GameScene = "";
        // While this block is open, the beta answer's huge_game ended at second 2, so the refresh
        // sees an event that is already over.
        try (AutoCloseable beta = TestSupport.answering(servers, "config/get_beta_state", "{\"huge_game\":{\"start_time\":1,\"end_time\":2}}")) {
            OnlineBetaManager.getInstance().refreshBetaState();
            TestSupport.await("beta state", 30000, () -> OnlineBetaManager.getInstance().getEndlessHuge().end_time == 2);
        }
        GameConnect.disconnect();
        JumpManager.doJumpByUrl(host, "snake://unityGame?url=" + UnityScene.ENDLESS_HUGE);
        TestSupport.settle();
        // The refused jump shows a toast with the expected text and leaves GameScene empty.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.talvavia.snake.lib.util.R.id.toast_tv);
        assertEquals("不在活动时间内", toast.getText().toString());
        assertEquals("", UnityBindPublisher.GameScene);
    }
}
