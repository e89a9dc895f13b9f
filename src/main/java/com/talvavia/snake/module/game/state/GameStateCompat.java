package com.talvavia.snake.module.game.state;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells registered listeners when the user enters or leaves a match (any mode). Listeners are
 * called on the notifying thread, and only when the state really changes.
 */
public class GameStateCompat {
    private static final CopyOnWriteArrayList<IGameStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile boolean inGame = false;

    public static void register(IGameStateChangeListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public static synchronized void notifyEnterGame() {
        if (inGame) return;
        inGame = true;
        for (IGameStateChangeListener listener : listeners) {
            listener.onEnterGame();
        }
    }

    public static synchronized void notifyExitGame() {
        if (!inGame) return;
        inGame = false;
        for (IGameStateChangeListener listener : listeners) {
            listener.onExitGame();
        }
    }
}
