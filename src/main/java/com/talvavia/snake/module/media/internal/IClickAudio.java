package com.talvavia.snake.module.media.internal;

/**
 * Declares one no-argument method that triggers a sound.
 */
public interface IClickAudio {
    void playSound();
}
