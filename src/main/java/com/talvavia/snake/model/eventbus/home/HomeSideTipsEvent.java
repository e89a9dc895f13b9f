/*
 * Pairs an int type code with a long payload; the three constants supply the codes 1, 2 and 3.
 */
package com.talvavia.snake.model.eventbus.home;

public class HomeSideTipsEvent {

    public static final int TYPE_CHARM = 1;
    public static final int TYPE_CARE = 2;
    public static final int TYPE_VISITOR = 3;
    /** 1-charm  2-care  3-visitor */
    public int type;
    public long payload;

    /**
     * The constructor does not check type against the three constants, so any int, including 0, is
     * kept as given.
     */
    public HomeSideTipsEvent(int type, long payload) {
        this.type = type;
        this.payload = payload;
    }
}
