/*
 * Width and height of a screenshot crop region; valid stays false until it is set.
 */
package com.talvavia.snake.unity.model;

// 截图中需要截取的内容范围尺寸
public class ScreenCutArea {
    public boolean valid = false;
    public int width;
    public int height;

}
