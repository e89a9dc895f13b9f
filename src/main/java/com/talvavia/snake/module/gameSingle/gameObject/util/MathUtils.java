/*
 * Gives the direction of a 2D vector in radians from the positive x axis, in the range [0, 2π).
 */
package com.talvavia.snake.module.gameSingle.gameObject.util;

import com.talvavia.snake.game.glbase.GLPoint;

public class MathUtils {

    public static double getFirstTwoPointAngle(GLPoint current, GLPoint first) {
        return getAngle(current.getX() - first.getX(), current.getY() - first.getY());
    }

    private static double getVectorRadians(double p1, double q1, double p2, double q2) {
        // A zero-length vector makes this 0/0, so the angle comes out NaN.
        double cos = (p1 * p2 + q1 * q2) / (Math.sqrt(p1 * p1 + q1 * q1) * Math.sqrt(p2 * p2 + q2 * q2));
        return Math.acos(cos);
    }

    //以(1, 0)为基准向量，获取当前向量的角度
    public static double getAngle(double p1, double q1) {
        double radian = getVectorRadians(p1, q1, 1, 0);
        // acos only yields [0, π], so a negative y reflects it, e.g. (0, -1) gives π/2, then 2π -
        // π/2 = 3π/2.
        return q1 < 0 ? (2 * Math.PI - radian) : radian;
    }
}
