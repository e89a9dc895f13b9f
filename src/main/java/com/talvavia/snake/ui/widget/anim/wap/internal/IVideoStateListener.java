/*
 * Callbacks that a WapPlayer posts to the main thread when its video is prepared, fails, or ends
 * playback.
 */
package com.talvavia.snake.ui.widget.anim.wap.internal;

import androidx.annotation.MainThread;

import com.talvavia.snake.ui.widget.anim.wap.lib.WapPlayer;

public interface IVideoStateListener {

	@MainThread
	void onPrepared(WapPlayer wapPlayer);

	@MainThread
	void onError(WapPlayer wapPlayer, String error);

	@MainThread
	void onFrameEnd(WapPlayer wapPlayer);

}
