/*
 * Contract for queuing Runnables on the GL or UI thread, either at once or after a delay.
 */
package com.talvavia.snake.module.game.guidance;

public interface ISurfaceThread {
    public void postGL(Runnable runnable);

    public void postUI(Runnable runnable);

    public void postGL(Runnable runnable, long delayTime);

    public void postUI(Runnable runnable, long delayTime);
}
