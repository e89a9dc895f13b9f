/*
 * Static no-op helpers that take a load callback and ignore it.
 */
package com.talvavia.snake.ui.widget.anim;

/**
 * 空实现，不做任何处理
 */
public final class AnimLoadCallbackStubs {

    public static void ignoreLoadFail(IAnimLoadCallback callback) {
    }

    public static void ignoreLoadSuccess(IAnimLoadCallback callback) {
    }
}
