package com.talvavia.voice;

import android.os.Looper;

import com.talvavia.voice.internal.EngineEventHandlerAdapter;
import com.talvavia.voice.internal.VoiceEngine;
import com.talvavia.voice.internal.VoiceEngineConfig;
import com.talvavia.voice.internal.VoiceParams;
import com.talvavia.voice.zego.ZegoEngineConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice rooms as the team-game voice opens them (Zego engine, sdk type 0). The Zego stand-in has
 * no voice service, so a room login ends disconnected.
 */
@RunWith(RobolectricTestRunner.class)
// Voice engine only; the app's start is not part of this.
@Config(application = android.app.Application.class)
public class SkVoiceEngineTest {

    private static VoiceEngineConfig zego() {
        return new ZegoEngineConfig.Builder(RuntimeEnvironment.getApplication()).setAppId(1L).setAppSign("sign").create();
    }

    @Test
    public void aRoomLoginWithoutVoiceServiceReportsTheRoomDisconnected() {
        List<String> events = new ArrayList<>();
        VoiceEngine engine = SkVoiceEngine.getInstance().createVoiceEngine(zego(), new EngineEventHandlerAdapter() {
            @Override
            public void onRoomDisconnected(String roomId, int errorCode, JSONObject extendedData) {
                events.add("disconnected:" + roomId + ":" + errorCode);
            }
        });
        assertTrue(engine.isEngineInit());
        assertEquals(0, engine.getSdkType());
        // an engine that is up is handed out again
        assertSame(engine, SkVoiceEngine.getInstance().createVoiceEngine(zego()));

        VoiceParams params = new VoiceParams();
        params.roomId = "team_1";
        params.userId = "10001";
        params.nickName = "snake";
        engine.loginRoom(params);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("disconnected:team_1:"));
        assertFalse(events.get(0).endsWith(":0"));
    }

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
