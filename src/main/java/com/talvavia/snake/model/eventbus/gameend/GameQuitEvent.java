/*
 * Carries an int quit type to whoever handles game exit.
 */
package com.talvavia.snake.model.eventbus.gameend;

public class GameQuitEvent {

    public int quit_type;

    public GameQuitEvent(int type) {
        this.quit_type = type;
    }

}
