/*
 * Broadcasts each frame number and length to registered FrameAction listeners held in a static
 * Vector. register ignores null and duplicate listeners, and unregister ignores null and unknown
 * ones. notify calls listeners in registration order.
 */
package com.talvavia.snake.online.main.controller;

import java.util.Vector;

/**
 * 游戏帧转播
 */
public class GameFrameObserver {
    private static final Vector<FrameAction> observers = new Vector<>();

    public interface FrameAction {
        /**
         * @param frameNum    帧号
         * @param frameLength 帧长度
         */
        void onFrame(int frameNum, int frameLength);
    }

    public static void notify(int frameNum, int frameLength) {
        // A Throwable from any listener is printed and ends the loop, so later listeners miss that
        // frame.
        try {
            synchronized (observers) {
                for (int i = 0; i < observers.size(); i++) {
                    observers.get(i).onFrame(frameNum, frameLength);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static synchronized void register(FrameAction action) {
        if (action == null) return;
        if (observers.contains(action)) return;
        observers.add(action);
    }

    public static synchronized void unregister(FrameAction action) {
        if (action == null) return;
        if (!observers.contains(action)) return;
        observers.remove(action);
    }
}
