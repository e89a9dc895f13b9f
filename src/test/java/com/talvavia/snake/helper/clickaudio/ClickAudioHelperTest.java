package com.talvavia.snake.helper.clickaudio;

import android.media.SoundPool;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Button clicks play the app's click sound (R.raw.click) through the shared sound pool. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ClickAudioHelperTest {

    @After
    public void newProcessNextTime() {
        TestSupport.forgetAppStart();
    }

    /** The sound pool behind VoiceUtil (VoiceUtil.soundPlayer.soundEffect.soundPool), once made. */
    private static SoundPool pool() throws Exception {
        Object o = VoiceUtil.getConstanceVoice();
        for (String name : new String[]{"soundPlayer", "soundEffect", "soundPool"}) {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            o = f.get(o);
            if (o == null) {
                return null;
            }
        }
        return (SoundPool) o;
    }

    private static boolean clickSounded(View button) throws Exception {
        ShadowSoundPool sounds = shadowOf(pool());
        sounds.clearPlayed();
        button.performClick();
        TestSupport.settle();
        return sounds.wasResourcePlayed(R.raw.click);
    }

    @Test
    public void aClickPlaysTheClickSoundUnlessGameSoundIsOffOrTheViewIsSilenced() throws Exception {
        // the app's home start loads the common sounds (UserUnrelatedManagerInitTask)
        VoiceUtil.getConstanceVoice().loadConstant();
        TestSupport.waitFor(() -> {
            try {
                return pool() != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        TestSupport.settle();
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new SingleClickListener(0) {
            @Override
            public void onClicked(View v) {
            }
        });

        assertTrue(clickSounded(button));

        GamePrefUtil.getInstance().setBoolean("game_voc", false);
        assertFalse("game sound off", clickSounded(button));
        GamePrefUtil.getInstance().setBoolean("game_voc", true);

        ClickAudioHelper.getInstance().disabledClickAudio(button);
        assertFalse("silenced view", clickSounded(button));
        ClickAudioHelper.getInstance().enabledClickAudio(button);
        assertTrue(clickSounded(button));
    }
}
