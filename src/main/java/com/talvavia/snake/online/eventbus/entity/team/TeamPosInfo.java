/*
 * Pairs a String name with an int degree, both public fields set directly.
 */
package com.talvavia.snake.online.eventbus.entity.team;

public class TeamPosInfo {
    public String name;
    public int degree; //0-360
}
