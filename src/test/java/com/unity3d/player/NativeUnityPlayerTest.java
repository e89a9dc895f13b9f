package com.unity3d.player;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Unity player as the Unity screens host it (Unity engine stand-in): a focus request pauses
 * the player and resumes it shortly after; removing the player cancels the pending resume.
 */
@RunWith(RobolectricTestRunner.class)
// The player only; the app's start is not part of this.
@Config(application = android.app.Application.class)
public class NativeUnityPlayerTest {

    @Test
    public void aFocusRequestPausesThenResumesAfterThirtyMs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeUnityPlayer player = new NativeUnityPlayer(activity);
        activity.setContentView(player);
        assertSame(activity, player.getCurrentActivity());
        player.requestUnityFocus(true);
        assertTrue(player.isPaused());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        player.requestUnityFocus(true); // restarts the delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(player.isPaused());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
        assertFalse(player.isPaused());

        player.requestUnityFocus(true);
        player.onRemove();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(player.isPaused());
        player.requestUnityFocus(false);
        assertFalse(player.isPaused());
    }
}
