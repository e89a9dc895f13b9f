package com.talvavia.voice;

import com.talvavia.voice.internal.VoiceEngineConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.fail;

/** The voice engine factory refuses a config naming an SDK the app does not know. */
@RunWith(RobolectricTestRunner.class)
// Voice engine only; the app's start is not part of this.
@Config(application = android.app.Application.class)
public class SkVoiceEngineTest {

    @Test
    public void anUnknownSdkTypeIsRefused() {
        try {
            SkVoiceEngine.getInstance().createVoiceEngine(new Builder7().create());
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /** A config naming an sdk type the app does not know. */
    static class Builder7 extends VoiceEngineConfig.AbsBuilder<Builder7> {
        Builder7() {
            super(RuntimeEnvironment.getApplication(), 7);
        }

        @Override
        protected Builder7 self() {
            return this;
        }

        @Override
        public VoiceEngineConfig create() {
            return new VoiceEngineConfig(this) {
            };
        }
    }
}
