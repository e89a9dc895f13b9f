/*
 * Returns the Euclidean length of (x, y), for example 5 for (3, 4).
 */
package com.talvavia.libgl.utils;

public class MathUtils {
    public static double distance(double x, double y) {
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }
}
