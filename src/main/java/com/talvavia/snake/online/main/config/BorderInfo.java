/*
 * Holds the four edge coordinates (top, bottom, right and left) of the play area.
 */
package com.talvavia.snake.online.main.config;

public class BorderInfo {

    //上轴边界
    public double top_border;
    //下轴边界
    public double bottom_border;
    //右轴边界
    public double right_border;
    //左轴边界
    public double left_border;
}
