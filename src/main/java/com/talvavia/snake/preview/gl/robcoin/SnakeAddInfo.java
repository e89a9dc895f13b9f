/*
 * Plain holder for the values SRenderManager reads to build one preview snake; head x, last point
 * y and body radius are screen values that are converted to GL units when the snake is added.
 */
package com.talvavia.snake.preview.gl.robcoin;

public class SnakeAddInfo {
    public int skin_id;
    public int head_x, last_point_y, body_count;
    public int body_radius;
    public boolean showTail;

    public SnakeAddInfo() {
    }

    public SnakeAddInfo(int skin_id, int head_x, int last_point_y, int body_count, int body_radius, boolean showTail) {
        this.skin_id = skin_id;
        this.head_x = head_x;
        this.last_point_y = last_point_y;
        this.body_count = body_count;
        this.body_radius = body_radius;
        this.showTail = showTail;
    }

}
