/*
 * Gives callers a method that accepts an SVGA completion callback and does nothing with it.
 */
package com.talvavia.snake.ui.widget.svga;

public final class EmptyCallbackUtil {

    public static void ignoreCallback(SVGAUtil.OnCompleteCallback callback) {
        // nothing for ignore
    }

}
