/* Stand-in for the Zego Express voice SDK (im.zego.zegoexpress), which is not available: it joins no real room; only the members the app calls. */
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.callback.IZegoMediaPlayerSeekToCallback;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;

/** Media player without a decoder: loading a resource fails, so it never plays. Volumes are kept. */
public class ZegoMediaPlayer {
    /** Error code given for every load/seek. */
    public static final int ERROR_NOT_AVAILABLE = 1008001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IZegoMediaPlayerEventHandler eventHandler;
    private int playVolume = 60;
    private int publishVolume = 60;
    private boolean muteLocal;

    public void setEventHandler(IZegoMediaPlayerEventHandler handler) { this.eventHandler = handler; }

    public void loadResourceWithPosition(String path, long startPosition, IZegoMediaPlayerLoadResourceCallback callback) {
        if (callback != null) handler.post(() -> callback.onLoadResourceCallback(ERROR_NOT_AVAILABLE));
    }

    public void start() { }

    public void stop() { }

    public void pause() { }

    public void resume() { }

    public void seekTo(long millisecond, IZegoMediaPlayerSeekToCallback callback) {
        if (callback != null) handler.post(() -> callback.onSeekToTimeCallback(ERROR_NOT_AVAILABLE));
    }

    public void enableAux(boolean enable) { }

    public void muteLocal(boolean mute) { this.muteLocal = mute; }

    public ZegoMediaPlayerState getCurrentState() { return ZegoMediaPlayerState.NO_PLAY; }

    public long getCurrentProgress() { return 0; }

    public long getTotalDuration() { return 0; }

    public int getPlayVolume() { return playVolume; }

    public int getPublishVolume() { return publishVolume; }

    public void setPlayVolume(int volume) { this.playVolume = volume; }

    public void setPublishVolume(int volume) { this.publishVolume = volume; }

    public void setVolume(int volume) { this.playVolume = volume; this.publishVolume = volume; }

    public void setPlaySpeed(float speed) { }

    public void setProgressInterval(long millisecond) { }
}
