/*
 * A null-object player that accepts every call and does nothing. Commands are ignored, and the
 * callbacks given to startPlayMusic and seekTo are never invoked. Volumes, progress and duration
 * read as 0, the state reads UNKNOWN, and getVoiceEngine and getMusicLicense return null. Callers
 * waiting on a load or seek callback will never hear back, and code using those two getters must
 * handle null.
 */
package com.talvavia.voice.internal.media;

import androidx.annotation.MainThread;

import com.talvavia.voice.internal.VoiceEngine;

public class NoneMediaPlayer implements IMediaPlayer {
    @Override
    public void setMediaPlayerEventHandler(IMediaPlayerEventHandler eventHandler) {

    }

    @Override
    public void startPlayMusic(MediaParams params, @MainThread IMediaResourceLoadCallback callback) {

    }

    @Override
    public void stop() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void seekTo(long millisecond, @MainThread IMediaPlayerSeekToCallback seekToCallback) {

    }

    @Override
    public void setProgressInterval(long millisecond) {

    }

    @Override
    public void setPlaySpeed(float speed) {

    }

    @Override
    public void muteLocal(boolean mute) {

    }

    @Override
    public void muteRemoteMusic(boolean mute) {


    }

    @Override
    public void setPublishVolume(int volume) {

    }

    @Override
    public int getPublishVolume() {
        return 0;
    }

    @Override
    public void setPlayVolume(int volume) {

    }

    @Override
    public void setVolume(int volume) {

    }

    @Override
    public int getPlayVolume() {
        return 0;
    }

    @Override
    public void enableAux(boolean enable) {

    }

    @Override
    public MediaPlayerState getCurrentPlayerState() {
        // Reports UNKNOWN rather than NO_PLAY, so this player never reads as a stopped real one.
        return MediaPlayerState.UNKNOWN;
    }

    @Override
    public long getCurrentProgress() {
        return 0;
    }

    @Override
    public long getTotalDuration() {
        return 0;
    }

    @Override
    public VoiceEngine getVoiceEngine() {
        return null;
    }


    @Override
    public IMusicLicense getMusicLicense() {
        return null;
    }

    @Override
    public void destroy() {

    }
}
