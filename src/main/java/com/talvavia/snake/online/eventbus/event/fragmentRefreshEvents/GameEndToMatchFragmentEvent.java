/*
 * Marker event with no fields; subscribers react to its type alone.
 */
package com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents;

/**
 * 游戏结束回组队界面
 */

public class GameEndToMatchFragmentEvent {

    public GameEndToMatchFragmentEvent() {
    }
}
