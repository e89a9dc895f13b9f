/*
 * Plain holder for two integers, day and times, with no JSON annotations.
 */
package com.talvavia.snake.model.entity.user;

public class BackHomeData {
    public int day;
    public int times;
}
