/*
 * Starts the infant check as a game screen does and answers Unity's GetMinorConfig request by
 * hand, then moves the main looper 11 s so that one 10 s poll passes. The no-play window runs from
 * an hour before now to an hour after, written as HH:mm, so the current time falls inside it. An
 * adult's answer must start nothing, while a minor's answer must start InfantLimitActivity
 * carrying the content text.
 */
package com.talvavia.snake.model.manager.system;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.module.health.InfantLimitActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.text.SimpleDateFormat;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A native game's minor check (what GameActivity/OGameActivity start): it asks Unity for the player's minor
 * config and, for a minor inside the no-play window, opens the limit screen on the next poll (10 s).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NativeCensorControllerTest extends TestSupport.FreshStart {

    @Test
    public void aMinorInTheNoPlayWindowGetsTheLimitScreenAndAnAdultNothing() throws Exception {
        TestSupport.afterPermission();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        long now = System.currentTimeMillis();
        // Worked example: at 14:20 the window is 13:20 to 15:20.
        String begin = hm.format(now - 3600_000L);
        String end = hm.format(now + 3600_000L);

        startAndAnswer("{\"is_minor\":0,\"begin_time\":\"" + begin + "\",\"end_time\":\"" + end + "\"}");
        // is_minor 0: inside the same window, no screen is started.
        assertNull("an adult plays on", shadowOf(host).getNextStartedActivity());

        startAndAnswer("{\"is_minor\":1,\"begin_time\":\"" + begin + "\",\"end_time\":\"" + end
                + "\",\"title\":\"健康提示\",\"content\":\"未成年人当前时段不可游戏\"}");
        // is_minor 1: the poll starts the limit screen, and its Key_Content extra carries the
        // config's content text.
        Intent limit = shadowOf(host).getNextStartedActivity();
        assertEquals(InfantLimitActivity.class.getName(), limit.getComponent().getClassName());
        assertEquals("未成年人当前时段不可游戏", limit.getStringExtra("Key_Content"));
    }

    /** Starts the check as a game screen does, answers Unity's GetMinorConfig with config, lets a poll pass. */
    private static void startAndAnswer(String config) throws Exception {
        // Clearing first means lastSentToUnity finds this start's request, not the previous one.
        UnityPlayer.clearSentMessages();
        AssemblyServer.get(IGameAssembly.class).startCheckInfant();
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", 200);
        // The config goes in as a JSON string inside msg, not as a nested object.
        rsp.addProperty("msg", config);
        TestSupport.unityAnswers(TestSupport.lastSentToUnity("GetMinorConfig"), rsp.toString());
        // With the looper paused, idleFor moves the clock 11 s, just past the 10 s poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }
}
