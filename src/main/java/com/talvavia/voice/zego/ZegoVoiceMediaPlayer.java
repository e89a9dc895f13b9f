/*
 * Adapts the Zego Express media player to the app's IMediaPlayer interface, so music played
 * locally can also be published to the room on the AUX channel. The constructor turns on custom
 * audio input for AUX with the media player as its source and then creates the SDK player; destroy
 * undoes both after stopping the AUX publish. Most methods run assertMediaPlayerEngineNonNull and
 * forward to the SDK player, doubling or halving volumes between the two scales. Publishing of the
 * background-music stream follows playback state in the handler installed by
 * setMediaPlayerEventHandler: it starts on PLAYING and stops on NO_PLAY or PLAY_ENDED.
 */
package com.talvavia.voice.zego;

import com.talvavia.voice.internal.VLog;
import com.talvavia.voice.internal.VoiceEngine;
import com.talvavia.voice.internal.media.IMediaPlayer;
import com.talvavia.voice.internal.media.IMediaPlayerEventHandler;
import com.talvavia.voice.internal.media.IMusicLicense;
import com.talvavia.voice.internal.media.MediaParams;
import com.talvavia.voice.internal.media.MediaPlayerState;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.constants.ZegoAudioSourceType;
import im.zego.zegoexpress.constants.ZegoMediaPlayerNetworkEvent;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.entity.ZegoCustomAudioConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ZegoVoiceMediaPlayer implements IMediaPlayer {
    private static final String TAG = "ZegoVoiceMediaPlayer";

    /**
     * Supplies the SDK engine, the debug flag and the background-music stream ID, which is used
     * both to publish and to pull the room's music.
     */
    private final ZegoVoiceEngine voiceEngine;

    /**
     * Read once from voiceEngine in the constructor and shared by every publish and play call
     * below.
     */
    private final ZegoExpressEngine sdkEngine;

    /**
     * Non-final because destroy sets it to null, so the forwarding methods are meant to be called
     * only between construction and destroy.
     */
    private ZegoMediaPlayer sdkMediaPlayer;

    public ZegoVoiceMediaPlayer(ZegoVoiceEngine voiceEngine) {
        this.voiceEngine = voiceEngine;
        this.sdkEngine = voiceEngine.getSdkEngine();

        // AUX custom audio is enabled with the media player as source before the player is
        // created; destroy disables it only after the player is released.
        auxAudio(true);
        this.sdkMediaPlayer = sdkEngine.createMediaPlayer();
    }

    /**
     * Builds a new config on each call, so enabling and disabling both name the media player as
     * the AUX source.
     */
    private void auxAudio(boolean enable) {
        VLog.i(TAG, "auxAudio, enable=" + enable);
        ZegoCustomAudioConfig config = new ZegoCustomAudioConfig();
        config.sourceType = ZegoAudioSourceType.MEDIA_PLAYER;
        sdkEngine.enableCustomAudioIO(enable, config, ZegoPublishChannel.AUX);
    }

    /**
     * When sdkEngine is null it returns without checking the player. Outside debug mode it never
     * throws, and the caller goes on to use sdkMediaPlayer either way.
     */
    private void assertMediaPlayerEngineNonNull() {
        if (sdkEngine == null) {
            // 未初始化，没有Engine
            return;
        }

        if (voiceEngine.isDebug()) {
            if (null == sdkMediaPlayer) {
                throw new NullPointerException("ZegoMediaPlayer is null");
            }
        }
    }

    /**
     * Publishes under the voice engine's background-music stream ID on the AUX channel. It is
     * called on every PLAYING update, including the one after resume.
     */
    private void startPushMusicStream() {
        VLog.i(TAG, "startPushMusicStream");

        if (sdkEngine == null || voiceEngine == null) {
            return;
        }
        sdkEngine.startPublishingStream(voiceEngine.getBgmStream(), ZegoPublishChannel.AUX);
    }

    private void stopPushMusicStream() {
        VLog.i(TAG, "stopPushMusicStream");

        if (sdkEngine == null) {
            return;
        }

        // Only the AUX channel is stopped, so a stream published on the main channel is
        // unaffected.
        sdkEngine.stopPublishingStream(ZegoPublishChannel.AUX);
    }

    @Override
    public void destroy() {
        VLog.i(TAG, "destroy");

        // Publishing stops first, while the player still exists, and then the player is released,
        // AUX audio is disabled and the reference is cleared.
        stopPushMusicStream();

        sdkEngine.destroyMediaPlayer(sdkMediaPlayer);
        auxAudio(false);

        sdkMediaPlayer = null;
    }

    @Override
    public void enableAux(boolean enable) {
        VLog.i(TAG, "enableAux, enable=" + enable);
        assertMediaPlayerEngineNonNull();

        sdkMediaPlayer.enableAux(enable);
    }

    @Override
    public MediaPlayerState getCurrentPlayerState() {
        VLog.i(TAG, "getCurrentPlayerState");
        assertMediaPlayerEngineNonNull();

        // Any SDK state other than these four maps to UNKNOWN.
        ZegoMediaPlayerState sdkState = sdkMediaPlayer.getCurrentState();
        if (sdkState == ZegoMediaPlayerState.NO_PLAY) {
            return MediaPlayerState.NO_PLAY;
        } else if (sdkState == ZegoMediaPlayerState.PLAYING) {
            return MediaPlayerState.PLAYING;
        } else if (sdkState == ZegoMediaPlayerState.PAUSING) {
            return MediaPlayerState.PAUSING;
        } else if (sdkState == ZegoMediaPlayerState.PLAY_ENDED) {
            return MediaPlayerState.PLAY_ENDED;
        } else {
            return MediaPlayerState.UNKNOWN;
        }
    }

    @Override
    public long getCurrentProgress() {
        VLog.i(TAG, "getCurrentProgress");
        assertMediaPlayerEngineNonNull();

        return sdkMediaPlayer.getCurrentProgress();
    }

    @Override
    public int getPlayVolume() {
        VLog.i(TAG, "getPlayVolume");
        assertMediaPlayerEngineNonNull();

        // The interface's volume scale is half the SDK's. An SDK value of 100 returns 50, and an
        // odd value such as 101 also returns 50 because integer division truncates.
        return sdkMediaPlayer.getPlayVolume() / 2;
    }

    @Override
    public int getPublishVolume() {
        VLog.i(TAG, "getPublishVolume");
        assertMediaPlayerEngineNonNull();

        return sdkMediaPlayer.getPublishVolume() / 2;
    }

    @Override
    public long getTotalDuration() {
        VLog.i(TAG, "getTotalDuration");
        assertMediaPlayerEngineNonNull();

        return sdkMediaPlayer.getTotalDuration();
    }

    @Override
    public void muteLocal(boolean mute) {
        VLog.i(TAG, "muteLocal, mute=" + mute);
        assertMediaPlayerEngineNonNull();

        sdkMediaPlayer.muteLocal(mute);
    }

    @Override
    public void muteRemoteMusic(boolean mute) {
        // Leaves the local player alone. Muting stops pulling the room's background-music stream
        // by its shared ID, and unmuting starts pulling it again. Unlike the other methods, it
        // writes no log line.
        assertMediaPlayerEngineNonNull();

        if (mute) {
            if (sdkEngine != null && voiceEngine != null) {
                sdkEngine.stopPlayingStream(voiceEngine.getBgmStream());
            }
        } else {
            if (sdkEngine != null && voiceEngine != null) {
                sdkEngine.startPlayingStream(voiceEngine.getBgmStream());
            }
        }
    }

    @Override
    public void pause() {
        VLog.i(TAG, "pause");
        assertMediaPlayerEngineNonNull();

        sdkMediaPlayer.pause();
    }

    @Override
    public void resume() {
        VLog.i(TAG, "resume");
        assertMediaPlayerEngineNonNull();

        sdkMediaPlayer.resume();
    }

    @Override
    public void seekTo(long millisecond, IMediaPlayerSeekToCallback callback) {
        VLog.i(TAG, "seekTo, millisecond=" + millisecond);
        assertMediaPlayerEngineNonNull();

        // The SDK reports the result later. An errorCode of 0 means success, and any other code is
        // passed on with null extra data. A null callback is allowed and simply hears nothing.
        sdkMediaPlayer.seekTo(millisecond, errorCode -> {
            if (errorCode == 0) {
                if (null != callback) {
                    callback.onSuccess();
                }
            } else {
                if (null != callback) {
                    callback.onFailed(errorCode, null);
                }
            }
        });
    }

    @Override
    public void setMediaPlayerEventHandler(IMediaPlayerEventHandler handler) {
        VLog.i(TAG, "setMediaPlayerEventHandler");
        assertMediaPlayerEngineNonNull();

        // The adapter both forwards events and drives AUX publishing, so publishing follows
        // playback state only after this is called. A null handler still gets those publishing
        // side effects.
        sdkMediaPlayer.setEventHandler(new IZegoMediaPlayerEventHandlerProxy(new ZegoMediaPlayerEventHandler(handler)));
    }

    @Override
    public void setPlaySpeed(float speed) {
        VLog.i(TAG, "setPlaySpeed, speed=" + speed);
        assertMediaPlayerEngineNonNull();

        sdkMediaPlayer.setPlaySpeed(speed);
    }

    @Override
    public void setPlayVolume(int volume) {
        VLog.i(TAG, "setPlayVolume, volume=" + volume);
        assertMediaPlayerEngineNonNull();

        // Doubles into the SDK scale, so setPlayVolume(50) sends 100, and getPlayVolume then reads
        // it back as 50.
        sdkMediaPlayer.setPlayVolume(volume * 2);
    }

    @Override
    public void setProgressInterval(long millisecond) {
        VLog.i(TAG, "setProgressInterval, millisecond=" + millisecond);
        assertMediaPlayerEngineNonNull();

        sdkMediaPlayer.setProgressInterval(millisecond);
    }

    @Override
    public void setPublishVolume(int volume) {
        VLog.i(TAG, "setPublishVolume, volume=" + volume);
        assertMediaPlayerEngineNonNull();

        // Uses the same doubling as setPlayVolume. Only the level published to the room changes,
        // not the level heard locally.
        sdkMediaPlayer.setPublishVolume(volume * 2);
    }

    @Override
    public void setVolume(int volume) {
        VLog.i(TAG, "setVolume, volume=" + volume);
        assertMediaPlayerEngineNonNull();
        // Doubles the value like the other volume setters, so 30 becomes 60.
        sdkMediaPlayer.setVolume(volume * 2);
    }

    @Override
    public void startPlayMusic(MediaParams params, IMediaResourceLoadCallback callback) {
        VLog.i(TAG, "startPlayMusic, path=" + params.toString());
        assertMediaPlayerEngineNonNull();

        // Loads the resource at params.position, and playback starts only inside the load callback
        // once errorCode is 0. On failure the player is not started and the callback receives the
        // code.
        sdkMediaPlayer.loadResourceWithPosition(params.path, params.position, errorCode -> {
            if (errorCode == 0) {
                VLog.i(TAG, "start");

                // The check runs again because this callback fires later, after the load
                // completes.
                assertMediaPlayerEngineNonNull();
                sdkMediaPlayer.start();

                if (null != callback) {
                    callback.onSuccess();
                }
            } else {
                if (null != callback) {
                    callback.onFailed(errorCode, null);
                }
            }
        });
    }

    @Override
    public void stop() {
        VLog.i(TAG, "stop");
        assertMediaPlayerEngineNonNull();

        sdkMediaPlayer.stop();
    }

    @Override
    public VoiceEngine getVoiceEngine() {
        return this.voiceEngine;
    }

    @Override
    public IMusicLicense getMusicLicense() {
        // Returns null in every case, so callers must allow for a missing licence.
        return null;
    }

    /**
     * Turns Zego callbacks into IMediaPlayerEventHandler calls and passes the outer
     * ZegoVoiceMediaPlayer as the player, so listeners never see the SDK object. A null handler is
     * tolerated in every branch.
     */
    private class ZegoMediaPlayerEventHandler extends IZegoMediaPlayerEventHandler {

        private final IMediaPlayerEventHandler handler;

        public ZegoMediaPlayerEventHandler(IMediaPlayerEventHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onMediaPlayerNetworkEvent(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerNetworkEvent networkEvent) {
            super.onMediaPlayerNetworkEvent(mediaPlayer, networkEvent);

            // Every event other than BUFFER_BEGIN is reported as buffering ended.
            if (networkEvent == ZegoMediaPlayerNetworkEvent.BUFFER_BEGIN) {
                if (null != handler) {
                    handler.onMediaPlayerNetworkBufferBegin(ZegoVoiceMediaPlayer.this, null);
                }
            } else {
                if (handler != null) {
                    handler.onMediaPlayerNetworkBufferEnded(ZegoVoiceMediaPlayer.this, null);
                }
            }
        }

        @Override
        public void onMediaPlayerPlayingProgress(ZegoMediaPlayer mediaPlayer, long millisecond) {
            super.onMediaPlayerPlayingProgress(mediaPlayer, millisecond);

            if (null != handler) {
                handler.onMediaPlayerPlayingProgress(ZegoVoiceMediaPlayer.this, millisecond);
            }
        }

        @Override
        public void onMediaPlayerStateUpdate(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerState state, int errorCode) {
            super.onMediaPlayerStateUpdate(mediaPlayer, state, errorCode);

            // PLAYING starts the AUX publish, while NO_PLAY and PLAY_ENDED stop it. PAUSING only
            // notifies the handler, so the stream keeps publishing while paused.
            if (state == ZegoMediaPlayerState.NO_PLAY) {
                stopPushMusicStream();

                if (null != handler) {
                    handler.onMediaPlayerNoPlay(ZegoVoiceMediaPlayer.this, errorCode, null);
                }
            } else if (state == ZegoMediaPlayerState.PLAYING) {
                startPushMusicStream();

                if (null != handler) {
                    handler.onMediaPlayerPlaying(ZegoVoiceMediaPlayer.this, errorCode, null);
                }
            } else if (state == ZegoMediaPlayerState.PAUSING) {
                if (null != handler) {
                    handler.onMediaPlayerPausing(ZegoVoiceMediaPlayer.this, errorCode, null);
                }
            } else if (state == ZegoMediaPlayerState.PLAY_ENDED) {
                // Publishing stops when playback ends or on NO_PLAY. Pausing leaves it running.
                stopPushMusicStream();

                if (null != handler) {
                    handler.onMediaPlayerPlayEnded(ZegoVoiceMediaPlayer.this, errorCode, null);
                }
            } else {
                // For an unmapped state, the raw SDK value goes under the "state" key of the
                // reserved JSON. If put fails, the handler still gets an empty object.
                JSONObject reserved = new JSONObject();
                try {
                    reserved.put("state", state.value());
                } catch (JSONException ignored) {
                    ignored.printStackTrace();
                }

                if (null != handler) {
                    handler.onMediaPlayerUnknownState(ZegoVoiceMediaPlayer.this, errorCode, reserved);
                }
            }
        }
    }
}
