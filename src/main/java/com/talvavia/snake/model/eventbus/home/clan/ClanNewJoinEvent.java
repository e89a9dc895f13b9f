/*
 * Records a from code; constants 0, 1 and 2 name its values, but the constructor keeps any int
 * unchecked.
 */
package com.talvavia.snake.model.eventbus.home.clan;

public class ClanNewJoinEvent {
    public static final int FROM_JOIN_VIEW = 0;
    public static final int FROM_CLAN_INFO = 1;
    public static final int FROM_PUSH = 2;
    public int from;

    public ClanNewJoinEvent(int from) {
        this.from = from;
    }
}
