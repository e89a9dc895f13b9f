/*
 * Static notification hooks for a media muxer callback, one each for finish, progress and
 * file-saved events, with empty bodies.
 */
package replay;

import com.huawei.game.replay.replayrecord.callback.MediaMuxerProcessCallback;

/**
 * Callback helpers that deliberately do nothing.
 */

public final class MuxerCallbackUtils {
    public static void notifyFinished(MediaMuxerProcessCallback cb){
    }

    public static void notifyProgress(MediaMuxerProcessCallback cb,int j) {
    }

    public static void notifyFileSaved(MediaMuxerProcessCallback cb,String filename) {
    }
}
