/*
 * Holds the current game phase (none, prepared, gaming, ended) in one volatile static int that any
 * thread can read. Setting the gaming or ended phase also notifies GameStateCompat. resetState
 * returns to none without any notification.
 */
package com.talvavia.snake.online.main.controller;

import com.talvavia.snake.module.game.state.GameStateCompat;

/**
 * 有限状态机，管理游戏状态
 */
public final class GameFMS {
    //没有匹配成功
    public static final int StateNone = 0;
    //匹配成功，等待游戏开始
    public static final int StatePrepare = 1;
    //游戏中
    public static final int StateGaming = 2;
    //游戏结束
    public static final int StateGameEnd = 3;

    private static volatile int fmsState = StateNone;

    /**
     * The state is stored before notifying. Only StateGaming and StateGameEnd trigger a call;
     * other values are stored silently.
     */
    public static void setState(int state) {
        GameFMS.fmsState = state;
        switch (state) {
            case StateGameEnd:
                GameStateCompat.notifyExitGame();
                break;
            case StateGaming:
                GameStateCompat.notifyEnterGame();
                break;
        }
    }

    public static int getState() {
        return fmsState;
    }

    public static boolean isInGame() {
        return fmsState == StateGaming;
    }

    public static void resetState() {
        fmsState = StateNone;
    }

}
