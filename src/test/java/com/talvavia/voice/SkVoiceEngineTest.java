/*
 * Checks three behaviours of the voice engines under Robolectric. The SkVoiceEngine factory must
 * reject a config built with sdk type 7 by throwing IllegalArgumentException. A Zego engine
 * reinitialized from its own destroy callback must end up initialized. A TRTC media player must
 * report success on a seek.
 */
package com.talvavia.voice;

import android.os.Looper;

import com.talvavia.voice.internal.VoiceEngineConfig;
import com.talvavia.voice.internal.media.IMediaPlayer;
import com.talvavia.voice.trtc.TRTCEngineConfig;
import com.talvavia.voice.trtc.TRTCVoiceEngine;
import com.talvavia.voice.zego.ZegoEngineConfig;
import com.talvavia.voice.zego.ZegoVoiceEngine;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The voice engine factory refuses a config naming an SDK the app does not know; the engines and players answer their callers. */
@RunWith(RobolectricTestRunner.class)
// Voice engine only; the app's start is not part of this.
@Config(application = android.app.Application.class)
public class SkVoiceEngineTest {

    @Test
    public void anUnknownSdkTypeIsRefused() {
        try {
            // Builder7 carries sdk type 7. fail() runs only if createVoiceEngine returns instead
            // of throwing.
            SkVoiceEngine.getInstance().createVoiceEngine(new Builder7().create());
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aZegoEngineInitializedAgainWhenDestroyedStaysInitialized() {
        VoiceEngineConfig config = new ZegoEngineConfig.Builder(RuntimeEnvironment.getApplication()).create();
        ZegoVoiceEngine engine = new ZegoVoiceEngine();
        engine.initializeEngine(config, null);

        // Reinitializes from inside the destroy callback. Idling the main looper lets any callback
        // posted there run before the check.
        engine.destroyEngine(() -> engine.initializeEngine(config, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(engine.isEngineInit());
    }

    @Test
    public void aTrtcPlayerAnswersASeek() {
        TRTCVoiceEngine engine = new TRTCVoiceEngine();
        engine.initializeEngine(new TRTCEngineConfig.Builder(RuntimeEnvironment.getApplication()).create(), null);
        IMediaPlayer player = engine.createMediaPlayer(null);
        boolean[] answered = new boolean[1];

        // The flag is checked without idling the looper, so the success callback must run within
        // the seekTo call itself.
        player.seekTo(1000, new IMediaPlayer.IMediaPlayerSeekToCallback() {
            @Override
            public void onSuccess() {
                answered[0] = true;
            }

            @Override
            public void onFailed(int errorCode, JSONObject errExtendedData) {
            }
        });
        assertTrue(answered[0]);
    }

    /** A config naming an sdk type the app does not know. */
    static class Builder7 extends VoiceEngineConfig.AbsBuilder<Builder7> {
        Builder7() {
            // Passes 7 as the sdk type to AbsBuilder.
            super(RuntimeEnvironment.getApplication(), 7);
        }

        @Override
        protected Builder7 self() {
            return this;
        }

        @Override
        public VoiceEngineConfig create() {
            // An anonymous VoiceEngineConfig subclass built from this builder, so it carries type
            // 7.
            return new VoiceEngineConfig(this) {
            };
        }
    }
}
