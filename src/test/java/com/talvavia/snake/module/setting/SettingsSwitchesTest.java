/*
 * Sends Unity's settings commands through the native service and reads the settings back with
 * command 2. Music starts on; then music is switched off, sound on and picture quality set to 1.
 * After that, command 107 reports a device performance level of 3. The settings read afterwards
 * keep the player's choices and report level 1 as low performance, and so does AppSettingConfig.
 */
package com.talvavia.snake.module.setting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.manager.configManager.AppSettingConfig;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Unity's settings form: its music/sound switches (command 206, audio cmd 8) and picture quality
 * (command 32) are kept by the app and come back in the settings Unity reads (command 2).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsSwitchesTest extends TestSupport.FreshStart {

    /**
     * Makes the same static call Unity makes into the app. The answer is cast to String because
     * command 2 returns the settings as JSON text.
     */
    private static String unity(String json) throws Exception {
        return (String) UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent", json);
    }

    private static JsonObject settings() throws Exception {
        return JsonParser.parseString(unity("{\"command_type\":2}")).getAsJsonObject();
    }

    @Test
    public void switchesAndQualityAreKeptAndReadBack() throws Exception {
        TestSupport.afterPermission();
        Robolectric.buildActivity(TestSupport.Host.class).setup();
        // Music is on before any switch is sent, so the later false reading comes from the
        // command.
        assertTrue(settings().get("bgm").getAsBoolean());

        unity("{\"command_type\":206,\"cmd\":8,\"type\":1,\"close\":true}");
        unity("{\"command_type\":206,\"cmd\":8,\"type\":2,\"close\":false}");
        unity("{\"command_type\":32,\"type\":\"quality\",\"data\":1}");
        // Lets any work posted by the quality change run before command 107 arrives.
        TestSupport.settle();
        unity("{\"command_type\":107,\"commonPerformanceLevel\":3}"); // the device's level yields to the player's choice

        JsonObject s = settings();
        assertFalse("music off", s.get("bgm").getAsBoolean());
        assertTrue("sound on", s.get("gameSound").getAsBoolean());
        // The stored level is 1, not the 3 that command 107 sent later.
        assertEquals(1, s.get("commonPerformanceLevel").getAsInt());
        assertTrue("level 1 is the low-performance mode", s.get("isLowPerformance").getAsBoolean());
        assertTrue(AppSettingConfig.isLowPerformance());
    }
}
