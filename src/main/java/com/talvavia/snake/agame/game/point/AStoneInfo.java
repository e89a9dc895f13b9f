/*
 * Animated stone point; its four status constants are values for the inherited status field.
 */
package com.talvavia.snake.agame.game.point;

public class AStoneInfo extends AAnimInfo {
    public static final int STATUS_APPEAR = 1;
    public static final int STATUS_NORMAL = 2;
    public static final int STATUS_EXPLORE = 3;
    public static final int STATUS_RELIVE = 4;
    public AStoneInfo(){
    }
}
