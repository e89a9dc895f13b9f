/*
 * Base class for team game voice that serves both the make-team and all-team interfaces with one
 * lazily created VoiceEngine held in a volatile field. Callers obtain permission through
 * requestVoicePermission, then call initVoiceEngine, which builds the engine with the subclass's
 * event handler and stream adapter. destroyVoiceEngine clears the field only once the engine
 * reports it is destroyed. Each room has its own RxLiveData sound level, starting at 0f, for
 * subclasses to post into and observers to subscribe to. Room exit, event handling and stream
 * mapping are left to subclasses.
 */
package com.talvavia.snake.module.voice.game.internal;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.online.main.voiceChat.TeamVoiceManager;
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
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class SkTeamGameVoice implements ISkGameMakeTeamVoice, ISkGameAllTeamVoice {
    /**
     * Handed to the engine factory each time an engine is created; fixed for this instance's life.
     */
    protected final VoiceEngineConfig voiceEngineConfig;

    /**
     * Volatile so the unlocked null check in initVoiceEngine sees a write made under the class
     * lock; null before init and again after destroy completes.
     */
    protected volatile VoiceEngine voiceEngine;
    protected IVoiceSdkDurationTracker voiceSdkDurationTracker;

    protected OnEngineInitListener onEngineInitListener;

    public interface OnEngineInitListener {
        void onInitBeforeJoinRoom(boolean success, String err, boolean isMainRoom);
    }

    public interface Factory {
        SkTeamGameVoice create();
    }

    protected final RxLiveData<Float> makeTeamSoundLevelLiveData = new RxLiveData<>(0f);
    protected final RxLiveData<Float> allTeamSoundLevelLiveData = new RxLiveData<>(0f);

    public SkTeamGameVoice(VoiceEngineConfig voiceEngineConfig) {
        this.voiceEngineConfig = voiceEngineConfig;
    }


    @Override
    public Disposable registerAllTeamSoundLevel(final IRxObserver<Float> observer) {
        return allTeamSoundLevelLiveData.observer(observer);
    }

    @Override
    public void unregisterAllTeamSoundLevel(Disposable observer) {
        // A null handle is ignored instead of being passed to removeObserver.
        if (observer != null)
            allTeamSoundLevelLiveData.removeObserver(observer);
    }


    @Override
    public Disposable registerMakeTeamSoundLevel(IRxObserver<Float> observer) {
        return makeTeamSoundLevelLiveData.observer(observer);
    }

    @Override
    public void unregisterMakeTeamSoundLevel(Disposable observer) {
        if (observer != null)
            makeTeamSoundLevelLiveData.removeObserver(observer);
    }

    public boolean isVoiceEngineInit() {
        // Takes the same class-wide lock as engine creation and teardown, so it waits out an
        // engine being set up under that lock.
        synchronized (SkTeamGameVoice.class) {
            return voiceEngine != null && voiceEngine.isEngineInit();
        }
    }

    public boolean isGrantedVoicePermission() {
        Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
        // False when there is no top activity, since the permission check needs one.
        return activity != null && PermissionRequestHelper.isPermissionGranted(activity, Manifest.permission.RECORD_AUDIO);
    }

    public Single<Boolean> requestVoicePermission() {
        // When team voice is hidden this resolves false at once, without checking or asking;
        // otherwise an existing grant resolves true and only a missing one prompts the user.
        if (TeamVoiceManager.needHideGameTeamVoice()) {
            return Single.just(false);
        }
        if (isGrantedVoicePermission()) {
            return Single.just(true);
        }
        return PermissionHelper.requestAudioPermission(AssemblyServer.get(ICommAssembly.class).getTopActivity());
    }

    public Single<Boolean> initVoiceEngine() {
        // Double-checked locking: the outer check skips the lock once an engine exists, and the
        // inner one stops two threads from each creating an engine. The lock is on the class, so
        // every instance shares it.
        if (voiceEngine == null) {
            synchronized (SkTeamGameVoice.class) {
                if (voiceEngine == null) {
                    voiceEngine = SkVoiceEngine.getInstance().createVoiceEngine(voiceEngineConfig, getEngineEventHandler());
                    voiceEngine.setVLogImpl(new SkVLogImpl());
                    // 设置音频流适配器
                    voiceEngine.setRoomStreamAdapter(getRoomStreamAdapter());
                }
            }
        }
        // Resolves true whether the engine was built now or already existed.
        return Single.just(true);
    }

    public Single<Boolean> destroyVoiceEngine() {
        // Nothing runs until subscription; the Single succeeds only inside destroyEngine's
        // callback, after the field is cleared, so chained work sees a null engine.
        return Single.create(emitter -> {
            if (voiceEngine != null) {
                SkVoiceEngine.getInstance().destroyEngine(voiceEngine.getSdkType(), () -> {
                    synchronized (SkTeamGameVoice.class) {
                        voiceEngine = null;
                    }
                    emitter.onSuccess(true);
                });
            } else {
                emitter.onSuccess(true);
            }
        });
    }

    /**
     * 离开引擎房间
     *
     * @param logoutMain 是否是主房间（多房间模式下，区分主房间和子房间）
     */
    public void leaveInnerEngineRoom(boolean logoutMain, String roomId) {
        // Returns silently when there is no engine or the room ID is empty.
        if (voiceEngine == null) {
            return;
        }
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        // In single-room mode every room is logged out as a main room and logoutMain is ignored;
        // otherwise logoutMain chooses logoutRoom over logoutSubRoom.
        if (isSingleRoomMode()) {
            voiceEngine.logoutRoom(roomId);
        } else {
            if (logoutMain) {
                voiceEngine.logoutRoom(roomId);
            } else {
                voiceEngine.logoutSubRoom(roomId);
            }
        }
    }

    public abstract void exitMakeTeamAndAllTeamRooms();

    public abstract void exitAllTeamRooms();

    public void setOnEngineInitListener(OnEngineInitListener onEngineInitListener) {
        this.onEngineInitListener = onEngineInitListener;
    }

    public void setVoiceSdkDurationTracker(IVoiceSdkDurationTracker voiceSdkDurationTracker) {
        this.voiceSdkDurationTracker = voiceSdkDurationTracker;
    }

    protected void recordJoinRoom(String roomId) {
        // Skipped unless both an engine and a tracker are present, since the SDK type name is read
        // from the engine.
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


    /**
     * Called inside the class lock each time initVoiceEngine creates an engine.
     */
    protected abstract VoiceEngine.IRoomStreamAdapter getRoomStreamAdapter();

    /**
     * Passed to createVoiceEngine, inside the class lock, whenever an engine is built.
     */
    protected abstract IEngineEventHandler getEngineEventHandler();
}
