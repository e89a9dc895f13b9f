/*
 * Fans media-player events out to registered adapters, using the same register, unregister and
 * clear scheme as the engine handler but over a plain ArrayList. Each callback holds the list's
 * monitor and iterates over a fresh copy. An adapter that registers or unregisters on the same
 * thread during delivery therefore changes the original list without a
 * ConcurrentModificationException, and the change takes effect on the next event. Each adapter is
 * used as a network-state, state or progress listener, depending on the callback.
 */
package com.talvavia.voice;

import com.talvavia.voice.internal.media.IMediaPlayer;
import com.talvavia.voice.internal.media.IMediaPlayerEventHandler;
import com.talvavia.voice.internal.media.IMediaPlayerNetworkStateListener;
import com.talvavia.voice.internal.media.IMediaPlayerProgressUpdateListener;
import com.talvavia.voice.internal.media.IMediaPlayerStateListener;
import com.talvavia.voice.internal.media.MediaPlayerEventHandlerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SkMediaPlayerEventHandler extends IMediaPlayerEventHandler {

    /**
     * Not thread-safe by itself. Every shown access holds this list's monitor, and new access must
     * do the same.
     */
    private final List<MediaPlayerEventHandlerAdapter> mediaPlayerEventHandlerList = new ArrayList<>();

    @Override
    public void onMediaPlayerNetworkBufferBegin(IMediaPlayer iMediaPlayer, JSONObject eventInfo) {
        synchronized (mediaPlayerEventHandlerList) {
            // The copy is taken under the lock, so it reflects the list exactly as it was when
            // this event arrived.
            for (IMediaPlayerNetworkStateListener listener : new ArrayList<MediaPlayerEventHandlerAdapter>(mediaPlayerEventHandlerList)) {
                if (listener != null) {
                    listener.onMediaPlayerNetworkBufferBegin(iMediaPlayer, eventInfo);
                }
            }
        }
    }

    @Override
    public void onMediaPlayerNetworkBufferEnded(IMediaPlayer iMediaPlayer, JSONObject eventInfo) {
        synchronized (mediaPlayerEventHandlerList) {
            for (IMediaPlayerNetworkStateListener listener : new ArrayList<MediaPlayerEventHandlerAdapter>(mediaPlayerEventHandlerList)) {
                if (listener != null) {
                    listener.onMediaPlayerNetworkBufferEnded(iMediaPlayer, eventInfo);
                }
            }
        }
    }

    @Override
    public void onMediaPlayerNoPlay(IMediaPlayer iMediaPlayer, int errorCode, JSONObject eventInfo) {
        synchronized (mediaPlayerEventHandlerList) {
            // The same adapter objects are viewed here as state listeners; playback-state
            // callbacks all follow this pattern.
            for (IMediaPlayerStateListener listener : new ArrayList<MediaPlayerEventHandlerAdapter>(mediaPlayerEventHandlerList)) {
                if (listener != null) {
                    listener.onMediaPlayerNoPlay(iMediaPlayer, errorCode, eventInfo);
                }
            }
        }
    }

    @Override
    public void onMediaPlayerPausing(IMediaPlayer iMediaPlayer, int errorCode, JSONObject eventInfo) {
        synchronized (mediaPlayerEventHandlerList) {
            for (IMediaPlayerStateListener listener : new ArrayList<MediaPlayerEventHandlerAdapter>(mediaPlayerEventHandlerList)) {
                if (listener != null) {
                    listener.onMediaPlayerPausing(iMediaPlayer, errorCode, eventInfo);
                }
            }
        }
    }

    @Override
    public void onMediaPlayerPlayEnded(IMediaPlayer iMediaPlayer, int errorCode, JSONObject eventInfo) {
        synchronized (mediaPlayerEventHandlerList) {
            for (IMediaPlayerStateListener listener : new ArrayList<MediaPlayerEventHandlerAdapter>(mediaPlayerEventHandlerList)) {
                if (listener != null) {
                    listener.onMediaPlayerPlayEnded(iMediaPlayer, errorCode, eventInfo);
                }
            }
        }
    }

    @Override
    public void onMediaPlayerPlaying(IMediaPlayer iMediaPlayer, int errorCode, JSONObject eventInfo) {
        synchronized (mediaPlayerEventHandlerList) {
            for (IMediaPlayerStateListener listener : new ArrayList<MediaPlayerEventHandlerAdapter>(mediaPlayerEventHandlerList)) {
                if (listener != null) {
                    listener.onMediaPlayerPlaying(iMediaPlayer, errorCode, eventInfo);
                }
            }
        }
    }

    @Override
    public void onMediaPlayerPlayingProgress(IMediaPlayer iMediaPlayer, long ms) {
        synchronized (mediaPlayerEventHandlerList) {
            // Progress events use the same copy-then-deliver pattern. A large list is copied on
            // every tick, so the cost grows with the number of adapters.
            for (IMediaPlayerProgressUpdateListener listener : new ArrayList<MediaPlayerEventHandlerAdapter>(mediaPlayerEventHandlerList)) {
                if (listener != null) {
                    listener.onMediaPlayerPlayingProgress(iMediaPlayer, ms);
                }
            }
        }
    }

    @Override
    public void onMediaPlayerUnknownState(IMediaPlayer iMediaPlayer, int errorCode, JSONObject eventInfo) {
        synchronized (mediaPlayerEventHandlerList) {
            for (IMediaPlayerStateListener listener : new ArrayList<MediaPlayerEventHandlerAdapter>(mediaPlayerEventHandlerList)) {
                if (listener != null) {
                    listener.onMediaPlayerUnknownState(iMediaPlayer, errorCode, eventInfo);
                }
            }
        }
    }

    /**
     * contains uses equals, so a second register of the same adapter is a no-op and it still gets
     * each event once.
     */
    public void register(MediaPlayerEventHandlerAdapter handler) {
        synchronized (mediaPlayerEventHandlerList) {
            if (!mediaPlayerEventHandlerList.contains(handler)) {
                mediaPlayerEventHandlerList.add(handler);
            }
        }
    }

    /**
     * Removing during delivery affects only later events, because the current loop runs over its
     * own copy.
     */
    public void unregister(MediaPlayerEventHandlerAdapter handler) {
        synchronized (mediaPlayerEventHandlerList) {
            mediaPlayerEventHandlerList.remove(handler);
        }
    }

    /**
     * Empties the list under the lock; events then reach no one until register is called again.
     */
    public void clear() {
        synchronized (mediaPlayerEventHandlerList) {
            mediaPlayerEventHandlerList.clear();
        }
    }
}
