package com.talvavia.snake.module.media.internal;

/**
 * Receives the caller's key, not the pool's sample id, when a sound finishes loading.
 */
public interface ISoundLoadListener {

    void onSoundLoaded(int key);
}
