/*
 * Adapts the IMediaPlayer interface to TRTC's TXAudioEffectManager and tracks one music track at a
 * time by its musicId. startPlayMusic stops any previous track, copies the MediaParams into a
 * reused AudioMusicParam, starts playback and registers an observer. That observer is relayed to
 * the main thread by TXMusicPlayObserverProxy, updates mediaPlayerState and forwards events to the
 * registered handler. destroy clears audioEffectManager, after which most calls return early or
 * yield 0. The constructor creates a TRTCLicense from the engine config and starts it, and destroy
 * ends it.
 */
package com.talvavia.voice.trtc;

import android.text.TextUtils;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.trtc.TRTCCloud;
import com.talvavia.voice.internal.VLog;
import com.talvavia.voice.internal.VoiceEngine;
import com.talvavia.voice.internal.media.IMediaPlayer;
import com.talvavia.voice.internal.media.IMediaPlayerEventHandler;
import com.talvavia.voice.internal.media.IMusicLicense;
import com.talvavia.voice.internal.media.MediaParams;
import com.talvavia.voice.internal.media.MediaPlayerState;

import java.util.Objects;

/**
 * TRTC版本媒体播放器
 */
public class TRTCVoiceMediaPlayer implements IMediaPlayer {
    private static final String TAG = "TRTCVoiceMediaPlayer";
    private final TRTCVoiceEngine trtcVoiceEngine;
    private final TRTCLicense trtcLicense;
    private final TRTCCloud trtcCloud;
    private IMediaPlayerEventHandler mediaPlayerEventHandler;
    /**
     * Not final because destroy sets it to null, and that null is what every later guard checks.
     */
    private TXAudioEffectManager audioEffectManager;

    /// musicId 是当前播放音乐的唯一标识，musicParam 是传给 SDK 的播放参数
    private TXAudioEffectManager.AudioMusicParam musicParam = new TXAudioEffectManager.AudioMusicParam(0, "");
    /**
     * Starts at -1 so pause, resume, stop and destroy can skip the SDK when no track was ever
     * started; stop does not reset it.
     */
    private int musicId = -1;
    private String musicPath;
    /**
     * Set to NO_PLAY by start and stop, PLAYING by resume and by the observer's onStart and
     * onPlayProgress, PAUSING by pause, PLAY_ENDED by onComplete, and UNKNOWN by destroy.
     */
    private MediaPlayerState mediaPlayerState = MediaPlayerState.UNKNOWN;
    /**
     * Cached so the getters answer even after destroy, and so muteLocal(false) has a level to
     * restore.
     */
    private int volume = 100;
    private int publishVolume = 100;

    /**
     * Expects the engine to already hold a TRTCCloud and a config; the license is initialised
     * before onCreate is called on it.
     */
    public TRTCVoiceMediaPlayer(TRTCVoiceEngine trtcVoiceEngine) {
        this.trtcVoiceEngine = trtcVoiceEngine;
        this.trtcCloud = trtcVoiceEngine.getTrtcCloud();
        this.audioEffectManager = this.trtcCloud.getAudioEffectManager();
        this.trtcLicense = new TRTCLicense();
        TRTCEngineConfig trtcEngineConfig = trtcVoiceEngine.getConfig();
        trtcLicense.init(trtcEngineConfig.getApplication(), trtcEngineConfig.getMusicKey(), trtcEngineConfig.getMusicLicense());
        trtcLicense.onCreate();
    }

    /**
     * Only throws in debug mode; in release the null manager is tolerated and each caller's own
     * null check returns early.
     */
    private void assertMediaPlayerEngineNonNull() {
        if (trtcCloud != null && trtcVoiceEngine != null && trtcVoiceEngine.isDebug()) {
            Objects.requireNonNull(audioEffectManager, "TRTCVoiceMediaPlayer is null");
        }
    }

    @Override
    public void destroy() {
        VLog.i(TAG, "destroy, musicId=%d", musicId);
        // A second destroy returns here, so the license's onDestroy runs once.
        if (audioEffectManager == null) {
            return;
        }
        mediaPlayerState = MediaPlayerState.UNKNOWN;
        if (musicId >= 0) {
            // The SDK is told to stop the track before the manager reference is dropped below.
            audioEffectManager.stopPlayMusic(musicId);
        }
        audioEffectManager = null;
        trtcLicense.onDestroy();
    }

    @Override
    public void enableAux(boolean enable) {

    }

    @Override
    public MediaPlayerState getCurrentPlayerState() {
        VLog.i(TAG, "getCurrentPlayerState");
        return mediaPlayerState;
    }

    @Override
    public long getCurrentProgress() {
        VLog.i(TAG, "getCurrentProgress, musicId=%d", musicId);
        assertMediaPlayerEngineNonNull();
        if (audioEffectManager == null) {
            return 0;
        }
        // With no track started this passes -1 to the SDK as is.
        return audioEffectManager.getMusicCurrentPosInMS(musicId);
    }

    @Override
    public long getTotalDuration() {
        VLog.i(TAG, "getTotalDuration, path=%s", musicPath);
        assertMediaPlayerEngineNonNull();
        if (audioEffectManager == null) {
            return 0;
        }
        // Duration is looked up by path rather than id, so before any startPlayMusic the empty
        // path gives 0.
        if (TextUtils.isEmpty(musicPath)) {
            return 0;
        }
        return audioEffectManager.getMusicDurationInMS(musicPath);
    }

    @Override
    public void muteLocal(boolean mute) {
        VLog.i(TAG, "muteLocal, mute=%b", mute);
        assertMediaPlayerEngineNonNull();
        if (audioEffectManager == null) {
            return;
        }
        // Unmuting restores the cached volume: after setPlayVolume(60), muteLocal(true) sends 0
        // and muteLocal(false) sends 60.
        audioEffectManager.setMusicPlayoutVolume(musicId, mute ? 0 : volume);
    }

    @Override
    public void muteRemoteMusic(boolean mute) {
        assertMediaPlayerEngineNonNull();
    }

    @Override
    public void pause() {
        VLog.i(TAG, "pause, musicId=%d", musicId);
        assertMediaPlayerEngineNonNull();
        if (audioEffectManager == null) {
            return;
        }
        if (musicId < 0) {
            return;
        }
        audioEffectManager.pausePlayMusic(musicId);
        // The state is set without checking the previous one, right after issuing the SDK call.
        mediaPlayerState = MediaPlayerState.PAUSING;
    }

    @Override
    public void resume() {
        VLog.i(TAG, "resume, musicId=%d", musicId);
        assertMediaPlayerEngineNonNull();
        if (audioEffectManager == null) {
            return;
        }
        if (musicId < 0) {
            return;
        }
        audioEffectManager.resumePlayMusic(musicId);
        // Marks PLAYING at once rather than waiting for an observer callback.
        mediaPlayerState = MediaPlayerState.PLAYING;
    }

    @Override
    public void seekTo(long millisecond, IMediaPlayerSeekToCallback iMediaPlayerSeekToCallBack) {
        VLog.i(TAG, "seekTo, musicId=%d, millisecond=%d", musicId, millisecond);
        assertMediaPlayerEngineNonNull();
        if (audioEffectManager == null) {
            return;
        }
        // Milliseconds are narrowed to int. The callback reports success as soon as the seek is
        // issued, and it is not called at all once the player is destroyed.
        audioEffectManager.seekMusicToPosInMS(musicId, (int) millisecond);
        if (iMediaPlayerSeekToCallBack != null) {
            iMediaPlayerSeekToCallBack.onSuccess();
        }
    }

    @Override
    public void setMediaPlayerEventHandler(IMediaPlayerEventHandler mediaPlayerEventHandler) {
        this.mediaPlayerEventHandler = mediaPlayerEventHandler;
    }

    @Override
    public void setPlaySpeed(float speed) {
        VLog.i(TAG, "setPlaySpeed, speed=%f", speed);
        assertMediaPlayerEngineNonNull();
        if (audioEffectManager == null) {
            return;
        }
        audioEffectManager.setMusicSpeedRate(musicId, speed);
    }

    @Override
    public void setPlayVolume(int volume) {
        VLog.i(TAG, "setPlayVolume, volume=%d", volume);
        assertMediaPlayerEngineNonNull();
        // Stored before the null check, so getPlayVolume reflects the request even after destroy.
        this.volume = volume;
        if (audioEffectManager == null) {
            return;
        }
        audioEffectManager.setMusicPlayoutVolume(musicId, volume);
    }

    @Override
    public int getPlayVolume() {
        return volume;
    }

    @Override
    public void setProgressInterval(long millisecond) {
        VLog.i(TAG, "setProgressInterval, millisecond=" + millisecond);
        assertMediaPlayerEngineNonNull();
    }

    @Override
    public void setPublishVolume(int volume) {
        VLog.i(TAG, "setPublishVolume, volume=%d", volume);
        assertMediaPlayerEngineNonNull();
        // Stored before the null check for the same reason as in setPlayVolume.
        this.publishVolume = volume;
        if (audioEffectManager == null) {
            return;
        }
        audioEffectManager.setMusicPublishVolume(musicId, volume);
    }

    @Override
    public int getPublishVolume() {
        return publishVolume;
    }

    @Override
    public void setVolume(int volume) {
        VLog.i(TAG, "setVolume, volume=%d", volume);
        assertMediaPlayerEngineNonNull();
        // Shares the volume field with setPlayVolume, although the SDK call below applies to all
        // music rather than one track id.
        this.volume = volume;
        if (audioEffectManager == null) {
            return;
        }
        audioEffectManager.setAllMusicVolume(volume);
    }

    @Override
    public void startPlayMusic(MediaParams mediaParams, IMediaResourceLoadCallback iMediaResourceLoadCallBack) {
        VLog.i(TAG, "startPlayMusic, path=%s", mediaParams.toString());
        assertMediaPlayerEngineNonNull();

        if (audioEffectManager == null) {
            return;
        }

        // Stops the previous track before musicId is replaced, so the old id is not lost while it
        // is still playing.
        if (musicId >= 0) {
            audioEffectManager.stopPlayMusic(musicId);
        }
        this.musicId = mediaParams.id;
        this.musicPath = mediaParams.path;
        // The same AudioMusicParam instance is overwritten on each start, so every field the SDK
        // reads must be set here.
        musicParam.id = musicId;
        musicParam.path = musicPath;
        musicParam.publish = mediaParams.publishing;
        musicParam.startTimeMS = mediaParams.position;
        musicParam.isShortFile = mediaParams.isShortFile;
        // Stays NO_PLAY until the observer's onStart or first progress tick reports PLAYING.
        mediaPlayerState = MediaPlayerState.NO_PLAY;
        // musicId and musicPath already point to the new track even when this returns false.
        // Failure is reported with code -1 and a null message.
        boolean result = audioEffectManager.startPlayMusic(musicParam);
        if (result) {
            if (iMediaResourceLoadCallBack != null) {
                iMediaResourceLoadCallBack.onSuccess();
            }
        } else {
            if (iMediaResourceLoadCallBack != null) {
                iMediaResourceLoadCallBack.onFailed(-1, null);
            }
        }
        // The SDK callback is wrapped in the proxy so these methods run on the main thread.
        audioEffectManager.setMusicObserver(mediaParams.id, new TXMusicPlayObserverProxy(new TXAudioEffectManager.TXMusicPlayObserver() {
            @Override
            public void onComplete(int id, int errCode) {
                mediaPlayerState = MediaPlayerState.PLAY_ENDED;
                // Read once into a local so a concurrent setMediaPlayerEventHandler(null) cannot
                // null it between the check and the call.
                IMediaPlayerEventHandler mediaPlayerEventHandlerTemp = mediaPlayerEventHandler;
                if (mediaPlayerEventHandlerTemp != null) {
                    mediaPlayerEventHandlerTemp.onMediaPlayerPlayEnded(TRTCVoiceMediaPlayer.this, errCode, null);
                }
            }

            @Override
            public void onPlayProgress(int id, long curPtsMS, long durationMS) {
                // Every progress tick marks the state PLAYING, not only the first one.
                mediaPlayerState = MediaPlayerState.PLAYING;
                IMediaPlayerEventHandler mediaPlayerEventHandlerTemp = mediaPlayerEventHandler;
                if (mediaPlayerEventHandlerTemp != null) {
                    mediaPlayerEventHandlerTemp.onMediaPlayerPlayingProgress(TRTCVoiceMediaPlayer.this, curPtsMS);
                }
            }

            @Override
            public void onStart(int id, int errCode) {
                // The SDK's errCode is passed through to the handler, while the state is set to
                // PLAYING regardless of its value.
                mediaPlayerState = MediaPlayerState.PLAYING;
                IMediaPlayerEventHandler mediaPlayerEventHandlerTemp = mediaPlayerEventHandler;
                if (mediaPlayerEventHandlerTemp != null) {
                    mediaPlayerEventHandlerTemp.onMediaPlayerPlaying(TRTCVoiceMediaPlayer.this, errCode, null);
                }
            }
        }));
    }

    @Override
    public void stop() {
        VLog.i(TAG, "stop, musicId=%d", musicId);
        assertMediaPlayerEngineNonNull();
        if (audioEffectManager == null) {
            return;
        }
        // musicId is left in place, so a later resume or stop still targets the same track.
        if (musicId < 0) {
            return;
        }
        audioEffectManager.stopPlayMusic(musicId);
        mediaPlayerState = MediaPlayerState.NO_PLAY;
    }

    @Override
    public IMusicLicense getMusicLicense() {
        return trtcLicense;
    }

    @Override
    public VoiceEngine getVoiceEngine() {
        return trtcVoiceEngine;
    }
}
