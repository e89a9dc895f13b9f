/*
 * Implements every player callback by logging it through VLog.i under one tag, so a subclass can
 * override just the events it needs. Only the event name, error code or progress value is logged;
 * the player and extra JSON arguments are ignored. VLog returns early unless debug is on, so these
 * methods do nothing in non-debug runs.
 */
package com.talvavia.voice.internal.media;

import com.talvavia.voice.internal.VLog;

import org.json.JSONObject;

public class MediaPlayerEventHandlerAdapter extends IMediaPlayerEventHandler {

    private final static String TAG = "MediaPlayerEventHandlerAdapter";

    @Override
    public void onMediaPlayerNetworkBufferBegin(IMediaPlayer mediaPlayer, JSONObject audioPlayExtendedData) {

        // Unlike the state callbacks, only the event name is logged here.
        VLog.i(TAG, "onMediaPlayerNetworkBufferBegin");
    }

    @Override
    public void onMediaPlayerNetworkBufferEnded(IMediaPlayer mediaPlayer, JSONObject audioPlayExtendedData) {
        VLog.i(TAG, "onMediaPlayerNetworkBufferEnded");
    }

    @Override
    public void onMediaPlayerNoPlay(IMediaPlayer mediaPlayer, int errorCode, JSONObject audioPlayExtendedData) {
        VLog.i(TAG, "onMediaPlayerNoPlay: errorCode=%d", errorCode);
    }

    @Override
    public void onMediaPlayerPausing(IMediaPlayer mediaPlayer, int errorCode, JSONObject audioPlayExtendedData) {
        VLog.i(TAG, "onMediaPlayerPausing: errorCode=%d", errorCode);
    }

    @Override
    public void onMediaPlayerPlayEnded(IMediaPlayer mediaPlayer, int errorCode, JSONObject audioPlayExtendedData) {
        VLog.i(TAG, "onMediaPlayerPlayEnded: errorCode=%d", errorCode);
    }

    @Override
    public void onMediaPlayerPlaying(IMediaPlayer mediaPlayer, int errorCode, JSONObject audioPlayExtendedData) {
        VLog.i(TAG, "onMediaPlayerPlaying: errorCode=%d", errorCode);
    }

    @Override
    public void onMediaPlayerPlayingProgress(IMediaPlayer mediaPlayer, long millisecond) {
        // The long position fills %d directly, e.g. 1500 logs millisecond=1500.
        VLog.i(TAG, "onMediaPlayerPlayingProgress: millisecond=%d", millisecond);
    }

    @Override
    public void onMediaPlayerUnknownState(IMediaPlayer mediaPlayer, int errorCode, JSONObject audioPlayExtendedData) {
        VLog.i(TAG, "onMediaPlayerUnknownState: errorCode=%d", errorCode);
    }
}
