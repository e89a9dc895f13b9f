/*
 * Converts between screen pixels and GL coordinates using the static camera half-extents
 * camera_left and camera_top. Callers set these first, because with zero extents every conversion
 * collapses to 0. It also computes the direction angle of a vector.
 */
package com.talvavia.snake.online.main.util;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

public class OCoordUtil {

    public static float camera_left = 0;
    public static float camera_top = 0;
    public static float rate;

    /**
     * Returns degrees from the +x axis, counterclockwise, in 0 to 359. Because acos only covers 0
     * to π, a negative y mirrors the result. For example, (0, -1) gives π/2, then 3π/2, which is
     * 270. A zero vector yields NaN, which the int cast turns into 0.
     */
    public static int getAngle(double x, double y) {
        double i = getVectorRadians(x, y, 1, 0);
        double radian_axis_x = i;
        if (y < 0) {
            radian_axis_x = Math.PI * 2 - i;
        }
        return (int) Math.toDegrees(radian_axis_x);
    }

    public static double getVectorRadians(double vector_1_x, double vector_1_y, double vector_2_x, double vector_2_y) {
        double result = (vector_1_x * vector_2_x + vector_1_y * vector_2_y)
                / ((Math.sqrt(vector_1_x * vector_1_x + vector_1_y * vector_1_y)) * Math.sqrt(vector_2_x * vector_2_x + vector_2_y * vector_2_y));
        double i = Math.acos(result);

        return i;
    }

    public static float screenX2GLX(float screenX) {
        screenX = (screenX / (float) SW());
        // Maps 0 to screen width onto -camera_left to +camera_left. With camera_left 2 and width
        // 1000, x = 250 gives 0.25, then -2 + 1 = -1.
        screenX = -camera_left + screenX * 2 * camera_left;
        return screenX;
    }

    public static float screenY2GLY(float screenY) {
        screenY = (screenY / (float) SH());
        // The Y axis is flipped, so screen top (0) maps to +camera_top and screen bottom maps to
        // -camera_top.
        screenY = camera_top - screenY * 2 * camera_top;
        return screenY;
    }

    private static int SH() {
        return ScreenUtil.getScreenHeight();
    }

    private static int SW() {
        return ScreenUtil.getScreenWidth();
    }

    /**
     * 返回GL尺寸对应的屏幕尺寸
     */
    public static float glSize2ScreenSize(float glSize) {
        // Scales a length by screen width over GL width. It is the inverse of screenSize2GLSize
        // and applies no offset.
        return glSize / (camera_left * 2) * SW();
    }

    public static float screenSize2GLSize(float screenSize) {
        return screenSize / (float) (SW()) * 2 * camera_left;
    }
}
