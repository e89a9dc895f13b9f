/*
 * Holds one mover's heading and its per-frame displacement. moveByDirection turns cur_direction
 * toward target_rad by at most per_frame_rad per call, taking the shorter way round and keeping
 * the angle in [0, 2π), then sets dx and dy from speed. getRectDir picks the nearest edge of a
 * rectangle and returns an angle pointing back inward. The border helpers set both angles to that
 * value at once. The DIR_TYPE constants label changeDirectionType.
 */
package com.talvavia.snake.module.game.snake;

import com.talvavia.snake.game.glbase.GLRect;

public class MoveInfo {

    public static final int DIR_TYPE_NONE = 0;

    public static final int DIR_TYPE_BODY = 1;

    public static final int DIR_TYPE_BORDER = 2;

    public static final int DIR_TYPE_WRECK = 3;

    public static final int DIR_TYPE_ATTACK = 4;

    public static final int DIR_TYPE_FLOATER = 5;

    public static final int DIR_TYPE_AROUND = 6;

    public static final int DIR_TYPE_HOLE = 7;

    public static final float per_frame_rad = 0.17453292f;

    public float cur_direction = 0f;//角度 弧度 [0-2PI)

    public float dx;
    public float dy;

    public float target_rad = 0f;//目标方向 弧度

    public float dirTargetX;
    public float dirTargetY;

    public int changeDirectionType = DIR_TYPE_BODY;

    /**
     * From cur 0.1 toward target 6.0 the gap is 5.9, which exceeds π, so it turns backward: 0.1 -
     * 0.1745 = -0.0745, which wraps to 6.2087.
     */
    public void moveByDirection(float speed) {
        if (target_rad != cur_direction) {
            float find_direction1 = Math.abs(target_rad - cur_direction);
            // Snapping exactly onto the target makes the equality test above stop further turning
            // on later calls.
            if (find_direction1 <= per_frame_rad) {
                cur_direction = target_rad;
            } else {
                boolean divide;
                if (target_rad > cur_direction) {
                    divide = !(find_direction1 < Math.PI);
                } else {
                    divide = !(find_direction1 > Math.PI);
                }
                cur_direction += (divide ? -1 : 1) * per_frame_rad;
                // Wraps the heading back into [0, 2π) after a step crosses zero or a full turn.
                if (cur_direction < 0) {
                    cur_direction += 2 * Math.PI;
                }
                if (cur_direction >= 2 * Math.PI) {
                    cur_direction -= 2 * Math.PI;
                }
            }
        }
        // The unit heading is scaled by speed, so dx and dy are the move for this call.
        dx = (float) (Math.cos(cur_direction) * speed);
        dy = (float) (Math.sin(cur_direction) * speed);
    }

    /**
     * Measures the distance to each edge with top above bottom; the nearest edge sets the inward
     * angle (left 0, top 270°, right 180°, bottom 90°), and ties go in that order. In a -6..6 box,
     * point (5.9, 0) is nearest the right edge and gets π.
     */
    public static float getRectDir(GLRect glRect, float x, float y) {
        double dl = (double) x - glRect.left;//左边
        double dt = glRect.top - (double) y;//上边
        double dr = glRect.right - (double) x;
        double db = (double) y - glRect.bottom;
        double min = Math.min(Math.min(Math.min(dl, dr), dt), db);
        if (min == dl) {
            return 0F;
        } else if (min == dt) {
            return (float) Math.toRadians(270);
        } else if (min == dr) {
            return (float) Math.toRadians(180);
        } else if (min == db) {
            return (float) Math.toRadians(90);
        }
        return 0;
    }

    /**
     * 边框来了，改变方向
     */
    public void changeDirectionForBorder(float x, float y) {
        // Setting both angles makes the turn immediate instead of stepped over frames.
        target_rad = cur_direction = getRectDir(MapBorderContacts.getMapRect(), x, y);
    }

    public void changeDirectionForBorder(GLRect glRect, float x, float y) {
        target_rad = cur_direction = getRectDir(glRect, x, y);
    }

    public void setTargetDirection(float dir) {
        target_rad = dir;
    }
}
