/*
 * Global volatile holder for the active IDebugCanvas; it starts as, and release() restores, the
 * shared EmptyDebugAIInfo object, so readers get a default object after release rather than null.
 */
package com.talvavia.snake.module.game.ui.test;

public class DebugAIInfoProxy {
    public static EmptyDebugAIInfo Default = new EmptyDebugAIInfo();
    private static volatile IDebugCanvas debugCanvas = Default;

    public static IDebugCanvas getDebugCanvas() {
        return debugCanvas;
    }

    public static void release() {
        debugCanvas = Default;
    }

    public static void setDebugCanvas(IDebugCanvas debugCanvas) {
        DebugAIInfoProxy.debugCanvas = debugCanvas;
    }
}
