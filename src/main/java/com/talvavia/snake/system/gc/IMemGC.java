/*
 * Callback that a module registers to release memory when asked.
 */
package com.talvavia.snake.system.gc;

public interface IMemGC {
    void onGC();
}
