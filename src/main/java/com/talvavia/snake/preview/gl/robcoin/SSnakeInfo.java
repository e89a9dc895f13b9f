/*
 * Keeps one preview snake's body points, GL radius and skin, and renders it through SnakeAppear.
 * initBodyRadius must come before getPointDis or initBodyPoints, because the point spacing is
 * derived from the radius. Each draw also advances a frame counter that toggles the speed-up look.
 */
package com.talvavia.snake.preview.gl.robcoin;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.game.glbase.NodePoint;
import com.talvavia.snake.game.snake.SnakeAppear;

import java.util.ArrayList;

public class SSnakeInfo {
    /**
     * Each body segment is sampled by five points.
     */
    private static final int ol_snake_node_point_count = 5;

    private boolean isSpeedUp = false;

    private int speedFrame = 0;
    private static final int speedFrameStep = 66;

    private float gl_radius;

    private ArrayList<NodePoint> renderPoints = new ArrayList<>();

    public boolean show_tail = true;

    public SnakeAppear snakeAppear;

    /**
     * Counts draw calls; every 66th call resets the counter and flips the flag, so the look
     * alternates in spans of 66 frames.
     */
    private void refreshSpeedFrame() {
        speedFrame++;
        if (speedFrame >= speedFrameStep) {
            speedFrame = 0;
            isSpeedUp = !isSpeedUp;
        }
    }

    public void draw(MultiSprite sprite) {

        snakeAppear.getRenderPoints(gl_radius, renderPoints,
                gl_radius,
                ol_snake_node_point_count);

        refreshSpeedFrame();

        snakeAppear.render(sprite, gl_radius, isSpeedUp);
    }

    public void initBodyPoints(float start_gl_x, float first_gl_y, int body_count) {

        // Every point faces straight up, at π/2.
        float angle = (float) Math.PI / 2;

        // Points are a fifth of a segment apart, laid straight down from first_gl_y; e.g. radius
        // 0.1 gives steps of 0.028 and 50 points for 10 segments.
        float ducted_dis = getPointDis() / ol_snake_node_point_count;
        int total_point_count = ol_snake_node_point_count * body_count;

        for (int i = 0; i < total_point_count; i++) {
            NodePoint check = new NodePoint();
            check.x = start_gl_x;
            check.y = first_gl_y - ducted_dis * i;
            check.dir = angle;

            renderPoints.add(check);
        }

    }

    public float getPointDis() {
        // Segment spacing is 0.7 of the diameter, so neighbouring segments overlap.
        return gl_radius * 2 * 7f / 10f;
    }

    public void initBodyRadius(float gl_radius) {
        this.gl_radius = gl_radius;
    }

    public void initSkin(SnakeAppear snakeAppear) {
        this.snakeAppear = snakeAppear;
    }

    public void setTailShow(boolean showTail) {
        this.show_tail = showTail;
    }
}
