/*
 * Keeps a process-wide registry with at most one VoiceEngine per SDK type, reached through
 * getInstance. createVoiceEngine reuses an initialized engine or builds a Zego or TRTC one. It
 * sets the debug flag, destroys any uninitialized predecessor, stores the new engine and then
 * initializes it. destroyEngine removes an entry only when the engine reports completion, while
 * destroyAllEngine destroys every engine and clears the map at once.
 */
package com.talvavia.voice;

import com.talvavia.voice.internal.IEngineEventHandler;
import com.talvavia.voice.internal.VoiceEngine;
import com.talvavia.voice.internal.VoiceEngineConfig;
import com.talvavia.voice.internal.VoiceSdkType;
import com.talvavia.voice.trtc.TRTCVoiceEngine;
import com.talvavia.voice.zego.ZegoVoiceEngine;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SkVoiceEngine {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that happen once.
     */
    private static final class SingleHolder {

        private static final SkVoiceEngine INSTANCE = new SkVoiceEngine();
    }

    /**
     * A concurrent map, because the destroy methods read and change it without the lock that
     * createVoiceEngine holds.
     */
    private final Map<Integer, VoiceEngine> voiceEngines = new ConcurrentHashMap<>();

    public VoiceEngine createVoiceEngine(VoiceEngineConfig config) {
        // Passes a null event handler through to initialization.
        return createVoiceEngine(config, null);
    }

    /**
     * Synchronized so that two concurrent calls cannot both build an engine for the same type.
     */
    public synchronized VoiceEngine createVoiceEngine(VoiceEngineConfig config, IEngineEventHandler eventHandler) {
        int sdkType = config.getSdkType();
        // An existing engine is reused only if it is initialized. Otherwise a new engine replaces
        // its map entry and the old engine is destroyed.
        VoiceEngine exist = voiceEngines.get(sdkType);
        if (exist != null && exist.isEngineInit()) {
            return exist;
        }
        VoiceEngine engine;
        switch (sdkType) {
            // Zego
            case VoiceSdkType.ZEGO: {
                engine = new ZegoVoiceEngine();
                break;
            }
            // TRTC
            case VoiceSdkType.TRTC: {
                engine = new TRTCVoiceEngine();
                break;
            }

            default:
                // An unknown type throws before the map or any existing engine is touched.
                throw new IllegalArgumentException("can`t find sdk type " + sdkType);
        }
        engine.setDebug(config.isDebug());
        if (exist != null) {
            exist.destroyEngine(null);
        }
        // The engine is stored before initialization starts, so the map holds it while
        // initializeEngine runs.
        voiceEngines.put(sdkType, engine);
        engine.initializeEngine(config, eventHandler);
        return engine;
    }

    public static SkVoiceEngine getInstance() {
        return SingleHolder.INSTANCE;
    }

    public void destroyEngine(int sdkType, final VoiceEngine.IEngineDestroyCallback callback) {
        final VoiceEngine engine = voiceEngines.get(sdkType);
        if (engine != null) {
            engine.destroyEngine(() -> {
                // The entry stays in the map until the engine invokes this callback, so get still
                // returns it while destruction is in progress.
                voiceEngines.remove(sdkType);
                if (callback != null) {
                    callback.onComplete();
                }
            });
        }
    }

    /**
     * Passes no callback and clears the map right away, without waiting for any engine to finish
     * destroying.
     */
    public void destroyAllEngine() {
        final Set<Map.Entry<Integer, VoiceEngine>> entry = voiceEngines.entrySet();
        // Iteration over a ConcurrentHashMap's entry set does not throw if the map changes
        // concurrently.
        for (Map.Entry<Integer, VoiceEngine> tmp : entry) {
            final VoiceEngine engine = tmp.getValue();
            if (engine != null) {
                engine.destroyEngine(null);
            }
        }
        voiceEngines.clear();
    }
}
