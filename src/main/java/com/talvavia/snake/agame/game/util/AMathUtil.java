/*
 * Stateless geometry and number helpers for the game: overlap tests between rectangles and between
 * a rectangle and a circle, point distances, variadic min and max, clamping, angle normalization
 * into 0 to 2π, and a table of powers of two.
 */
package com.talvavia.snake.agame.game.util;

import com.talvavia.snake.agame.game.collision.ARect;
import com.talvavia.snake.agame.game.point.APointInfo;

public class AMathUtil {


    //矩形和矩形碰撞检测
    public static boolean rectRectIntersect(ARect ra, ARect rb) {
        // Treats top as the larger y and bottom as the smaller, so boxes fail to overlap only when
        // one lies wholly right of, left of, above or below the other; the strict comparisons make
        // touching edges count, e.g. ra.right 10 and rb.left 10 intersect.
        if (ra.right < rb.left) {
            return false;
        }
        if (ra.top < rb.bottom) {
            return false;
        }
        if (ra.left > rb.right) {
            return false;
        }
        if (ra.bottom > rb.top) {
            return false;
        }
        return true;
    }

    //矩形和圆形碰撞检测
    public static boolean rectCircleIntersect(ARect ra, APointInfo ca) {
        // Per axis, the centre distance minus half the side, clamped at 0, is the gap from the
        // circle centre to the nearest rectangle point; they overlap when that gap is at most r.
        // E.g. a 4x2 rectangle at the origin and a circle at (3,0) with r 1 give q_x 1 and q_y 0,
        // so 1 <= 1 is true.
        double distance_x = Math.abs(ca.x - ra.centerX());
        double distance_y = Math.abs(ca.y - ra.centerY());
        double r = ca.r;
        double a = ra.width();
        double b = ra.height();
        double q_x = Math.max(distance_x - a / 2.0, 0.0);
        double q_y = Math.max(distance_y - b / 2.0, 0.0);
        return (q_x * q_x + q_y * q_y <= r * r);
    }

    public static double distance(double p1_x, double p1_y, double p2_x, double p2_y) {
        return Math.sqrt((p1_x - p2_x) * (p1_x - p2_x) + (p1_y - p2_y) * (p1_y - p2_y));
    }

    public static double distance(APointInfo a, APointInfo b) {
        return Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
    }

    public static double max(double base, double... values) {
        if (values.length == 0) {
            return base;
        }
        double result = base;
        for (int i = 0; i < values.length; i++) {
            result = Math.max(result, values[i]);
        }
        return result;
    }

    /**
     * Compares in int and widens the result to double on return; with no extra values the base
     * alone is returned.
     */
    public static double max(int base, int... values) {
        if (values.length == 0) {
            return base;
        }
        int result = base;
        for (int i = 0; i < values.length; i++) {
            result = Math.max(result, values[i]);
        }
        return result;
    }


    public static double min(double base, double... values) {
        if (values.length == 0) {
            return base;
        }
        double result = base;
        for (int i = 0; i < values.length; i++) {
            result = Math.min(result, values[i]);
        }
        return result;
    }

    public static double min(int base, int... values) {
        if (values.length == 0) {
            return base;
        }
        int result = base;
        for (int i = 0; i < values.length; i++) {
            result = Math.min(result, values[i]);
        }
        return result;
    }


    /**
     * 将value强制限制到min - max之间
     */
    public static double forceInRange(double number, double min, double max) {
        if (number < min) {
            number = min;
        }
        if (number > max) {
            number = max;
        }
        return number;
    }


    /**
     * 将value强制限制到min - max之间
     */
    public static int forceInRange(int number, int min, int max) {
        if (number < min) {
            number = min;
        }
        if (number > max) {
            number = max;
        }
        return number;
    }

    /**
     * 将弧度强制限制到0 - 2π之间
     */
    public static double radiansForceIn2PI(double radians) {
        // Negative angles gain enough whole turns to become non-negative, e.g. -π/2 gains one turn
        // and becomes 3π/2; values of 2π or more then lose whole turns, e.g. 5π loses two and
        // becomes π.
        if (radians < 0) {
            radians += ((int) (-radians / Math.PI / 2) + 1) * Math.PI * 2;
        }

        if (radians >= Math.PI * 2) {
            radians -= (int) (radians / Math.PI / 2) * Math.PI * 2;
        }
        return radians;

    }


    /**
     * Each constant doubles the previous one, from 2^0 = 1 up to 2^16 = 65536.
     */
    public static final int POWER_2_0 = 1;
    public static final int POWER_2_1 = POWER_2_0 * 2;
    public static final int POWER_2_2 = POWER_2_1 * 2;
    public static final int POWER_2_3 = POWER_2_2 * 2;
    public static final int POWER_2_4 = POWER_2_3 * 2;
    public static final int POWER_2_5 = POWER_2_4 * 2;
    public static final int POWER_2_6 = POWER_2_5 * 2;
    public static final int POWER_2_7 = POWER_2_6 * 2;
    public static final int POWER_2_8 = POWER_2_7 * 2;
    public static final int POWER_2_9 = POWER_2_8 * 2;
    public static final int POWER_2_10 = POWER_2_9 * 2;
    public static final int POWER_2_11 = POWER_2_10 * 2;
    public static final int POWER_2_12 = POWER_2_11 * 2;
    public static final int POWER_2_13 = POWER_2_12 * 2;
    public static final int POWER_2_14 = POWER_2_13 * 2;
    public static final int POWER_2_15 = POWER_2_14 * 2;
    public static final int POWER_2_16 = POWER_2_15 * 2;

}
