/*
 * Base class for single-room voice that lazily builds one VoiceEngine, guarded by a lock on the
 * class, using the subclass's event handler and stream adapter. Callers secure permission, then
 * call initVoiceEngine before joining; exitChannel leaves the room and then destroys the engine.
 * The sound level stream starts at 0f for subclasses to post into, and the record methods give
 * subclasses a way to log join and leave time against the engine's SDK type.
 */
package com.talvavia.snake.module.voice.single.internal;

import android.Manifest;
import android.app.Activity;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.room.track.IVoiceSdkDurationTracker;
import com.talvavia.snake.room.track.VoiceSdkTypeHelper;
import com.talvavia.snake.rxjava.IRxObserver;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.system.permission.PermissionHelper;
import com.talvavia.snake.system.permission.PermissionRequestHelper;
import com.talvavia.voice.SkVLogImpl;
import com.talvavia.voice.SkVoiceEngine;
import com.talvavia.voice.internal.IEngineEventHandler;
import com.talvavia.voice.internal.VoiceEngine;
import com.talvavia.voice.internal.VoiceEngineConfig;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

public abstract class SkSingleRoomVoice implements ISkSingleRoomVoice {
    protected final VoiceEngineConfig voiceEngineConfig;
    /**
     * Volatile for the lock-free null check in initVoiceEngine; null until init and again after
     * destroy's callback runs.
     */
    protected volatile VoiceEngine voiceEngine;

    protected final RxLiveData<Float> selfSoundLevelLiveData = new RxLiveData<>(0f);

    protected IVoiceSdkDurationTracker voiceSdkDurationTracker;

    public interface Factory {
        SkSingleRoomVoice create();
    }

    public SkSingleRoomVoice(VoiceEngineConfig voiceEngineConfig) {
        this.voiceEngineConfig = voiceEngineConfig;
    }

    public void setVoiceSdkDurationTracker(IVoiceSdkDurationTracker voiceSdkDurationTracker) {
        this.voiceSdkDurationTracker = voiceSdkDurationTracker;
    }

    protected boolean isVoiceEngineInit() {
        // Shares the class-wide lock with engine creation and teardown.
        synchronized (SkSingleRoomVoice.class) {
            return voiceEngine != null && voiceEngine.isEngineInit();
        }
    }

    public boolean isGrantedVoicePermission() {
        Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
        // False when there is no top activity to check against.
        return activity != null && PermissionRequestHelper.isPermissionGranted(activity, Manifest.permission.RECORD_AUDIO);
    }

    protected Single<Boolean> requestVoicePermission() {
        // Unlike the team variant there is no hidden-voice check; an existing grant resolves true
        // without prompting.
        if (isGrantedVoicePermission()) {
            return Single.just(true);
        }
        return PermissionHelper.requestAudioPermission(AssemblyServer.get(ICommAssembly.class).getTopActivity());
    }

    protected Single<Boolean> initVoiceEngine() {
        // Double-checked locking on the class lock: the engine gets its log and stream adapter
        // before the lock is released, so isVoiceEngineInit never observes it half set.
        if (voiceEngine == null) {
            synchronized (SkSingleRoomVoice.class) {
                if (voiceEngine == null) {
                    voiceEngine = SkVoiceEngine.getInstance().createVoiceEngine(voiceEngineConfig, getEngineEventHandler());
                    voiceEngine.setVLogImpl(new SkVLogImpl());
                    voiceEngine.setRoomStreamAdapter(getRoomStreamAdapter());
                }
            }
        }
        // Resolves true whether the engine was built now or already present.
        return Single.just(true);
    }

    protected Single<Boolean> destroyVoiceEngine() {
        // Deferred until subscribed; it succeeds only from destroyEngine's callback, after the
        // field is nulled.
        return Single.create(emitter -> {
            if (voiceEngine != null) {
                SkVoiceEngine.getInstance().destroyEngine(voiceEngine.getSdkType(), () -> {
                    synchronized (SkSingleRoomVoice.class) {
                        voiceEngine = null;
                    }
                    emitter.onSuccess(true);
                });
            } else {
                emitter.onSuccess(true);
            }
        });
    }

    public void exitChannel() {
        // Destruction runs after leaveRoom emits, whatever Boolean it carries; if leaveRoom
        // errors, flatMap never calls destroyVoiceEngine.
        leaveRoom().flatMap((Function<Boolean, SingleSource<Boolean>>) aBoolean -> destroyVoiceEngine()).subscribe();
    }

    protected void recordJoinRoom(String roomId) {
        // Skipped unless both an engine and a tracker exist, since the SDK type name comes from
        // the engine.
        if (voiceEngine == null || voiceSdkDurationTracker == null) {
            return;
        }
        voiceSdkDurationTracker.recordJoinRoom(VoiceSdkTypeHelper.getSdkTypeName(voiceEngine.getSdkType()), roomId);
    }

    protected void recordLeaveRoom(String roomId) {
        if (voiceEngine == null || voiceSdkDurationTracker == null) {
            return;
        }
        voiceSdkDurationTracker.recordLeaveRoom(VoiceSdkTypeHelper.getSdkTypeName(voiceEngine.getSdkType()), roomId);
    }


    @Override
    public Disposable registerSelfSoundLevel(final IRxObserver<Float> observer) {
        return selfSoundLevelLiveData.observer(observer);
    }

    @Override
    public void unregisterSelfSoundLevel(Disposable observer) {
        selfSoundLevelLiveData.removeObserver(observer);
    }

    /**
     * Called under the class lock each time an engine is created.
     */
    protected abstract VoiceEngine.IRoomStreamAdapter getRoomStreamAdapter();

    protected abstract IEngineEventHandler getEngineEventHandler();
}
