/*
 * Talks to the app the way Unity does, by calling UnityNativeService.onUnityEvent through
 * UnityPlayer.callStatic with JSON commands: command 24 reads a setting as the text True or False,
 * and command 25 flips it. The test flips nearby_join and waits for LoginHelper's setting info to
 * hold 2. It then logs in again with the same QQ id to see that the value comes back from the
 * server.
 */
package com.talvavia.snake.model.manager.game;

import android.app.Activity;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.login.LoginHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

/** Unity's settings page reads and flips a player setting (commands 24, 25); the server keeps it for the next login. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameSettingManagerTest extends TestSupport.WithServersFreshStart {
    private static final String UNITY_SERVICE = "com.talvavia.snake.unity.UnityNativeService";

    /**
     * Builds the command-24 JSON by concatenation, so type must not contain a quote; the cast
     * holds because the service answers this command with a String.
     */
    private static String isOpen(String type) throws Exception {
        return (String) UnityPlayer.callStatic(UNITY_SERVICE, "onUnityEvent", "{\"command_type\":24,\"type\":\"" + type + "\"}");
    }

    @Test
    public void aFlippedSettingIsKeptByTheServerAcrossLogins() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        TestSupport.afterPermission();
        TestSupport.loginQQ("qq-setting");
        assertEquals("True", isOpen("nearby_join"));
        assertEquals("False", isOpen("like_auto_follow"));

        UnityPlayer.callStatic(UNITY_SERVICE, "onUnityEvent", "{\"command_type\":25,\"type\":\"nearby_join\"}");
        // The flip is applied asynchronously; in the setting info, 2 is the value that reads back
        // as False.
        TestSupport.waitFor(() -> LoginHelper.getGameSettingInfo().nearby_join == 2);
        assertEquals("False", isOpen("nearby_join"));

        TestSupport.loginQQ("qq-setting");
        assertEquals(2, LoginHelper.getGameSettingInfo().nearby_join);
        assertEquals("False", isOpen("nearby_join"));
        // recent_join was never flipped, so it still reads True after the second login.
        assertEquals("True", isOpen("recent_join"));
    }
}
