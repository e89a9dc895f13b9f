/*
 * Checks where Unity's endless button (command 836) leads. Each test logs in a visitor and loads a
 * config, using either user_config flags it chooses or the server's own. It then opens a Unity
 * host, fires the command through the static Unity entry point, and reads which activity, if any,
 * was started. With no endless flag the beginner guidance opens; with unity_endless_v2 set to 1,
 * no screen opens and the Unity scene and game type change instead.
 */
package com.talvavia.snake.unity.dispatcher;

import android.content.Intent;
import android.os.Looper;

import com.talvavia.snake.app.activity.GameGuidanceActivity;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.UnityScene;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Unity home's endless button (command 836): Unity's endless game when the server turns it on, else the beginner guidance. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnityHomeDispatcherTest extends TestSupport.WithServersFreshStart {
    /** Unity's endless button pressed, after a login and the server's config (flags: user_config.flags in its place); the screen started. */
    private static Intent endlessButton(String flags) throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        // A non-null flags string replaces user_config with {"flags": flags} on the server.
        if (flags != null) TestSupport.configWith(servers, "user_config", "{\"flags\":" + flags + "}");
        else TestSupport.fetchConfig(); // the server's flags: no Unity endless
        TestSupport.UnityHost home = Robolectric.buildActivity(TestSupport.UnityHost.class).setup().get();

        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent", "{\"command_type\":836}");
        // The looper is paused, so the command is handled only once the looper is idled; the
        // returned intent is null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void withoutUnityEndlessTheButtonOpensTheBeginnerGuidance() throws Exception {
        Intent next = endlessButton(null);
        assertEquals(GameGuidanceActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withGenesisEndlessTheButtonEntersUnitysEndlessAsAGuidanceGame() throws Exception {
        // Emptied first, so the assert below proves the button set the scene rather than finding a
        // leftover value.
        UnityBindPublisher.GameScene = "";
        assertNull("no native screen", endlessButton("{\"unity_endless_v2\":1}"));
        assertEquals(UnityScene.GENESIS_ENDLESS, UnityBindPublisher.GameScene);
        assertEquals(GameTypeUtil.GAME_GUIDANCE, GameTypeUtil.getGameType());
    }
}
