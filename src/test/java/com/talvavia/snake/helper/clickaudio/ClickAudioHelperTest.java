package com.talvavia.snake.helper.clickaudio;

import android.media.SoundPool;
import android.util.SparseIntArray;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Button clicks play the app's click sound (R.raw.click) through the shared sound pool. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ClickAudioHelperTest extends TestSupport.FreshStart {

    /** VoiceUtil's sound effect (VoiceUtil.soundPlayer.soundEffect): its sound pool and the samples loaded into it. */
    private static Object soundEffect() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(VoiceUtil.getConstanceVoice(), "soundPlayer"), "soundEffect");
    }

    private static SoundPool pool() {
        return ReflectionHelpers.getField(soundEffect(), "soundPool");
    }

    /** Whether the click sound's sample is loaded (ISoundEffect.soundIdMap, which the load fills on an IO thread). */
    private static boolean clickLoaded() {
        SparseIntArray map = ReflectionHelpers.getField(soundEffect(), "soundIdMap");
        synchronized (map) {
            return map.get(VoiceUtil.CLICK) != 0;
        }
    }

    /** Clicks the button; the sound plays on an IO thread: awaited when due, else a settle shows that none came. */
    private static void click(View button, boolean sounds, String why) throws Exception {
        ShadowSoundPool played = shadowOf(pool());
        played.clearPlayed();
        button.performClick();
        if (sounds) {
            TestSupport.await(why, 30000, () -> played.wasResourcePlayed(R.raw.click));
        } else {
            TestSupport.settle();
            assertFalse(why, played.wasResourcePlayed(R.raw.click));
        }
    }

    @Test
    public void aClickPlaysTheClickSoundUnlessGameSoundIsOffOrTheViewIsSilenced() throws Exception {
        // the app's home start loads the common sounds (UserUnrelatedManagerInitTask)
        VoiceUtil.getConstanceVoice().loadConstant();
        TestSupport.await("the click sound loaded", 30000, ClickAudioHelperTest::clickLoaded);
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new SingleClickListener(0) {
            @Override
            public void onClicked(View v) {
            }
        });

        click(button, true, "the click sound");

        GamePrefUtil.getInstance().setBoolean("game_voc", false);
        click(button, false, "game sound off");
        GamePrefUtil.getInstance().setBoolean("game_voc", true);

        ClickAudioHelper.getInstance().disabledClickAudio(button);
        click(button, false, "silenced view");
        ClickAudioHelper.getInstance().enabledClickAudio(button);
        click(button, true, "the click sound again");
    }
}
