package com.talvavia.snake.helper.clickaudio;

import android.media.SoundPool;
import android.util.SparseIntArray;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.module.media.SoundPlayer;
import com.talvavia.snake.module.media.internal.ISoundEffect;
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

    /** Whether the click sound's sample is loaded (ISoundEffect.soundIdMap, which the load fills on an IO thread). */
    private static boolean clickLoaded() {
        try {
            Field player = VoiceUtil.class.getDeclaredField("soundPlayer");
            player.setAccessible(true);
            Field effect = SoundPlayer.class.getDeclaredField("soundEffect");
            effect.setAccessible(true);
            Field ids = ISoundEffect.class.getDeclaredField("soundIdMap");
            ids.setAccessible(true);
            SparseIntArray map = (SparseIntArray) ids.get(effect.get(player.get(VoiceUtil.getConstanceVoice())));
            synchronized (map) {
                return map.get(VoiceUtil.CLICK) != 0;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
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
