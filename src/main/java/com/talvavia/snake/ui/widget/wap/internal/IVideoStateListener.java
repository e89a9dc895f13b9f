/*
 * Callbacks for a WapPlayer's error, frame-end and prepared events, each marked to run on the main
 * thread.
 */
package com.talvavia.snake.ui.widget.wap.internal;

import androidx.annotation.MainThread;

import com.talvavia.snake.ui.widget.wap.WapPlayer;

public interface IVideoStateListener {
    @MainThread
    void onError(WapPlayer wapPlayer);

    @MainThread
    void onFrameEnd(WapPlayer wapPlayer);

    @MainThread
    void onPrepared(WapPlayer wapPlayer);
}
