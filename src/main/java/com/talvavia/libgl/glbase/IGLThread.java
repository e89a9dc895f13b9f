/*
 * Posts tasks to the GL or UI thread, either now or after a delay.
 */
package com.talvavia.libgl.glbase;

public interface IGLThread {
    void postGL(Runnable task);

    void postUI(Runnable task);

    void postDelayGL(Runnable task, long delayMillis);

    void postDelayUI(Runnable task, long delayMillis);
}
